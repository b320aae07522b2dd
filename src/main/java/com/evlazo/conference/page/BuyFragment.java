/*
 * Shop tab screen. When the view is created, it binds the views and requests banner entries. It
 * requests goods categories from the onFragmentFirstVisible hook. Each request runs on the shared
 * thread pool, then returns to the UI thread, where DataUtils.checkData routes the reply to
 * success, fail or nul. Banner entries of type 1 open a product detail screen keyed by objId. Each
 * category becomes a ProductListFragment page in the ViewPager, titled on the sliding tabs. The
 * add icon needs a stored token, then gathers runtime permissions before starting the video
 * recorder for a result.
 */
package com.evlazo.conference.page;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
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

import com.aliyun.apsaravideo.recorder.AliyunVideoRecorder;
import com.aliyun.common.utils.StorageUtils;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.bumptech.glide.Glide;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;
import com.evlazo.conference.R;
import com.evlazo.conference.activity.LoginActivity;
import com.evlazo.conference.activity.MainProductDetailActivity;
import com.evlazo.conference.activity.MultipleSearchActivity;
import com.evlazo.conference.app.App;
import com.evlazo.conference.bean.GoodBannerBean;
import com.evlazo.conference.bean.GoodTypeBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.PermissionUtil;
import com.evlazo.conference.utils.ShareUtils;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 * 购物
 */
