/*
 * Shows a two-column grid of videos matching the "keyword" Intent extra, fetched page by page from
 * Urls.searchVideoList; tapping an item opens VideoDetailActivity. getData builds and posts the
 * form on a pool thread, then returns to the UI thread, where DataUtils.checkData sends the result
 * to success, fail or nul. The fields p, hasMore and videoListAdapter are shared by the scroll
 * listener, the pull-to-refresh listener and those callbacks. While swMain is refreshing, a
 * request is pending and no further pages are requested.
 */
package com.evlazo.conference.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.evlazo.conference.R;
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

/**
 * 视频搜索结果
 */

public class VideoResultActivity extends BaseActivity {
    private SwipeRefreshLayout swMain;
    private RecyclerView rvMain;
    private SingleSearchVideoListAdapter videoListAdapter;
    private String keyword;
    /**
     * Set in onScrolled and checked once scrolling goes idle.
     */
    private int lastVisibleItemPosition;
    /**
     * Copied from each non-empty page's hasMoreData; while false, reaching the end loads nothing.
     */
    boolean hasMore = false;
    /**
     * Zero-based page number sent as "page"; raised before each load-more request and stepped back
     * when that page brings nothing.
     */
    private int p = 0;
    /**
     * Kept as a field so the scroll listener can read the item count and the last visible
     * position.
     */
    private GridLayoutManager gridLayoutManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_layout);
        setTitle("搜索");
        initView();
        // Must be set before getData, whose worker thread adds it to the form.
        keyword = getIntent().getStringExtra("keyword");
        getData();
    }

    private void initView() {
        swMain = (SwipeRefreshLayout) findViewById(R.id.sw_main);
        rvMain = (RecyclerView) findViewById(R.id.rv_main);
        //下拉刷新
        swMain.setProgressViewOffset(true, 0, 100);
        swMain.setColorSchemeResources(R.color.main);
        // 声明一个GridLayoutManager
        gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        rvMain.setLayoutManager(gridLayoutManager);
        // Placeholder until the first response sets a real or empty adapter.
        rvMain.setAdapter(new NullAdapter());
        // 滑动监听
        rvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (gridLayoutManager != null) {
                    // 判断滑动停止并滑到了最后位置
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition + 2 >= gridLayoutManager.getItemCount()) {
                        // 加载更多
                        if (!swMain.isRefreshing() && hasMore) {
                            // Raised before getData, because the worker thread reads p when it
                            // builds the form.
                            p++;
                            getData();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (gridLayoutManager != null) {
                    // 获取当前最后一个可见item的位置
                    lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
                }
            }
        });
        swMain.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Dropping the adapter makes the next success install a fresh one, so page 0
                // replaces the old rows rather than being appended.
                videoListAdapter = null;
                hasMore = false;
                p = 0;
                getData();
            }
        });
    }

    private void getData() {
        // The spinner marks the request as pending until the UI-thread callback clears it.
        swMain.setRefreshing(true);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder builder = HttpUrls.getBuild()
                        .add("keyword", keyword)
                        .add("page", p + "");
                // Blocking post on the pool thread; the response string is handed to the UI
                // thread.
                final String post = MyOkhttp.post(Urls.searchVideoList, builder.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swMain.setRefreshing(false);
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String attr) {
                                SearchVideoListBean bean = new Gson().fromJson(data, SearchVideoListBean.class);
                                // A null bean or an empty list counts as no data and goes to the
                                // else branch.
                                if (bean != null && bean.data != null && bean.data.list != null && bean.data.list.size() > 0) {
                                    hasMore = bean.data.hasMoreData;
                                    if (videoListAdapter == null) {
                                        videoListAdapter = new SingleSearchVideoListAdapter(VideoResultActivity.this, bean.data.list);
                                        rvMain.setAdapter(videoListAdapter);
                                    } else {
                                        // Later pages grow the adapter's own list, so click
                                        // positions still index the right item.
                                        videoListAdapter.getData().addAll(bean.data.list);
                                        videoListAdapter.notifyDataSetChanged();
                                    }
                                    // Set after every page, on both a new and a reused adapter.
                                    videoListAdapter.setOnClickListener(new SingleSearchVideoListAdapter.OnClickListener() {
                                        @Override
                                        public void click(View v) {
                                            int postion;
                                            // A view with a tag has the row view stored there, and
                                            // its position is read from that view; an untagged
                                            // view is the row itself.
                                            if (v.getTag() == null) {
                                                postion = rvMain.getChildAdapterPosition(v);
                                            } else {
                                                postion = rvMain.getChildAdapterPosition((View) v.getTag());
                                            }
                                            if (videoListAdapter != null) {
                                                SearchVideoListBean.DataBean.ListBean dataBean = videoListAdapter.getData().get(postion);
                                                // Clicks on iv_rob do nothing here; any other view
                                                // opens the detail screen with videoId as a string
                                                // and the video URL.
                                                switch (v.getId()) {
                                                    case R.id.iv_rob:
                                                        break;
                                                    default:
                                                        startActivity(new Intent(VideoResultActivity.this, VideoDetailActivity.class)
                                                                .putExtra("videoId", String.valueOf(dataBean.videoId))
                                                                .putExtra("video_url", dataBean.videoUrl));
                                                        break;
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    // An empty first page shows the empty view; an empty later
                                    // page steps p back so the next scroll retries that page.
                                    if (p == 0) {
                                        rvMain.setAdapter(new EmptyAdapter());
                                    } else {
                                        p--;
                                        ToastUtils.toast("数据加载失败");
                                    }
                                }
                            }

                            @Override
                            public void fail(String msg) {
                                // A failed first request shows the empty view; p is stepped back
                                // only while hasMore is true.
                                if (p == 0) {
                                    rvMain.setAdapter(new EmptyAdapter());
                                }
                                if (hasMore) {
                                    p--;
                                }
                                ToastUtils.toast(msg);
                            }

                            @Override
                            public void nul() {
                                // Handled like fail, with a fixed message.
                                if (p == 0) {
                                    rvMain.setAdapter(new EmptyAdapter());
                                }
                                if (hasMore) {
                                    p--;
                                }
                                ToastUtils.toast("获取信息失败");
                            }
                        });
                    }
                });
            }
        });
    }
}
