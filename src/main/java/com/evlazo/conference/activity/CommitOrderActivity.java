/*
 * Confirms a delivery order for one item and pays for it with Alipay. On start it loads the goods
 * details for the goodsId in the Intent and shows the seller, the product, the freight and the
 * total. Tapping the address row opens ShippingAddressActivity, and its result fills listBean.
 * Buying needs that address, then opens a bottom-sheet pay-type picker that sets payType.
 * Confirming there posts the order, keeps the returned order number as tvBuy's tag and runs
 * Alipay. A successful payment opens QRCodeCommitDetailActivity, and its result 108 leads to the
 * order detail for that tagged number. All network replies come back to the UI thread through
 * DataUtils.checkData.
 */
package com.evlazo.conference.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.CommitOrderBean;
import com.evlazo.conference.bean.GoodDetailBean;
import com.evlazo.conference.bean.ShippingAddressListBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.ImageLoadUtils;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.PayResult;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;
import com.evlazo.conference.view.RoundImageView;

import java.math.BigDecimal;
import java.util.Map;

import okhttp3.FormBody;

/**
 * 确认订单（快递配送）：与 CommitOrderDdActivity 同一流程，多一个收货地址。
 * The address comes from ShippingAddressActivity's select mode (result 120, "listBean") and its
 * addressId is sent with the order.
 */
public class CommitOrderActivity extends BaseActivity implements View.OnClickListener {

