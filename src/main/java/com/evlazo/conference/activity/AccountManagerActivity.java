/*
 * Shows whether the signed-in account is bound to WeChat, QQ, Weibo and a phone number, and lets
 * the user bind the ones that are not. getData posts to Urls.authLogin on a pool thread, then back
 * on the UI thread parses the reply into AccountBean and paints each label as bound or unbound.
 * Tapping an unbound social label starts a UMShareAPI platform login; umAuthListener turns the
 * result into a server-side platform name plus the returned uid and hands them to commitData,
 * which posts the binding and calls getData again on success. Tapping an unbound phone label opens
 * BindPhoneActivity, and any activity result with code 108 also reloads the states.
 */
package com.evlazo.conference.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.AccountBean;
import com.evlazo.conference.utils.AppMD5Util;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import okhttp3.FormBody;

public class AccountManagerActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvWx;
    private TextView tvQq;
    private TextView tvWb;
    private TextView tvReset;
    private TextView tvPhone;
    private ProgressDialog progressDialog;
    /**
     * Configured in onCreate to require authorization when fetching user info, so getPlatformInfo
     * always goes through the platform login before onComplete delivers the uid.
     */
    private UMShareAPI umShareAPI;

    /**
     * The order matters: initView creates progressDialog and finds the labels before getData runs,
     * since getData's response handler writes to those views without null checks.
     */
    @Override

    protected void onCreate(
            @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_manager_layout);
        umShareAPI = UMShareAPI.get(this);
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        umShareAPI.setShareConfig(config);
        setTitle("账号管理");
        initView();
        getData();
    }

    /**
     * Loads the binding flags and maps each one to background, text colour and label text: true
     * gives the "bound" drawable, the unselected colour and "已绑定"; false gives the "bind"
     * drawable, red #DF3146 and "未绑定". onClick later reads those same label texts, so the strings
     * here decide which taps do anything.
     */
    private void getData() {


        // The isShowing check means a dialog already opened by commitData is reused rather than
        // reshown, and the dismiss in the response handler then closes it.
        if (progressDialog != null) {
            if (!isFinishing() && !progressDialog.isShowing()) {
                progressDialog.setMessage("加载中...");
                progressDialog.show();
            }
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            public void run() {
                String post = MyOkhttp.post(Urls.authLogin);
                // The network call blocks on the pool thread; the views may only be touched on the
                // UI thread, hence the switch before parsing.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String simpleData, String msg) {
                                Gson gson = new Gson();
                                AccountBean accountBean = gson.fromJson(simpleData, AccountBean.class);
                                // A reply that parses to null or has no data object leaves every
                                // label unchanged, with no message shown.
                                if (accountBean != null && accountBean.data != null) {
                                    tvWx.setBackgroundResource(accountBean.data.wechat ? R.drawable.acco_yibangding_back: R.drawable.acco_bangding_back);
                                    tvQq.setBackgroundResource(accountBean.data.qq ? R.drawable.acco_yibangding_back: R.drawable.acco_bangding_back);
                                    tvWb.setBackgroundResource(accountBean.data.weibo ? R.drawable.acco_yibangding_back: R.drawable.acco_bangding_back);
                                    tvPhone.setBackgroundResource(accountBean.data.mobile ? R.drawable.acco_yibangding_back: R.drawable.acco_bangding_back);

                                    tvWx.setTextColor(accountBean.data.wechat ? getResources().getColor(R.color.lsq_dubbing_unselected_color): Color.parseColor("#DF3146"));
                                    tvQq.setTextColor(accountBean.data.qq ? getResources().getColor(R.color.lsq_dubbing_unselected_color): Color.parseColor("#DF3146"));
                                    tvWb.setTextColor(accountBean.data.weibo ? getResources().getColor(R.color.lsq_dubbing_unselected_color): Color.parseColor("#DF3146"));
                                    tvPhone.setTextColor(accountBean.data.mobile ? getResources().getColor(R.color.lsq_dubbing_unselected_color): Color.parseColor("#DF3146"));
                                    tvPhone.setText(accountBean.data.mobile ? "已绑定": "未绑定");
                                    tvQq.setText(accountBean.data.qq ? "已绑定": "未绑定");

                                    tvWx.setText(accountBean.data.wechat ? "已绑定": "未绑定");

                                    tvWb.setText(accountBean.data.weibo ? "已绑定": "未绑定");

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

    /**
     * tvReset is looked up here, but only the four binding labels get this activity as their click
     * listener.
     */
    private void initView() {
        progressDialog = new ProgressDialog(this, R.style.AlertsProgress);
        progressDialog.setCanceledOnTouchOutside(false);
        tvWx = (TextView) findViewById(R.id.tv_wx);
        tvQq = (TextView) findViewById(R.id.tv_qq);
        tvWb = (TextView) findViewById(R.id.tv_wb);
        tvReset = (TextView) findViewById(R.id.tv_reset);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvWx.setOnClickListener(this);
        tvQq.setOnClickListener(this);
        tvWb.setOnClickListener(this);
        tvPhone.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each branch acts only when its label currently reads "未绑定"; taps on bound entries, or
        // before getData has set the text, do nothing unless the layout text happens to match.
        switch (v.getId()) {
            case R.id.tv_qq:
                if (tvQq.getText().toString().trim().equals("未绑定")) {
                    umShareAPI.getPlatformInfo(this, SHARE_MEDIA.QQ, umAuthListener);
                }
                break;
            case R.id.tv_wx:
                if (tvWx.getText().toString().trim().equals("未绑定")) {
                    umShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, umAuthListener);
                }
                break;
            case R.id.tv_wb:
                if (tvWb.getText().toString().trim().equals("未绑定")) {
                    umShareAPI.getPlatformInfo(this, SHARE_MEDIA.SINA, umAuthListener);
                }
                break;
            case R.id.tv_phone:
                if (tvPhone.getText().toString().trim().equals("未绑定")) {
                    // Request code 104 is not checked in onActivityResult; the reload there
                    // depends only on the result code.
                    startActivityForResult(new Intent(this, BindPhoneActivity.class), 104);
                }
                break;
        }
    }

    /**
     * Receives the outcome of getPlatformInfo. onStart shows the dialog, onError and onCancel
     * close it and toast. onComplete leaves it open, because commitData keeps using it until the
     * server replies.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            if (progressDialog != null) {
                if (!isFinishing() && !progressDialog.isShowing()) {
                    progressDialog.setMessage("授权中...");
                    progressDialog.show();
                }
            }
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {


            // Map the platform to the name the server expects; defaults to wechat
            String authName = "wechat";
            // Example: a QQ login gives "QQ" after upper-casing, so the server receives authName
            // "qq"; a SINA login gives "weibo".
            switch (platform.getName().toUpperCase()) {
                case "WEIXIN":
                    authName = "wechat";
                    break;
                case "QQ":
                    authName = "qq";
                    break;
                case "SINA":
                    authName = "weibo";
                    break;
            }
            // The uid entry of the platform's user-info map is sent to the server as openid.
            String openId = data.get("uid");
            commitData(openId, authName);

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(getApplicationContext(), "授权取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Posts the binding on a pool thread. On success the dialog stays open and getData both
     * reloads the labels and dismisses it; on fail or nul it is dismissed here before the toast.
     */
    private void commitData(final String openId, final String authName) {

        if (progressDialog != null) {
            if (!isFinishing() && !progressDialog.isShowing()) {
                progressDialog.setMessage("授权中...");
                progressDialog.show();
            }
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                // The request is signed with the lower-case MD5 of the open id plus a shared salt
                FormBody.Builder build = HttpUrls.getBuild().add("authName", authName).add("openid", openId).add("sign", AppMD5Util.MD5(openId + "SIGN_SALT_PLACEHOLDER").toLowerCase());
                final String post = MyOkhttp.post(Urls.authorization, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // checkData routes the raw response to one of three callbacks, all run on
                        // the UI thread.
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String simpleData, String msg) {
                                // Calling getData instead of updating one label means the screen
                                // always reflects the server's stored state after a bind.
                                getData();
                            }

                            @Override
                            public void fail(String msg) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                ToastUtils.toast(msg);
                            }

                            @Override
                            public void nul() {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                ToastUtils.toast("获取信息失败");
                            }
                        });
                    }
                });


            }
        });

    }

    /**
     * Every result is forwarded to UMShareAPI first, because the platform login flows return
     * through this callback and their listener would not fire otherwise.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // Reload the binding state when the result code is 108
        if (resultCode == 108) {
            getData();
        }
    }
}
