/*
 * Merchant service hub. onCreate places StoreOderFragment with "0" in the order container, then
 * loads the ad configuration for the kind chosen by leaflet and the list of bought ad orders. The
 * leaflet flag, the services and sales lists and the buttons in rgService and rgSales are kept in
 * step. getConfig fills both lists and adds one button per entry in list order, so a checked
 * button's index in its group picks its entry. Switching the type clears all four before asking
 * again. Buying passes the checked service and salesperson to apply, which hands the returned
 * order string to aliPay on its own thread, and every payment outcome reloads the order list.
 */
package com.evlazo.conference.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.evlazo.conference.R;
import com.evlazo.conference.adapter.QrAdListAdapter;
import com.evlazo.conference.bean.QrAdConfigBean;
import com.evlazo.conference.bean.QrCodeAdPayBean;
import com.evlazo.conference.bean.QrCodeListBean;
import com.evlazo.conference.page.StoreOderFragment;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.PayResult;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

/**
 * 商家服务：商品管理、活动管理两个入口，门店订单（StoreOderFragment），购买二维码广告 / 传单广告服务
 * （选服务、选业务员，支付宝支付），以及已购广告订单列表。
 * Paying a service posts the apply endpoint of the chosen kind; its QrCodeAdPayBean order string
 * goes to Alipay, and "9000" opens QRCodeCommitDetailActivity (request 112).
 */
