/*
 * Shows the verification screen for a scanned task code. It reads a qrcode and an activity id from
 * the launching intent, posts the qrcode to the detail endpoint on a pool thread, and fills the
 * user, status, activity and check fields back on the UI thread. The commit button posts the same
 * qrcode to the check endpoint and, on success, calls getData again so the screen shows the new
 * state. The activity id field is overwritten by each loaded detail and is what the list, ranking
 * and detail screens receive. Both requests share the one progress dialog created in initView.
 */
package com.evlazo.conference.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.ActivityCheckBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;
import com.evlazo.conference.view.RoundImageView;

import okhttp3.FormBody;

/**
 * Click handling is wired only after a detail response carrying activity info arrives, so the
 * three buttons do nothing until then.
 */
public class ActivityCheckActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sent as the only extra form field in both requests; it is not changed after onCreate.
     */
    private String qrcode;
    /**
     * Starts as the intent extra and is replaced by the server's activity id once details load, so
     * later navigation uses the server value.
     */
    private String activityId;
    /**
     * Single dialog shared by the load and verify requests; its message is reset before each show.
     */
    private ProgressDialog progressDialog;
    private RoundImageView ivHead;
    private TextView tvName;
    private TextView tvStatus;
    private TextView tvRank;
    private TextView tvAwardLimit;
    private TextView tvList;
    private TextView tvDetail;
    private TextView tvTitle2;
    private TextView tvMess;
    private TextView tvOpenTime;
    private TextView tvCanUse;
    private TextView tvCommit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_layout);
        setTitle("任务核验");
        qrcode = getIntent().getStringExtra("qrcode");
        activityId = getIntent().getStringExtra("activityId");
        // initView has to come first: getData only shows the dialog when it is non-null, and its
        // callback writes into the view fields that initView assigns.
        initView();
        getData();
    }

    /**
     * The network call runs on a ThreadPoolManager thread and the result is handed back with
     * runOnUiThread, because views may only be touched on the main thread. DataUtils.checkData
     * routes the raw response to success, fail or nul, and only success changes the screen.
     */
    private void getData() {
        // The isFinishing check keeps show from being called on a window that is already going
        // away.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.setMessage("加载中...");
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // HttpUrls.getBuild supplies the base form builder; only qrcode is added here.
                FormBody.Builder build = HttpUrls.getBuild()
                        .add("qrcode", qrcode);
                // MyOkhttp.post returns the response body synchronously, which is why it runs on
                // the pool thread and not the main thread.
                final String post = MyOkhttp.post(Urls.activityCheckDetail, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed before parsing so the dialog closes whichever branch checkData
                        // takes.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String str, String msg) {
                                // Every nested level is null-checked below, so a partial response
                                // leaves the missing sections showing their layout text.
                                ActivityCheckBean activityCheckBean = new Gson().fromJson(str, ActivityCheckBean.class);
                                if (activityCheckBean != null) {
                                    ActivityCheckBean.DataBean dataBean = activityCheckBean.data;
                                    if (dataBean != null) {
                                        ActivityCheckBean.DataBean.UserInfoBean userObj = dataBean.userInfo;
                                        if (userObj != null) {
                                            // Empty fields are skipped rather than cleared, so on
                                            // a reload any field that comes back empty keeps its
                                            // previous value.
                                            if (!TextUtils.isEmpty(userObj.userName)) {
                                                tvName.setText(userObj.userName);
                                            }
                                            // An empty avatar is replaced with a fixed string
                                            // before the load; whenever the load fails, error()
                                            // shows head_default instead.
                                            if (TextUtils.isEmpty(userObj.userAvatar)) {
                                                userObj.userAvatar = "1432523";
                                            }
                                            Picasso.with(ActivityCheckActivity.this).
                                                    load(userObj.userAvatar)
                                                    .error(R.drawable.head_default)
                                                    .into(ivHead);
                                        }
                                        //不同状态下文案
                                        ActivityCheckBean.DataBean.ExtInfoBean extInfoObj = dataBean.extInfo;
                                        // extInfo supplies the status text and the two time
                                        // messages for the current state.
                                        if (extInfoObj != null) {
                                            if (!TextUtils.isEmpty(extInfoObj.statusName)) {
                                                tvStatus.setText(extInfoObj.statusName);
                                            }
                                            if (!TextUtils.isEmpty(extInfoObj.endAtMsg)) {
                                                tvOpenTime.setText(extInfoObj.endAtMsg);
                                            }
                                            if (!TextUtils.isEmpty(extInfoObj.invalidAtMsg)) {
                                                tvCanUse.setText(extInfoObj.invalidAtMsg);
                                            }
                                        }
                                        ActivityCheckBean.DataBean.ActivityInfoBean activityInfoObj = dataBean.activityInfo;
                                        if (activityInfoObj != null) {
                                            if (!TextUtils.isEmpty(activityInfoObj.subject)) {
                                                tvTitle2.setText(activityInfoObj.subject);
                                            }
                                            if (!TextUtils.isEmpty(activityInfoObj.awardInfo)) {
                                                tvMess.setText(activityInfoObj.awardInfo);
                                            }
                                            //获奖人数
                                            tvAwardLimit.setText("前" + activityInfoObj.awardCount + "名有奖");
                                            // Overwrites the id from the intent so the buttons
                                            // below open screens for the activity this code
                                            // belongs to.
                                            activityId = String.valueOf(activityInfoObj.activityId);
                                            // Set on every successful load; a reload just installs
                                            // the same listener again.
                                            tvList.setOnClickListener(ActivityCheckActivity.this);
                                            tvDetail.setOnClickListener(ActivityCheckActivity.this);
                                            tvCommit.setOnClickListener(ActivityCheckActivity.this);

                                            // model 1 labels the button for the participant list
                                            // and any other value for the ranking; onClick reads
                                            // this label back to choose which screen to open.
                                            if (activityInfoObj.model == 1) {
                                                tvList.setText("查看参与人员");
                                            } else {
                                                tvList.setText("查看排行榜");
                                            }
                                        }
                                        //status
                                        ActivityCheckBean.DataBean.CheckInfoBean statusName = dataBean.checkInfo;
                                        // checkInfo drives the commit button: its label comes from
                                        // checkMsg and it is enabled only when checkStatus is
                                        // true, so the reload after a successful verify can
                                        // disable it.
                                        if (statusName != null) {
                                            //排行名次
                                            if (!TextUtils.isEmpty(statusName.rankMsg)) {
                                                tvRank.setText(statusName.rankMsg);
                                            }
                                            if (!TextUtils.isEmpty(statusName.checkMsg)) {
                                                tvCommit.setText(statusName.checkMsg);
                                            }
                                            // Runs even when checkMsg is empty, so the enabled
                                            // state always follows the latest response.
                                            tvCommit.setEnabled(statusName.checkStatus);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void fail(String msg) {
                                // fail shows the message supplied by checkData, while nul shows a
                                // fixed load-failure text.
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

    private void initView() {
        // Created once and reused by both requests; touches outside the dialog do not dismiss it.
        progressDialog = new ProgressDialog(this, R.style.AlertsProgress);
        progressDialog.setCanceledOnTouchOutside(false);
        ivHead = (RoundImageView) findViewById(R.id.iv_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvRank = (TextView) findViewById(R.id.tv_rank);
        tvAwardLimit = (TextView) findViewById(R.id.tv_award_limit);
        tvList = (TextView) findViewById(R.id.tv_list);
        tvDetail = (TextView) findViewById(R.id.tv_detail);
        tvTitle2 = (TextView) findViewById(R.id.tv_title2);
        tvMess = (TextView) findViewById(R.id.tv_mess);
        tvOpenTime = (TextView) findViewById(R.id.tv_open_time);
        tvCanUse = (TextView) findViewById(R.id.tv_can_use);
        tvCommit = (TextView) findViewById(R.id.tv_commit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_list:
                // Chooses by the label written in getData rather than by model, so this text must
                // match the one set for model == 1 exactly.
                if (tvList.getText().toString().equals("查看参与人员")) {
                    startActivity(new Intent(ActivityCheckActivity.this, JoinListActivity.class)
                            .putExtra("activityId", activityId));
                } else {
                    startActivity(new Intent(ActivityCheckActivity.this, RankListActivity.class)
                            .putExtra("activityId", activityId));
                }
                break;
            case R.id.tv_detail:
                // Opens the detail screen with whichever activity id is current.
                startActivity(new Intent(ActivityCheckActivity.this, ActivityDetailActivity.class)
                        .putExtra("activityId", activityId));
                break;
            case R.id.tv_commit:
                // Verification can only start here, and the button is enabled only when the loaded
                // checkStatus allowed it.
                checkActivity();
                break;
        }
    }

    /**
     * Posts qrcode to the check endpoint on a pool thread; on success it toasts the server message
     * and calls getData so status, rank and the button state reflect the verified code. fail and
     * nul only toast and leave the screen as it was.
     */
    private void checkActivity() {
        if (progressDialog != null && !isFinishing()) {
            progressDialog.setMessage("任务核验中...");
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild()
                        .add("qrcode", qrcode);
                final String post = MyOkhttp.post(Urls.activityCheck, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String str, String msg) {
                                ToastUtils.toast(msg);
                                // Called from the UI-thread callback; getData shows the dialog
                                // again and posts the detail request anew.
                                getData();
                            }

                            @Override
                            public void fail(String msg) {
                                ToastUtils.toast(msg);
                            }

                            @Override
                            public void nul() {
                                ToastUtils.toast("任务核验失败");
                            }
                        });
                    }
                });
            }
        });
    }
}
