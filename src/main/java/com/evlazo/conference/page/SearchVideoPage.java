/*
 * Shows video search results for one keyword in a two-column grid, loading them from the server
 * one page at a time. getInstance stores the keyword in the arguments, and onCreateView reads it
 * back, resets the paging state, builds the list and starts the first request. getData posts the
 * keyword and page from a pool thread, then handles the reply on the UI thread. For the first page
 * it creates the adapter; for later pages it appends rows. With no rows it either shows an empty
 * view or steps page back. Stopping a scroll near the end loads page+1 while hasMore is set;
 * pull-to-refresh clears the adapter and starts again at page 0.
 */
package com.evlazo.conference.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.evlazo.conference.R;
import com.evlazo.conference.activity.VideoDetailActivity;
import com.evlazo.conference.adapter.EmptyAdapter;
import com.evlazo.conference.adapter.NullAdapter;
import com.evlazo.conference.adapter.SingleSearchVideoListAdapter;
import com.evlazo.conference.bean.SearchVideoListBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import okhttp3.FormBody;

public class SearchVideoPage extends BaseFragment{
    private SwipeRefreshLayout swMain;
    private RecyclerView rvMain;
    private String keyword;
    private GridLayoutManager gridLayoutManager;
    /**
     * Set from the last successful response. It decides whether a scroll near the end loads
     * another page, and whether a failed load steps page back.
     */
    boolean hasMore = false;
    /**
     * Updated on every scroll callback and read once scrolling stops, so the idle check sees where
     * the user came to rest.
     */
    private int lastVisibleItemPosition;
    /**
     * Null means the next successful response starts a fresh list; otherwise its rows are appended
     * to this adapter.
     */
    private SingleSearchVideoListAdapter videoListAdapter;
    /**
     * Zero-based page index sent with each request. It is incremented before a next-page load and
     * decremented when that load returns no rows.
     */
    private int page = 0;

    public static SearchVideoPage getInstance(String keyword){
        SearchVideoPage searchVideoPage = new SearchVideoPage();
        Bundle bundle = new Bundle();
        // The keyword travels under the key "value", which onCreateView reads back.
        bundle.putString("value", keyword);
        searchVideoPage.setArguments(bundle);
        return searchVideoPage;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View conentView = inflater.inflate(R.layout.video_list_main_page,null, false);
        Bundle bundle = getArguments();
        if (bundle != null){
            keyword = bundle.getString("value");
        }
        // Resetting here makes a recreated view start again from page 0 with a new adapter,
        // instead of appending to an adapter left from the previous view.
        videoListAdapter = null;
        hasMore = false;
        page = 0;
        initView(conentView);
        // Must run after initView, because getData uses swMain and rvMain.
        getData();
        return conentView;
    }