    private String goodsId;
    private LinearLayout llAddress;
    private TextView tvNoAddress;
    private LinearLayout llAddressInfo;
    private TextView tvAddressName;
    private TextView tvAddressNumber;
    private TextView tvAddress;
    private RoundImageView rivUserHead;
    private TextView tvUserName;
    private RoundImageView rivProductHead;
    private TextView tvProductName;
    private TextView tvProductPrice;
    private TextView tvFreight;
    private EditText etMark;
    private TextView tvProductPrice2;
    private TextView tvBuy;
    private ProgressDialog progressDialog;
    /**
     * The chosen shipping address; null until one is picked.
     */
    private ShippingAddressListBean.DataBean.ListBean listBean;
    /**
     * Changed only by the pay-sheet rows in onClick. It keeps its last value while the screen
     * lives, because the sheet is reused.
     */
    private String payType = "1";//1-支付宝 2-微信
    /**
     * Built once on first use by showPayDialog and reused after that, so the pay choice stays
     * between openings.
     */
    private BottomSheetDialog bottomSheetDialog;
    private ViewHolder viewHolder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commit_order_layout);
        setTitle("确认订单");
        // goodsId is sent with both the detail request and the order request. It is not checked
        // here, so the screen relies on its caller to supply it.
        goodsId = getIntent().getStringExtra("goodsId");
        initView();
        getData();
    }

    private void initView() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        progressDialog.setCanceledOnTouchOutside(false);
        llAddress = (LinearLayout) findViewById(R.id.ll_address);
        tvNoAddress = (TextView) findViewById(R.id.tv_no_address);
        llAddressInfo = (LinearLayout) findViewById(R.id.ll_address_info);
        tvAddressName = (TextView) findViewById(R.id.tv_address_name);
        tvAddressNumber = (TextView) findViewById(R.id.tv_address_number);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        rivUserHead = (RoundImageView) findViewById(R.id.riv_user_head);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        rivProductHead = (RoundImageView) findViewById(R.id.riv_product_head);
        tvProductName = (TextView) findViewById(R.id.tv_product_name);
        tvProductPrice = (TextView) findViewById(R.id.tv_product_price);
        tvFreight = (TextView) findViewById(R.id.tv_freight);
        etMark = (EditText) findViewById(R.id.et_mark);
        tvProductPrice2 = (TextView) findViewById(R.id.tv_product_price2);
        tvBuy = (TextView) findViewById(R.id.tv_buy);
        llAddress.setOnClickListener(this);
        tvBuy.setOnClickListener(this);
    }

    private void getData() {
        // The dialog is dismissed after checkData returns, whatever the outcome, so success, fail
        // and nul all clear it.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild();
                build.add("goodsId", goodsId);
                final String post = MyOkhttp.post(Urls.goodDetail, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String result, String message) {
                                GoodDetailBean goodDetailBean = new Gson().fromJson(result, GoodDetailBean.class);
                                if (goodDetailBean != null && goodDetailBean.data != null) {
                                    GoodDetailBean.DataBean data = goodDetailBean.data;
                                    if (data.sellerInfo != null) {
                                        tvUserName.setText(data.sellerInfo.sellerName);
                                        ImageLoadUtils.loadImage(CommitOrderActivity.this, data.sellerInfo.sellerLogo, rivUserHead);
                                    }
                                    if (data.goodsInfo != null) {
                                        GoodDetailBean.DataBean.GoodsInfoBean goodsInfo = data.goodsInfo;
                                        ImageLoadUtils.loadImage(CommitOrderActivity.this, goodsInfo.mainImage, rivProductHead);
                                        tvProductName.setText(goodsInfo.title);
                                        tvProductPrice.setText("¥ " + goodsInfo.price);
                                        // 合计 = 商品价 + 运费
                                        double freight = goodsInfo.deliveryInfo != null ? goodsInfo.deliveryInfo.deliveryMoney : 0;
                                        tvFreight.setText("+ ¥ " + freight);
                                        // The sum goes through BigDecimal.valueOf, which uses each
                                        // double's shortest decimal text. So price 0.1 plus
                                        // freight 0.2 shows "¥ 0.3", not the double sum
                                        // 0.30000000000000004.
                                        tvProductPrice2.setText("¥ " + BigDecimal.valueOf(goodsInfo.price).add(BigDecimal.valueOf(freight)).toPlainString());
                                    }
                                }
                            }

                            @Override
                            public void fail(String message) {
                                ToastUtils.toast(message);
                            }

                            @Override
                            public void nul() {

                            }
                        });
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_address:
                // The "select" extra opens the address list in picking mode. The pick comes back
                // as result 120 and is handled in onActivityResult.
                startActivityForResult(new Intent(this, ShippingAddressActivity.class).putExtra("select", true), 120);
                break;
            case R.id.tv_buy:
                // A chosen address is required before the pay sheet opens. tv_buy2 exists only in
                // that sheet, so commitOrder always runs with listBean set.
                if (listBean == null) {
                    ToastUtils.toast("请选择收货地址");
                    return;
                }
                showPayDialog();
                break;
            // This case and the three that follow come from the pay sheet, whose views ViewHolder
            // wires to this same listener.
            case R.id.iv_close:
                if (bottomSheetDialog != null) {
                    bottomSheetDialog.dismiss();
                }
                break;
            case R.id.ll_ali:
                // The two radio buttons are set by hand in pairs, so exactly one shows as checked.
                // payType is updated to match.
                if (viewHolder != null) {
                    viewHolder.cbAli.setChecked(true);
                    viewHolder.cbWx.setChecked(false);
                }
                payType = "1";
                break;
            case R.id.ll_wx:
                if (viewHolder != null) {
                    viewHolder.cbAli.setChecked(false);
                    viewHolder.cbWx.setChecked(true);
                }
                payType = "2";
                break;
            case R.id.tv_buy2:
                if (bottomSheetDialog != null) {
                    bottomSheetDialog.dismiss();
                }
                // The sheet is closed before the order is posted, so the progress dialog is not
                // hidden behind it.
                commitOrder();
                break;
        }
    }

    /**
     * Posts goodsId, payType, remark and the chosen addressId; on success keeps the order number
     * on tvBuy's tag for onActivityResult and starts Alipay.
     */
    private void commitOrder() {
        if (progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }
        // The address id and remark are read on the UI thread before the worker starts. payType is
        // read on the worker when the form is built.
        final String addressId = listBean.addressId + "";
        final String remark = etMark.getText().toString();
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild();
                build.add("goodsId", goodsId);
                build.add("payType", payType);
                build.add("remark", remark);
                build.add("addressId", addressId);
                final String post = MyOkhttp.post(Urls.commitOrder, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String result, String message) {
                                CommitOrderBean commitOrderBean = new Gson().fromJson(result, CommitOrderBean.class);
                                if (commitOrderBean.data != null) {
                                    // The order number is kept on the buy button, where
                                    // onActivityResult reads it back for case 108 after the
                                    // payment flow returns.
                                    tvBuy.setTag(commitOrderBean.data.orderNumber);
                                    aliPay(commitOrderBean.data.orderString, commitOrderBean.data.orderNumber);
                                }
                            }

                            @Override
                            public void fail(String message) {
                                ToastUtils.toast(message);
                            }

                            @Override
                            public void nul() {

                            }
                        });
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    private void aliPay(final String data, final String orderNum) {
        // payV2 blocks until the user leaves the Alipay flow, so it runs on a thread of its own
        // and the result is handled on the UI thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(CommitOrderActivity.this);
                // 调用支付接口，获取支付结果
                final Map<String, String> result = alipay.payV2(data, true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PayResult payResult = new PayResult(result);
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (resultStatus.equals("9000")) {
                            // Request code 112 opens the pay result page. The follow-up action is
                            // chosen from its result code in onActivityResult.
                            startActivityForResult(new Intent(CommitOrderActivity.this, QRCodeCommitDetailActivity.class).putExtra("orderNum", orderNum), 112);
                        } else if (resultStatus.equals("4000")) {
                            ToastUtils.toast("未安装支付宝");
                        } else {
                            // Every status other than 9000 and 4000 ends up here, including a
                            // payment the user cancelled.
                            Toast.makeText(CommitOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void showPayDialog() {
        // The inflated sheet and its ViewHolder are created together once, so viewHolder is
        // non-null whenever the sheet's rows can be clicked.
        if (bottomSheetDialog == null) {
            bottomSheetDialog = new BottomSheetDialog(this);
            View inflate = LayoutInflater.from(this).inflate(R.layout.pay_type_view, null, false);
            bottomSheetDialog.setContentView(inflate);
            viewHolder = new ViewHolder(inflate);
        }
        bottomSheetDialog.show();
        // The container is found through the dialog's window after show(). Its default background
        // is made transparent so only the inflated layout's own background is drawn.
        View bottomSheet = bottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackgroundResource(android.R.color.transparent);
    }

    class ViewHolder {
        private LinearLayout llAli;
        private RadioButton cbAli;
        private LinearLayout llWx;
        private RadioButton cbWx;
        private TextView tvBuy2;
        private ImageView ivClose;

        public ViewHolder(View view) {
            llAli = (LinearLayout) view.findViewById(R.id.ll_ali);
            cbAli = (RadioButton) view.findViewById(R.id.cb_ali);
            llWx = (LinearLayout) view.findViewById(R.id.ll_wx);
            cbWx = (RadioButton) view.findViewById(R.id.cb_wx);
            tvBuy2 = (TextView) view.findViewById(R.id.tv_buy2);
            ivClose = (ImageView) view.findViewById(R.id.iv_close);
            // All four clickable views send their clicks to the Activity's onClick, which tells
            // them apart by view id.
            llAli.setOnClickListener(CommitOrderActivity.this);
            llWx.setOnClickListener(CommitOrderActivity.this);
            tvBuy2.setOnClickListener(CommitOrderActivity.this);
            ivClose.setOnClickListener(CommitOrderActivity.this);
        }
    }

    /**
     * 120: an address picked in ShippingAddressActivity; 108: "查看订单" on the pay result page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The switch is on resultCode, so any returning screen that sets 120 or 108 takes these
        // paths.
        switch (resultCode) {
            case 120:
                if (data != null) {
                    // The address arrives as a Serializable "listBean" extra and replaces any
                    // earlier choice.
                    listBean = (ShippingAddressListBean.DataBean.ListBean) data.getSerializableExtra("listBean");
                    tvNoAddress.setVisibility(View.GONE);
                    llAddressInfo.setVisibility(View.VISIBLE);
                    tvAddressName.setText(listBean.consigneeName);
                    tvAddressNumber.setText(listBean.consigneeNumber);
                    // Province, city, area and street are joined with no separator.
                    tvAddress.setText(listBean.province + listBean.city + listBean.area + listBean.address);
                }
                break;
            case 108:
                // The tag is cast to String, matching what commitOrder stored after a successful
                // order.
                startActivity(new Intent(CommitOrderActivity.this, ProductOrderDetailActivity.class).putExtra("orderNumber", (String) tvBuy.getTag()));
                finish();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
