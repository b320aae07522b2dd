/*
 * Shows a merchant's figures for one activity. onCreate reads the activityId extra, builds the
 * views and calls getData. getData posts the id on a pool thread, then fills the title, award,
 * participation, win, redemption and time fields on the UI thread. The same response sets model,
 * which onClick reads: model 1 makes the list button open the participant list, and any other
 * value opens the ranking list. The response's extInfo.canCheck decides whether the scan button is
 * shown.
 */
package com.evlazo.conference.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.StoreActivityManagerDetailBean;
import com.evlazo.conference.camera.activity.CaptureActivity;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import okhttp3.FormBody;

/**
 * 活动管理详情（商家）：活动的参与、中奖、核销统计。Reached from StoreServiceActivity and from a
 * type "4" push, both with "activityId". Offline activities (model 1) list their participants,
 * the others their ranking, as ActivityCheckActivity does; canCheck offers the scanner.
 */
public class StoreActivityManagerDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read once in onCreate and passed unchanged to every screen opened from here except the
     * scanner.
     */
    private String activityId;
    /**
     * Stays 0 until a response with activityInfo arrives, so a tap on the list button before then
     * opens the ranking list.
     */
    private int model;
    private ProgressDialog progressDialog;
    private TextView tvTitle;
    private TextView tvStatus;
    private TextView tvAward;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvInvalidTime;
    private TextView tvJoinNum;
    private TextView tvWinNum;
    private TextView tvHasCheck;
    private TextView tvNoCheck;
    private TextView tvList;
    private TextView tvDetail;
    private TextView tvCheck;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activity_manager_detail_layout);
        setTitle("活动详情");
        activityId = getIntent().getStringExtra("activityId");
        // initView has to run before getData, because getData shows progressDialog and its
        // callback writes into the views that initView looks up.
        initView();
        getData();
    }

    private void initView() {
        progressDialog = new ProgressDialog(this, R.style.AlertsProgress);
        progressDialog.setMessage("加载中...");
        progressDialog.setCanceledOnTouchOutside(false);
        tvTitle = (TextView) findViewById(R.id.tv_title2);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvAward = (TextView) findViewById(R.id.tv_award);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        tvInvalidTime = (TextView) findViewById(R.id.tv_invalid_time);
        tvJoinNum = (TextView) findViewById(R.id.tv_join_num);
        tvWinNum = (TextView) findViewById(R.id.tv_win_num);
        tvHasCheck = (TextView) findViewById(R.id.tv_has_check);
        tvNoCheck = (TextView) findViewById(R.id.tv_no_check);
        tvList = (TextView) findViewById(R.id.tv_list);
        tvDetail = (TextView) findViewById(R.id.tv_detail);
        tvCheck = (TextView) findViewById(R.id.tv_check);
        tvList.setOnClickListener(this);
        tvDetail.setOnClickListener(this);
        tvCheck.setOnClickListener(this);
    }

    private void getData() {
        // The dialog is not shown while the activity is finishing, since its window may already be
        // going away.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild().add("activityId", activityId + "");
                // The blocking post runs on the pool thread, and only the resulting string is
                // handed over to the UI thread.
                final String post = MyOkhttp.post(Urls.storeActivityManDetail, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // onDestroy sets the dialog to null, so a response that arrives after the
                        // screen has closed skips the dismiss.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String message) {
                                StoreActivityManagerDetailBean bean = new Gson().fromJson(data, StoreActivityManagerDetailBean.class);
                                // If the body parses to nothing, every field keeps its layout text
                                // and no toast is shown.
                                if (bean == null || bean.data == null) {
                                    return;
                                }
                                // Each of the three sections is applied on its own. A missing
                                // section leaves its fields unchanged while the others are still
                                // filled.
                                if (bean.data.activityInfo != null) {
                                    StoreActivityManagerDetailBean.DataBean.ActivityInfoBean activityInfo = bean.data.activityInfo;
                                    model = activityInfo.model;
                                    tvTitle.setText(activityInfo.subject);
                                    tvAward.setText(activityInfo.awardInfo);
                                    // The label chosen here matches the screen that onClick opens
                                    // for the same model value.
                                    tvList.setText(model == 1 ? "查看参与人员" : "查看排行榜");
                                }
                                if (bean.data.awardInfo != null) {
                                    StoreActivityManagerDetailBean.DataBean.AwardInfoBean awardInfo = bean.data.awardInfo;
                                    tvJoinNum.setText(awardInfo.joinNum + "");
                                    // Winners are shown against the number of awards, e.g. winNum
                                    // 3 and awardCount 10 give "3/10".
                                    tvWinNum.setText(awardInfo.winNum + "/" + awardInfo.awardCount);
                                    tvHasCheck.setText(awardInfo.hasCheck + "");
                                    tvNoCheck.setText(awardInfo.noCheck + "");
                                }
                                if (bean.data.extInfo != null) {
                                    StoreActivityManagerDetailBean.DataBean.ExtInfoBean extInfo = bean.data.extInfo;
                                    tvStatus.setText(extInfo.statusName);
                                    tvStartTime.setText(extInfo.startAtMsg);
                                    tvEndTime.setText(extInfo.endAtMsg);
                                    tvInvalidTime.setText(extInfo.invalidAtMsg);
                                    // GONE takes the button out of the layout entirely. Without
                                    // extInfo, the button keeps its visibility from the layout.
                                    tvCheck.setVisibility(extInfo.canCheck ? View.VISIBLE : View.GONE);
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

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The null checks in getData's callback rely on this field being cleared.
        progressDialog = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_list:
                if (model == 1) {
                    startActivity(new Intent(this, JoinListActivity.class).putExtra("activityId", activityId));
                } else {
                    startActivity(new Intent(this, RankListActivity.class).putExtra("activityId", activityId));
                }
                break;
            case R.id.tv_detail:
                startActivity(new Intent(this, ActivityDetailActivity.class).putExtra("activityId", activityId));
                break;
            // The scanner is started without the activity id, unlike the other two targets.
            case R.id.tv_check:
                //扫码核销
                startActivity(new Intent(this, CaptureActivity.class));
                break;
        }
    }
}
