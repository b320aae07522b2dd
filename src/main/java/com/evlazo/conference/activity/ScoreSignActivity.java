/*
 * Points-center screen. It loads total points, sign-in state, streak, per-day point rules, tasks
 * and rule text from the server, and lets the user sign in, open the rule dialog or open
 * ScoreListActivity. onCreate runs through ScreenAspect's around advice; the closure calls
 * onCreateBody, which sets the layout, builds the views and calls getData. Both getData
 * and sign post on a pool thread and handle the reply on the UI thread. A successful sign shows
 * the server message and calls getData again, so the screen always reflects the server's state.
 * The progress dialog is shown by whichever request starts and dismissed by getData's reply or by
 * sign's failure paths.
 */
package com.evlazo.conference.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.leo.magic.screen.ScreenAspect;

import com.aliyun.video.common.utils.ScreenUtils;
import com.google.gson.Gson;
import com.evlazo.conference.R;
import com.evlazo.conference.adapter.SignAwardAdapter;
import com.evlazo.conference.adapter.SignDayAdapter;
import com.evlazo.conference.bean.ScoreInfoBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ScoreSignActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static join point for onCreate, set by ajc$preClinit from the static initializer and used to
     * build the runtime JoinPoint.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    private TextView tvScore;
    private TextView tvSign;
    private RecyclerView rvDay;
    private RecyclerView rvAward;
    /**
     * Shared loading indicator, created in initView before the first getData.
     */
    private ProgressDialog progressDialog;
    private LinearLayout llRule;
    /**
     * Rule dialog. It stays null until the first successful getData builds it, and each later
     * success replaces it.
     */
    private Dialog dialog;
    private LinearLayout llScore;
    private TextView tvLianxu;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory;
        ajc$tjp_0 = (factory = new Factory("ScoreSignActivity.java", ScoreSignActivity.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.evlazo.conference.activity.ScoreSignActivity",
                "android.os.Bundle", "savedInstanceState", "", "void"), 47);
    }

    /**
     * Real onCreate body. The layout must be set before initView looks up views, and initView must
     * run before getData, which uses progressDialog.
     */
    static final void onCreateBody(ScoreSignActivity activity, Bundle savedInstanceState, JoinPoint point) {
        activity.super$onCreate(savedInstanceState);
        activity.setContentView(R.layout.score_sign_layout);
        activity.setTitle("积分中心");
        activity.initView();
        activity.getData();
    }

    // The body of onCreate runs through ScreenAspect's around advice.
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            ScreenAspect aspect = ScreenAspect.aspectOf();
            Object[] args = {this, savedInstanceState, point};
            // The closure carries the activity, bundle and join point so the advice's proceed
            // reaches onCreateBody.
            aspect.around(new ScoreSignOnCreateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private void getData() {
        // The null check covers a call before initView, and isFinishing keeps the dialog from
        // showing on a closing activity.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Posts with no form fields, unlike the score list request.
                String post = MyOkhttp.post(Urls.scoreCenter);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed before parsing on every outcome, including the reload after a
                        // successful sign, which leaves the dialog showing.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
                                Gson gson = new Gson();
                                ScoreInfoBean scoreInfoBean = gson.fromJson(data, ScoreInfoBean.class);
                                // Nothing on screen changes unless both data and pointsInfo are
                                // present; a null tasksInfo is handled inside initAwardData.
                                if (scoreInfoBean.data != null && scoreInfoBean.data.pointsInfo != null) {
                                    ScoreInfoBean.DataBean.PointsInfoBean pointsInfo = scoreInfoBean.data.pointsInfo;
                                    initInfoData(pointsInfo);
                                    initAwardData(scoreInfoBean.data.tasksInfo);
                                    initDialog(pointsInfo.signRule);
                                }
                            }

                            // Failures and empty replies leave the screen as it was and show no
                            // message.
                            @Override
                            public void fail(String reason) {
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

    private void initAwardData(List<ScoreInfoBean.DataBean.TasksInfoBean> tasksInfo) {
        // A null or empty task list keeps whatever adapter rvAward already has.
        if (tasksInfo != null && tasksInfo.size() > 0) {
            rvAward.setAdapter(new SignAwardAdapter(tasksInfo));
        }
    }

    private void initInfoData(ScoreInfoBean.DataBean.PointsInfoBean pointsInfo) {
        tvScore.setText(pointsInfo.totalPoints + "");
        // isSign 0 means not yet signed today, so the button shows the sign label and is enabled.
        // Any other value disables it and shows tomorrowPoints, for example 5, inside the label.
        tvSign.setText(pointsInfo.isSign == 0 ? "签到" : "明日签到可领" + pointsInfo.tomorrowPoints + "积分");
        tvSign.setEnabled(pointsInfo.isSign == 0);
        tvLianxu.setText("连续签到" + pointsInfo.conSignCount + "天");
        if (pointsInfo.pointsRule != null && pointsInfo.pointsRule.size() > 0) {
            // The span count equals the number of rules, so 7 rules fill one row of 7 cells.
            // Vertical scrolling is turned off so the grid never scrolls on its own.
            rvDay.setLayoutManager(new GridLayoutManager(this, pointsInfo.pointsRule.size(), RecyclerView.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            rvDay.setAdapter(new SignDayAdapter(pointsInfo.pointsRule));
        }
    }

    private void initView() {
        // Touches outside do not cancel it; only a reply or a failure dismisses it.
        progressDialog = new ProgressDialog(this, R.style.AlertsProgress);
        progressDialog.setMessage("加载中...");
        progressDialog.setCanceledOnTouchOutside(false);
        llRule = findViewById(R.id.ll_rule);
        llScore = findViewById(R.id.ll_score);
        tvLianxu = findViewById(R.id.tv_lianxu);
        tvScore = findViewById(R.id.tv_score);
        rvDay = findViewById(R.id.rv_day);
        tvSign = findViewById(R.id.tv_sign);
        rvAward = findViewById(R.id.rv_award);
        llRule.setOnClickListener(this);
        llScore.setOnClickListener(this);
        tvSign.setOnClickListener(this);
        rvAward.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Both lists have nested scrolling off, so they do not take part in an enclosing scroll.
        rvDay.setNestedScrollingEnabled(false);
        rvAward.setNestedScrollingEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_rule:
                // Does nothing until data has loaded and initDialog has run.
                if (dialog != null) {
                    dialog.show();
                }
                break;
            case R.id.ll_score:
                startActivity(new Intent(this, ScoreListActivity.class));
                break;
            case R.id.tv_sign:
                sign();
                break;
        }
    }

    /**
     * Rebuilds the rule dialog with the server's rule text; it is called on each successful
     * getData.
     */
    private void initDialog(String signRule) {
        dialog = new Dialog(this, R.style.transparentStyle);
        @SuppressLint("InflateParams")
        View inflate = LayoutInflater.from(this).inflate(R.layout.sign_rule_view, null, false);
        TextView tvMessage = inflate.findViewById(R.id.tv_message);
        ImageView imageView = inflate.findViewById(R.id.iv_close);
        // Closes through the field, so it acts on the dialog currently held there.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        tvMessage.setText(signRule);
        dialog.setContentView(inflate, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Three quarters of the screen width in integer maths, dividing first: 1080 / 4 * 3 = 810,
        // and 1082 / 4 * 3 is also 810, because the remainder is dropped.
        lp.width = ScreenUtils.getWidth(this) / 4 * 3;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Applies the changed width and height to the dialog's window.
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
    }


    /**
     * Shows the progress dialog and posts the sign request. On success the dialog stays up, and
     * getData's reply dismisses it; only the failure and empty paths dismiss it here.
     */
    private void sign() {
        if (progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String post = MyOkhttp.post(Urls.sign);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
                                // Shows the server's message, then reloads so the button state,
                                // streak and totals come from the server.
                                ToastUtils.toast(msg);
                                getData();
                            }

                            @Override
                            public void fail(String reason) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void nul() {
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

    /**
     * Casts to the type parameter and throws, letting a checked Throwable leave onCreate
     * unwrapped; nothing is ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static onCreateBody call BaseActivity.onCreate on the instance.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
