/*
 * Collects a consignee name, phone, region and street detail for a shipping address and posts them
 * to the server, either creating a new address or editing the one passed in as the "listBean"
 * extra. onCreate hands its body to ScreenAspect through a join point and a closure, and
 * runOnCreate then inflates the layout, reads the extra and calls initView, which prefills the
 * fields when editing. Tapping the area opens a BottomDialog whose selection callback fills the
 * three region fields. Tapping save checks every field and calls commit, which posts on a pool
 * thread and handles the reply on the UI thread.
 */
package com.evlazo.conference.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import chihane.jdaddressselector.OnAddressSelectedListener;
import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import cn.leo.magic.screen.ScreenAspect;

import com.evlazo.conference.R;
import com.evlazo.conference.bean.ShippingAddressListBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;
import com.evlazo.conference.view.BottomDialog;

import okhttp3.FormBody;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 添加收货地址
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener, OnAddressSelectedListener {
    /**
     * Static join point for onCreate's execution, built once in the static initializer and reused
     * by every onCreate call.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint;

    private Toolbar tbToolbar;
    private EditText etName;
    private EditText etPhone;
    private TextView tvArea;
    private EditText etDetail;
    private TextView tvSave;

    private BottomDialog bottomDialog;
    /**
     * Region parts kept apart from tvArea's text. These are what commit sends and what the save
     * check requires, set either from listBean or from onAddressSelected.
     */
    private String provinceName;
    private String cityName;
    private String countyName;

    /**
     * Address being edited; null means a new address is being created.
     */
    private ShippingAddressListBean.DataBean.ListBean listBean;
    private ProgressDialog progressDialog;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory;
        // The signature records onCreate's declaring type, Bundle parameter and void return, so
        // the aspect receives a description of the method it wraps.
        onCreateJoinPoint = (factory = new Factory("AddAddressActivity.java", AddAddressActivity.class))
                .makeSJP("method-execution",
                        factory.makeMethodSig("4", "onCreate", "com.evlazo.conference.activity.AddAddressActivity",
                                "android.os.Bundle", "savedInstanceState", "", "void"), 45);
    }

    // Body of onCreate, run by ScreenAspect around the join point
    static final void runOnCreate(AddAddressActivity activity, Bundle savedInstanceState, JoinPoint point) {
        // The super call goes through superOnCreate because this static method cannot call super
        // directly, and it must run before setContentView.
        activity.superOnCreate(savedInstanceState);
        activity.setContentView(R.layout.add_address_layout);

        // Read before initView, since initView prefills the form from listBean.
        activity.listBean = (ShippingAddressListBean.DataBean.ListBean) activity.getIntent()
                .getSerializableExtra("listBean");

        activity.initView();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            // Packs this activity, the bundle and the join point into a closure.
            // ScreenAspect.around receives it, and runOnCreate does the actual setup when the
            // closure runs.
            JoinPoint point = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            ScreenAspect aspect = ScreenAspect.aspectOf();
            Object[] state = {this, savedInstanceState, point};
            aspect.around(new AddAddressOnCreateClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // rethrow lets any Throwable from the aspect leave onCreate unchanged, even though
            // onCreate declares no checked exceptions.
            throw rethrow(thrown);
        }
    }

    private void initView() {
        progressDialog = new ProgressDialog(this);
        // Touches outside the progress dialog do not dismiss it; it stays up until the request's
        // reply is handled.
        progressDialog.setCanceledOnTouchOutside(false);

        tbToolbar = findViewById(R.id.tb_toolbar);
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        tvArea = findViewById(R.id.tv_area);
        etDetail = findViewById(R.id.et_detail);
        tvSave = findViewById(R.id.tv_save);

        setSupportActionBar(tbToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tbToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvArea.setOnClickListener(this);
        tvSave.setOnClickListener(this);

        // When editing, the region fields are seeded from listBean, so saving without reopening
        // the picker still passes the region check.
        if (listBean != null) {
            provinceName = listBean.province;
            cityName = listBean.city;
            countyName = listBean.area;

            etName.setText(listBean.consigneeName);
            etPhone.setText(listBean.consigneeNumber);
            etDetail.setText(listBean.address);
            // The region parts are joined with no separator, e.g. "A", "B" and "C" show as "ABC".
            tvArea.setText(provinceName + cityName + countyName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_area:
                // The dialog is created once and reused, and each later selection overwrites the
                // stored region values.
                if (bottomDialog == null) {
                    bottomDialog = new BottomDialog(this);
                    bottomDialog.setOnAddressSelectedListener(this);
                }
                bottomDialog.show();
                break;
            case R.id.tv_save:
                // Checks run in the order name, phone, region, detail. The first empty one shows a
                // toast and returns, so commit runs only when all four are non-empty after
                // trimming.
                String name = etName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.toast("请输入收货人姓名");
                    return;
                }

                String phone = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.toast("请输入收货人手机号");
                    return;
                }

                if (TextUtils.isEmpty(provinceName) || TextUtils.isEmpty(cityName) || TextUtils.isEmpty(countyName)) {
                    ToastUtils.toast("请选择收货地址");
                    return;
                }

                String addressDetail = etDetail.getText().toString().trim();
                if (TextUtils.isEmpty(addressDetail)) {
                    ToastUtils.toast("请输入详细收货地址");
                    return;
                }

                commit(name, phone, addressDetail);
                break;
        }
    }

    private void commit(final String name, final String phone, final String addressDetail) {
        // The isFinishing check keeps the dialog from being shown on an activity that is already
        // closing.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.setMessage("提交中...");
            progressDialog.show();
        }

        // The request runs off the UI thread and reads the region fields as they are when the task
        // runs.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder builder = HttpUrls.getBuild()
                        .add("consigneeName", name)
                        .add("consigneeNumber", phone)
                        .add("province", provinceName)
                        .add("city", cityName)
                        .add("area", countyName)
                        .add("address", addressDetail);

                // Only a positive addressId from the edited bean is sent as an id; a new address
                // sends only an empty value.
                if (listBean != null && listBean.addressId > 0) {
                    builder.add("addressId", listBean.addressId + "");
                } else {
                    builder.add("addressId", "");
                }

                final String post = MyOkhttp.post(Urls.addShippingAddress, builder.build());
                // Dialogs and views may only be touched on the UI thread, so the reply is handled
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        // checkData interprets the raw response. On success, result code 108 is
                        // reported to the caller and the screen closes. On failure, the returned
                        // message is shown. The nul case does nothing.
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
                                setResult(108);
                                finish();
                            }

                            @Override
                            public void fail(String msg) {
                                ToastUtils.toast(msg);
                            }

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
    public void onAddressSelected(Province province, City city, County county, Street street) {
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }

        // A level is applied only when it is non-null. A null level keeps the name stored earlier
        // but drops it from the displayed text.
        String address = "";

        if (province != null) {
            address += province.name;
            // The stored province gets the 省 suffix while the display uses the bare name, e.g. the
            // name "X" shows as "X" but is sent as "X省".
            provinceName = province.name + "省";
        }
        if (city != null) {
            address += city.name;
            cityName = city.name;
        }
        if (county != null) {
            address += county.name;
            countyName = county.name;
        }

        tvArea.setText(address);
    }

    // Rethrows any Throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable is thrown unchanged. The
        // RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * Gives the static runOnCreate access to super.onCreate.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
