/*
 * Binds a phone number to the account in two steps, each one server call made from a pool thread.
 * sendSms requests an SMS code for the typed number. bind then posts the number and the code to
 * the authorization endpoint. One progress dialog is shared by both calls, with its message set
 * for each one. Success of bind returns result 108 to the caller and closes the screen. Any other
 * outcome only shows a toast and leaves the screen open.
 */
package com.evlazo.conference.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evlazo.conference.R;
import com.evlazo.conference.utils.AppMD5Util;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import okhttp3.FormBody;

/**
 * 绑定手机号：短信验证码确认后，和第三方账号一样走账号绑定接口，成功返回 108
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText etPhone;
    private EditText etCode;
    private TextView tvSendCode;
    private Button btCommit;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_phone_layout);
        setTitle("绑定手机号");
        initView();
    }

    private void initView() {
        // A single dialog serves both requests, and each caller sets its own message before
        // showing it.
        progressDialog = new ProgressDialog(this, R.style.AlertsProgress);
        progressDialog.setCanceledOnTouchOutside(false);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        tvSendCode = (TextView) findViewById(R.id.tv_send_code);
        btCommit = (Button) findViewById(R.id.bt_commit);
        tvSendCode.setOnClickListener(this);
        btCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The number is checked before the switch, so both buttons need a non-empty phone. Only
        // the commit button also needs a code.
        String mobile = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.toast("请输入手机号");
            return;
        }
        switch (v.getId()) {
            case R.id.tv_send_code:
                sendSms(mobile);
                break;
            case R.id.bt_commit:
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.toast("请输入验证码");
                    return;
                }
                bind(mobile, code);
                break;
        }
    }

    private void sendSms(final String mobile) {
        // The dialog is not shown once the screen is finishing, because showing a dialog on a
        // finishing Activity can fail.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.setMessage("发送中...");
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild().add("mobile", mobile);
                // MyOkhttp.post runs on the pool thread and its reply string is handed to the UI
                // thread. The reply is then checked by DataUtils.checkData, which calls exactly
                // one of success, fail or nul.
                final String post = MyOkhttp.post(Urls.sendSms, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed before the reply is checked, so the toast from
                        // any of the three outcomes appears after it.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
                                // On success only the server's message is shown. The code itself
                                // is typed in by the user.
                                ToastUtils.toast(msg);
                            }

                            @Override
                            public void fail(String msg) {
                                ToastUtils.toast(msg);
                            }

                            @Override
                            public void nul() {
                                ToastUtils.toast("验证码发送失败");
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * The phone is bound like the platforms of AccountManagerActivity: authName "mobile", the
     * number as openid, signed the same way, plus the SMS code.
     */
    private void bind(final String mobile, final String code) {
        if (progressDialog != null && !isFinishing()) {
            progressDialog.setMessage("绑定中...");
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // sign is the MD5 of the phone number with a fixed suffix appended, turned to
                // lower case. So the same number always yields the same sign. The code from the
                // form goes in as a separate field.
                FormBody.Builder build = HttpUrls.getBuild().add("authName", "mobile").add("openid", mobile)
                        .add("code", code).add("sign", AppMD5Util.MD5(mobile + "SIGN_SALT_PLACEHOLDER").toLowerCase());
                final String post = MyOkhttp.post(Urls.authorization, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
                                ToastUtils.toast(msg);
                                // The result has to be set before finish so the calling screen
                                // receives 108.
                                setResult(108);
                                finish();
                            }

                            @Override
                            public void fail(String msg) {
                                // After a failure the screen stays open with the inputs kept, so
                                // the user can correct them and tap again.
                                ToastUtils.toast(msg);
                            }

                            @Override
                            public void nul() {
                                ToastUtils.toast("绑定失败");
                            }
                        });
                    }
                });
            }
        });
    }
}
