/*
 * Shows one in-store order, identified by the "orderNumber" extra, and lets the user act on it.
 * onCreate starts two independent background requests: getData fills status, price, seller and
 * goods, and getCode fetches the coupon code and draws it as a QR image. Each request posts its
 * raw response back with runOnUiThread and lets DataUtils.checkData pick success, fail or nul. The
 * detail load also stores the seller phone, seller id, goods id and each action type in view tags,
 * which onClick later reads, so those clicks depend on getData having succeeded. Refund and delete
 * go through postOrder, which then reloads or closes the screen.
 */
package com.evlazo.conference.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.OrderCodeBean;
import com.evlazo.conference.bean.ProductOrderDetailBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.ImageLoadUtils;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.QRCodeUtil;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;
import com.evlazo.conference.view.RoundImageView;

import java.util.List;

import okhttp3.FormBody;

/**
 * 描述：商品 订单 《到店》：到店使用的订单，带券码。
 * Same order endpoints as ProductOrderDetailActivity; the coupon code comes from getOrderCode.
 * A refund or a delete sets result 106, which makes the order list refresh.
 */
public class ProductOrderDetailDdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sent with every request on this screen; it is read once from the intent in onCreate and not
     * changed afterwards.
     */
    private String orderNumber;
    private TextView tvStatus;
    private RoundImageView rivUserHead;
    private TextView tvUserName;
    private RoundImageView rivProductHead;
    private TextView tvProductName;
    private TextView tvProductPrice;
    private LinearLayout llCode;
    private TextView tvCode;
    private ImageView ivCode;
    private TextView tvRealPrice;
    private TextView tvOrderNum;
    private TextView tvOrderTime;
    private TextView tvRemake;
    private LinearLayout llOperation;
    private TextView tv01;
    private TextView tv02;
    private TextView tv03;
    private TextView tv04;
    private CardView cvConnect;
    private LinearLayout llUser;
    private LinearLayout llProduct;
    /**
     * Used by getData and postOrder, while getCode runs without it. It is created in initView, so
     * it must exist before the first getData call or the loading dialog is skipped.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_order_detail_dd_layout);
        setTitle("订单详情");
        orderNumber = getIntent().getStringExtra("orderNumber");
        initView();
        // getData and getCode run on separate pool threads with no ordering between them, so the
        // code block may appear before or after the order details.
        getData();
        getCode();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity when a request is
        // still running at destroy time.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void getData() {
        // isFinishing() keeps the dialog from being shown for an activity that is already closing,
        // for example right after a delete.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild().add("orderNumber", orderNumber);
                // The post runs on the pool thread and only its result string crosses to the UI
                // thread, where all view updates happen.
                final String post = MyOkhttp.post(Urls.buyOrderDetail, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String t, String info) {
                                ProductOrderDetailBean bean = new Gson().fromJson(t, ProductOrderDetailBean.class);
                                // Each section is filled only when present, so a missing
                                // orderInfo, sellerInfo or goodsInfo leaves those views and their
                                // tags as they were.
                                if (bean != null && bean.data != null) {
                                    ProductOrderDetailBean.DataBean data = bean.data;
                                    if (data.orderInfo != null) {
                                        ProductOrderDetailBean.DataBean.OrderInfoBean orderInfo = data.orderInfo;
                                        tvStatus.setText(orderInfo.orderStatusName);
                                        tvRealPrice.setText("¥ " + orderInfo.payAmount);
                                        tvOrderNum.setText(orderInfo.orderNumber);
                                        tvOrderTime.setText(orderInfo.orderTime);
                                        tvRemake.setText(orderInfo.remark);
                                        // Rebuilt on every load, so after a refund the buttons
                                        // match the order's new state.
                                        showOperation(orderInfo.orderExtInfo);
                                    }
                                    if (data.sellerInfo != null) {
                                        ProductOrderDetailBean.DataBean.SellerInfoBean sellerInfo = data.sellerInfo;
                                        tvUserName.setText(sellerInfo.sellerName);
                                        // The phone in cvConnect's tag is what showDialog displays
                                        // and dials. Until this line runs the tag is null and
                                        // onClick ignores the card.
                                        cvConnect.setTag(sellerInfo.sellerTel);
                                        // Ids are stored as strings (id + "") because onClick
                                        // casts these tags to String for the intent extras.
                                        llUser.setTag(sellerInfo.sellerId + "");
                                        ImageLoadUtils.loadImage(ProductOrderDetailDdActivity.this, sellerInfo.sellerLogo, rivUserHead);
                                    }
                                    if (data.goodsInfo != null) {
                                        ProductOrderDetailBean.DataBean.GoodsInfoBean goodsInfo = data.goodsInfo;
                                        ImageLoadUtils.loadImage(ProductOrderDetailDdActivity.this, goodsInfo.coverImageUrl, rivProductHead);
                                        tvProductName.setText(goodsInfo.title);
                                        tvProductPrice.setText("¥ " + goodsInfo.price);
                                        llProduct.setTag(goodsInfo.goodsId + "");
                                    }
                                }
                            }

                            @Override
                            public void fail(String content) {
                                ToastUtils.toast(content);
                            }

                            @Override
                            public void nul() {

                            }
                        });
                        // Dismissed once checkData returns, whichever callback it chose.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * One button per orderExtInfo entry, at most four; its type is kept as the tag.
     */
    private void showOperation(List<ProductOrderDetailBean.DataBean.OrderInfoBean.OrderExtInfoBean> orderExtInfo) {
        // Buttons map to entries by index. With two entries, tv01 and tv02 show the first two
        // names and carry their types while tv03 and tv04 are hidden; entries beyond the fourth
        // get no button. A null or empty list hides the whole operation bar.
        TextView[] buttons = {tv01, tv02, tv03, tv04};
        if (orderExtInfo == null || orderExtInfo.size() == 0) {
            llOperation.setVisibility(View.GONE);
            return;
        }
        llOperation.setVisibility(View.VISIBLE);
        for (int i = 0; i < buttons.length; i++) {
            if (i < orderExtInfo.size()) {
                buttons[i].setVisibility(View.VISIBLE);
                buttons[i].setText(orderExtInfo.get(i).name);
                buttons[i].setTag(orderExtInfo.get(i).type);
            } else {
                buttons[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取券码：到店出示，商家扫码核销。
     */
    private void getCode() {
        // Runs with no loading dialog; the "verify" action calls it again to fetch the code
        // afresh.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild().add("orderNumber", orderNumber);
                final String post = MyOkhttp.post(Urls.getOrderCode, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String t, String info) {
                                OrderCodeBean orderCodeBean = new Gson().fromJson(t, OrderCodeBean.class);
                                // Only a response with data shows the code block, with the code as
                                // text and as a QR bitmap built with size argument 400. Fail and
                                // nul hide it, so a failed refetch removes a code shown earlier.
                                if (orderCodeBean != null && orderCodeBean.data != null) {
                                    llCode.setVisibility(View.VISIBLE);
                                    tvCode.setText(orderCodeBean.data.couponCode);
                                    ivCode.setImageBitmap(QRCodeUtil.createQRCodeBitmap(orderCodeBean.data.couponCode, 400));
                                }
                            }

                            @Override
                            public void fail(String content) {
                                llCode.setVisibility(View.GONE);
                            }

                            @Override
                            public void nul() {
                                llCode.setVisibility(View.GONE);
                            }
                        });
                    }
                });
            }
        });
    }

    private void initView() {
        // The dialog is created first so getData, called right after initView, finds it non-null.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        progressDialog.setCanceledOnTouchOutside(false);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        rivUserHead = (RoundImageView) findViewById(R.id.riv_user_head);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        rivProductHead = (RoundImageView) findViewById(R.id.riv_product_head);
        tvProductName = (TextView) findViewById(R.id.tv_product_name);
        tvProductPrice = (TextView) findViewById(R.id.tv_product_price);
        llCode = (LinearLayout) findViewById(R.id.ll_code);
        tvCode = (TextView) findViewById(R.id.tv_code);
        ivCode = (ImageView) findViewById(R.id.iv_code);
        tvRealPrice = (TextView) findViewById(R.id.tv_real_price);
        tvOrderNum = (TextView) findViewById(R.id.tv_order_num);
        tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        tvRemake = (TextView) findViewById(R.id.tv_remake);
        llOperation = (LinearLayout) findViewById(R.id.ll_operation);
        tv01 = (TextView) findViewById(R.id.tv_01);
        tv02 = (TextView) findViewById(R.id.tv_02);
        tv03 = (TextView) findViewById(R.id.tv_03);
        tv04 = (TextView) findViewById(R.id.tv_04);
        cvConnect = (CardView) findViewById(R.id.cv_connect);
        llUser = (LinearLayout) findViewById(R.id.ll_user);
        llProduct = (LinearLayout) findViewById(R.id.ll_product);
        // All seven clickable views share onClick, which tells them apart by view id.
        cvConnect.setOnClickListener(this);
        tv01.setOnClickListener(this);
        tv02.setOnClickListener(this);
        tv03.setOnClickListener(this);
        tv04.setOnClickListener(this);
        llUser.setOnClickListener(this);
        llProduct.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cv_connect:
                //联系商家
                if (cvConnect.getTag() != null) {
                    showDialog();
                }
                break;
            case R.id.tv_01:
            case R.id.tv_02:
            case R.id.tv_03:
            case R.id.tv_04:
                // The tag is the orderExtInfo type set in showOperation, so the server's data
                // decides which action each button performs.
                checkData((String) v.getTag());
                break;
            case R.id.ll_user:
                //进入商家
                startActivity(new Intent(this, MerchantDetailActivity.class).putExtra("sellerId", (String) llUser.getTag()));
                break;
            case R.id.ll_product:
                //进入商品
                startActivity(new Intent(this, MainProductDetailActivity.class).putExtra("goodsId", (String) llProduct.getTag()));
                break;
        }
    }

    private void checkData(String type) {
        // Types other than verify, refund and delete are ignored. Refund posts at once, while
        // delete first asks for confirmation.
        switch (type) {
            case "verify":
                //出示券码
                getCode();
                break;
            case "refund":
                //申请退款
                postOrder(Urls.refundOrder, false);
                break;
            case "delete":
                //删除订单
                showCommitDialog();
                break;
        }
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("联系商家");
        builder.setMessage("商家电话 " + cvConnect.getTag());
        builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_DIAL opens the dialer with the number filled in and leaves the call to
                // the user, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + cvConnect.getTag()));
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    private void showCommitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确认删除此订单？");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs only after the user confirms; the cancel button closes the dialog without a
                // request.
                postOrder(Urls.deleteOrder, true);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Posts orderNumber to a refund or delete endpoint; either change sets result 106 so the list
     * refreshes, and a delete also closes the screen.
     */
    private void postOrder(final String url, final boolean delete) {
        if (progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild().add("orderNumber", orderNumber);
                final String post = MyOkhttp.post(url, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String t, String info) {
                                //通知刷新
                                setResult(106);
                                // setResult comes before finish so the caller receives 106 for a
                                // delete. A refund keeps the screen open and reloads the details
                                // to show the new status and actions.
                                if (delete) {
                                    ToastUtils.toast("订单已经删除");
                                    finish();
                                } else {
                                    ToastUtils.toast("退款申请已发出，请耐心等待审核");
                                    getData();
                                }
                            }

                            @Override
                            public void fail(String content) {
                                ToastUtils.toast(content);
                            }

                            @Override
                            public void nul() {

                            }
                        });
                        // Also runs after a successful delete, while the activity is finishing;
                        // onDestroy dismisses the dialog as well.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        });
    }
}
