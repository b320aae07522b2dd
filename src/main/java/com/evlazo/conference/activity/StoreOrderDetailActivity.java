/*
 * Shows the details of one store order in read-only form, filling product, buyer and order
 * sections from a single server reply. onCreate takes the order id from the Intent, builds the
 * views, then calls getData. getData posts the id on a ThreadPoolManager worker thread and returns
 * to the UI thread with runOnUiThread, where DataUtils.checkData routes the reply to success, fail
 * or nul. The success path stores productId and userId, which onClick later uses to open product
 * or user detail screens. The screen has no verify action and never changes the order.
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

public class StoreOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private ProgressDialog progressDialog;
    /**
     * Order identifier from the launching Intent; here it is sent to the server under the form key
     * "orderId".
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
    private LinearLayout llUser;
    private LinearLayout llProduct;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_order_detail_layout);
        setTitle("订单详情");
        // Must be set before getData, whose background task reads it to build the request.
        orderId = getIntent().getStringExtra("orderId");
        // Runs before getData so that progressDialog and every target view exist when the reply is
        // drawn.
        initView();
        getData();
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void getData() {
        // The dialog is shown only if the activity is not finishing, since showing a window for a
        // finishing activity can fail.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The worker thread posts the form built from HttpUrls.getBuild() with the order
                // id added; the blocking call stays off the UI thread.
                FormBody.Builder build = HttpUrls.getBuild().add("orderId", orderId);
                final String post = MyOkhttp.post(Urls.storeOrderDetail, build.build());
                // View updates must happen on the main thread, so the parsed reply is handled
                // inside this posted Runnable.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed before checkData runs, so every outcome (success, failure,
                        // empty reply) closes the dialog.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
                                Gson gson = new Gson();
                                // Parsing happens on the UI thread; a null result or a missing
                                // data object leaves the screen unchanged.
                                StoreOrderDetailBean storeOrderBean = gson.fromJson(data, StoreOrderDetailBean.class);
                                if (storeOrderBean != null && storeOrderBean.data != null) {
                                    StoreOrderDetailBean.DataBean dataBean = storeOrderBean.data;
                                    // Sections are drawn independently, so a reply without one of
                                    // them still fills the others.
                                    if (dataBean.productInfo != null) {
                                        StoreOrderDetailBean.DataBean.ProductInfoBean productInfo = dataBean.productInfo;
                                        if (!TextUtils.isEmpty(productInfo.content)) {
                                            tvTitle.setText(productInfo.content);
                                        }
                                        // Saved for onClick; with the default 0, taps on the
                                        // product row are ignored.
                                        productId = productInfo.productId;
                                        tvPrice.setText("￥" + productInfo.price);
                                        // An empty cover URL is replaced with a fixed non-empty
                                        // string because Picasso rejects an empty path; if that
                                        // load fails, head_default is shown.
                                        if (TextUtils.isEmpty(productInfo.coverImageUrl)) {
                                            productInfo.coverImageUrl = "12121";
                                        }
                                        // Fixed text ("no reservation needed", "use in store at
                                        // any time") shown for every order, whatever the reply
                                        // says.
                                        tvMessage.setText("免预约");
                                        tvDate.setText("随时到店消费");
                                        Picasso.with(StoreOrderDetailActivity.this).load(productInfo.coverImageUrl)
                                                .error(R.drawable.head_default)
                                                .into(ivMain);
                                    }
                                    if (dataBean.userInfo != null) {
                                        StoreOrderDetailBean.DataBean.UserInfoBean userInfo = dataBean.userInfo;
                                        // The same substitution as for the cover image keeps
                                        // Picasso from rejecting an empty avatar path.
                                        if (TextUtils.isEmpty(userInfo.userAvatar)) {
                                            userInfo.userAvatar = "12121";
                                        }
                                        // Saved for onClick, which opens the user screen only when
                                        // this is greater than 0.
                                        userId = userInfo.userId;
                                        Picasso.with(StoreOrderDetailActivity.this).load(userInfo.userAvatar)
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
                                        // The service time row is shown only when the reply
                                        // carries a time and is removed from layout with GONE
                                        // otherwise.
                                        if (!TextUtils.isEmpty(orderInfo.serviceTime)) {
                                            tvShopTime.setText(orderInfo.serviceTime);
                                            tvShopTime.setVisibility(View.VISIBLE);
                                        } else {
                                            tvShopTime.setVisibility(View.GONE);
                                        }
                                        // An empty status name leaves the status text as it was
                                        // instead of blanking it.
                                        if (!TextUtils.isEmpty(orderInfo.orderStatusame)) {
                                            tvStatus.setText(orderInfo.orderStatusame);
                                        }
                                        // Both prices are joined to the label by string
                                        // concatenation, so they keep whatever text form the
                                        // bean's values convert to.
                                        tvTotalPrice.setText("总价：￥" + orderInfo.originalPrice);
                                        tvRealPay.setText("实付：￥" + orderInfo.realPrice);
                                    }
                                }
                            }

                            @Override
                            public void fail(String message) {
                                // Failure only shows a toast with the server's message; nothing on
                                // screen is cleared.
                                ToastUtils.toast(message);
                            }

                            @Override
                            public void nul() {
                                // Shown when checkData reports an empty reply; the toast reads
                                // "failed to get data".
                                ToastUtils.toast("获取数据失败");
                            }
                        });
                    }
                });
            }
        });
    }

    private void initView() {
        // The dialog uses the app's AlertsProgress style, and setCanceledOnTouchOutside(false)
        // keeps it up until getData dismisses it.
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
        llUser = (LinearLayout) findViewById(R.id.ll_user);
        llProduct = (LinearLayout) findViewById(R.id.ll_product);
        // All three views share onClick; the avatar and the user row both lead to the user screen.
        llProduct.setOnClickListener(this);
        ivHead.setOnClickListener(this);
        llUser.setOnClickListener(this);
    }

    /**
     * Filled by getData; both stay 0 until a reply with those sections arrives, which onClick
     * treats as "not loaded".
     */
    private long productId;
    private long userId;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ll_product:
                if (productId > 0) {
                    // The numeric id is passed as a String extra, so 42 is sent as "42" under the
                    // key "productId".
                    startActivity(new Intent(this, ProductDetailActivity.class).putExtra("productId", productId + ""));
                }
                break;
            case R.id.iv_head:
            case R.id.ll_user:
                if (userId > 0) {
                    // The avatar and the user row both land here and send userId as text under
                    // "userId".
                    startActivity(new Intent(this, UserDetailActivity.class).putExtra("userId", userId + ""));
                }
                break;
        }
    }
}