public class BuyFragment extends BaseFragment implements View.OnClickListener {
    private XBanner xbBanner;
    private SlidingTabLayout tbMain;
    private ViewPager vpBuy;
    private SwipeRefreshLayout swMain;
    private AppBarLayout appBar;
    private ImageView ivAdd;
    private LinearLayout llSearch;
    /**
     * Request code that ties the requestPermissions call in checkCameraPermission to the branch in
     * onRequestPermissionsResult that retries takePhoto.
     */
    private final int REQUEST_CAPTURE = 103;
    /**
     * Filter directory paths handed to the recorder. They stay null until initAssetPath finds at
     * least one entry. A later scan that finds none keeps the previous value, because
     * initAssetPath returns before assigning.
     */
    String[] effectDirs;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before getBanner, because the banner callback touches swMain and
        // xbBanner.
        View view = inflater.inflate(R.layout.buy_fragment, null, false);
        initView(view);
        // The banner request starts here while the categories wait for onFragmentFirstVisible, so
        // the two requests run independently and either may finish first.
        getBanner();
        return view;
    }

    @Override
    protected void onFragmentFirstVisible() {
        getData();
    }

    /**
     * Posts the banner request off the UI thread and applies the reply on it. The getActivity
     * check skips all UI work if the fragment detached while the request ran. It also clears the
     * spinner that getData may have switched on.
     */
    private void getBanner() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild();
                // MyOkhttp.post returns the response text directly, so this call belongs on the
                // worker thread and its result is captured as final for the UI runnable.
                final String post = MyOkhttp.post(Urls.goodBanner, build.build());
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            swMain.setRefreshing(false);
                            DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                                @Override
                                public void success(String data, String msg) {
                                    // Only a non-empty data list replaces the banner content. An
                                    // empty or missing list leaves whatever the banner already
                                    // showed.
                                    final GoodBannerBean goodBannerBean = new Gson().fromJson(data, GoodBannerBean.class);
                                    if (goodBannerBean.data != null && goodBannerBean.data.size() > 0) {
                                        xbBanner.setData(goodBannerBean.data, null);
                                        xbBanner.loadImage(new XBanner.XBannerAdapter() {
                                            @Override
                                            public void loadBanner(XBanner banner, Object model, View view, int position) {
                                                // Each page loads the imageUrl found by position in
                                                // the same list passed to setData, so the banner
                                                // pages and the list stay in step.
                                                Glide.with(getActivity())
                                                        .load(goodBannerBean.data.get(position).imageUrl)
                                                        .into((ImageView) view);
                                            }
                                        });
                                        xbBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(XBanner banner, Object model, View view, int position) {
                                                // Only entries with type 1 react to taps, sending
                                                // objId as a string extra named goodsId; for
                                                // example, objId 42 is sent as "42". Taps on other
                                                // types do nothing.
                                                GoodBannerBean.DataBean dataBean = goodBannerBean.data.get(position);
                                                if (dataBean.type == 1) {
                                                    startActivity(new Intent(getActivity(), MainProductDetailActivity.class).putExtra("goodsId", "" + dataBean.objId));
                                                }
                                            }
                                        });
                                    }
                                }

                                // The server message is shown on fail, and a fixed message on nul.
                                // Neither case touches the banner.
                                @Override
                                public void fail(String msg) {
                                    ToastUtils.toast(msg);
                                }

                                @Override
                                public void nul() {
                                    ToastUtils.toast("获取信息失败");
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Switches the spinner on before the categories request. The UI callback switches it off
     * before checkData runs, whatever the outcome.
     */
    private void getData() {
        swMain.setRefreshing(true);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild();
                final String post = MyOkhttp.post(Urls.goodType, build.build());
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            swMain.setRefreshing(false);
                            DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                                @Override
                                public void success(String data, String msg) {
                                    GoodTypeBean goodTypeBean = new Gson().fromJson(data, GoodTypeBean.class);
                                    if (goodTypeBean.data != null && goodTypeBean.data.size() > 0) {
                                        // The offscreen limit equals the category count, so every
                                        // page is kept once created. For example, 5 categories
                                        // keep all 5 product lists alive while swiping.
                                        vpBuy.setOffscreenPageLimit(goodTypeBean.data.size());
                                        // The child fragment manager is used because the pages
                                        // live inside this fragment. The tabs are bound after the
                                        // adapter is set so they can read its page titles.
                                        vpBuy.setAdapter(new MyAdapter(getChildFragmentManager(), goodTypeBean.data));
                                        tbMain.setViewPager(vpBuy);
                                    }
                                }

                                @Override
                                public void fail(String msg) {
                                    ToastUtils.toast(msg);
                                }

                                @Override
                                public void nul() {
                                    ToastUtils.toast("获取信息失败");
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds one ProductListFragment per category up front, keyed by cid. The fragments list and
     * dataBeans share order, so the title at index i names the page returned for index i.
     */
    class MyAdapter extends FragmentPagerAdapter {
        List<BaseFragment> fragments;
        private final List<GoodTypeBean.DataBean> dataBeans;

        public MyAdapter(FragmentManager fm, List<GoodTypeBean.DataBean> beans) {
            super(fm);
            this.dataBeans = beans;
            fragments = new ArrayList<>();
            for (GoodTypeBean.DataBean bean : beans) {
                fragments.add(ProductListFragment.getInstance(bean.cid));
            }
        }

        @Override
        public Fragment getItem(int position) {

            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {

            return dataBeans.get(position).title;
        }
    }

    private void initView(View view) {
        xbBanner = (XBanner) view.findViewById(R.id.xb_banner);
        tbMain = (SlidingTabLayout) view.findViewById(R.id.tb_main);
        vpBuy = (ViewPager) view.findViewById(R.id.vp_buy);
        swMain = (SwipeRefreshLayout) view.findViewById(R.id.sw_main);
        appBar = (AppBarLayout) view.findViewById(R.id.app_bar);
        ivAdd = (ImageView) view.findViewById(R.id.iv_add);
        llSearch = (LinearLayout) view.findViewById(R.id.ll_search);
        swMain.setColorSchemeResources(R.color.main);
        // Pull-to-refresh is disabled and no refresh listener is set, so the spinner moves only
        // when getData and the request callbacks set it.
        swMain.setEnabled(false);
        xbBanner.setAutoPlayAble(false);
        xbBanner.setPageTransformer(Transformer.Default);
        xbBanner.setPageChangeDuration(1000);
        ivAdd.setOnClickListener(this);
        llSearch.setOnClickListener(this);
    }
    /**
     * Starts login for a result under request code 105. The custom enter and exit animations are
     * applied only while an activity is attached.
     */
    public void toLogin(){
        startActivityForResult(new Intent(getActivity(), LoginActivity.class), 105);
        if (getActivity()!=null)
            getActivity().overridePendingTransition(R.anim.login_in, R.anim.login_out);
    }
    /**
     * From Android 6.0 on, collects each of storage write, camera, storage read and audio record
     * that is not yet granted, and requests them in a single call. If none are missing, or on
     * older versions where permissions are granted at install, it goes straight to takePhoto.
     */
    private void checkCameraPermission () {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(App.getApp(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (ContextCompat.checkSelfPermission(App.getApp(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                permissions.add(Manifest.permission.CAMERA);
            if (ContextCompat.checkSelfPermission(App.getApp(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (ContextCompat.checkSelfPermission(App.getApp(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                permissions.add(Manifest.permission.RECORD_AUDIO);
            if (permissions.size() > 0) {
                // The list is copied into an array for the fragment's own requestPermissions, so
                // the outcome arrives in this fragment's onRequestPermissionsResult.
                String[] ps = new String[permissions.size()];
                for (int i = 0; i < permissions.size(); i++) {
                    ps[i] = permissions.get(i);
                }
                requestPermissions(ps, REQUEST_CAPTURE);
            } else {
                takePhoto();
            }
        } else {
            takePhoto();
        }
    }

    /**
     * Lists the entries of the filter folder under jdfb in the app cache directory. For example,
     * entries a and b give three slots, the last two being the filter path plus /a and /b. A
     * missing folder makes list() return null, which is handled like an empty one.
     */
    private void initAssetPath() {

        Context context = App.getApp();
        final File fileDir = StorageUtils.getCacheDirectory(context);
        String destPath = fileDir.getAbsolutePath() + File.separator + "jdfb" + File.separator;
        File finder = new File(new File(destPath), "filter");
        String[] effects = finder.list();
        if (effects == null || effects.length == 0) {
            return;
        }
        // first entry stays null, the filter folders follow
        effectDirs = new String[effects.length + 1];
        effectDirs[0] = null;
        for (int i = 0; i < effects.length; i++) {
            effectDirs[i + 1] = finder.getPath() + "/" + effects[i];
        }
    }
    /**
     * Checks permissions again through PermissionUtil. When that passes, it refreshes effectDirs
     * and starts the recorder with request code 205. Otherwise it shows a toast and returns to
     * checkCameraPermission. Any exception during setup is caught and reported with a toast
     * instead of propagating.
     */
    private void takePhoto(){
        try {
            if (PermissionUtil.getInstance().with(App.getApp()).TestPermission()){
                initAssetPath();
                // setFilterList receives effectDirs as initAssetPath left it, which can still be
                // null when no filter entries were ever found. The clip length is bounded by
                // setMinDuration 5000 and setMaxDuration 15000.
                AliyunSnapVideoParam svideoParam = new AliyunSnapVideoParam.Builder()
                        .setResolutionMode(3)//分辨率
                        .setRatioMode(2)//宽高比
                        .setRecordMode(2)//录制模式
                        .setFilterList(effectDirs)
                        .setBeautyLevel(0)
                        .setBeautyStatus(false)
                        .setCameraType(CameraType.BACK)
                        .setFlashType(FlashType.OFF)
                        .setNeedClip(true)
                        .setMaxDuration(15000)
                        .setMinDuration(5000)
                        .setVideoQuality(VideoQuality.HD)
                        .setGop(250)//关键帧间隔
                        .setVideoCodec(VideoCodecs.H264_HARDWARE)//视频编码格式
                        .setFrameRate(25)//帧率
                        .setCropMode(VideoDisplayMode.FILL)//画面裁剪
                        .setSortMode(0)
                        .build();
                AliyunVideoRecorder.startRecordForResult(getActivity(), 205, svideoParam);
            }else {
                ToastUtils.toast("为了程序正常运行请授权应用相关权限（存储、相机、麦克风）");
                checkCameraPermission();
            }
        } catch (Exception e) {
            ToastUtils.toast("初始化拍摄失败");
        }

    }

    /**
     * Any non-zero grant result, zero being PERMISSION_GRANTED, shows a toast and returns before
     * the super call. Only when every requested permission is granted does it retry takePhoto.
     * Other request codes go straight to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAPTURE) {
            for (int i : grantResults) {
                if (i != 0) {
                    ToastUtils.toast(App.getApp(), "您拒绝赋予此权限");
                    return;
                }
            }
            takePhoto();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        // Without a stored token, the add icon opens login and stops, so the permission and
        // recording flow starts only when a token is present.
        switch (v.getId()) {
            case R.id.iv_add:
                if (TextUtils.isEmpty(ShareUtils.getToken())) {
                    toLogin();
                    return;
                }
                checkCameraPermission();
                break;
            case R.id.ll_search:
                startActivity(new Intent(getActivity(), MultipleSearchActivity.class));
                break;
        }
    }
}
