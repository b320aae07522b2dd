/*
 * Shows the launch layout with a translucent status bar. After 2000 ms on a main-thread Handler it
 * opens MainActivity and finishes itself, so back does not return here.
 */
package com.evlazo.conference.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.evlazo.conference.R;
import com.evlazo.conference.utils.StatusBarUtil;

public class LaunchActivity extends BaseActivity {

    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_layout);
        StatusBarUtil.setTranslucentForCoordinatorLayout(this, 0);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(LaunchActivity.this, MainActivity.class));
                LaunchActivity.this.finish();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
