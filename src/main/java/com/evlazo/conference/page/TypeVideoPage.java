/*
 * Shows a two-column grid of videos for one category, loaded page by page from the server on a
 * pool thread and applied on the UI thread. The first page creates the adapter, and later pages,
 * requested when the user scrolls near the end, are appended to it. The page counter, the hasMore
 * flag and the swipe layout's refreshing state together decide whether another request may start,
 * and failures roll the counter back so the same page is asked for again. Pull-to-refresh resets
 * all three and starts again from page 0.
 */
package com.evlazo.conference.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.evlazo.conference.R;
import com.evlazo.conference.activity.ActivityDetailActivity;
import com.evlazo.conference.activity.VideoDetailActivity;
import com.evlazo.conference.adapter.EmptyAdapter;
import com.evlazo.conference.adapter.NullAdapter;
import com.evlazo.conference.adapter.VideoListAdapter;
import com.evlazo.conference.bean.VideoListBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ShareUtils;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import okhttp3.FormBody;

public class TypeVideoPage extends BaseFragment {


    private SwipeRefreshLayout swMain;
    private RecyclerView rvMain;
    /**
     * Last visible adapter position, updated on every scroll and read when scrolling stops to
     * decide whether to load more.
     */
    private int lastVisibleItemPosition;
    private GridLayoutManager gridLayoutManager;
    private VideoListAdapter videoListAdapter;
    private String type;

    /**
     * Set from the server's hasMoreData on each non-empty page; while false, scrolling requests
     * nothing further.
     */
    boolean hasMore = false;
    /**
     * Zero-based page index sent with each request; the scroll listener increments it before a
     * load-more request, and failure paths decrement it.
     */
    private int page = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_list_main_page, null, false);

        initView(view);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Category id later sent as categoryId; it stays null when the fragment was created
            // without arguments or without this key.
            type = arguments.getString("type");
        }
        return view;
    }

    @Override
    protected void onFragmentFirstVisible() {
        getData();
    }

    /**
     * Stores the category under the same key that onCreateView reads back.
     */
    public static TypeVideoPage getInstance(String type) {
        TypeVideoPage typeVideoPage = new TypeVideoPage();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        typeVideoPage.setArguments(bundle);
        return typeVideoPage;
    }

    private void getData() {
        // Turning the spinner on before the request makes isRefreshing true for the scroll
        // listener, which keeps a second load-more from starting while this one runs.
        swMain.setRefreshing(true);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Each request carries the page index and the stored longitude and latitude.
                FormBody.Builder build = HttpUrls.getBuild().add("page", "" + page).add("lng", ShareUtils.getLongitude()).add("lat", ShareUtils.getLatitude());
                build.add("categoryId", type);
                final String post = MyOkhttp.post(Urls.getVideoList, build.build());
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The spinner is stopped before parsing, so every outcome below leaves
                            // it off.
                            swMain.setRefreshing(false);
                            DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                                @Override
                                public void success(String data, String msg) {
                                    VideoListBean videoListBean = new Gson().fromJson(data, VideoListBean.class);
                                    if (videoListBean != null && videoListBean.data != null && videoListBean.data.list != null && videoListBean.data.list.size() > 0) {
                                        hasMore = videoListBean.data.hasMoreData;
                                        // A null adapter means a first load or a refresh;
                                        // otherwise the page is appended to the existing list and
                                        // the grid is redrawn.
                                        if (videoListAdapter == null) {
                                            videoListAdapter = new VideoListAdapter(getActivity(), videoListBean.data.list);
                                            rvMain.setAdapter(videoListAdapter);
                                        } else {
                                            videoListAdapter.getData().addAll(videoListBean.data.list);
                                            videoListAdapter.notifyDataSetChanged();
                                        }
                                        // The click listener is set again after every successful
                                        // page and resolves the tapped item from the adapter's
                                        // current list.
                                        videoListAdapter.setOnClickListener(new VideoListAdapter.OnClickListener() {
                                            @Override
                                            public void click(View v) {
                                                // A view with a tag is taken to carry its grid cell
                                                // in that tag, and the position comes from that
                                                // cell; otherwise the clicked view is the cell
                                                // itself.
                                                int childAdapterPosition = v.getTag() == null ? rvMain.getChildAdapterPosition(v) : rvMain.getChildAdapterPosition((View) v.getTag());
                                                if (videoListAdapter != null) {
                                                    VideoListBean.DataBean.ListBean listBean = videoListAdapter.getData().get(childAdapterPosition);

                                                    // The iv_rob view opens ActivityDetailActivity
                                                    // without extras; any other clicked view opens
                                                    // VideoDetailActivity with the item's id and video
                                                    // URL.
                                                    if (v.getId() == R.id.iv_rob) {
                                                        startActivity(new Intent(getActivity(), ActivityDetailActivity.class));
                                                    } else {//详情
                                                        startActivity(new Intent(getActivity(), VideoDetailActivity.class).putExtra("videoId", String.valueOf(listBean.videoId)).putExtra("video_url", listBean.videoUrl));
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        // An empty page 0 shows the empty adapter; an empty later
                                        // page undoes the scroll listener's increment, so the next
                                        // scroll asks for that page again.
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
                                    // Worked example: on page 2 with hasMore true, a failure sets
                                    // page back to 1, and the next scroll near the end requests
                                    // page 2 again.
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
                                    ToastUtils.toast(getActivity(), "获取信息失败");
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    private void initView(View view) {
        swMain = view.findViewById(R.id.sw_main);
        rvMain = view.findViewById(R.id.rv_main);
        swMain.setProgressViewOffset(true, 0, 100);
        swMain.setColorSchemeResources(R.color.main);

        // Two columns, scrolling vertically.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false);
        rvMain.setLayoutManager(gridLayoutManager);//布局
        // A placeholder adapter sits in the grid until the first response replaces it.
        rvMain.setAdapter(new NullAdapter());

        rvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more when scrolling stops within two positions of the end: with 10 items
                // and last visible position 8, 8 + 2 >= 10 requests page + 1.
                if (gridLayoutManager != null && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition + 2 >= gridLayoutManager.getItemCount()) {
                    if (!swMain.isRefreshing() && hasMore) {
                        page++;
                        getData();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (gridLayoutManager != null) {
                    lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
                }
            }
        });

        swMain.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Dropping the adapter makes the next success create a fresh one instead of
                // appending, and clearing hasMore blocks scroll loading until page 0 returns.
                videoListAdapter = null;
                hasMore = false;
                page = 0;
                getData();
            }
        });
    }
}
