/*
 * Lets the user pick a reason for reporting a video or a user. The videoId and userId from the
 * launching Intent are passed on to ReportDetailActivity together with the chosen reason. When
 * that screen returns result code 201, this one closes as well.
 */
package com.evlazo.conference.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.evlazo.conference.R;

public class ReportActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llSex;
    private LinearLayout llPolitics;
    private LinearLayout llLaw;
    private LinearLayout llAd;
    private LinearLayout llYoung;
    private LinearLayout llOther;
    private String videoId;
    private String userId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_layout);
        initView();
        videoId = getIntent().getStringExtra("videoId");
        userId = getIntent().getStringExtra("userId");
        // A missing or empty userId means a video report; any other value means a user report.
        if (TextUtils.isEmpty(userId)) {
            setTitle("视频举报");
        } else {
            setTitle("用户举报");
        }

    }

    private void initView() {
        llSex = (LinearLayout) findViewById(R.id.ll_sex);
        llPolitics = (LinearLayout) findViewById(R.id.ll_politics);
        llLaw = (LinearLayout) findViewById(R.id.ll_law);
        llAd = (LinearLayout) findViewById(R.id.ll_ad);
        llYoung = (LinearLayout) findViewById(R.id.ll_young);
        llOther = (LinearLayout) findViewById(R.id.ll_other);
        llSex.setOnClickListener(this);
        llPolitics.setOnClickListener(this);
        llLaw.setOnClickListener(this);
        llAd.setOnClickListener(this);
        llYoung.setOnClickListener(this);
        llOther.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays empty only for a view outside the switch. Only the six rows have this listener, so
        // one of them always sets the reason.
        String reason = "";
        switch (v.getId()) {
            case R.id.ll_sex:
                reason = "色情低俗";
                break;
            case R.id.ll_politics:
                reason = "政治敏感";
                break;
            case R.id.ll_law:
                reason = "违法犯罪";
                break;
            case R.id.ll_ad:
                reason = "垃圾广告";
                break;
            case R.id.ll_young:
                reason = "侵犯未成年人权益";
                break;
            case R.id.ll_other:
                reason = "其他";
                break;

        }
        // Both ids are forwarded exactly as received, even when one of them is null, under request
        // code 200.
        startActivityForResult(new Intent(this, ReportDetailActivity.class).putExtra("reason",
                reason).putExtra("videoId", videoId).putExtra("userId", userId), 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, not the request code. Any result other than 201 keeps
        // the list open so the user can choose again.
        if (resultCode == 201) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
