/*
 * Loads one store order's details from the server and shows its product, buyer and order sections,
 * and lets staff verify the order on the spot. onCreate reads the order id, builds the views and
 * calls getData. getData and checkOrder share one pattern: show the progress dialog, post a form
 * on a ThreadPoolManager worker thread, then switch back to the UI thread with runOnUiThread to
 * dismiss the dialog and dispatch the raw reply through DataUtils.checkData. A successful
 * verification calls getData again, so the screen redraws from fresh server data. productId and
 * userId are filled by getData and read later by onClick to open detail screens.
 */
package com.evlazo.conference.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.StoreOrderDetailBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;
import com.evlazo.conference.view.RoundImageView;

import okhttp3.FormBody;

public class StoreOrderCheckActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created once in initView; getData and checkOrder both show it and dismiss it, so it must
     * exist before either runs.
     */
    private ProgressDialog progressDialog;
    /**
     * Order identifier taken from the launching Intent; this screen sends it to the server under
     * the form key "orderCode".
     */
    private String orderId;
    private TextView tvTitle;
    private TextView tvMessage;
    private TextView tvPrice;
    private TextView tvDate;
    private ImageView ivMain;
    private TextView tvStatus;
    private RoundImageView ivHead;
    private TextView tvName;
    private TextView tvAddress;
    private ImageView ivCall;
    private TextView tvOrderNum;
    private TextView tvPayTime;
    private TextView tvShopTime;
    private TextView tvTotalPrice;
    private TextView tvRealPay;
    /**
     * Verify button; getData makes it visible only for one order status, and its click runs
     * checkOrder.
     */
    private TextView tvCommit;
    private LinearLayout llUser;
    private LinearLayout llProduct;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_order_check_layout);
        setTitle("订单核验");
        // Read before initView and getData, because both requests send this value.
        orderId = getIntent().getStringExtra("orderId");
        // Must run before getData: getData shows progressDialog and writes into the views that
        // this call looks up.
        initView();
        getData();
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    private void getData() {
        // Skipped while the activity is finishing, because showing a dialog window for a finishing
        // activity can fail.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }
        // The network call blocks, so it runs on a pool thread, and every view change is posted
        // back through runOnUiThread.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild().add("orderCode", orderId);
                // post holds the whole reply body as a string; DataUtils.checkData decides whether
                // it counts as success, failure or an empty reply.
                final String post = MyOkhttp.post(Urls.storeOrderCheckDetail, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed before the reply is parsed, so the dialog closes on success,
                        // failure and empty replies alike.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
                                Gson gson = new Gson();
                                // fromJson returns null for empty input, which the next check
                                // covers along with a missing data object.
                                StoreOrderDetailBean storeOrderBean = gson.fromJson(data, StoreOrderDetailBean.class);
                                if (storeOrderBean != null && storeOrderBean.data != null) {
                                    StoreOrderDetailBean.DataBean dataBean = storeOrderBean.data;
                                    // Each section (product, user, order) is drawn only when
                                    // present, so a partial reply still fills the rest of the
                                    // screen.
                                    if (dataBean.productInfo != null) {
                                        StoreOrderDetailBean.DataBean.ProductInfoBean productInfo = dataBean.productInfo;
                                        // When content is empty, the title keeps whatever text it
                                        // already had rather than being cleared.
                                        if (!TextUtils.isEmpty(productInfo.content)) {
                                            tvTitle.setText(productInfo.content);
                                        }
                                        // Kept for onClick; while it is still 0, a tap on the
                                        // product row does nothing.
                                        productId = productInfo.productId;
                                        tvPrice.setText("￥" + productInfo.price);
                                        // Picasso rejects an empty path, so an empty cover URL is
                                        // swapped for a fixed non-empty string; a failed load then
                                        // shows head_default.
                                        if (TextUtils.isEmpty(productInfo.coverImageUrl)) {
                                            productInfo.coverImageUrl = "12121";
                                        }
                                        // These two lines are fixed text ("no reservation needed",
                                        // "use in store at any time") and do not depend on the
                                        // reply.
                                        tvMessage.setText("免预约");
                                        tvDate.setText("随时到店消费");
                                        Picasso.with(StoreOrderCheckActivity.this).load(productInfo.coverImageUrl)
                                                .error(R.drawable.head_default)
                                                .into(ivMain);
                                    }
                                    if (dataBean.userInfo != null) {
                                        StoreOrderDetailBean.DataBean.UserInfoBean userInfo = dataBean.userInfo;
                                        if (TextUtils.isEmpty(userInfo.userAvatar)) {
                                            userInfo.userAvatar = "12121";
                                        }
                                        // Kept for onClick; the avatar and the user row open the
                                        // user screen only once this is above 0.
                                        userId = userInfo.userId;
                                        Picasso.with(StoreOrderCheckActivity.this).load(userInfo.userAvatar)
                                                .error(R.drawable.head_default)
                                                .into(ivHead);
                                        if (!TextUtils.isEmpty(userInfo.userName)) {
                                            tvName.setText(userInfo.userName);
                                        }
                                        if (!TextUtils.isEmpty(userInfo.address)) {
                                            tvAddress.setText(userInfo.address);
                                        }
                                    }
                                    if (dataBean.orderInfo != null) {
                                        StoreOrderDetailBean.DataBean.OrderInfoBean orderInfo = dataBean.orderInfo;
                                        if (!TextUtils.isEmpty(orderInfo.orderNum)) {
                                            tvOrderNum.setText("订单号：" + orderInfo.orderNum);
                                        }
                                        if (!TextUtils.isEmpty(orderInfo.paymentTime)) {
                                            tvPayTime.setText(orderInfo.paymentTime);
                                        }
                                        // The shop time row is removed from layout with GONE when
                                        // the reply has no service time, and shown again when it
                                        // has one.
                                        if (!TextUtils.isEmpty(orderInfo.serviceTime)) {
                                            tvShopTime.setText(orderInfo.serviceTime);
                                            tvShopTime.setVisibility(View.VISIBLE);
                                        } else {
                                            tvShopTime.setVisibility(View.GONE);
                                        }
                                        // The verify button is shown only when orderStatus equals
                                        // 1; INVISIBLE hides it but keeps its space in the layout.
                                        if (orderInfo.orderStatus == 1) {
                                            tvCommit.setVisibility(View.VISIBLE);
                                        } else {
                                            tvCommit.setVisibility(View.INVISIBLE);
                                        }
                                        if (!TextUtils.isEmpty(orderInfo.orderStatusame)) {
                                            tvStatus.setText(orderInfo.orderStatusame);
                                        }
                                        // Prices are appended by string concatenation, so they
                                        // appear exactly as the bean's value converts to text,
                                        // with no rounding or currency formatting.
                                        tvTotalPrice.setText("总价：￥" + orderInfo.originalPrice);
                                        tvRealPay.setText("实付：￥" + orderInfo.realPrice);
                                    }
                                }
                            }

                            @Override
                            public void fail(String message) {
                                // A failed check only shows the server message; the views keep
                                // their current contents.
                                ToastUtils.toast(message);
                            }

                            @Override
                            public void nul() {
                                // The toast reads "failed to get data".
                                ToastUtils.toast("获取数据失败");
                            }
                        });
                    }
                });
            }
        });
    }

    private void initView() {
        // The dialog cannot be closed by a tap outside it, so it stays up until the reply arrives.
        progressDialog = new ProgressDialog(this, R.style.AlertsProgress);
        progressDialog.setMessage("加载中...");
        progressDialog.setCanceledOnTouchOutside(false);
        ivMain = (ImageView) findViewById(R.id.iv_main);
        tvTitle = (TextView) findViewById(R.id.tv_title2);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        ivHead = (RoundImageView) findViewById(R.id.iv_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        ivCall = (ImageView) findViewById(R.id.iv_call);
        tvOrderNum = (TextView) findViewById(R.id.tv_order_num);
        tvPayTime = (TextView) findViewById(R.id.tv_pay_time);
        tvShopTime = (TextView) findViewById(R.id.tv_shop_time);
        tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        tvRealPay = (TextView) findViewById(R.id.tv_real_pay);
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        // Uses its own listener instead of the activity's onClick, so the switch there never sees
        // tv_commit.
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOrder();
            }
        });
        llUser = (LinearLayout) findViewById(R.id.ll_user);
        llProduct = (LinearLayout) findViewById(R.id.ll_product);
        // These three views go to the shared onClick switch; the avatar and the user row lead to
        // the same user screen.
        llProduct.setOnClickListener(this);
        ivHead.setOnClickListener(this);
        llUser.setOnClickListener(this);
    }

    /**
     * 核验订单
     */
    private void checkOrder() {
        // The message is changed to "verifying…" and is never set back, so the reload that follows
        // a successful verification shows this text too.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.setMessage("核验中...");
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild().add("orderCode", orderId);
                // The same "orderCode" form is posted to the verification endpoint instead of the
                // detail one.
                final String post = MyOkhttp.post(Urls.storeOrderCheck, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            // A successful verification does not change views directly; it calls
                            // getData, which reloads the order and hides the verify button unless
                            // the status is still 1.
                            @Override
                            public void success(String data, String msg) {
                                // 刷新界面
                                getData();
                            }

                            @Override
                            public void fail(String message) {
                                ToastUtils.toast(message);
                            }

                            @Override
                            public void nul() {
                                ToastUtils.toast("获取数据失败");
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Both ids stay 0 until getData fills them, and onClick tests them against 0 to ignore taps
     * made before data arrives.
     */
    private long productId;
    private long userId;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ll_product:
                if (productId > 0) {
                    // The id goes out as a String extra, so 42 becomes "42"; the receiving screen
                    // reads it under the key "productId".
                    startActivity(new Intent(this, ProductDetailActivity.class).putExtra("productId", productId + ""));
                }
                break;
            case R.id.iv_head:
            case R.id.ll_user:
                if (userId > 0) {
                    // Opens the same user screen from the avatar and the user row; the id is sent
                    // as text under "userId".
                    startActivity(new Intent(this, UserDetailActivity.class).putExtra("userId", userId + ""));
                }
                break;
        }
    }

}
