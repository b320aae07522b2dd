package com.evlazo.conference.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.evlazo.conference.R;
import com.evlazo.conference.view.HeadLayout;

/**
 * Base of the app's screens. The content is shown under a title bar (HeadLayout) that stays
 * hidden until the screen calls setTitle; its back arrow finishes the screen. Screens that bring
 * their own Toolbar never call setTitle, so they show their layout alone, and their bar shows
 * their own title view rather than the app's name.
 */
public class BaseActivity extends AppCompatActivity {

    private HeadLayout headLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null, false));
    }

    @Override
    public void setContentView(View view) {
        // The content comes first among the children, so that findViewById finds the screen's own
        // views before the title bar's (both may use ids such as tv_title or iv_more).
        RelativeLayout root = new RelativeLayout(this);
        headLayout = new HeadLayout(this);
        headLayout.setId(View.generateViewId());
        headLayout.setVisibility(View.GONE);
        headLayout.ivClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentParams.addRule(RelativeLayout.BELOW, headLayout.getId());
        root.addView(view, contentParams);
        RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        headParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        root.addView(headLayout, headParams);
        super.setContentView(root);
    }

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    public void setTitle(String title) {
        if (headLayout != null) {
            headLayout.setVisibility(View.VISIBLE);
            headLayout.setTitle(title);
        }
    }

    public HeadLayout getHeadLayout() {
        return headLayout;
    }

    public void toLogin() {
        startActivityForResult(new Intent(this, LoginActivity.class), 105);
        overridePendingTransition(R.anim.login_in, R.anim.login_out);
    }
}
