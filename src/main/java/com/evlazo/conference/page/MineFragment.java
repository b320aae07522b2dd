/*
 * Shows the current user's profile page with name, id, intro, counters, avatar, certification
 * badges and a two-tab pager of the user's own videos and liked videos. initView fills the views
 * from values cached in ShareUtils as soon as the layout is inflated. Three background requests
 * (getData, getExInfo, getInfo) then overwrite both that cache and the views. Each request runs a
 * blocking HTTP post on ThreadPoolManager, moves to the UI thread through the host activity, and
 * hands the raw response to DataUtils.checkData, whose success callback parses it with Gson. The
 * first visible moment builds the pager and starts the loads, and pull-to-refresh, refresh() and
 * some activity results repeat them.
 */
package com.evlazo.conference.page;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.evlazo.conference.R;
import com.evlazo.conference.activity.AttentionActivity;
import com.evlazo.conference.activity.EditInfoActivity;
import com.evlazo.conference.activity.ScoreSignActivity;
import com.evlazo.conference.activity.SetActivity;
import com.evlazo.conference.activity.ShopManageActivity;
import com.evlazo.conference.bean.HomeUserInfoBean;
import com.evlazo.conference.bean.UserDInfoBean;
import com.evlazo.conference.bean.UserExInfoBean;
import com.evlazo.conference.camera.activity.CaptureActivity;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.DateUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ShareUtils;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;
import com.evlazo.conference.view.RoundImageView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 * Assumes onCreateView has already run before setUserVisibleHint(true), refresh() or any request
 * callback touches the view fields, since initView is the only place they are assigned.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    private ImageView ivScan;
    private SwipeRefreshLayout swMain;
    private LinearLayout llSign;
    private LinearLayout llAge;
    private LinearLayout llAttention;
    private LinearLayout llFans;
    private AppBarLayout appBar;
    private TabLayout tbMain2;
    private ViewPager vpMain2;
    private TextView tvName;
    private TextView tvAuthName;
    private TextView tvEdit;
    private TextView tvAge;
    private TextView tvXing;
    private TextView tvAttentionNum;
    private TextView tvFansNum;
    private TextView tvHuozanNum;
    private TextView tvAddress;
    private RoundImageView ivHead;
    private ImageView ivSex;
    private TextView tvNumber;
    private ImageView ivSet;
    private TextView tvDes;
    private ImageView ivAuth;
    /**
     * Set once on the first visible call and never reset here, so pager setup and the automatic
     * first load happen only one time per fragment instance.
     */
    boolean isLoaded = false;
    private ImageView ivMdgl;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult to
     * pick out the camera request.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 2;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Later visibility changes do nothing here, and reloading after that first time goes
        // through refresh() or onActivityResult instead.
        if (isVisibleToUser && !isLoaded) {
            isLoaded = true;
            vpMain2.setAdapter(new MyAdapter(getChildFragmentManager()));
            // With only two pages, a limit of 2 keeps both page fragments attached while the user
            // switches tabs.
            vpMain2.setOffscreenPageLimit(2);
            // Tab titles come from MyAdapter.getPageTitle, so they show the cached counts at this
            // moment until getExInfo calls notifyDataSetChanged.
            tbMain2.setupWithViewPager(vpMain2);
            // The guide is shown only when the cached store state is "2", the same case in which
            // initView makes ivMdgl visible for the highlight to point at.
            if (ShareUtils.getStoreAuth().equals("2")) {
                showGuide();
            }
            // The three requests are independent and unordered, and their callbacks write
            // overlapping keys such as userId, sex and the certification states, so whichever
            // answers last wins.
            getData();
            getExInfo();
            getInfo();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void showGuide() {
        // The label together with a show count of 1 lets the guide library show this guide only
        // once; both pages highlight ivMdgl as a circle and differ only in layout.
        NewbieGuide.with(this).setLabel("guide1").setShowCounts(1)//设置引导层显示次数
                .addGuidePage(GuidePage.newInstance()
                        .addHighLight(ivMdgl, HighLight.Shape.CIRCLE, 30)//添加高亮的view
                        .setLayoutRes(R.layout.view_guide))//设置引导页布局
                .addGuidePage(GuidePage.newInstance()
                        .addHighLight(ivMdgl, HighLight.Shape.CIRCLE, 30)//添加高亮的view
                        .setLayoutRes(R.layout.view_guide2))//设置引导页布局

                .show();//显示引导层
    }

    /**
     * Fetches the account record with no extra parameters and stores it in ShareUtils. Only tvName
     * is refreshed on screen here, and the other stored fields reach the views through initView or
     * getData.
     */
    private void getInfo() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Blocking call, which is why it runs on the pool thread rather than the UI
                // thread.
                String post = MyOkhttp.post(Urls.getInfo);
                // getActivity() is null once the fragment has detached, and in that case the
                // response is dropped without touching any views.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only success changes anything, because the fail and nul callbacks
                            // are empty, so a failed request leaves the cache and the views as
                            // they were.
                            DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                                @Override
                                public void success(String data, String msg) {
                                    HomeUserInfoBean homeUserInfoBean = new Gson().fromJson(data, HomeUserInfoBean.class);
                                    // Gson returns null for an empty body, and a response without
                                    // a data object is skipped as a whole.
                                    if (homeUserInfoBean != null && homeUserInfoBean.data != null) {
                                        HomeUserInfoBean.DataBean dataBean = homeUserInfoBean.data;
                                        // Text fields are stored only when non-empty, so an empty
                                        // server value keeps the previously cached one.
                                        if (!TextUtils.isEmpty(dataBean.userAvatar)) {
                                            ShareUtils.setAvatar(dataBean.userAvatar);
                                        }
                                        if (!TextUtils.isEmpty(dataBean.mobile)) {
                                            ShareUtils.setPhone(dataBean.mobile);
                                        }

                                        if (!TextUtils.isEmpty(dataBean.intro)) {
                                            ShareUtils.setDescription(dataBean.intro);
                                        }
                                        if (!TextUtils.isEmpty(dataBean.userName)) {
                                            ShareUtils.setMemberName(dataBean.userName);
                                        }

                                        if (!TextUtils.isEmpty(dataBean.birthday)) {
                                            ShareUtils.setBirthday( dataBean.birthday);
                                        }

                                        // Ids and certification states are always overwritten,
                                        // turned into strings by concatenation.
                                        ShareUtils.setMemberId(dataBean.accountId+"");
                                        ShareUtils.setUserId(dataBean.userId+"");
                                        ShareUtils.setSex(dataBean.sex);
                                        ShareUtils.setRealAuth(dataBean.personalCertState+"");
                                        // Kept as a string because the rest of the code compares
                                        // it against "2".
                                        ShareUtils.setStoreAuth(dataBean.companyCertState+"");
                                        ShareUtils.setSaleManPermission(dataBean.salemanPermission);
                                        ShareUtils.setHasStoreLocation(dataBean.hasStoreLocation);

                                        // Reads the name back from the store instead of dataBean,
                                        // so an empty server name still shows the cached one.
                                        tvName.setText(ShareUtils.getMemberName());
                                    }
                                }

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
            }
        });

    }

    /**
     * Fetches counters only. It stores them and re-reads the tab titles, but it does not set the
     * header counter TextViews, which only initView and getData fill.
     */
    private void getExInfo() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String post = MyOkhttp.post(Urls.getExInfo);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                                @Override
                                public void success(String data, String msg) {
                                    UserExInfoBean userDInfoBean = new Gson().fromJson(data, UserExInfoBean.class);

                                    if (userDInfoBean != null && userDInfoBean.data != null) {

                                        UserExInfoBean.DataBean dataBean = userDInfoBean.data;

                                        ShareUtils.setFansNum(dataBean.fanNum + "");
                                        ShareUtils.setFollowNum(dataBean.followNum + "");
                                        // videoNum is stored only by this method, so the first tab
                                        // title depends on it alone.
                                        ShareUtils.setVideoNum("" + dataBean.videoNum);
                                        ShareUtils.setFabulousNum(dataBean.likedNum + "");
                                        ShareUtils.setVideoLikeNum(dataBean.videolikeNum + "");
                                        // The adapter exists only after the first visible call,
                                        // and the check keeps a counter response that arrives
                                        // earlier (for example after result code 144) from
                                        // failing.
                                        if (vpMain2.getAdapter() != null)
                                            vpMain2.getAdapter().notifyDataSetChanged();

                                    }
                                }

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
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView assigns every view field before the view is returned, which the later methods
        // rely on.
        View inflate = inflater.inflate(R.layout.mine_frgment2, null, false);
        initView(inflate);
        return inflate;
    }


    /**
     * Binds views, attaches the click, offset and refresh listeners, and paints the cached profile
     * so the page has content before any request returns.
     */
    private void initView(View inflate) {
        ivMdgl = inflate.findViewById(R.id.iv_mdgl);
        ivScan = inflate.findViewById(R.id.iv_scan);
        tvAuthName = inflate.findViewById(R.id.tv_auth_name);
        tvAttentionNum = inflate.findViewById(R.id.tv_attention_num);
        tvFansNum = inflate.findViewById(R.id.tv_fans_num);
        tvHuozanNum = inflate.findViewById(R.id.tv_huozan_num);
        ivSet = inflate.findViewById(R.id.iv_set);
        swMain = inflate.findViewById(R.id.sw_main);
        ivSex = inflate.findViewById(R.id.iv_sex);
        llAge = inflate.findViewById(R.id.ll_age);
        appBar = inflate.findViewById(R.id.app_bar);
        ivHead = inflate.findViewById(R.id.iv_head);
        tvName = inflate.findViewById(R.id.tv_name);
        ivAuth = inflate.findViewById(R.id.iv_auth);
        tvNumber = inflate.findViewById(R.id.tv_number);
        llSign = inflate.findViewById(R.id.ll_sign);
        tvAge = inflate.findViewById(R.id.tv_age);
        tvXing = inflate.findViewById(R.id.tv_xing);
        tvEdit = inflate.findViewById(R.id.tv_edit);
        tvDes = inflate.findViewById(R.id.tv_des);
        tvAddress = inflate.findViewById(R.id.tv_address);
        llAttention = inflate.findViewById(R.id.ll_attention);
        llFans = inflate.findViewById(R.id.ll_fans);
        tbMain2 = inflate.findViewById(R.id.tb_main2);
        vpMain2 = inflate.findViewById(R.id.vp_main2);
        swMain = inflate.findViewById(R.id.sw_main);
        ivSet = inflate.findViewById(R.id.iv_set);
        // Scales the spinner and moves its resting position to 100 px from the top.
        swMain.setProgressViewOffset(true, 0, 100);
        swMain.setColorSchemeResources(R.color.main);
        appBar = inflate.findViewById(R.id.app_bar);
        tbMain2 = inflate.findViewById(R.id.tb_main2);
        vpMain2 = inflate.findViewById(R.id.vp_main2);
        ivSet.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        llAttention.setOnClickListener(this);
        llFans.setOnClickListener(this);
        ivScan.setOnClickListener(this);
        ivMdgl.setOnClickListener(this);
        llSign.setOnClickListener(this);
        // Must come after appBar and swMain are assigned, because the listener uses both.
        addListener();
        tvName.setText(ShareUtils.getMemberName());
        tvNumber.setText(ShareUtils.getMemberId());
        // Falls back to a prompt text when no description is cached.
        tvDes.setText(TextUtils.isEmpty(ShareUtils.getDescription()) ? "来一句地表最强的自我介绍吧" : ShareUtils.getDescription());
        tvAttentionNum.setText(ShareUtils.getFollowNum());
        tvFansNum.setText(ShareUtils.getFansNum());
        tvHuozanNum.setText(ShareUtils.getFabulousNum());
        // Only this path prefixes the address with the region label.
        tvAddress.setText("地区：" + ShareUtils.getAddress());
        // The default head image shows while loading and again if the image fails to load.
        Picasso.with(getActivity()).load(ShareUtils.getAvatar()).placeholder(R.drawable.head_default)
                .error(R.drawable.head_default).into(ivHead);
        // A pull restarts all three requests and reloads both pager pages through refresh().
        swMain.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // Store certification takes priority over real-name certification. For example, store "1"
        // with real-name "2" shows the real-name label and hides ivMdgl as INVISIBLE, which keeps
        // its space. Neither being "2" removes both badge views with GONE. getData repeats the
        // same block after a response.
        if (ShareUtils.getStoreAuth().equals("2")) {
            tvAuthName.setVisibility(View.VISIBLE);
            ivAuth.setVisibility(View.VISIBLE);
            tvAuthName.setText("商家认证");
            ivMdgl.setVisibility(View.VISIBLE);
        } else {
            ivMdgl.setVisibility(View.INVISIBLE);
            if (ShareUtils.getRealAuth().equals("2")) {

                tvAuthName.setText("实名用户");
                tvAuthName.setVisibility(View.VISIBLE);
                ivAuth.setVisibility(View.VISIBLE);
            } else {
                ivAuth.setVisibility(View.GONE);
                tvAuthName.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Callable from outside; it returns early when the views have not been created yet.
     */
    public void refresh() {
        if (vpMain2 == null)
            return;
        getData();
        getExInfo();
        getInfo();
        // The pager exists only after the fragment was first visible. getItem returns the same
        // instances MyAdapter built, so the casts follow its order of works at 0 and likes at 1.
        // The user id passed is the cached value, read before the three new requests answer.
        if (vpMain2.getAdapter() != null) {
            ((MineZuopinVideoPage) ((FragmentPagerAdapter) vpMain2.getAdapter()).getItem(0)).onRefresh(ShareUtils.getUserId());
            ((MineLikePage) ((FragmentPagerAdapter) vpMain2.getAdapter()).getItem(1)).onRefresh(ShareUtils.getUserId());
        }
    }

    /**
     * Loads the full profile of the cached user id and is the only request that updates most
     * header views. It starts the spinner on the calling UI thread and stops it in the UI callback
     * before parsing, so an error response also ends the spinner.
     */
    private void getData() {
        swMain.setRefreshing(true);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // HttpUrls.getBuild supplies the form builder, and the stored user id is added as
                // the only field shown here.
                FormBody.Builder build = HttpUrls.getBuild().add("userId", ShareUtils.getUserId());
                String post = MyOkhttp.post(Urls.getFriendInfo, build.build());
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            swMain.setRefreshing(false);
                            DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                                @Override
                                public void success(String data, String msg) {
                                    UserDInfoBean userDInfoBean = new Gson().fromJson(data, UserDInfoBean.class);

                                    if (userDInfoBean != null && userDInfoBean.data != null) {

                                        // The payload has three parts: userInfo with profile
                                        // fields, extInfo with counters and location with the
                                        // place text.
                                        UserDInfoBean.DataBean.UserInfoBean dataBean = userDInfoBean.data.userInfo;
                                        UserDInfoBean.DataBean.ExtInfoBean extInfo = userDInfoBean.data.extInfo;
                                        UserDInfoBean.DataBean.LocationBean location = userDInfoBean.data.location;


                                        // Counters are stored only when extInfo is present; the
                                        // video count is left to getExInfo.
                                        if (extInfo != null) {
                                            ShareUtils.setFansNum(extInfo.fanNum + "");
                                            ShareUtils.setFollowNum(extInfo.followNum + "");
                                            ShareUtils.setFabulousNum(extInfo.likedNum + "");
                                            ShareUtils.setVideoLikeNum(extInfo.videolikeNum + "");
                                        }

                                        // The address changes only when a non-empty location text
                                        // arrives, so older values survive an empty one.
                                        if (location != null) {
                                            if (!TextUtils.isEmpty(location.msg)) {
                                                ShareUtils.setAddress(location.msg);
                                            }
                                        }

                                        if (!TextUtils.isEmpty(dataBean.userAvatar)) {
                                            ShareUtils.setAvatar(dataBean.userAvatar);
                                        }

                                        if (!TextUtils.isEmpty(dataBean.mobile)) {
                                            ShareUtils.setPhone(dataBean.mobile);
                                        }


                                        if (!TextUtils.isEmpty(dataBean.intro)) {
                                            ShareUtils.setDescription(dataBean.intro);
                                        }

                                        if (!TextUtils.isEmpty(dataBean.userName)) {
                                        }

                                        // Row visibility follows this response, but the age and
                                        // sign text below are computed from the stored birthday,
                                        // which may come from an earlier response.
                                        if (!TextUtils.isEmpty(dataBean.birthday)) {
                                            ShareUtils.setBirthday( dataBean.birthday);
                                            llAge.setVisibility(View.VISIBLE);
                                        } else {
                                            // INVISIBLE keeps the row's space in the layout,
                                            // unlike GONE.
                                            llAge.setVisibility(View.INVISIBLE);
                                        }


                                        // A sex value of 1 selects the male icon, and every other
                                        // value, including 0, selects the female icon.
                                        ivSex.setBackgroundResource(dataBean.sex == 1 ? com.evlazo.conference.R.drawable.sex_male_b_icon : R.drawable.sex_female_b_icon);


                                        // These writes must come before the badge block, because
                                        // that block reads the states back from the store and so
                                        // reflects this response.
                                        ShareUtils.setUserId(dataBean.userId + "");
                                        ShareUtils.setSex(dataBean.sex);
                                        ShareUtils.setRealAuth(dataBean.personalCertState + "");
                                        ShareUtils.setStoreAuth(dataBean.companyCertState + "");

                                        if (ShareUtils.getStoreAuth().equals("2")) {
                                            tvAuthName.setVisibility(View.VISIBLE);
                                            ivAuth.setVisibility(View.VISIBLE);
                                            tvAuthName.setText("商家认证");
                                            ivMdgl.setVisibility(View.VISIBLE);
                                        } else {
                                            ivMdgl.setVisibility(View.INVISIBLE);
                                            if (ShareUtils.getRealAuth().equals("2")) {
                                                tvAuthName.setText("实名用户");
                                                tvAuthName.setVisibility(View.VISIBLE);
                                                ivAuth.setVisibility(View.VISIBLE);
                                            } else {
                                                ivAuth.setVisibility(View.GONE);
                                                tvAuthName.setVisibility(View.GONE);
                                            }
                                        }

                                        // The member id shown comes from the store, which getInfo
                                        // fills and this response does not.
                                        tvNumber.setText(ShareUtils.getMemberId());
                                        tvDes.setText(TextUtils.isEmpty(ShareUtils.getDescription()) ? "来一句地表最强的自我介绍吧" : ShareUtils.getDescription());
                                        tvAttentionNum.setText(ShareUtils.getFollowNum());
                                        tvFansNum.setText(ShareUtils.getFansNum());
                                        tvHuozanNum.setText(ShareUtils.getFabulousNum());
                                        tvAddress.setText(ShareUtils.getAddress());
                                        // DateUtils throws ParseException for an unparsable
                                        // birthday, and the catch leaves the previous age and sign
                                        // text in place.
                                        try {
                                            tvAge.setText(DateUtils.getAge(ShareUtils.getBirthday()));
                                            tvXing.setText(DateUtils.getConstellation(ShareUtils.getBirthday()));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        Picasso.with(getActivity()).load(ShareUtils.getAvatar()).placeholder(R.drawable.head_default)
                                                .error(R.drawable.head_default).into(ivHead);
                                    }
                                }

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
            }
        });

    }

    /**
     * Pull-to-refresh is enabled only while the app bar is fully expanded. For example, offset 0
     * enables it and offset -40 disables it, so a downward swipe on a collapsed bar scrolls
     * instead.
     */
    public void addListener() {
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // Skipped during a refresh because disabling a SwipeRefreshLayout resets it and
                // would hide the running spinner.
                if (swMain.isRefreshing())
                    return;
                swMain.setEnabled(i == 0);
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Each clickable view registered in initView maps to one target screen.
        switch (v.getId()) {
            case R.id.iv_mdgl:
                startActivity(new Intent(getActivity(), ShopManageActivity.class));
                break;
            case R.id.tv_edit:
                // The result of this screen is handled in onActivityResult by result code, not by
                // this request code.
                startActivityForResult(new Intent(getActivity(), EditInfoActivity.class), 102);
                break;
            case R.id.ll_attention:
                Intent intent = new Intent(getActivity(), AttentionActivity.class);
                // The same list screen serves both lists: the "fans" extra false opens the
                // followed list and true opens the fans list.
                intent.putExtra("fans", false);
                startActivity(intent);
                break;
            case R.id.ll_fans:
                Intent intent2 = new Intent(getActivity(), AttentionActivity.class);
                intent2.putExtra("fans", true);
                startActivity(intent2);
                break;
            case R.id.iv_set:

                // As with editing, what the settings screen returns is matched only by result
                // code.
                startActivityForResult(new Intent(getActivity(), SetActivity.class), 104);
                break;
            case R.id.iv_scan:
                checkCameraPermission();
                break;
            case R.id.ll_sign:
                startActivity(new Intent(getActivity(), ScoreSignActivity.class));
                break;
        }

    }

    /**
     * 检查相机权限
     */
    private void checkCameraPermission() {
        // Starts the scanner directly when the camera is already granted or the device is below
        // API 23, and otherwise asks for the permission and lets onRequestPermissionsResult
        // continue.
        int sdkInt = Build.VERSION.SDK_INT;
        // Below API 23 permissions are granted at install time, so no runtime check is made.
        if (sdkInt >= Build.VERSION_CODES.M) {//6.0才用动态权限
            List<String> stringList = new ArrayList<>();
            int checkCamera = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA);
            if (checkCamera != PackageManager.PERMISSION_GRANTED) {// 尚未授予相机权限
                stringList.add(android.Manifest.permission.CAMERA);
            }
            if (stringList.size() > 0) {
                // Copies the list into the array form that requestPermissions needs; here it holds
                // at most the camera permission.
                String[] strings = new String[stringList.size()];
                for (int i = 0; i < stringList.size(); i++) {
                    strings[i] = stringList.get(i);
                }
                // Requesting through the fragment routes the answer to this fragment's
                // onRequestPermissionsResult.
                requestPermissions(strings, REQUEST_PERMISSION_CAMERA);
            } else {
                goScan();
            }
        } else {
            goScan();
        }
    }

    private void goScan() {
        startActivity(new Intent(getActivity(), CaptureActivity.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Any denied entry shows a toast and returns before super. An empty results array, which
        // the platform delivers when the request is interrupted, passes the loop and starts
        // scanning.
        if (requestCode == REQUEST_PERMISSION_CAMERA) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.toast(getActivity(), "您拒绝赋予此权限");
                    return;
                }
            }
            goScan();
        }

        // Reached for other request codes and after scanning starts, but not after a denial.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Chosen by result code whatever the request code: 103 reloads the profile, counters and
        // account, 144 reloads only the counters, and any other code reloads nothing.
        if (resultCode == 103) {
            getData();
            getExInfo();
            getInfo();
        } else if (resultCode == 144) {
            getExInfo();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holds exactly two page fragments, created once with the user id cached at construction.
     * getItem hands back these stored instances rather than new ones, so refresh() can reach them
     * by position.
     */
    class MyAdapter extends FragmentPagerAdapter {

        List<Fragment> fragmentList = new ArrayList<>();


        public MyAdapter(FragmentManager fm) {
            super(fm);
            fragmentList.add(MineZuopinVideoPage.getInstance(ShareUtils.getUserId()));
            fragmentList.add(MineLikePage.getInstance(ShareUtils.getUserId()));
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is the works tab with the stored video count, and every other position is
            // the likes tab with the liked-video count. Titles are re-read from the store whenever
            // the adapter is notified.
            return position == 0 ? "作品：" + ShareUtils.getVideoNum() : "喜欢：" + ShareUtils.getVideoLikeNum();
        }

        @Override
        public int getCount() {
            // Must match the two fragments added in the constructor, since getItem indexes
            // fragmentList directly.
            return 2;
        }

    }
}
