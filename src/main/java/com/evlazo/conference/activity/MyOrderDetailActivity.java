/*
 * Loads one order by the "orderId" extra and fills a detail screen with product, usage code, user
 * and order sections. getData shows a progress dialog and posts orderId to Urls.orderDetail on a
 * pool thread. On the UI thread it then dismisses the dialog and passes the reply to
 * DataUtils.checkData. On success, each section is filled only when its part of the reply is
 * non-null. The productId, userId and mobile kept from that reply drive onClick, which opens the
 * product page, the user page or the dialer; each tap does nothing until its value has arrived.
 */
package com.evlazo.conference.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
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
import com.evlazo.conference.bean.OrderDetailBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.QRCodeUtil;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;
import com.evlazo.conference.view.RoundImageView;

import okhttp3.FormBody;

/**
 * 订单详情（我的订单）：商品、使用码、商家与订单信息，按 "orderId" 取 Urls.orderDetail。
 * The mirror of StoreOrderDetailActivity from the buyer's side, plus the ext part with the code.
 */
public class MyOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in initView. It is shown for the one request and dismissed either when the reply
     * arrives or in onDestroy.
     */
    private ProgressDialog progressDialog;
    /**
     * Read once from the launching intent and sent unchanged as the orderId form field.
     */
    private String orderId;
    private ImageView ivMain;
    private TextView tvTitle;
    private TextView tvPrice;
    private TextView tvStatus;
    private LinearLayout llCode;
    private ImageView ivCode;
    private TextView tvCode;
    private TextView tvUsage;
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
    /**
     * Stays 0 until a reply with productInfo arrives, which keeps the product tap a no-op until
     * then.
     */
    private long productId;
    /**
     * Stays 0 until a reply with userInfo arrives. It is sent as a string extra to
     * UserDetailActivity.
     */
    private long userId;
    /**
     * Stays null until a reply with userInfo arrives; the call button checks it before opening the
     * dialer.
     */
    private String mobile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_detail_layout);
        setTitle("订单详情");
        orderId = getIntent().getStringExtra("orderId");
        initView();
        getData();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy, so a dialog still showing when the activity closes
        // mid-request does not outlive its window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initView() {
        progressDialog = new ProgressDialog(this, R.style.AlertsProgress);
        progressDialog.setMessage("加载中...");
        progressDialog.setCanceledOnTouchOutside(false);
        ivMain = (ImageView) findViewById(R.id.iv_main);
        tvTitle = (TextView) findViewById(R.id.tv_title2);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        llCode = (LinearLayout) findViewById(R.id.ll_code);
        ivCode = (ImageView) findViewById(R.id.iv_code);
        tvCode = (TextView) findViewById(R.id.tv_code);
        tvUsage = (TextView) findViewById(R.id.tv_usage);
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
        llProduct.setOnClickListener(this);
        llUser.setOnClickListener(this);
        ivCall.setOnClickListener(this);
    }

    private void getData() {
        // The isFinishing test keeps the dialog from being shown on an activity that is already
        // closing.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild().add("orderId", orderId);
                final String post = MyOkhttp.post(Urls.orderDetail, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed before the reply is checked, so the dialog goes away on
                        // success, fail and nul alike.
                        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                            progressDialog.dismiss();
                        }
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
                                OrderDetailBean orderDetailBean = new Gson().fromJson(data, OrderDetailBean.class);
                                if (orderDetailBean != null && orderDetailBean.data != null) {
                                    OrderDetailBean.DataBean dataBean = orderDetailBean.data;
                                    if (dataBean.productInfo != null) {
                                        OrderDetailBean.DataBean.ProductInfoBean productInfo = dataBean.productInfo;
                                        // An empty content leaves the title the layout already
                                        // holds.
                                        if (!TextUtils.isEmpty(productInfo.content)) {
                                            tvTitle.setText(productInfo.content);
                                        }
                                        // Kept for the ll_product tap.
                                        productId = productInfo.productId;
                                        tvPrice.setText("￥" + productInfo.price);
                                        // Picasso rejects an empty path, so an empty cover URL is
                                        // replaced with a non-empty string. That string fails to
                                        // load and falls through to the head_default error image.
                                        Picasso.with(MyOrderDetailActivity.this).load(TextUtils.isEmpty(productInfo.coverImageUrl) ? "12121" : productInfo.coverImageUrl)
                                                .error(R.drawable.head_default)
                                                .into(ivMain);
                                    }
                                    // 可使用时出示使用码，否则只显示说明
                                    if (dataBean.extInfo != null) {
                                        OrderDetailBean.DataBean.ExtInfoBean extInfo = dataBean.extInfo;
                                        if (extInfo.canUsage && !TextUtils.isEmpty(extInfo.orderCode)) {
                                            llCode.setVisibility(View.VISIBLE);
                                            tvCode.setText(extInfo.orderCode);
                                            // The bitmap encodes the same orderCode shown as text
                                            // above it; 400 is the size passed to QRCodeUtil.
                                            ivCode.setImageBitmap(QRCodeUtil.createQRCodeBitmap(extInfo.orderCode, 400));
                                        } else {
                                            llCode.setVisibility(View.GONE);
                                        }
                                        // Set whether or not the code section is shown, so the
                                        // usage note always appears when extInfo is present.
                                        tvUsage.setText(extInfo.usageMsg);
                                    }
                                    if (dataBean.userInfo != null) {
                                        OrderDetailBean.DataBean.UserInfoBean userInfo = dataBean.userInfo;
                                        // userId and mobile feed onClick. A reply without userInfo
                                        // leaves them at 0 and null, so the user and call taps
                                        // stay inert.
                                        userId = userInfo.userId;
                                        mobile = userInfo.mobile;
                                        // Same empty-URL handling as the cover image, with
                                        // head_default shown for a missing avatar.
                                        Picasso.with(MyOrderDetailActivity.this).load(TextUtils.isEmpty(userInfo.userAvatar) ? "12121" : userInfo.userAvatar)
                                                .error(R.drawable.head_default)
                                                .into(ivHead);
                                        tvName.setText(userInfo.userName);
                                        tvAddress.setText(userInfo.address);
                                    }
                                    if (dataBean.orderInfo != null) {
                                        OrderDetailBean.DataBean.OrderInfoBean orderInfo = dataBean.orderInfo;
                                        tvOrderNum.setText("订单号：" + orderInfo.orderNum);
                                        // The status near the product price comes from orderInfo,
                                        // so it stays blank when orderInfo is missing.
                                        tvStatus.setText(orderInfo.orderStatusame);
                                        tvPayTime.setText(orderInfo.paymentTime);
                                        // The service-time row is shown only when serviceTime has
                                        // text and is hidden otherwise.
                                        if (!TextUtils.isEmpty(orderInfo.serviceTime)) {
                                            tvShopTime.setText(orderInfo.serviceTime);
                                            tvShopTime.setVisibility(View.VISIBLE);
                                        } else {
                                            tvShopTime.setVisibility(View.GONE);
                                        }
                                        // Both amounts are prefixed with a label and ￥ and shown
                                        // as the server sent them.
                                        tvTotalPrice.setText("总价：￥" + orderInfo.originalPrice);
                                        tvRealPay.setText("实付：￥" + orderInfo.realPrice);
                                    }
                                }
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_product:
                // The id goes out as a decimal string extra, for example 42 becomes "42".
                if (productId > 0) {
                    startActivity(new Intent(this, ProductDetailActivity.class).putExtra("productId", productId + ""));
                }
                break;
            case R.id.ll_user:
                if (userId > 0) {
                    startActivity(new Intent(this, UserDetailActivity.class).putExtra("userId", userId + ""));
                }
                break;
            case R.id.iv_call:
                if (!TextUtils.isEmpty(mobile)) {
                    // ACTION_DIAL only opens the dialer with the number filled in. The user still
                    // places the call, so no call permission is involved.
                    startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + mobile)));
                }
                break;
        }
    }
}
