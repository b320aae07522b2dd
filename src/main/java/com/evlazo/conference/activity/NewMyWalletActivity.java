/*
 * Shows the user's wallet figures. onCreate goes through ScreenAspect's around advice, and its
 * closure calls onCreateBody, which runs the superclass onCreate, sets the layout, binds views in
 * initView and loads data with getData. getData posts to the fund-info address on a pooled thread
 * and, back on the UI thread, writes five money fields of the reply into text views. Taps open a
 * help dialog, the balance detail list, or the withdraw screen for a result, and a returned result
 * code of 109 reloads the figures.
 */
package com.evlazo.conference.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.leo.magic.screen.ScreenAspect;

import com.google.gson.Gson;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.WalletInfoBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class NewMyWalletActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static description of onCreate's execution, combined with each call's instance and Bundle
     * into a JoinPoint.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint = null;
    private Toolbar tbToolbar;
    private TextView tvProperty;
    private TextView tvKtx;
    private TextView tvSubtitle;
    private TextView tvLjsy;
    private TextView tvTxz;
    private ImageView ivQuestion;
    private TextView tvDdz;
    private ProgressDialog progressDialog;
    private TextView tvCommit;

    static {
        // Runs at class load, so onCreateJoinPoint exists before any onCreate reads it.
        initJoinPoints();
    }

    /**
     * Builds the static join point for onCreate from its signature strings and a position number,
     * passed through as written.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("NewMyWalletActivity.java", NewMyWalletActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.evlazo.conference.activity.NewMyWalletActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 38);
    }

    /**
     * The real onCreate body, run by NewMyWalletOnCreateClosure; initView must come before
     * getData, which shows the progress dialog and fills the views bound there.
     */
    static final void onCreateBody(NewMyWalletActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.setContentView(R.layout.new_my_wallet_layout);
        activity.initView();
        activity.getData();
    }

    // Runs onCreate's body through ScreenAspect's around advice.
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            ScreenAspect aspect = ScreenAspect.aspectOf();
            // Packed in the order the closure unpacks them: activity, Bundle, JoinPoint.
            Object[] args = {this, savedInstanceState, joinPoint};
            aspect.around(new NewMyWalletOnCreateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Any Throwable from the advice or the body is rethrown unchanged.
            throw rethrow(thrown);
        }
    }

    /**
     * Runs at start and again after a withdraw screen returns 109. The request runs on a
     * ThreadPoolManager thread, because network calls may not run on the main thread, and all view
     * updates go through runOnUiThread.
     */
    private void getData() {
        if (progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                // Posts with no form parameters; the raw reply is held in a final local for the UI
                // runnable.
                final String post = MyOkhttp.post(Urls.getFundInfo);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String resultStr, String msg) {
                                WalletInfoBean walletInfoBean = new Gson().fromJson(resultStr, WalletInfoBean.class);
                                // A reply without data leaves the figures already on screen, which
                                // matters on a reload after withdrawing.
                                if (walletInfoBean.data != null) {
                                    WalletInfoBean.DataBean dataBean = walletInfoBean.data;
                                    tvProperty.setText(dataBean.availableMoney);
                                    tvLjsy.setText(dataBean.totalMoney);
                                    tvKtx.setText(dataBean.balance);
                                    tvTxz.setText(dataBean.withdrawMoney);
                                    tvDdz.setText(dataBean.receivableMoney);
                                }
                            }

                            @Override
                            public void nul() {

                            }

                            @Override
                            public void fail(String msg) {
                                // Only failure is reported, as a toast with the returned message;
                                // an empty result shows nothing.
                                ToastUtils.toast(msg);
                            }
                        });
                        // Closed after checkData returns, so the dialog goes away whichever
                        // callback ran.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        });

    }

    /**
     * Creates the progress dialog, binds views, and sets the toolbar as the action bar with an up
     * arrow that acts as Back. The toolbar subtitle then becomes the tappable link to the balance
     * detail list.
     */
    private void initView() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        progressDialog.setCanceledOnTouchOutside(false);
        tbToolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        tvProperty = (TextView) findViewById(R.id.tv_property);
        tvKtx = (TextView) findViewById(R.id.tv_ktx);
        tvSubtitle = (TextView) findViewById(R.id.tv_subtitle);
        tvLjsy = (TextView) findViewById(R.id.tv_ljsy);
        tvTxz = (TextView) findViewById(R.id.tv_txz);
        ivQuestion = (ImageView) findViewById(R.id.iv_question);
        tvDdz = (TextView) findViewById(R.id.tv_ddz);

        setSupportActionBar(tbToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tbToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvSubtitle.setText("明细");
        // Three views get this activity as listener (tvCommit, ivQuestion and tvSubtitle),
        // matching the three cases in onClick.
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        tvCommit.setOnClickListener(this);
        ivQuestion.setOnClickListener(this);
        tvSubtitle.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_question:
                showDialog();
                break;
            case R.id.tv_commit:
                // Started for a result so that onActivityResult can reload the balances after a
                // withdrawal.
                startActivityForResult(new Intent(this, WithdrawActivity.class), 108);
                break;
            case R.id.tv_subtitle:
                startActivity(new Intent(this, BalanceDetailListActivity.class));
                break;
        }
    }

    /**
     * Shows a fixed title and message with a single button that dismisses the dialog.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("待到账收入");
        builder.setMessage("该收入将在订单已消费，确认收到货后到账");
        builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dia, int which) {
                dia.dismiss();
            }
        });

        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the result code is checked, so any activity started for a result that returns 109
        // causes a reload; for example, request 108 ending with 109 refreshes, while a cancelled
        // return (0) does not.
        if (resultCode == 109) {
            getData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rethrows any Throwable unwrapped; the erased cast lets checked exceptions through onCreate,
     * and the return type allows writing throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static onCreateBody reach BaseActivity's onCreate, which a static method cannot
     * call through super.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
