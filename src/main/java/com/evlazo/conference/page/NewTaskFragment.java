/*
 * Shows a paged, pull-to-refresh list of tasks and lets a signed-in user start recording a short
 * video. Loading runs as a chain: getData fetches banners, and its success calls getTaskAlbumList.
 * That method's success calls getTaskList, so the banner and album lists are stored before the
 * adapter is built with them. Each request runs on the shared thread pool and posts its response
 * back to the UI thread, where DataUtils.checkData routes it to success, fail or nul. The scroll
 * listener, the refresh listener and the response handlers all share the page counter, hasMore and
 * the adapter. The add button goes to login when no token is stored, and otherwise goes through a
 * permission check into the video recorder.
 */
package com.evlazo.conference.page;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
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
import com.google.gson.Gson;
import com.evlazo.conference.R;
import com.evlazo.conference.activity.LoginActivity;
import com.evlazo.conference.activity.MultipleSearchActivity;
import com.evlazo.conference.activity.VideoDetailActivity;
import com.evlazo.conference.adapter.EmptyAdapter;
import com.evlazo.conference.adapter.NewTaskListAdapter;
import com.evlazo.conference.adapter.NullAdapter;
import com.evlazo.conference.app.App;
import com.evlazo.conference.bean.BannerBean;
import com.evlazo.conference.bean.TaskAlbumListBean;
import com.evlazo.conference.bean.TaskListBean;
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
 * The fragment is its own click listener for the search bar and the add button, both registered in
 * initView.
 */
public class NewTaskFragment extends BaseFragment implements View.OnClickListener {


    private LinearLayout llSearch;
    private SwipeRefreshLayout swMain;
    private RecyclerView rvMain;
    private NewTaskListAdapter taskListAdapter;
    private ImageView ivAdd;
    /**
     * Set from the server's hasMoreData on each non-empty page. The scroll listener asks for
     * another page only while it is true, and pull-to-refresh resets it to false.
     */
    boolean hasMore = false;

    /**
     * Zero-based page index sent as the page form field. It is incremented before a load-more
     * request and decremented again when that page comes back empty, so it points back at the last
     * page that loaded.
     */
    private int page = 0;

