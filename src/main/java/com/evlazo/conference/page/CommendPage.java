/*
 * Recommended videos feed shown in a two-column grid with paged loading. Each load first fetches
 * the banner list and records whether a banner should show, then always calls getData, so the
 * banner state is known before the adapter is built. getData requests one page with the stored
 * longitude and latitude. It builds the adapter on the first success and appends on later ones.
 * Scrolling near the end advances page while hasMore is set, and pull to refresh drops the adapter
 * and repeats the banner-then-data sequence.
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
import com.evlazo.conference.activity.ActivityDetailActivity;
import com.evlazo.conference.activity.VideoDetailActivity;
import com.evlazo.conference.adapter.CommendVideoListAdapter;
import com.evlazo.conference.adapter.EmptyAdapter;
import com.evlazo.conference.adapter.NullAdapter;
import com.evlazo.conference.bean.CommendBannerBean;
import com.evlazo.conference.bean.VideoListBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ShareUtils;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import java.util.List;

import okhttp3.FormBody;

/**
 * 推荐
 */

public class CommendPage extends BaseFragment {
    private RecyclerView rvMain;
    private SwipeRefreshLayout swMain;
    private CommendVideoListAdapter videoListAdapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * Updated on every scroll and read when scrolling stops, to decide whether to load the next
     * page.
     */
    private int lastVisibleItemPosition;
    /**
     * Set by getBanner before each getData call. It is passed to a newly built adapter and shifts
     * click positions by one.
     */
    private boolean showBanner;
    private List<CommendBannerBean.DataBean> beanList;
    /**
     * Copied from hasMoreData on each non-empty page. It gates scroll paging and the page rollback
     * in fail and nul.
     */
    boolean hasMore = false;
    /**
     * Zero-based page index sent with each request. It goes up before a scroll load and back down
     * when a later page fails or comes back empty.
     */
    private int page = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_list_main_page, null, false);
        initView(view);
        // Starting with getBanner instead of getData makes the first page wait for the banner
        // reply, because getBanner calls getData when it finishes.
        getBanner();

        return view;
    }

    private void getData() {
        // The spinner also acts as an in-flight guard, since the scroll listener refuses to page
        // while it is refreshing.
        swMain.setRefreshing(true);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls
                        .getBuild()
                        .add("page", page + "")
                        .add("lng", ShareUtils.getLongitude())
                        .add("lat", ShareUtils.getLatitude());
                final String post = MyOkhttp.post(Urls.godVideos2, build.build());
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            swMain.setRefreshing(false);
                            DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                                @Override
                                public void success(String data, String msg) {
                                    VideoListBean listBean = new Gson().fromJson(data, VideoListBean.class);
                                    // An empty result on page 0 shows the empty view. On a later
                                    // page the index is rolled back; for example, page 3 comes
                                    // back empty, page returns to 2, and the next scroll asks for
                                    // 3 again.
                                    if (listBean == null || listBean.data == null || listBean.data.list == null || listBean.data.list.size() <= 0) {
                                        if (page == 0) {
                                            rvMain.setAdapter(new EmptyAdapter(getActivity()));
                                        } else {
                                            page--;
                                            ToastUtils.toast(getActivity(), "数据加载失败");
                                        }
                                        return;
                                    }
                                    hasMore = listBean.data.hasMoreData;
                                    // A null adapter means a first load or a fresh refresh, so a
                                    // new one is built with the current banner state. Otherwise
                                    // the page is appended to the adapter's own list and the whole
                                    // list is redrawn.
                                    if (videoListAdapter == null) {
                                        videoListAdapter = new CommendVideoListAdapter(getActivity(), listBean.data.list, showBanner, beanList);
                                        rvMain.setAdapter(videoListAdapter);
                                    } else {
                                        videoListAdapter.getData().addAll(listBean.data.list);
                                        videoListAdapter.notifyDataSetChanged();
                                    }
                                    // The listener is set again after every successful page. A
                                    // view carrying a tag resolves its position through the tagged
                                    // view, otherwise through itself.
                                    videoListAdapter.setOnClickListener(new CommendVideoListAdapter.OnClickListener() {
                                        @Override
                                        public void click(View view) {
                                            int adapterPosition;
                                            if (view.getTag() == null) {
                                                adapterPosition = rvMain.getChildAdapterPosition(view);
                                            } else {
                                                adapterPosition = rvMain.getChildAdapterPosition((View) view.getTag());
                                            }
                                            // For example, with the banner shown, grid position 3
                                            // maps to list index 2.
                                            if (videoListAdapter != null) {
                                                // the banner takes the first position when shown
                                                VideoListBean.DataBean.ListBean bean = videoListAdapter.getData().get(showBanner ? adapterPosition - 1 : adapterPosition);
                                                // Taps on iv_rob open the activity detail screen
                                                // with no extras. Any other clickable view opens
                                                // video detail with videoId and video_url.
                                                if (view.getId() != R.id.iv_rob) {
                                                    startActivity(new Intent(getActivity(), VideoDetailActivity.class)
                                                            .putExtra("videoId", String.valueOf(bean.videoId))
                                                            .putExtra("video_url", bean.videoUrl));
                                                } else {
                                                    startActivity(new Intent(getActivity(), ActivityDetailActivity.class));
                                                }

                                            }
                                        }
                                    });

                                }

                                @Override
                                public void fail(String msg) {
                                    // When more pages were expected, the index is rolled back so
                                    // the next scroll retries the same page. The empty view
                                    // appears only when page is 0 and nothing has loaded since the
                                    // last reset.
                                    if (hasMore) {
                                        page--;
                                    }
                                    if (page == 0 && videoListAdapter == null) {
                                        rvMain.setAdapter(new EmptyAdapter(getActivity()));
                                    }
                                    ToastUtils.toast(getActivity(), msg);
                                }

                                @Override
                                public void nul() {
                                    // Same rollback and empty-view rules as fail, but with a fixed
                                    // message.
                                    if (hasMore) {
                                        page--;
                                    }
                                    if (page == 0 && videoListAdapter == null) {
                                        rvMain.setAdapter(new EmptyAdapter(getActivity()));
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
        swMain = (SwipeRefreshLayout) view.findViewById(R.id.sw_main);
        rvMain = (RecyclerView) view.findViewById(R.id.rv_main);
        // The spinner scales in from the top edge and settles 100 pixels down.
        swMain.setProgressViewOffset(true, 0, 100);
        swMain.setColorSchemeResources(R.color.main);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false);
        rvMain.setLayoutManager(gridLayoutManager);
        // A placeholder adapter holds the list until the first reply from getData replaces it.
        rvMain.setAdapter(new NullAdapter());
        rvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (gridLayoutManager == null) return;
                // Loads the next page only when scrolling stops within two items of the end, no
                // request is showing the spinner, and the server reported more. For example, with
                // 20 items, a last visible position of 18 or more triggers it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition + 2 >= gridLayoutManager.getItemCount() && !swMain.isRefreshing() && hasMore) {
                    page++;
                    getData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (gridLayoutManager == null) return;
                lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
            }
        });
        swMain.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the adapter makes the next success build a fresh one instead of
                // appending. Resetting page and hasMore restarts paging, and getBanner then chains
                // into getData.
                videoListAdapter = null;
                hasMore = false;
                page = 0;
                getBanner();

            }
        });
    }

    /**
     * Called without a form body. It sets showBanner, and sets beanList only on a non-empty reply,
     * so a failed or empty reply hides the banner but keeps the earlier beanList.
     */
    private void getBanner() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String post = MyOkhttp.post(Urls.homead);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                                @Override
                                public void success(String data, String msg) {
                                    CommendBannerBean bannerBean = new Gson().fromJson(data, CommendBannerBean.class);
                                    if (bannerBean == null || bannerBean.data == null || bannerBean.data.size() <= 0) {
                                        showBanner = false;
                                    } else {
                                        showBanner = true;
                                        beanList = bannerBean.data;
                                    }
                                }

                                @Override
                                public void fail(String msg) {
                                    ToastUtils.toast(msg);
                                    showBanner = false;
                                }

                                @Override
                                public void nul() {
                                    showBanner = false;
                                }
                            });
                            // getData runs after checkData whatever the banner outcome, but only
                            // while an activity is attached.
                            getData();
                        }
                    });
                }
            }
        });
    }
}
