/*
 * Shows a static rules screen that only sets the help layout and its title, with no data loading.
 */
package com.evlazo.conference.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evlazo.conference.R;

public class ActivityHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_layout);
        setTitle("活动参与规则");
    }
}