    private LinearLayoutManager linearLayoutManager;
    /**
     * Written on every scroll event and read when scrolling stops, to decide whether the end of
     * the list is near.
     */
    private int lastVisibleItemPosition;
    /**
     * Filled by the banner request before the albums and tasks are requested. An empty list rather
     * than null is stored when the server returns nothing.
     */
    private List<BannerBean.DataBean> bannerBeanList;
    /**
     * Filled by the album request before the task list is requested. Like the banner list, it
     * reaches the adapter only when the adapter is first created.
     */
    private List<TaskAlbumListBean.DataBean> albumBeanList;
    /**
     * Guards the first load so the chain starts only the first time the fragment becomes visible.
     * Pull-to-refresh does not touch it.
     */
    boolean isLoaded = false;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied. The view is
        // wired up by initView before it is returned.
        View inflate = inflater.inflate(R.layout.new_task_frgment, null, false);
        initView(inflate);
        return inflate;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Loads lazily. isLoaded is set after the chain starts, so later visibility changes, such
        // as swiping back to this page, do not reload. getData uses swMain, which initView
        // assigns.
        if (isVisibleToUser && !isLoaded) {
            getData();//执行数据加载操作
            isLoaded = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Last step of the load chain, and also called directly by the scroll listener for further
     * pages. It requests the current page with the stored latitude and longitude, then either
     * creates the adapter or appends to its data.
     */
    private void getTaskList() {
        // The spinner is shown only if a pull gesture has not already shown it. The refreshing
        // state doubles as the busy flag that blocks load-more in the scroll listener.
        if (!swMain.isRefreshing()) {
            swMain.setRefreshing(true);
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {

            FormBody.Builder builder = HttpUrls.getBuild()
                    .add("lat", ShareUtils.getLatitude())
                    .add("lng", ShareUtils.getLongitude())
                    .add("page", page + "");
            // Blocking network call, which is why it runs on a pool thread rather than the UI
            // thread.
            final String post = MyOkhttp.post(Urls.taskList, builder.build());

            // The fragment may have been detached while the request ran. Without an activity there
            // is no UI thread to post to, so the result is dropped.
            if (getActivity()==null){
                return;
            }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
              // The spinner stops before parsing, so a new load-more can be triggered as soon as
              // results are shown.
              swMain.setRefreshing(false);
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                    @Override
                    public void success(String msg, String msg2) {
                        TaskListBean jsonFeed = new Gson().fromJson(msg, TaskListBean.class);
                        // A page counts as data only when its list has at least one item. Null at
                        // any level, or an empty list, falls through to the else branch.
                        if (jsonFeed != null && jsonFeed.data != null && jsonFeed.data.list != null && jsonFeed.data.list.size() > 0) {
                            hasMore = jsonFeed.data.hasMoreData;
                            // A null adapter means a fresh load, because onRefresh clears it. The
                            // first page then replaces the whole list instead of being appended to
                            // stale rows.
                            if (taskListAdapter == null) {
                                taskListAdapter = new NewTaskListAdapter(getActivity(), jsonFeed.data.list,bannerBeanList,albumBeanList);
                                rvMain.setAdapter(taskListAdapter);
                            } else {
                                taskListAdapter.getData().addAll(jsonFeed.data.list);
                                taskListAdapter.notifyDataSetChanged();
                            }
                            // Runs after both branches, so the adapter in use always has a click
                            // handler.
                            taskListAdapter.setOnClickListener(new NewTaskListAdapter.OnClickListener() {
                                @Override
                                public void click(View view) {
                                    // A view not bound to any position gives -1, which is rejected
                                    // here.
                                    int childAdapterPosition = rvMain.getChildAdapterPosition(view);
                                    if (childAdapterPosition<0){
                                        return;
                                    }
                                    if (taskListAdapter != null) {
                                        List<TaskListBean.DataBean.ListBean> list = taskListAdapter.getData();
                                        // Adapter positions are reduced by two to index the task
                                        // data, so the first task is taken to sit at adapter
                                        // position 2. For example, a tap on position 5 opens the
                                        // task at index 3.
                                        TaskListBean.DataBean.ListBean listBean = list.get(childAdapterPosition-2);
                                        startActivity(new Intent(getActivity(), VideoDetailActivity.class)
                                        .putExtra("videoId",listBean.videoId+""));
                                    }
                                }
                            });
                        } else {
                            // An empty first page shows the empty-state adapter. An empty later
                            // page undoes the scroll listener's increment and tells the user the
                            // load failed.
                            if (page == 0) {
                                rvMain.setAdapter(new EmptyAdapter(getActivity()));
                            } else {
                                page--;
                                ToastUtils.toast(getActivity(), "数据加载失败");
                            }

                        }
                    }

                    @Override
                    public void fail(String msg) {
                        if (page == 0) {
                            rvMain.setAdapter(new EmptyAdapter(getActivity()));
                        }
                        // page is stepped back only when hasMore is true. That is the state in
                        // which the scroll listener increments page before calling.
                        if (hasMore) {
                            page--;
                        }
                        ToastUtils.toast(getActivity(), msg);
                    }

                    @Override
                    public void nul() {
                        if (page == 0) {
                            rvMain.setAdapter(new EmptyAdapter(getActivity()));
                        }
                        if (hasMore) {
                            page--;
                        }
                        ToastUtils.toast(getActivity(), "获取数据失败");
                    }
                });
                    }
                });

            }
        });


    }

    /**
     * 获取任务专辑列表
     */
    private void getTaskAlbumList() {
        // Second step of the chain. The spinner is turned off here only on failure, because
        // success goes on to getTaskList, which clears it when its own response arrives.
        if (!swMain.isRefreshing()) {
            swMain.setRefreshing(true);
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Sends only the common fields from HttpUrls.getBuild, with no paging or location.
                FormBody.Builder build = HttpUrls.getBuild();
                final String post = MyOkhttp.post(Urls.taskAlbumList, build.build());
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String msg, String msg2) {
                                TaskAlbumListBean feedDetailBean = new Gson().fromJson(msg, TaskAlbumListBean.class);
                                // If nothing comes back, an empty list is stored so the adapter
                                // never receives null albums, and the chain continues either way.
                                if (feedDetailBean != null && feedDetailBean.data != null && feedDetailBean.data.size() > 0) {
                                    albumBeanList = feedDetailBean.data;
                                } else {
                                    albumBeanList = new ArrayList<>();
                                }
                                // The task list is requested only after albums are stored, because
                                // the adapter takes albumBeanList when it is created.
                                getTaskList();
                            }

                            @Override
                            public void fail(String msg) {
                                ToastUtils.toast(msg);
                                swMain.setRefreshing(false);
                            }

                            @Override
                            public void nul() {
                                ToastUtils.toast("获取数据失败");
                                swMain.setRefreshing(false);
                            }
                        });
                    }
                });

            }
        });
    }

    /*
                     * 获取数据
                     * */
    private void getData() {
        // First step of the chain: it fetches banners with type 2, then hands off to
        // getTaskAlbumList. Called on first visibility and on every pull-to-refresh.
        if (!swMain.isRefreshing()) {
            swMain.setRefreshing(true);
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder builder = HttpUrls.getBuild().add("type", "2");
                final String post = MyOkhttp.post(Urls.bannerList, builder.build());
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String msg, String msg2) {
                                BannerBean feedDetailBean = new Gson().fromJson(msg, BannerBean.class);
                                // If the server returns nothing, an empty list is stored instead
                                // of null before the chain moves on.
                                if (feedDetailBean != null && feedDetailBean.data != null && feedDetailBean.data.size() > 0) {
                                    bannerBeanList = feedDetailBean.data;
                                } else {
                                    bannerBeanList = new ArrayList<>();
                                }
                                getTaskAlbumList();
                            }

                            @Override
                            public void fail(String msg) {
                                // A failure here ends the chain, so the spinner must be turned off
                                // explicitly or it would keep spinning.
                                swMain.setRefreshing(false);
                                ToastUtils.toast(msg);
                            }

                            @Override
                            public void nul() {
                                swMain.setRefreshing(false);
                                ToastUtils.toast("获取数据失败");

                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * Binds the views and installs a placeholder NullAdapter until the first page arrives. It also
     * wires the scroll and refresh listeners that drive paging.
     */
    private void initView(View view) {
        llSearch = (LinearLayout) view.findViewById(R.id.ll_search);
        swMain = (SwipeRefreshLayout) view.findViewById(R.id.sw_main);
        rvMain = (RecyclerView) view.findViewById(R.id.rv_main);
        swMain.setColorSchemeResources(R.color.main);
        ivAdd = (ImageView) view.findViewById(R.id.iv_add);
        linearLayoutManager = new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false);
        rvMain.setLayoutManager(linearLayoutManager);
        rvMain.setAdapter(new NullAdapter());
        llSearch.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        rvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (linearLayoutManager != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Loads more when scrolling stops within two items of the end. With 20 items,
                    // a last visible position of 18 passes (18 + 2 >= 20), while 17 does not.
                    if (lastVisibleItemPosition + 2 >= linearLayoutManager.getItemCount()) {
                        // The refreshing flag is used as an in-flight guard, so the same page is
                        // not requested twice.
                        if (!swMain.isRefreshing()) {
                            if (hasMore) {
                                // page is incremented before the request, and the response
                                // handlers step it back if the page turns out empty.
                                page++;
                                getTaskList();
                            }
                        }
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (linearLayoutManager != null) {
                    lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                }
            }
        });
        swMain.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the adapter makes the next first page build a new adapter with the
                // freshly fetched banner and album lists, instead of appending.
                hasMore = false;
                page = 0;
                taskListAdapter = null;
                getData();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search:
                startActivity(new Intent(getActivity(), MultipleSearchActivity.class));
                break;
            case R.id.ll_more:

                break;
            case R.id.iv_add:
                // An empty stored token is treated as not signed in. Login is then started for a
                // result with request code 105.
                if (TextUtils.isEmpty(ShareUtils.getToken())) {
                    toLogin();
                } else {
                    checkCameraPermission();
                }
                break;
        }
    }

    public void toLogin() {
        // The login transition animations are applied only while the fragment is still attached to
        // an activity.
        startActivityForResult(new Intent(getActivity(), LoginActivity.class), 105);
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.login_in, R.anim.login_out);
        }

    }


    /******************************拍视频权限******************************/
    private final int REQUEST_CAPTURE = 0x67;


    /**
     * Below API 23, permissions are granted at install time, so recording starts at once.
     * Otherwise only the permissions not yet held are requested, and recording starts directly
     * when none are missing.
     */
    private void checkCameraPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            takePhoto();
            return;
        }
        List<String> permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(App.getApp(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(App.getApp(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.CAMERA);
        }
        if (ContextCompat.checkSelfPermission(App.getApp(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(App.getApp(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.RECORD_AUDIO);
        }

        if (permissionList.size() > 0) {
            // Copies the list into the array form that requestPermissions takes.
            String[] permissions = new String[permissionList.size()];
            for (int i = 0; i < permissionList.size(); i++) {
                permissions[i] = permissionList.get(i);
            }
            // The fragment's own requestPermissions is used, so the answer comes back to
            // onRequestPermissionsResult below under REQUEST_CAPTURE.
            requestPermissions(permissions, REQUEST_CAPTURE);
        } else {
            takePhoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Recording starts only when every requested permission was granted. A single denial shows
        // a toast and returns without calling super.
        if (requestCode == REQUEST_CAPTURE) {
            boolean isAllGranted = true;
            // 判断是否所有的权限都已经授予了
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }


            if (isAllGranted) {
                takePhoto();
            } else {
                ToastUtils.toast(App.getApp(), "您拒绝赋予此权限");
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Filter directory paths handed to the recorder. initAssetPath builds it, but leaves it
     * unchanged when the filter folder is missing or empty, so it can still be null.
     */
    String[] effectDirs;

    /**
     * Lists the filter folder under the app cache directory. Slot 0 is left null and each file
     * found fills the following slots, so three files give an array of four.
     */
    private void initAssetPath() {

        String sdDir = StorageUtils.getCacheDirectory(App.getApp()).getAbsolutePath() + File.separator
                + "jdfb" + File.separator;
        File dir = new File(sdDir);

        File effectFileDir = new File(dir, "filter");
        String[] allFiles = effectFileDir.list();
        if (allFiles == null || allFiles.length == 0) {
            return;
        }
        effectDirs = new String[allFiles.length + 1];
        effectDirs[0] = null;
        for (int i = 0; i < allFiles.length; i++) {
            effectDirs[i + 1] = effectFileDir.getPath() + "/" + allFiles[i];
        }

    }

    /**
     * Rechecks permissions through PermissionUtil, then builds the recorder parameters and
     * launches the recording screen with request code 205. Any exception during setup is reported
     * with a toast instead of propagating.
     */
    private void takePhoto() {
        try {

            if (PermissionUtil.getInstance().with(App.getApp()).TestPermission()) {
                initAssetPath();
                // Durations are in milliseconds, so clips are limited to between 5 and 15 seconds.
                // The filter list built just above is passed in here.
                AliyunSnapVideoParam recordParam = new AliyunSnapVideoParam.Builder()

                        //录制视频清晰度,支持标清、高清和超清三种分辨率
                        .setResolutionMode(3)

                        //录制比例，支持全屏，1比1视频和3比4视频
                        .setRatioMode(2)
                        //录制模式，支持时长录制和多段拍录制
                        .setRecordMode(2)
                        .setFilterList(effectDirs)
                        .setBeautyLevel(0)
                        .setBeautyStatus(false)
                        .setCameraType(CameraType.BACK)
                        .setFlashType(FlashType.OFF)
                        .setNeedClip(true)
                        .setMaxDuration(15 * 1000)
                        .setMinDuration(5 * 1000)
                        .setVideoQuality(VideoQuality.HD)
                        .setGop(250)
                        .setVideoCodec(VideoCodecs.H264_HARDWARE)
                        .setFrameRate(25)
                        .setCropMode(VideoDisplayMode.FILL)
                        .setSortMode(0)

                        .build();

                AliyunVideoRecorder.startRecordForResult(getActivity(), 205, recordParam);
            } else {
                // When the check fails, the user is told which permissions are needed and the
                // request flow runs again.
                ToastUtils.toast("为了程序正常运行请授权应用相关权限（存储、相机、麦克风）");
                checkCameraPermission();
            }

        } catch (Exception ex) {
            ToastUtils.toast("初始化拍摄失败");
        }
    }

}
