/*
 * Shows the withdrawable balance and submits it as a withdrawal to a chosen payee. onCreate builds
 * the views and the progress dialog, then getData fetches the balance on a ThreadPoolManager
 * worker and posts the result back to the UI thread. There it fills tvNum, stores money, and
 * enables the submit button only when the response allows withdrawal. Tapping the Alipay row opens
 * WithdrawToAliActivity, whose result supplies name and account through onActivityResult.
 * Submitting posts money, name and account to the withdraw URL, and on success the screen returns
 * result code 109 to its caller and closes.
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
import android.widget.LinearLayout;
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
 * 提现界面
 */
public class WithdrawActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar tbToolbar;
    private TextView tvNum;
    private TextView tvCommit;
    private LinearLayout llAli;
    private LinearLayout llWx;
    private ProgressDialog progressDialog;
    /**
     * Balance string from the last successful getData, sent unchanged as the withdrawal amount.
     */
    private String money;
    /**
     * name and account stay null until WithdrawToAliActivity returns result 120, and the submit
     * click refuses to go on while either is empty.
     */
    private String name;
    private String account;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_layout);
        initView();
        getData();
    }

    private void getData() {
        // The dialog is shown only while the activity is not finishing, so no dialog is opened on
        // a window that is going away.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The network call blocks, so it runs on the pool thread, and views are touched
                // only inside runOnUiThread.
                final String s = MyOkhttp.post(Urls.getBalance);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // DataUtils.checkData routes the raw response to success, fail or nul. The
                        // dialog is dismissed after it returns, whichever callback ran.
                        DataUtils.checkData(s, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
                                BalanceBean balanceBean = new Gson().fromJson(data, BalanceBean.class);
                                if (balanceBean.data != null) {
                                    BalanceBean.DataBean bean = balanceBean.data;
                                    tvNum.setText(bean.money);
                                    // Button state follows canWithdraw. When it is true the button
                                    // is enabled with the orange background, and when it is false
                                    // the button is disabled with the gray one, so the user sees
                                    // the balance but cannot submit.
                                    tvCommit.setEnabled(bean.canWithdraw);
                                    money = bean.money;
                                    tvCommit.setBackgroundResource(bean.canWithdraw ? R.drawable.login_orange_sele_5 : R.drawable.login_gray_sele_5);
                                }
                            }

                            @Override
                            public void fail(String msg) {
                                ToastUtils.toast(msg);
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

    private void initView() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        progressDialog.setCanceledOnTouchOutside(false);
        tbToolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        tvNum = (TextView) findViewById(R.id.tv_num);
        llAli = (LinearLayout) findViewById(R.id.ll_ali);
        llWx = (LinearLayout) findViewById(R.id.ll_wx);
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
        tvCommit.setOnClickListener(this);
        // The button stays disabled until a balance response enables it, so commit cannot run
        // before money has been filled in.
        tvCommit.setEnabled(false);
        llAli.setOnClickListener(this);
        llWx.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_commit:
                // TextUtils.isEmpty treats null as empty, so this also stops a submit made before
                // any payee has been picked.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(account)) {
                    ToastUtils.toast("请先选择提现渠道");
                    return;
                }
                commit();
                break;
            case R.id.ll_ali:
                // The returned payee is recognised in onActivityResult by its result code 120, not
                // by this request code.
                startActivityForResult(new Intent(this, WithdrawToAliActivity.class), 123);
                break;
        }
    }

    private void commit() {

        if (progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The channel is fixed at "1" for every submission, and money is the balance
                // loaded earlier, not an amount the user typed.
                FormBody.Builder add = HttpUrls.getBuild()
                        .add("money", money)//提现金额
                        .add("channel", "1")//提现通道id
                        .add("fullname", name)//收款人姓名
                        .add("account", account);//账户号码
                final String s = MyOkhttp.post(Urls.withdraw, add.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed before checkData, so the toasts from any
                        // callback appear after it has closed.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        DataUtils.checkData(s, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
                                ToastUtils.toast(msg);
                                // Result 109 tells the caller that a withdrawal went through
                                // before this screen closes. On fail or nul the screen stays open,
                                // so the user can try again.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only result 120 with data carries a payee, so backing out of the picker leaves name and
        // account as they were. The Alipay row is set to full opacity once a payee arrives.
        if (resultCode == 120 && data != null) {
            llAli.setAlpha(1.0f);
            name = data.getStringExtra("name");
            account = data.getStringExtra("account");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
