/*
 * Task home screen: a banner at the top, a horizontal strip of task albums, and search and "more"
 * entries. Both loads run once, the first time setUserVisibleHint reports the page visible, and
 * again on pull-to-refresh. getData posts a banner request with type "2" and fills the XBanner
 * with Glide-loaded images. getTaskAlbumList posts an album request, fills rvMain, and opens
 * TaskListActivity for the tapped album. Each request runs on a pool thread and hands its reply to
 * the UI thread only while the fragment is attached. DataUtils.checkData routes each reply to
 * success, fail or nul.
 */
package com.evlazo.conference.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;
import com.evlazo.conference.R;
import com.evlazo.conference.activity.MultipleSearchActivity;
import com.evlazo.conference.activity.TaskListActivity;
import com.evlazo.conference.adapter.NullAdapter;
import com.evlazo.conference.adapter.TaskAlbumListAdapter;
import com.evlazo.conference.adapter.TaskListAdapter;
import com.evlazo.conference.bean.BannerBean;
import com.evlazo.conference.bean.TaskAlbumListBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import okhttp3.FormBody;

public class TaskFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Search entry; taps go to onClick.
     */
    private LinearLayout llSearch;
    private SwipeRefreshLayout swMain;
    private RecyclerView rvMain;
    /**
     * "More" entry; its tap is consumed in onClick without further action.
     */
    private LinearLayout llMore;
    /**
     * Vertical list inside the page, with nested scrolling off.
     */
    private RecyclerView rvActivity;
    private TaskListAdapter taskListAdapter;
    private LinearLayoutManager linearLayoutManager;
    private XBanner banner;
    boolean hasMore = false;
    private int lastVisibleItemPosition;
    private int page = 0;
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Only the views are built here; data waits for the first visible hint.
        View contentView = inflater.inflate(R.layout.task_frgment,null, false);
        initView(contentView);
        return contentView;
    }
    /**
     * Set after the first visible load, so later visibility changes do not request again for this
     * fragment's lifetime.
     */
    boolean isLoaded = false;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Requests start only when the user can see the page and nothing has been loaded yet;
        // every call still passes through to super afterwards.
        if(isVisibleToUser && !isLoaded){
            getData();
            getTaskAlbumList();
            isLoaded = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Posts only the common fields from HttpUrls.getBuild. This reply is what clears the refresh
     * spinner, since getData never touches it.
     */
    private void getTaskAlbumList() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild();
                String post = MyOkhttp.post(Urls.taskAlbumList, build.build());
                if(getActivity() != null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This also ends the spinner after a pull-to-refresh, which starts
                            // both requests.
                            swMain.setRefreshing(false);
                            DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                                @Override
                                public void success(String content, String time) {
                                    TaskAlbumListBean taskAlbumListBean = new Gson().fromJson(content,TaskAlbumListBean.class);
                                    // Missing or empty data leaves the current adapter in place
                                    // and shows no message.
                                    if(taskAlbumListBean != null && taskAlbumListBean.data != null && taskAlbumListBean.data.size() > 0){
                                        // A new adapter is built for every reply, so a refresh
                                        // replaces the albums rather than appending to them.
                                        TaskAlbumListAdapter taskAlbumListAdapter = new TaskAlbumListAdapter(getActivity(),taskAlbumListBean.data);
                                        rvMain.setAdapter(taskAlbumListAdapter);
                                        taskAlbumListAdapter.setOnClickListener(new TaskAlbumListAdapter.OnClickListener() {
                                            @Override
                                            public void click(View view) {

                                                // The position of the tapped album is used directly
                                                // as the index into the adapter's data.
                                                int childAdapterPosition = rvMain.getChildAdapterPosition(view);

                                                TaskAlbumListBean.DataBean dataBean = taskAlbumListAdapter.getData().get(childAdapterPosition);

                                                // Passes the album's content and its columnId,
                                                // converted to a string, to the task list screen.
                                                startActivity(
                                                        new Intent(getActivity(),TaskListActivity.class)
                                                                .putExtra("content",dataBean.content)
                                                                .putExtra("columnId",String.valueOf(dataBean.columnId))
                                                );
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void fail(String msg) {
                                    // Shows the message from checkData when the request fails.
                                    ToastUtils.toast(msg);
                                }

                                @Override
                                public void nul() {
                                    // Shown when checkData reports no data.
                                    ToastUtils.toast("获取数据失败");
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    private void getData(){
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Sends the fixed banner type "2"; the page field is not sent with this request.
                FormBody.Builder build = HttpUrls.getBuild().add("type","2");
                String post = MyOkhttp.post(Urls.bannerList, build.build());
                if(getActivity() != null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                                @Override
                                public void success(String content, String time) {
                                    BannerBean bannerBean = new Gson().fromJson(content,BannerBean.class);
                                    if(bannerBean != null && bannerBean.data != null && bannerBean.data.size() > 0){
                                        // Autoplay is off, so banner pages change only when the
                                        // user swipes.
                                        banner.setAutoPlayAble(false);
                                        // Only the data list is passed here; the images are drawn
                                        // later through the loadImage callback.
                                        banner.setData(bannerBean.data,null);
                                        banner.loadImage(new XBanner.XBannerAdapter() {
                                            @Override
                                            public void loadBanner(XBanner xBanner, Object o, View view, int i) {
                                                ImageView imageView = (ImageView) view;
                                                Glide.with(getActivity())
                                                        .load(bannerBean.data.get(i).imageUrl)
                                                        .into(imageView);
                                            }
                                        });
                                        // Uses the default page transition.
                                        banner.setPageTransformer(Transformer.Default);
                                        banner.setPageChangeDuration(1000);
                                    }
                                }

                                @Override
                                public void fail(String msg) {
                                    ToastUtils.toast(msg);
                                }

                                @Override
                                public void nul() {
                                    ToastUtils.toast("获取数据失败");
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    private void initView(View contentView) {
        llSearch = (LinearLayout) contentView.findViewById(R.id.ll_search);
        swMain = (SwipeRefreshLayout) contentView.findViewById(R.id.sw_main);
        banner = (XBanner) contentView.findViewById(R.id.banner);
        llMore = (LinearLayout) contentView.findViewById(R.id.ll_more);
        rvMain = (RecyclerView) contentView.findViewById(R.id.rv_main);
        rvActivity = (RecyclerView) contentView.findViewById(R.id.rv_activity);
        swMain.setColorSchemeResources(R.color.main);
        // Albums scroll sideways in rvMain.
        rvMain.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
        linearLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        rvActivity.setLayoutManager(linearLayoutManager);
        // Turning off nested scrolling makes rvActivity move with its parent layout instead of
        // scrolling on its own.
        rvActivity.setNestedScrollingEnabled(false);
        llSearch.setOnClickListener(this);
        llMore.setOnClickListener(this);
        // A placeholder adapter; nothing in this class sets another adapter on rvActivity.
        rvActivity.setAdapter(new NullAdapter());
        rvActivity.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(linearLayoutManager != null){
                    if(newState==RecyclerView.SCROLL_STATE_IDLE){
                        //加载更多功能的代码
                        if(lastVisibleItemPosition +2 >= linearLayoutManager.getItemCount() && !swMain.isRefreshing()) {
                            if(hasMore){
                                page++;
                                getData();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(linearLayoutManager != null){
                    lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                }
            }
        });
        swMain.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the paging fields and reruns both loads; the spinner goes off when the
                // album reply arrives.
                hasMore = false;
                page = 0;
                taskListAdapter = null;
                getData();
                getTaskAlbumList();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The search entry opens MultipleSearchActivity with no extras.
            case R.id.ll_search:
                startActivity(
                        new Intent(getActivity(), MultipleSearchActivity.class)
                );
                break;
            case R.id.ll_more:
                break;
        }
    }
}
