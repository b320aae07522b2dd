/*
 * Shows real-name and merchant verification states, first from the values kept in ShareUtils and
 * then refreshed from Urls.getInfo on a pool thread. The fetched states are written back to
 * ShareUtils and shown again through the same stateName mapping. Tapping the real-name row opens
 * RealNameAuthActivity unless the stored state is 1 or 2, and a result code of 140 from that
 * screen triggers another fetch.
 */
package com.evlazo.conference.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.HomeUserInfoBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ShareUtils;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.Urls;

/**
 * 认证信息：个人（实名）认证和商家认证的状态。状态：0-未认证，1-认证中，2-已认证
 */
public class AuthInfoActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llRealName;
    private TextView tvRealState;
    private TextView tvStoreState;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_info_layout);
        setTitle("认证信息");
        llRealName = (LinearLayout) findViewById(R.id.ll_real_name);
        tvRealState = (TextView) findViewById(R.id.tv_real_state);
        tvStoreState = (TextView) findViewById(R.id.tv_store_state);
        llRealName.setOnClickListener(this);
        // The cached states are shown at once, so the screen is filled before the network reply
        // arrives.
        showState();
        getData();
    }

    private void showState() {
        tvRealState.setText(stateName(ShareUtils.getRealAuth()));
        tvStoreState.setText(stateName(ShareUtils.getStoreAuth()));
    }

    private String stateName(String state) {
        // "1" and "2" get their own labels; every other string, including "0" or an unknown code,
        // reads as not verified.
        switch (state) {
            case "1":
                return "认证中";
            case "2":
                return "已认证";
            default:
                return "未认证";
        }
    }

    /**
     * Reloads the states from the user's profile and stores them as MainActivity does.
     */
    private void getData() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String post = MyOkhttp.post(Urls.getInfo);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
                                HomeUserInfoBean homeUserInfoBean = new Gson().fromJson(data, HomeUserInfoBean.class);
                                if (homeUserInfoBean == null || homeUserInfoBean.data == null) {
                                    return;
                                }
                                // The numeric states are stored as strings so that stateName and
                                // onClick can compare them as text.
                                ShareUtils.setRealAuth(homeUserInfoBean.data.personalCertState + "");
                                ShareUtils.setStoreAuth(homeUserInfoBean.data.companyCertState + "");
                                showState();
                            }

                            // Failed and empty replies are ignored, which leaves the cached states
                            // on screen.
                            @Override
                            public void fail(String msg) {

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

    @Override
    public void onClick(View v) {
        // Only a user who is neither verified nor under review can send the real-name form.
        if (v.getId() == R.id.ll_real_name) {
            String realAuth = ShareUtils.getRealAuth();
            if (!realAuth.equals("1") && !realAuth.equals("2")) {
                startActivityForResult(new Intent(this, RealNameAuthActivity.class), 140);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload depends only on the result code being 140, whatever request code was passed
        // to startActivityForResult.
        if (resultCode == 140) {
            getData();
        }
    }
}
