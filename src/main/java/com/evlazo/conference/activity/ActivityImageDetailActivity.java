/*
 * Shows one ranked entry's image page under a translucent status bar, taking the entry from the
 * "info" serializable extra. Tapping the avatar opens the user's profile and tapping the report
 * icon opens the report screen, both keyed by the entry's userId passed as a string. The back icon
 * closes the page directly.
 */
package com.evlazo.conference.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.stx.xhb.xbanner.XBanner;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.RankListBean;
import com.evlazo.conference.utils.StatusBarUtil;
import com.evlazo.conference.view.RoundImageView;

import java.util.Collections;

public class ActivityImageDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private RoundImageView ivHead;
    private RankListBean.DataBean.ListBean listBean;
    private ImageView ivReport;
    private XBanner banner;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail_layout);
        StatusBarUtil.setTranslucentForImageView(this, null);
        initView();
        // Read after initView so ivHead already exists; the cast expects the extra to be a
        // RankListBean ListBean.
        listBean = (RankListBean.DataBean.ListBean) getIntent().getSerializableExtra("info");
        Picasso.with(this)
                .load(TextUtils.isEmpty(listBean.userAvatar)?"eeeeee":listBean.userAvatar)
                .error(R.drawable.head_default)
                .into(ivHead);
        banner.setData(Collections.singletonList(listBean.userAvatar), null);
        banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                Picasso.with(ActivityImageDetailActivity.this)
                        .load(TextUtils.isEmpty(listBean.userAvatar)?"eeeeee":listBean.userAvatar)
                        .error(R.drawable.head_default)
                        .into((ImageView) view);
            }
        });
        ivHead.setOnClickListener(this);
        ivReport.setOnClickListener(this);
    }

    private void initView() {
        ivReport = (ImageView) findViewById(R.id.iv_report);
        banner = (XBanner) findViewById(R.id.banner);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivHead = (RoundImageView) findViewById(R.id.iv_head);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_report:
                startActivity(new Intent(ActivityImageDetailActivity.this, ReportActivity.class)
                        .putExtra("userId", String.valueOf(listBean.userId)));
                break;
            case R.id.iv_head:
                startActivity(new Intent(ActivityImageDetailActivity.this, UserDetailActivity.class)
                        .putExtra("userId", "" + listBean.userId));
                break;
        }
    }
}
