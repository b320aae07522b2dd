/*
 * Shows one product's details and lets the user buy it through Alipay. onCreate passes its work to
 * ScreenAspect's around advice, which reaches onCreateBody through the closure class; that
 * body sets the layout, binds views in initView, reads productId from the launching Intent and
 * calls initData. initData and getPayInfo both post productId from a ThreadPoolManager thread,
 * then return to the main thread with runOnUiThread to parse JSON and update views, sharing one
 * progressDialog that is shown before each request and dismissed when it returns. A usable order
 * response leads to aliPay, whose success opens QRCodeCommitDetailActivity, and onActivityResult
 * may then open MyOrderActivity.
 */
package com.evlazo.conference.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.leo.magic.screen.ScreenAspect;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.AliPayBean;
import com.evlazo.conference.bean.ProductDetailBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.PayResult;
import com.evlazo.conference.utils.StatusBarUtil;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import java.util.Map;

import okhttp3.FormBody;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 商品的详情
 */
public class ProductDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static description of the onCreate execution join point, filled once by ajc$preClinit during
     * class initialization and reused by every onCreate call to build its JoinPoint.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    private LinearLayout llProduct;
    private ImageView ivMain;//商品的图标
    private ImageView ivBack;
    private TextView tvXianPrice;//现价
    private TextView tvYuanPrice;//原价
    private TextView tvIntro;//商品介绍
    private TextView tvPlace;
    private TextView tvAddress;//地址
    private TextView tvYouhui;//现价优惠
    private TextView tvTip;//温馨提示
    private TextView tvBuyNum;//购买次数
    private TextView tvConnect;//联系商家
    private TextView tvBuy;//购买
    private ProgressDialog progressDialog;
    /**
     * Read from the "productId" Intent extra before initData runs, so it is null when the extra is
     * absent; it is sent unchanged in both the detail and the order request.
     */
    private String productId;//用于获取产品详情

    static {
        ajc$preClinit();
    }

    /**
     * Builds the method-execution signature for onCreate(Bundle) on this class, so ScreenAspect
     * gets a join point that names the method it wraps.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("ProductDetailActivity.java", ProductDetailActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.evlazo.conference.activity.ProductDetailActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 66);
    }

    // 原 onCreate 的内容，由 ScreenAspect 通过闭包调用
    static final void onCreateBody(ProductDetailActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // Goes through superOnCreate because a static method has no super call of its own; the
        // base Activity must be created before setContentView.
        activity.superOnCreate(savedInstanceState);
        activity.setContentView(R.layout.product_detail_layout);
        StatusBarUtil.setTranslucentForImageView(activity, 0, null);
        // initView must run before initData, because initData shows progressDialog and its
        // callbacks write into the views bound there; productId is read just before initData so
        // the request carries it.
        activity.initView();
        activity.productId = activity.getIntent().getStringExtra("productId");
        activity.initData();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Packs this activity, the Bundle and a fresh join point into the closure and hands it to
        // ScreenAspect's around advice, which proceeds into onCreateBody.
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            ScreenAspect aspect = ScreenAspect.aspectOf();
            Object[] args = {this, savedInstanceState, joinPoint};
            aspect.around(new ProductDetailOnCreateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // around() is declared to throw any Throwable; sneakyThrow rethrows it unchanged, so
            // onCreate needs no throws clause for checked types.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initData() {
        // The dialog is not shown while the activity is finishing, so it is never attached to a
        // window that is being torn down.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild();
                build.add("productId", productId);
                // post returns its result directly and blocks this pool thread while it waits;
                // views are touched only after switching back with runOnUiThread.
                final String post = MyOkhttp.post(Urls.productrDetail, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed before the response is checked, so the dialog closes on
                        // success, fail and nul alike.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // success gets the data string to parse, fail shows the server's message,
                        // and nul shows a fixed load-failure toast.
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String message) {
                                // Every level of the parsed bean is null-checked, so a missing
                                // productInfo, extInfo or userInfo simply leaves those views with
                                // their layout defaults.
                                ProductDetailBean productDetailBean = new Gson().fromJson(data, ProductDetailBean.class);
                                if (productDetailBean != null) {
                                    ProductDetailBean.DataBean dataBean = productDetailBean.data;
                                    if (dataBean != null) {
                                        if (dataBean.productInfo != null) {
                                            ProductDetailBean.DataBean.ProductInfoBean productInfo = dataBean.productInfo;//获取上面的对象
                                            if (!TextUtils.isEmpty(productInfo.content)) {
                                                tvIntro.setText(productInfo.content);
                                            }
                                            // The sales count is prefixed to the label; a salesNum
                                            // of 12 shows "12人已买".
                                            tvBuyNum.setText(productInfo.salesNum + "人已买");
                                            // An empty cover URL is replaced by a fixed non-empty
                                            // string, because Picasso rejects an empty path with
                                            // an exception.
                                            Picasso.with(ProductDetailActivity.this).load(TextUtils.isEmpty(productInfo.coverImageUrl) ? "dddd" : productInfo.coverImageUrl).into(ivMain);
                                        }
                                        if (dataBean.extInfo != null) {
                                            ProductDetailBean.DataBean.ExtInfoBean extInfo = dataBean.extInfo;
                                            tvYuanPrice.setText("¥" + extInfo.originalPrice);
                                            tvXianPrice.setText("¥" + extInfo.realPrice);
                                            if (!TextUtils.isEmpty(extInfo.discountsMsg)) {
                                                tvYouhui.setText(extInfo.discountsMsg);
                                            }
                                            // Sizes the tvPlace dash line to the printed original
                                            // price: if originalPrice renders as "99.5", length is
                                            // 4 and getPlace returns four dashes.
                                            int length = String.valueOf(extInfo.originalPrice).length();
                                            tvPlace.setText(getPlace(length));
                                        }

                                        if (dataBean.userInfo != null) {
                                            ProductDetailBean.DataBean.UserInfoBean userInfo = dataBean.userInfo;
                                            if (!TextUtils.isEmpty(userInfo.address)) {
                                                tvAddress.setText(userInfo.address);
                                            }
                                            if (!TextUtils.isEmpty(userInfo.mobile)) {
                                                // The phone number is kept as tvConnect's tag and
                                                // read back in onClick; with an empty mobile no tag
                                                // is set.
                                                tvConnect.setTag(userInfo.mobile);
                                            }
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
                                ToastUtils.toast("获取数据失败");
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Appends one dash per unit of length; for length 3 the loop runs for i = 0, 1, 2 and returns
     * three dashes, while 0 or less returns an empty string.
     */
    public String getPlace(int length) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            stringBuilder.append("—");
        }
        return stringBuilder.toString();
    }

    private void initView() {
        // Created here but shown only by initData and getPayInfo; touches outside do not close it,
        // so it stays until the pending request returns.
        progressDialog = new ProgressDialog(this, R.style.AlertsProgress);//设置progressDialog显示的样式
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("加载中...");
        llProduct = (LinearLayout) findViewById(R.id.ll_product);
        ivMain = (ImageView) findViewById(R.id.iv_main);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvXianPrice = (TextView) findViewById(R.id.tv_xian_price);
        tvYuanPrice = (TextView) findViewById(R.id.tv_yuan_price);
        tvIntro = (TextView) findViewById(R.id.tv_intro);
        tvPlace = (TextView) findViewById(R.id.tv_place);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvYouhui = (TextView) findViewById(R.id.tv_youhui);
        tvBuyNum = (TextView) findViewById(R.id.tv_buy_num);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvConnect = (TextView) findViewById(R.id.tv_connect);
        tvBuy = (TextView) findViewById(R.id.tv_buy);

        // Only back, buy and contact take clicks, and onClick tells them apart by view id.
        ivBack.setOnClickListener(this);
        tvBuy.setOnClickListener(this);
        tvConnect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_buy:
                showPayDialog();
                break;
            case R.id.tv_connect:
                // Dials whatever initData stored as the tag of tvConnect, once a number is stored.
                if (tvConnect.getTag() != null) {
                    call((String) tvConnect.getTag());
                }
                break;
        }
    }

    private void call(String p) {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call, so no
        // call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + p);
        intent.setData(data);
        startActivity(intent);
    }

    private void showPayDialog() {
        // Reuses the photo_choose_dialog layout as a bottom sheet: the first button becomes a gray
        // title-like label, the second starts Alipay and the third cancels.
        View inflate = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        final Dialog dialog = new Dialog(ProductDetailActivity.this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(inflate, new ViewGroup.LayoutParams((ViewGroup.LayoutParams.MATCH_PARENT), ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // A full-width, wrap-content window with y set to the display height places the sheet at
        // the bottom of the screen.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // The buttons come from the inflated view rather than the activity, since they live in the
        // dialog's layout.
        Button bt1 = (Button) inflate.findViewById(R.id.gallery_pup);
        Button bt2 = (Button) inflate.findViewById(R.id.photograph_pup);
        Button bt3 = (Button) inflate.findViewById(R.id.cancel_pup);
        bt1.setText("选择支付类型");
        bt1.setTextColor(getResources().getColor(R.color.gray3));
        bt1.setTextSize(16);

        bt2.setText("支付宝支付");
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the picker first, so the progress dialog shown by getPayInfo does not sit
                // on top of it.
                dialog.dismiss();
                //调支付宝支付
                getPayInfo();
            }
        });


    }

    private void getPayInfo() {
        if (progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild();
                build.add("productId", productId);//id
                // "1" is the only payType this screen sends, as the sheet offers Alipay alone.
                build.add("payType", "1");
                final String post = MyOkhttp.post(Urls.productOrder, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String message) {
                                AliPayBean aliPayBean = new Gson().fromJson(data, AliPayBean.class);
                                if (aliPayBean != null) {
                                    AliPayBean.DataBean bean = aliPayBean.data;
                                    if (bean != null) {
                                        // With no order string there is nothing to hand to Alipay,
                                        // so the method returns silently with no toast.
                                        if (TextUtils.isEmpty(bean.orderInfoString)) {
                                            return;
                                        }
                                        //调起支付宝支付
                                        aliPay(bean.orderInfoString, bean.orderNum);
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


    private void aliPay(final String data, final String orderNum) {

        // payV2 blocks until the Alipay flow finishes, so it runs on its own Thread, and the
        // result map is passed back with runOnUiThread before any UI is touched.
        final Runnable BookRoom = new Runnable() {
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(ProductDetailActivity.this);
                // 调用支付接口，获取支付结果
                final Map<String, String> result = alipay.payV2(data, true);
                runOnUiThread(new Runnable() {
                                  @Override
                                  public void run() {
                                      // PayResult reads the status from the map Alipay returned.
                                      PayResult payResult = new PayResult(result);
                                      // 支付宝返回此次支付结果及加签，
                                      String resultStatus = payResult.getResultStatus();
                                      // 判断resultStatus 为9000则代表支付成功
                                      if (resultStatus.equals("9000")) {
                                          // orderNum from the order response is passed on, and
                                          // request code 112 sends QRCodeCommitDetailActivity's
                                          // result back to onActivityResult.
                                          startActivityForResult(new Intent(ProductDetailActivity.this, QRCodeCommitDetailActivity.class).putExtra("orderNum", orderNum), 112);
                                      } else {
                                          Toast.makeText(ProductDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                                      }
                                  }
                              }
                );

            }
        };

        Thread payThread = new Thread(BookRoom);
        payThread.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode 108 is checked, whatever the requestCode; super is still called
        // afterwards in every case.
        if (resultCode == 108) {//跳转到购买详情页面-》成功之后
            startActivity(new Intent(ProductDetailActivity.this, MyOrderActivity.class));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static onCreateBody reach Activity.onCreate, which only an instance method
     * of this class can call through super.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
