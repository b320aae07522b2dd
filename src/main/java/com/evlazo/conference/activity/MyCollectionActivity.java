/*
 * Shows the current user's liked videos by placing one MineLikePage, built for
 * ShareUtils.getUserId(), into fl_main.
 */
package com.evlazo.conference.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evlazo.conference.R;
import com.evlazo.conference.page.MineLikePage;
import com.evlazo.conference.utils.ShareUtils;

/**
 * 我的收藏：我喜欢的视频
 */
public class MyCollectionActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_collection_layout);
        setTitle("我的收藏");
        // Only on first creation. After a restore, the fragment manager brings back the page
        // already in fl_main, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_main, MineLikePage.getInstance(ShareUtils.getUserId()))
                    .commit();
        }
    }
}
