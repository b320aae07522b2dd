package com.evlazo.conference.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evlazo.conference.R;
import com.evlazo.conference.view.HeadLayout;

/**
 * Base of the app's screens. The content is shown under a title bar (HeadLayout) that stays
 * hidden until the screen calls setTitle; its back arrow finishes the screen. Screens that bring
 * their own Toolbar never call setTitle, so they show their layout alone.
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
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        headLayout = new HeadLayout(this);
        headLayout.setVisibility(View.GONE);
        headLayout.ivClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(headLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        super.setContentView(root);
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