public class StoreServiceListActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llShopManage;
    private LinearLayout llStoreActivity;
    private RadioGroup rgType;
    private RadioGroup rgService;
    private RadioGroup rgSales;
    private TextView tvBuy;
    private RecyclerView rvMain;
    private ProgressDialog progressDialog;
    /**
     * true: 传单广告 (leaflet), false: 二维码广告.
     */
    private boolean leaflet = false;
    /**
     * Index-aligned with the buttons in rgService. It is null while no configuration for the
     * current kind has arrived, and then buying is refused.
     */
    private List<QrAdConfigBean.DataBean.ServicesBean> services;
    /**
     * Index-aligned with the buttons in rgSales in the same way, and also null until the
     * configuration arrives.
     */
    private List<QrAdConfigBean.DataBean.SalesBean> sales;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_service_list_layout);
        setTitle("商家服务");
        // The fragment is added before initView and needs only the fl_store_order container from
        // the layout.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_store_order, StoreOderFragment.getInstance("0")).commit();
        initView();
        getConfig();
        getOrderList();
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initView() {
        progressDialog = new ProgressDialog(this, R.style.AlertsProgress);
        // No message is set here; apply sets one before each show.
        progressDialog.setCanceledOnTouchOutside(false);
        llShopManage = (LinearLayout) findViewById(R.id.ll_shop_manage);
        llStoreActivity = (LinearLayout) findViewById(R.id.ll_store_activity);
        rgType = (RadioGroup) findViewById(R.id.rg_type);
        rgService = (RadioGroup) findViewById(R.id.rg_service);
        rgSales = (RadioGroup) findViewById(R.id.rg_sales);
        tvBuy = (TextView) findViewById(R.id.tv_buy);
        rvMain = (RecyclerView) findViewById(R.id.rv_main);
        rvMain.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvMain.setNestedScrollingEnabled(false);
        llShopManage.setOnClickListener(this);
        llStoreActivity.setOnClickListener(this);
        tvBuy.setOnClickListener(this);
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checking rb_cd selects leaflet ads, and any other button in the group selects QR
                // code ads.
                leaflet = checkedId == R.id.rb_cd;
                // Groups and lists are cleared at once, so a buy before the new configuration
                // arrives finds null lists and is refused instead of mixing the two kinds.
                rgService.removeAllViews();
                rgSales.removeAllViews();
                services = null;
                sales = null;
                getConfig();
            }
        });
    }

    /**
     * 获取广告服务配置：services 与业务员 sales。
     */
    private void getConfig() {
        // The kind is captured when the request is made, and the URL is chosen from that same
        // value.
        final boolean forLeaflet = leaflet;
        final String url = leaflet ? Urls.getCdQrCodeAdConfig : Urls.getQrCodeAdConfig;
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String post = MyOkhttp.post(url, HttpUrls.getBuild().build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String message) {
                                // If the type was switched while this request was in flight, its
                                // answer belongs to the other kind and is dropped, and the newer
                                // request fills the groups instead.
                                if (forLeaflet != leaflet) return;
                                QrAdConfigBean qrAdConfigBean = new Gson().fromJson(data, QrAdConfigBean.class);
                                // Clearing again here means a second answer for the same kind
                                // replaces the buttons instead of adding duplicates.
                                rgService.removeAllViews();
                                rgSales.removeAllViews();
                                services = null;
                                sales = null;
                                if (qrAdConfigBean != null && qrAdConfigBean.data != null) {
                                    services = qrAdConfigBean.data.services;
                                    sales = qrAdConfigBean.data.sales;
                                    if (services != null) {
                                        for (QrAdConfigBean.DataBean.ServicesBean service : services) {
                                            // The button text shows title and price on the first
                                            // line and the content on the second.
                                            addRadio(rgService, service.title + "  ￥" + service.price + "\n" + service.content);
                                        }
                                    }
                                    if (sales != null) {
                                        for (QrAdConfigBean.DataBean.SalesBean salesBean : sales) {
                                            addRadio(rgSales, salesBean.name + "（" + salesBean.staffNumber + "） " + salesBean.mobile);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void fail(String msg) {
                                ToastUtils.toast(msg);
                            }

                            @Override
                            public void nul() {
                                ToastUtils.toast("获取信息失败");
                            }
                        });
                    }
                });
            }
        });
    }

    private void addRadio(RadioGroup radioGroup, String text) {
        RadioButton radioButton = new RadioButton(this);
        // Each button needs its own id, because RadioGroup tracks the checked button by id and
        // onClick finds it through getCheckedRadioButtonId.
        radioButton.setId(View.generateViewId());
        radioButton.setText(text);
        radioButton.setPadding(0, 10, 0, 10);
        radioGroup.addView(radioButton);
    }

    /**
     * 已购广告订单
     */
    private void getOrderList() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String post = MyOkhttp.post(Urls.qrCodeAdOrderList, HttpUrls.getBuild().build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String message) {
                                QrCodeListBean qrCodeListBean = new Gson().fromJson(data, QrCodeListBean.class);
                                if (qrCodeListBean != null && qrCodeListBean.data != null) {
                                    // Each success replaces the adapter as a whole, so reloading
                                    // after a payment shows the current orders.
                                    rvMain.setAdapter(new QrAdListAdapter(qrCodeListBean.data));
                                }
                            }

                            @Override
                            public void fail(String msg) {
                                ToastUtils.toast(msg);
                            }

                            // An empty answer leaves the list as it was and shows no toast.
                            @Override
                            public void nul() {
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
            case R.id.ll_shop_manage:
                startActivity(new Intent(this, ShopManageActivity.class));
                break;
            case R.id.ll_store_activity:
                startActivity(new Intent(this, StoreServiceActivity.class));
                break;
            case R.id.tv_buy:
                // With nothing checked, the index comes out negative and the check below refuses
                // it. Otherwise the index is the entry's position, e.g. the third button gives
                // services.get(2).
                int servicePos = rgService.indexOfChild(rgService.findViewById(rgService.getCheckedRadioButtonId()));
                // services is tested as well as the index, because it is null between a type
                // switch and the arrival of the new configuration.
                if (services == null || servicePos < 0) {
                    ToastUtils.toast("请选择服务");
                    return;
                }
                // The salesperson is picked the same way, by the checked button's position in
                // rgSales.
                int salesPos = rgSales.indexOfChild(rgSales.findViewById(rgSales.getCheckedRadioButtonId()));
                if (sales == null || salesPos < 0) {
                    ToastUtils.toast("请选择业务员");
                    return;
                }
                apply(services.get(servicePos), sales.get(salesPos));
                break;
        }
    }

    /**
     * 申请广告服务：serviceTime 标明所选服务，staffId 为所选业务员，payType 1 为支付宝。
     */
    private void apply(QrAdConfigBean.DataBean.ServicesBean service, QrAdConfigBean.DataBean.SalesBean salesBean) {
        // The kind is read at the moment of the tap, which is the kind the current buttons were
        // built from.
        final String url = leaflet ? Urls.getCdQrCodeAdApply : Urls.getQrCodeAdApply;
        final FormBody.Builder build = HttpUrls.getBuild()
                .add("serviceTime", service.serviceTime + "")
                .add("staffId", salesBean.staffId + "")
                .add("payType", "1");
        progressDialog.setMessage("提交中...");
        // The dialog is not shown if the activity is finishing, but the request is still sent.
        if (!isFinishing()) progressDialog.show();
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String post = MyOkhttp.post(url, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed before the answer is checked, so it closes on
                        // every outcome.
                        progressDialog.dismiss();
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String message) {
                                QrCodeAdPayBean qrCodeAdPayBean = new Gson().fromJson(data, QrCodeAdPayBean.class);
                                if (qrCodeAdPayBean != null && qrCodeAdPayBean.data != null) {
                                    // The order string goes to the payment SDK, and orderNum is
                                    // kept for the screen opened after success. If data is
                                    // missing, nothing happens and no toast is shown.
                                    aliPay(qrCodeAdPayBean.data.orderString, qrCodeAdPayBean.data.orderNum);
                                }
                            }

                            @Override
                            public void fail(String msg) {
                                ToastUtils.toast(msg);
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
        // payV2 blocks until the payment screen returns, so it runs on a separate plain thread,
        // and the result is handled back on the UI thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(StoreServiceListActivity.this);
                // 调用支付接口，获取支付结果
                final Map<String, String> result = alipay.payV2(data, true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // PayResult reads the status out of the map the SDK returned.
                        PayResult payResult = new PayResult(result);
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (resultStatus.equals("9000")) {
                            // The order number is passed on with request code 112.
                            startActivityForResult(new Intent(StoreServiceListActivity.this, QRCodeCommitDetailActivity.class).putExtra("orderNum", orderNum), 112);
                        } else if (resultStatus.equals("4000")) {
                            ToastUtils.toast("未安装支付宝");
                        } else {
                            Toast.makeText(StoreServiceListActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                        // The order list is reloaded after every outcome, so a newly paid order
                        // shows up when the user returns here.
                        getOrderList();
                    }
                });
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
