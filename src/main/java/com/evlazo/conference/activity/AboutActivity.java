/*
 * Shows the app's name from resources and the version name that the package manager reports for
 * this app's own package.
 */
package com.evlazo.conference.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.evlazo.conference.R;

/**
 * 关于我们：应用名称和版本号
 */
public class AboutActivity extends BaseActivity {
    private TextView tvName;
    private TextView tvVersion;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        setTitle("关于我们");
        tvName = (TextView) findViewById(R.id.tv_name);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        tvName.setText(getString(R.string.app_name));
        // If the lookup throws NameNotFoundException, the stack trace is printed and the version
        // view keeps its layout text.
        try {
            tvVersion.setText("版本号：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
