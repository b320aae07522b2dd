/*
 * Shows the detail of one goods item for an order, then pays for it through Alipay. onCreate
 * passes its body to ScreenAspect's around advice, which runs onCreateBody through
 * CommitOrderDdOnCreateClosure; that body reads the goodsId extra, binds the views and fetches the
 * detail. Tapping buy opens a payment-type bottom sheet, and the sheet's buy button posts the
 * order and hands the returned order string to PayTask on a separate thread. The order number is
 * kept as tvBuy's tag, so a later child result of 108 can open the order detail screen for it.
 */
package com.evlazo.conference.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.leo.magic.screen.ScreenAspect;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.CommitOrderBean;
import com.evlazo.conference.bean.GoodDetailBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.ImageLoadUtils;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.PayResult;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;
import com.evlazo.conference.view.RoundImageView;

import java.util.Map;

import okhttp3.FormBody;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CommitOrderDdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static description of the onCreate execution join point. The static initializer builds it
     * once, before any instance exists, and each onCreate call passes it to Factory.makeJP.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("CommitOrderDdActivity.java", CommitOrderDdActivity.class);
        // Describes onCreate as a method execution taking one Bundle named savedInstanceState and
        // returning void, so the advice sees the signature of the method it wraps.
        onCreateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.evlazo.conference.activity.CommitOrderDdActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 57);
    }

    /**
     * Body of onCreate, run when the advice proceeds. The superclass onCreate must come first, and
     * the layout must be set before initView looks up views. goodsId must be read before getData
     * sends it; a missing extra leaves it null.
     */
    static final void onCreateBody(CommitOrderDdActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.setContentView(R.layout.commit_order_dd_layout);

        activity.goodsId = activity.getIntent().getStringExtra("goodsId");
        activity.initView();
        activity.getData();
    }

    // onCreate runs through ScreenAspect's around advice
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            // Each call makes a fresh join point. It carries this activity as both this and
            // target, with the Bundle as its argument.
            JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            ScreenAspect aspect = ScreenAspect.aspectOf();
            // The order of this array must match the indexes the closure reads: activity at 0,
            // Bundle at 1, join point at 2.
            Object[] state = {this, savedInstanceState, joinPoint};
            aspect.around(new CommitOrderDdOnCreateClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Lets any Throwable from the advice, checked ones included, escape unchanged instead
            // of being wrapped.
            throw rethrow(throwable);
        }
    }

    /**
     * Id of the goods being ordered. It comes from the launching intent and is sent with both the
     * detail request and the order request.
     */
    private String goodsId;
    private Toolbar tbToolbar;
    private RoundImageView rivUserHead;
    private TextView tvUserName;
    private RoundImageView rivProductHead;
    private TextView tvProductName;
    private TextView tvProductPrice;
    private EditText etMark;
    private TextView tvProductPrice2;
    private TextView tvBuy;

    /**
     * Loads the goods detail on a pool thread and fills the seller and product views on the UI
     * thread. The dialog is shown only while the activity is not finishing, and it is dismissed
     * after checkData returns on every branch. Each nested part is null-checked, so a response
     * without sellerInfo or goodsInfo leaves those views as they were.
     */
    private void getData() {
        if (progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild();
                build.add("goodsId", goodsId);

                // A blocking post, so it stays off the UI thread; the raw response is parsed once
                // it is back on the UI thread.
                String post = MyOkhttp.post(Urls.goodDetail, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String result, String message) {
                                GoodDetailBean goodDetailBean = new Gson().fromJson(result, GoodDetailBean.class);
                                if (goodDetailBean != null) {
                                    if (goodDetailBean.data != null) {
                                        GoodDetailBean.DataBean data = goodDetailBean.data;
                                        if (data.sellerInfo != null) {
                                            GoodDetailBean.DataBean.SellerInfoBean sellerInfo = data.sellerInfo;
                                            tvUserName.setText(sellerInfo.sellerName);
                                            ImageLoadUtils.loadImage(CommitOrderDdActivity.this, sellerInfo.sellerLogo, rivUserHead);
                                        }

                                        if (data.goodsInfo != null) {
                                            GoodDetailBean.DataBean.GoodsInfoBean goodsInfo = data.goodsInfo;
                                            ImageLoadUtils.loadImage(CommitOrderDdActivity.this, goodsInfo.mainImage, rivProductHead);
                                            tvProductName.setText(goodsInfo.title);
                                            // Both price views get the same text; a price of 99
                                            // shows as "¥ 99" in each.
                                            tvProductPrice.setText("¥ " + goodsInfo.price);
                                            tvProductPrice2.setText("¥ " + goodsInfo.price);
                                        }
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

    /**
     * Loading dialog shared by the detail fetch and the order submit. initView creates it, so it
     * is null only before that runs.
     */
    private ProgressDialog progressDialog;

    private void initView() {
        progressDialog = new ProgressDialog(this);

        progressDialog.setMessage("加载中...");
        // Taps outside the dialog do not close it while a request is in flight.
        progressDialog.setCanceledOnTouchOutside(false);
        tbToolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        rivUserHead = (RoundImageView) findViewById(R.id.riv_user_head);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        rivProductHead = (RoundImageView) findViewById(R.id.riv_product_head);
        tvProductName = (TextView) findViewById(R.id.tv_product_name);
        tvProductPrice = (TextView) findViewById(R.id.tv_product_price);
        etMark = (EditText) findViewById(R.id.et_mark);
        tvProductPrice2 = (TextView) findViewById(R.id.tv_product_price2);
        tvBuy = (TextView) findViewById(R.id.tv_buy);
        // The activity handles buy clicks itself; ViewHolder routes the sheet's views to the same
        // onClick.
        tvBuy.setOnClickListener(this);


        setSupportActionBar(tbToolbar);
        // Relies on the toolbar having just been installed as the support action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tbToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // One handler serves the main buy view and every clickable view in the payment sheet, told
        // apart by id. Choosing a row checks its radio button, clears the other and sets payType.
        // The sheet's buy button closes the sheet and then submits the order.
        switch (view.getId()) {
            case R.id.tv_buy:
                showPayDialog();
                break;
            case R.id.iv_close:
                if (bottomSheetDialog != null) {
                    bottomSheetDialog.dismiss();
                }
                break;

            case R.id.ll_ali:
                // viewHolder is assigned when the sheet is first built, which is also when these
                // row listeners are attached.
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
                commitOrder();

                break;


        }
    }


    /**
     * Payment type sent with the order. It starts at "1", matching the initially assumed row, and
     * changes only when a row in the sheet is tapped, so the choice survives closing and reopening
     * the sheet.
     */
    private String payType = "1";//1-支付宝 2-微信

    /**
     * Posts goodsId, payType and the remark text on a pool thread, then parses the response on the
     * UI thread. On success with data, the order number is stored as tvBuy's tag for
     * onActivityResult and the order string goes to aliPay. On failure the server message is shown
     * as a toast.
     */
    private void commitOrder() {
        if (progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild();
                build.add("goodsId", goodsId);
                build.add("payType", payType);
                build.add("remark", etMark.getText().toString());
                String post = MyOkhttp.post(Urls.commitOrder, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String result, String message) {
                                CommitOrderBean commitOrderBean = new Gson().fromJson(result, CommitOrderBean.class);
                                if (commitOrderBean.data != null) {
                                    // This tag is where onActivityResult later reads the order
                                    // number from.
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
                        // The dialog closes right after aliPay starts its thread, not when the
                        // payment finishes.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs PayTask.payV2 on a new thread, because it blocks until the payment flow ends, and
     * reports back on the UI thread. A status of "9000" opens QRCodeCommitDetailActivity with the
     * order number under request code 112. "4000" shows a toast saying Alipay is not installed,
     * and any other status shows a payment-failed toast.
     */
    private void aliPay(final String data, final String orderNum) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(CommitOrderDdActivity.this);
                // 调用支付接口，获取支付结果
                final Map<String, String> result = alipay.payV2(data, true);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PayResult payResult = new PayResult(result);
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (resultStatus.equals("9000")) {
                            startActivityForResult(new Intent(CommitOrderDdActivity.this, QRCodeCommitDetailActivity.class).putExtra("orderNum", orderNum), 112);
                        } else if (resultStatus.equals("4000")) {
                            ToastUtils.toast("未安装支付宝");

                        } else {
                            Toast.makeText(CommitOrderDdActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }


                    }
                });

            }
        };

        // The payment call runs on a plain new thread rather than the shared pool.
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Built on first use and then reused, so the selected payment row stays between openings.
     */
    private BottomSheetDialog bottomSheetDialog;


    /**
     * The first call builds the sheet, its content view and ViewHolder; later calls only show it
     * again. In both branches the design_bottom_sheet container is looked up after show() and
     * given a transparent background, so the background that shows is the inflated layout's own.
     */
    private void showPayDialog() {
        if (bottomSheetDialog != null) {
            bottomSheetDialog.show();
            View bottomSheet = bottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet);
            bottomSheet.setBackgroundResource(android.R.color.transparent);
        } else {
            bottomSheetDialog = new BottomSheetDialog(this);
            View inflate = LayoutInflater.from(this).inflate(R.layout.pay_type_view, null, false);
            bottomSheetDialog.setContentView(inflate);
            viewHolder = new ViewHolder(inflate);
            bottomSheetDialog.show();

            View bottomSheet = bottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet);
            bottomSheet.setBackgroundResource(android.R.color.transparent);


        }

    }

    /**
     * Binds the payment sheet's two rows, their radio buttons, and the buy and close views. It
     * routes their clicks to the activity's onClick.
     */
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
            llAli.setOnClickListener(CommitOrderDdActivity.this);
            llWx.setOnClickListener(CommitOrderDdActivity.this);
            tvBuy2.setOnClickListener(CommitOrderDdActivity.this);
            ivClose.setOnClickListener(CommitOrderDdActivity.this);
        }
    }

    private ViewHolder viewHolder;

    /**
     * Handles only result code 108, whatever the request code. It opens ProductOrderDetailActivity
     * with the order number saved on tvBuy's tag and finishes this screen. Every result still
     * reaches the superclass call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (resultCode) {

            case 108:
                startActivity(new Intent(CommitOrderDdActivity.this, ProductOrderDetailActivity.class).putExtra("orderNumber", (String) tvBuy.getTag()));
                finish();
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Gives the static onCreateBody a way to reach the superclass onCreate.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
