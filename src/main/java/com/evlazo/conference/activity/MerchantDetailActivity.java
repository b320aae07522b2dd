/*
 * Shows one merchant's profile header, a follow button and three tabbed lists for that merchant.
 * The merchant id comes from the intent extra sellerId and is passed to getData, to the follow
 * request and to every tab fragment. initView must run before getData, because it builds the
 * progress dialog and the views that the response handler fills. The follow button's own text is
 * the only record of the follow state: getData sets it from hasFollowed, and each successful
 * follow request flips it.
 */
package com.evlazo.conference.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.MerchantInfoBean;
import com.evlazo.conference.page.BaseFragment;
import com.evlazo.conference.page.MerchantActivityListFragment;
import com.evlazo.conference.page.MineZuopinVideoPage;
import com.evlazo.conference.page.UserProductListFragment;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.ImageLoadUtils;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ShareUtils;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;
import com.evlazo.conference.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class MerchantDetailActivity extends BaseActivity {


    /**
     * The merchant's user id. It is also compared with the logged-in user's id to hide the follow
     * button on one's own page.
     */
    private String sellerId;
    private android.support.v7.widget.Toolbar tbToolbar;
    private ProgressDialog progressDialog;
    private RoundImageView ivHead;
    private TextView tvName;
    private TextView tvAttention;
    private LinearLayout llMerchant;
    private TextView tvIntro;
    private TextView tvFansNum;
    private TextView tvVideoNum;
    private SlidingTabLayout tbMain;
    private ViewPager vpMerchant;
    /**
     * Tab titles indexed by ViewPager position; their order must match the order in which
     * MyAdapter adds its fragments.
     */
    private String[] tiltes = new String[]{"视频", "任务", "商品"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchant_detail_layout);

        sellerId = getIntent().getStringExtra("sellerId");

        initView();

        getData();
    }

    /**
     * Fetches the merchant's info and fills in the avatar, name, fan and video counts and the
     * follow button. Each section is filled only when its object is present, so a partial response
     * leaves the other views as they were laid out.
     */
    private void getData() {
        // The dialog is shown only while the activity is not finishing, because showing a dialog
        // for a closing window can throw.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild();
                build.add("userId", sellerId);
                final String post = MyOkhttp.post(Urls.getMerchantInfo, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
                                MerchantInfoBean merchantInfoBean = new Gson().fromJson(data, MerchantInfoBean.class);
                                if (merchantInfoBean.data != null) {
                                    MerchantInfoBean.DataBean dataBean = merchantInfoBean.data;
                                    if (dataBean.userInfo != null) {
                                        MerchantInfoBean.DataBean.UserInfoBean userInfoBean = dataBean.userInfo;
                                        ImageLoadUtils.loadImage(MerchantDetailActivity.this, userInfoBean.userAvatar, ivHead);
                                        tvName.setText(userInfoBean.userName);
                                    }
                                    if (dataBean.extInfo != null) {
                                        MerchantInfoBean.DataBean.ExtInfoBean extInfoBean = dataBean.extInfo;
                                        tvFansNum.setText(extInfoBean.fanNum + "");
                                        tvVideoNum.setText(extInfoBean.videoNum + "");
                                    }
                                    // hasFollowed == 0 means the current user does not follow this merchant yet
                                    tvAttention.setText(dataBean.hasFollowed == 0 ? "关注" : "已关注");
                                    tvAttention.setBackgroundResource(dataBean.hasFollowed == 0 ? R.drawable.ziliao_un_attback : R.drawable.ziliao_back);
                                }
                            }

                            @Override
                            public void fail(String msg) {
                                ToastUtils.toast(msg);
                            }

                            @Override
                            public void nul() {

                            }
                        });
                        // Dismissed after checkData returns, whichever callback ran.
                        if (progressDialog != null) progressDialog.dismiss();
                    }
                });
            }
        });
    }

    private void initView() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        progressDialog.setCanceledOnTouchOutside(false);

        tbToolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        ivHead = (RoundImageView) findViewById(R.id.iv_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvAttention = (TextView) findViewById(R.id.tv_attention);
        llMerchant = (LinearLayout) findViewById(R.id.ll_merchant);
        tvIntro = (TextView) findViewById(R.id.tv_intro);
        tvFansNum = (TextView) findViewById(R.id.tv_fans_num);
        tvVideoNum = (TextView) findViewById(R.id.tv_video_num);
        tbMain = (SlidingTabLayout) findViewById(R.id.tb_main);
        vpMerchant = (ViewPager) findViewById(R.id.vp_merchant);

        setSupportActionBar(tbToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tbToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // With three pages, a limit of 3 keeps every tab fragment alive once created, rather than
        // rebuilding it on swipe.
        vpMerchant.setOffscreenPageLimit(3);
        vpMerchant.setAdapter(new MyAdapter(getSupportFragmentManager()));
        tbMain.setViewPager(vpMerchant);
        // INVISIBLE rather than GONE keeps the button's space in the header when the merchant is
        // the current user.
        tvAttention.setVisibility(ShareUtils.getUserId().equals(sellerId) ? View.INVISIBLE : View.VISIBLE);
        tvAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so that repeated taps cannot send overlapping requests;
                // attentionOrCancelAttention re-enables it once a response is handled.
                tvAttention.setEnabled(false);
                String tvText = tvAttention.getText().toString();
                // Only the two labels that getData sets start a request; any other text does
                // nothing.
                switch (tvText) {
                    case "关注":
                    case "已关注":
                        attentionOrCancelAttention(tvText);
                        break;

                }

            }
        });
    }

    /**
     * Sends the same addUserAttention request for both follow and unfollow, carrying only
     * toUserId. value is the button label at tap time, and it decides only how the button is
     * redrawn on success. Example: value "关注" becomes "已关注" with ziliao_back, the same pair
     * getData uses when hasFollowed is non-zero. On fail or nul the button keeps its old label.
     */
    private void attentionOrCancelAttention(final String value) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild();
                build.add("toUserId", sellerId);
                final String post = MyOkhttp.post(Urls.addUserAttention, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
                                // Toggle the follow state shown on the button
                                tvAttention.setBackgroundResource(value.equals("关注") ? R.drawable.ziliao_back : R.drawable.ziliao_un_attback);
                                tvAttention.setText(value.equals("关注") ? "已关注" : "关注");
                            }

                            @Override
                            public void fail(String msg) {
                                ToastUtils.toast(msg);

                            }

                            @Override
                            public void nul() {
                                ToastUtils.toast("操作失败");
                            }
                        });
                        // Re-enabled after the response is handled, whether or not the request
                        // succeeded.
                        tvAttention.setEnabled(true);
                    }
                });
            }
        });
    }

    /**
     * Builds the three tab fragments once, all bound to sellerId, in the order that the tiltes
     * titles expect.
     */
    class MyAdapter extends FragmentPagerAdapter {

        List<BaseFragment> fragments = new ArrayList<>();

        public MyAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(MineZuopinVideoPage.getInstance(sellerId));
            fragments.add(MerchantActivityListFragment.getInstance(sellerId));
            fragments.add(UserProductListFragment.getInstance(sellerId));

        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance rather than creating a new one on each call.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // position ranges up to getCount, which is the fragment count, so tiltes needs at
            // least as many entries as there are fragments.
            return tiltes[position];
        }
    }
}
