/*
 * Signs a user in with a phone number and an SMS code. onClick checks the input, then sendSms or
 * login shows the progress dialog and posts the form on ThreadPoolManager. Back on the UI thread,
 * the dialog is dismissed and the reply goes through DataUtils.checkData. A successful login
 * stores the returned user fields with ShareUtils, sets result code 106 for the caller and closes
 * the screen with slide animations.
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

import com.google.gson.Gson;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.LoginUserBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ShareUtils;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import okhttp3.FormBody;

/**
 * 登录：手机号 + 短信验证码。成功后保存用户信息并返回 106
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText etPhone;
    private EditText etCode;
    private TextView tvSendCode;
    private Button btLogin;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        setTitle("登录");
        initView();
    }

    private void initView() {
        // One dialog is shared by both requests. Because touches outside it do not cancel it, a
        // stray tap cannot hide it while a request is running.
        progressDialog = new ProgressDialog(this, R.style.AlertsProgress);
        progressDialog.setCanceledOnTouchOutside(false);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        tvSendCode = (TextView) findViewById(R.id.tv_send_code);
        btLogin = (Button) findViewById(R.id.bt_login);
        tvSendCode.setOnClickListener(this);
        btLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The phone is checked before the switch, so both sending a code and logging in need it. A
        // phone made only of spaces is empty after trim and stops here without a request.
        String mobile = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.toast("请输入手机号");
            return;
        }
        switch (v.getId()) {
            case R.id.tv_send_code:
                sendSms(mobile);
                break;
            case R.id.bt_login:
                // Only the login button also needs a verification code.
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.toast("请输入验证码");
                    return;
                }
                login(mobile, code);
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void sendSms(final String mobile) {
        // The dialog is shown only while the activity is not finishing, which avoids opening it
        // over a screen that is closing.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.setMessage("发送中...");
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild().add("mobile", mobile);
                // A blocking post on the worker thread; its reply string is handed to the UI
                // thread.
                final String post = MyOkhttp.post(Urls.sendSms, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            // The dialog is dismissed before the reply is examined, so it closes
                            // on success, fail and nul alike.
                            progressDialog.dismiss();
                        }
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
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
     * 登录
     */
    private void login(final String mobile, final String code) {
        if (progressDialog != null && !isFinishing()) {
            progressDialog.setMessage("登录中...");
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild()
                        .add("mobile", mobile)
                        .add("code", code);
                final String post = MyOkhttp.post(Urls.login, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
                                LoginUserBean loginUserBean = new Gson().fromJson(data, LoginUserBean.class);
                                // A success reply that parses to null, or that has no data, is
                                // treated as a failed login and nothing is saved.
                                if (loginUserBean == null || loginUserBean.data == null) {
                                    ToastUtils.toast("登录失败");
                                    return;
                                }
                                saveUser(loginUserBean.data);
                                // The caller receives 106 through onActivityResult only after the
                                // user data has been stored.
                                setResult(106);
                                finish();
                            }

                            @Override
                            public void fail(String msg) {
                                ToastUtils.toast(msg);
                            }

                            @Override
                            public void nul() {
                                ToastUtils.toast("登录失败");
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 保存登录用户的信息
     */
    private void saveUser(LoginUserBean.DataBean dataBean) {
        // Token and bizId are always overwritten. The text fields that follow are written only
        // when non-empty, so a blank value keeps whatever was stored before.
        ShareUtils.setToken(dataBean.token);
        ShareUtils.setBizId(dataBean.bizId);
        if (!TextUtils.isEmpty(dataBean.userAvatar)) {
            ShareUtils.setAvatar(dataBean.userAvatar);
        }
        if (!TextUtils.isEmpty(dataBean.mobile)) {
            ShareUtils.setPhone(dataBean.mobile);
        }
        if (!TextUtils.isEmpty(dataBean.intro)) {
            ShareUtils.setDescription(dataBean.intro);
        }
        if (!TextUtils.isEmpty(dataBean.userName)) {
            ShareUtils.setMemberName(dataBean.userName);
        }
        if (!TextUtils.isEmpty(dataBean.birthday)) {
            ShareUtils.setBirthday(dataBean.birthday);
        }
        // Numeric ids are stored as strings, so accountId 42 becomes "42". These fields, sex and
        // salesman permission are always overwritten.
        ShareUtils.setMemberId(dataBean.accountId + "");
        ShareUtils.setUserId(dataBean.userId + "");
        ShareUtils.setSex(dataBean.sex);
        ShareUtils.setRealAuth(dataBean.personalCertState + "");
        ShareUtils.setStoreAuth(dataBean.companyCertState + "");
        ShareUtils.setSaleManPermission(dataBean.salemanPermission);
    }

    /**
     * 登录页从右侧滑入，关闭时滑回右侧
     */
    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that this closing transition uses the login slide-out
        // animations.
        overridePendingTransition(R.anim.login_out, R.anim.login_finish_out);
    }
}
