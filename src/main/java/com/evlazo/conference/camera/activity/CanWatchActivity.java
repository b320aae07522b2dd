/*
 * Offers two labelled choices; either tap returns result 124 with the tapped view's text under
 * "type" and closes the screen.
 */
package com.evlazo.conference.camera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.evlazo.conference.R;
import com.evlazo.conference.activity.BaseActivity;

/**
 * 谁可以看：公开 或 私密。Returns 124 with "type", the label PublishVideoActivity shows and
 * reads back: "公开" publishes with permissionState 1, anything else with 0.
 */
public class CanWatchActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.can_watch_layout);
        setTitle("谁可以看");
        // Both choices share one listener, which tells them apart only by their text.
        findViewById(R.id.tv_public).setOnClickListener(this);
        findViewById(R.id.tv_private).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The label text itself is the result, so the layout's text and the caller's comparison
        // must stay identical.
        setResult(124, new Intent().putExtra("type", ((TextView) v).getText().toString()));
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish to replace the default exit transition.
        overridePendingTransition(R.anim.login_out, R.anim.login_finish_out);
    }
}
