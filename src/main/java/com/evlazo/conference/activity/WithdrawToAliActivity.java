/*
 * Collects an Alipay account and the account holder's real name and hands them back to the screen
 * that started it. The submit click trims both fields and stops with a toast at the first empty
 * one. Otherwise it finishes with result code 120, carrying the values in the extras "name" and
 * "account". WithdrawActivity matches on that code and those keys, so they must change together.
 */
package com.evlazo.conference.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.BalanceBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import okhttp3.FormBody;

/**
 * 提现到支付宝界面
 */
public class WithdrawToAliActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar tbToolbar;
    private EditText etAccount;
    private EditText etName;
    private TextView tvCommit;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_to_alipay_layout);
        initView();

    }

    private void getData(final String account, final String name) {
        if (progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String s = MyOkhttp.post(Urls.getBalance);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataUtils.checkData(s, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
                                BalanceBean balanceBean = new Gson().fromJson(data, BalanceBean.class);
                                if (balanceBean.data != null) {
                                    withdraw(account, name, balanceBean.data.money);
                                } else {
                                    ToastUtils.toast("提现失败，请重试");
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                }
                            }

                            @Override
                            public void fail(String msg) {
                                ToastUtils.toast(msg);
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void nul() {
                                ToastUtils.toast("提现失败，请重试");
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            }
                        });

                    }
                });
            }
        });
    }

    private void withdraw(final String account, final String name, final String money) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder add = HttpUrls.getBuild()
                        .add("money", money)//提现金额
                        .add("channel", "1")//提现通道id
                        .add("fullname", name)//收款人姓名
                        .add("account", account);//账户号码
                String s = MyOkhttp.post(Urls.withdraw, add.build());
                final String finalS = s;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        DataUtils.checkData(finalS, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
                                BalanceBean balanceBean = new Gson().fromJson(data, BalanceBean.class);
                                ToastUtils.toast(balanceBean.msg);
                                setResult(109);
                                finish();
                            }

                            @Override
                            public void fail(String msg) {
                                ToastUtils.toast(msg);
                            }

                            @Override
                            public void nul() {
                                ToastUtils.toast("提现失败，请重试");
                            }
                        });
                    }
                });
            }
        });
    }

    private void initView() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        progressDialog.setCanceledOnTouchOutside(false);
        tbToolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        etAccount = (EditText) findViewById(R.id.et_account);
        etName = (EditText) findViewById(R.id.et_name);
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        setSupportActionBar(tbToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        tbToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Only the submit button is clickable. The text fields are read when it is clicked rather
        // than watched as the user types.
        tvCommit.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_commit:
                // The input is trimmed before the empty check, so a field holding only spaces
                // counts as missing.
                String account = etAccount.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    ToastUtils.toast("请输入支付宝账户");
                    return;
                }
                String name = etName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.toast("请输入支付宝真实姓名");
                    return;
                }
                // Result 120 with these two extras is exactly what
                // WithdrawActivity.onActivityResult waits for. Changing the code or the keys on
                // one side alone means the payee never reaches it.
                Intent data = new Intent();
                data.putExtra("name", name);
                data.putExtra("account", account);
                setResult(120, data);
                finish();
                break;
        }
    }
}