    private void initView(View conentView) {
        swMain = (SwipeRefreshLayout) conentView.findViewById(R.id.sw_main);
        rvMain = (RecyclerView) conentView.findViewById(R.id.rv_main);
        swMain.setProgressViewOffset(true,0,100);
        swMain.setColorSchemeResources(R.color.main);
        gridLayoutManager = new GridLayoutManager(getActivity(),2,GridLayoutManager.VERTICAL,false);
        rvMain.setLayoutManager(gridLayoutManager);
        // A placeholder adapter sits in the list until the first response replaces it.
        rvMain.setAdapter(new NullAdapter());
        rvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(gridLayoutManager != null){
                    if(newState==RecyclerView.SCROLL_STATE_IDLE){
                        //加载更多功能的代码
                        if(lastVisibleItemPosition +2 >= gridLayoutManager.getItemCount()&& !swMain.isRefreshing()) {
                            if(hasMore){
                                // page is raised before the request so that getData sends the new
                                // value; the failure handlers lower it again.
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
                if(gridLayoutManager != null){
                    lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
                }
            }
        });
        swMain.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the adapter makes the success path build a new list for page 0 instead
                // of appending to the old rows.
                videoListAdapter = null;
                hasMore = false;
                page = 0;
                getData();
            }
        });
    }


    private void getData(){
        // The spinner also serves as the busy flag that the scroll listener checks.
        swMain.setRefreshing(true);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread, so keyword and page are read when the task runs, not when
                // getData was called.
                FormBody.Builder build = HttpUrls.getBuild().add("keyword", keyword).add("page", "" + page);
                String post = MyOkhttp.post(Urls.searchVideoList, build.build());
                // If the fragment is no longer attached, the result is dropped and the spinner is
                // left as it is.
                if(getActivity() != null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            swMain.setRefreshing(false);
                            DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                                @Override
                                public void success(String content, String fullUrl) {
                                    SearchVideoListBean videoListBean = new Gson().fromJson(content,SearchVideoListBean.class);
                                    // A missing or empty list is handled as "no data" by the else
                                    // branch below.
                                    if (videoListBean != null && videoListBean.data != null && videoListBean.data.list != null && videoListBean.data.list.size() > 0){
                                        hasMore = videoListBean.data.hasMoreData;
                                        // A null adapter means this is the first page or a
                                        // refresh, so the list is replaced rather than extended.
                                        if (videoListAdapter == null){
                                            videoListAdapter = new SingleSearchVideoListAdapter(getActivity(),videoListBean.data.list);
                                            rvMain.setAdapter(videoListAdapter);
                                        }else{
                                            videoListAdapter.getData().addAll(videoListBean.data.list);
                                            videoListAdapter.notifyDataSetChanged();
                                        }
                                        // The click listener is set again after every page,
                                        // replacing the one already on the adapter.
                                        videoListAdapter.setOnClickListener(new SingleSearchVideoListAdapter.OnClickListener() {
                                            @Override
                                            public void click(View view) {
                                                // A clicked inner view may carry its row view as its
                                                // tag. If so, the position comes from that row;
                                                // otherwise it comes from the clicked view itself.
                                                // NO_POSITION skips the click.
                                                int pos = view.getTag() == null ? rvMain.getChildAdapterPosition(view) : rvMain.getChildAdapterPosition((View) view.getTag());
                                                if(videoListAdapter != null && pos != RecyclerView.NO_POSITION){
                                                    SearchVideoListBean.DataBean.ListBean listBean = videoListAdapter.getData().get(pos);
                                                    switch (view.getId()) {
                                                        // Taps on iv_rob do nothing. Any other view opens
                                                        // the detail screen with the video id as a string
                                                        // and the video URL.
                                                        case R.id.iv_rob:
                                                            break;
                                                        default:
                                                            startActivity(
                                                                    new Intent(getActivity(), VideoDetailActivity.class)
                                                                            .putExtra("videoId",String.valueOf(listBean.videoId))
                                                                            .putExtra("video_url",listBean.videoUrl)
                                                            );
                                                            break;
                                                    }
                                                }
                                            }
                                        });
                                    }else{
                                        // An empty first page shows the empty adapter. An empty
                                        // later page undoes the increment, so the next scroll asks
                                        // for the same page again.
                                        if(page == 0){
                                            rvMain.setAdapter(new EmptyAdapter());
                                        }else{
                                            page--;
                                            ToastUtils.toast("数据加载失败");
                                        }
                                    }
                                }

                                @Override
                                public void fail(String msg) {
                                    // page is lowered only when hasMore is set, which is the case
                                    // for a scroll-triggered next-page load. A refresh or first
                                    // load has hasMore false, so page stays at 0.
                                    if(page == 0){
                                        rvMain.setAdapter(new EmptyAdapter());
                                    }
                                    if(hasMore){
                                        page--;
                                    }
                                    ToastUtils.toast(msg);
                                }

                                @Override
                                public void nul() {
                                    // Handled the same way as fail, but with a fixed message.
                                    if(page == 0){
                                        rvMain.setAdapter(new EmptyAdapter());
                                    }
                                    if(hasMore){
                                        page--;
                                    }
                                    ToastUtils.toast("获取信息失败");
                                }
                            });
                        }
                    });
                }
            }
        });
    }
}
