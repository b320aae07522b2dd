/*
 * Shows, in a three-column grid, the videos liked by the user whose id arrives in the fragment
 * arguments, loading them page by page from Urls.likeVideoList. getData posts the request on a
 * ThreadPoolManager worker and hands the response to the UI thread, where DataUtils.checkData
 * routes it to success, fail or nul; those callbacks adjust page, hasMore and the adapter. The
 * scroll listener built in initView raises page and calls getData again when the user drags near
 * the end while hasMore is true and no load is pending. onRefresh resets page, hasMore and the
 * adapter so the next response builds a fresh list instead of appending.
 */
package com.evlazo.conference.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.evlazo.conference.adapter.VideoZuopinAdapter;
import com.evlazo.conference.bean.VideoListBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import okhttp3.FormBody;

public class MineLikePage extends BaseFragment {


    /**
     * Copied from the server's hasMoreData on each non-empty page; it gates the scroll listener's
     * next-page load and decides whether fail and nul roll page back.
     */
    boolean hasMore = false;
    /**
     * Set only by the scroll listener and cleared when a response reaches the UI thread, so
     * repeated drags during one request do not ask for the same page twice.
     */
    private boolean loading = false;
    private String userId;
    /**
     * Zero-based page index sent with every request; raised before a scroll load and lowered again
     * when that load yields nothing, so a later drag retries the same page.
     */
    private int page = 0;
    private RecyclerView rvMain;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_zuopin_page, null, false);
        // initView must run before getData so rvMain exists when the response callbacks touch it.
        initView(view);
        Bundle arguments = getArguments();
        // Without arguments, as when the fragment is not created through getInstance, no request
        // is made and the grid keeps its NullAdapter.
        if (arguments != null) {
            userId = arguments.getString("userId");
            getData(userId);
        }
        return view;

    }

    /**
     * page is read when the worker runs, not when getData is called, so it sends whatever value
     * the scroll listener or onRefresh left.
     */
    private void getData(final String userId) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder builder = HttpUrls.getBuild()
                        .add("kind", "2")
                        .add("page", "" + page)
                        .add("userId", userId);
                // The post returns the response body directly, which is why it runs on the pool
                // thread rather than the UI thread.
                final String post = MyOkhttp.post(Urls.likeVideoList, builder.build());
                // If the fragment has no activity when the response arrives, the result is dropped
                // and none of the state below changes.
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Cleared before dispatch so every outcome, failures included, lets
                            // the scroll listener request again.
                            loading = false;
                            DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                                @Override
                                public void success(String message, String data) {
                                    // The message argument, not data, is parsed as the whole
                                    // VideoListBean.
                                    VideoListBean videoListBean = new Gson().fromJson(message, VideoListBean.class);
                                    // An empty page 0 shows EmptyAdapter; an empty later page
                                    // undoes the scroll listener's increment, e.g. page 3 comes
                                    // back empty so page returns to 2.
                                    if (videoListBean == null || videoListBean.data == null || videoListBean.data.list == null || videoListBean.data.list.size() <= 0) {
                                        if (page == 0) {
                                            rvMain.setAdapter(new EmptyAdapter());
                                        } else {
                                            page--;
                                            ToastUtils.toast("数据加载失败");
                                        }
                                        return;
                                    }
                                    hasMore = videoListBean.data.hasMoreData;
                                    // A null adapter means first load or just refreshed, so a new
                                    // adapter replaces whatever is shown; otherwise the items are
                                    // appended to the existing list.
                                    if (videoListAdapter == null) {
                                        videoListAdapter = new VideoZuopinAdapter(getActivity(), videoListBean.data.list);
                                        rvMain.setAdapter(videoListAdapter);
                                    } else {
                                        videoListAdapter.getData().addAll(videoListBean.data.list);
                                        videoListAdapter.notifyDataSetChanged();
                                    }
                                    // A new listener is installed on the same adapter after every
                                    // page.
                                    videoListAdapter.setOnClickListener(new VideoZuopinAdapter.OnClickListener() {
                                        @Override
                                        public void click(View v) {
                                            // A clicked view with a tag is resolved through the
                                            // View stored in that tag; otherwise the clicked view
                                            // itself must be a direct child of rvMain to get a
                                            // position.
                                            int position = v.getTag() == null ? rvMain.getChildAdapterPosition(v) : rvMain.getChildAdapterPosition((View) v.getTag());
                                            if (videoListAdapter == null || position == RecyclerView.NO_POSITION)
                                                return;
                                            final VideoListBean.DataBean.ListBean listBean = videoListAdapter.getData().get(position);
                                            switch (v.getId()) {
                                                // Clicks on iv_rob do nothing; every other view
                                                // opens the detail screen for that item.
                                                case R.id.iv_rob:
                                                    break;
                                                default:
                                                    startActivity(new Intent(getActivity(), VideoDetailActivity.class).putExtra("videoId", String.valueOf(listBean.videoId)).putExtra("video_url", listBean.videoUrl));
                                                    break;
                                            }
                                        }
                                    });

                                }


                                @Override
                                public void fail(String message) {
                                    // A failed first page replaces whatever the grid shows with
                                    // EmptyAdapter.
                                    if (page == 0) {
                                        rvMain.setAdapter(new EmptyAdapter());
                                    }
                                    // hasMore is the condition under which the scroll listener
                                    // raises page, so it is used here to undo that increment.
                                    if (hasMore) {
                                        page--;
                                    }
                                    ToastUtils.toast(message);

                                }

                                @Override
                                public void nul() {
                                    if (page == 0) {
                                        rvMain.setAdapter(new EmptyAdapter());
                                    }
                                    if (hasMore) {
                                        page--;
                                    }
                                    ToastUtils.toast("获取数据失败");

                                }
                            });

                        }
                    });
            }
        });
    }


    /**
     * Current items stay visible until the new first page arrives and replaces the adapter.
     */
    public void onRefresh() {
        page = 0;
        videoListAdapter = null;
        hasMore = false;
        getData(userId);
    }

    public void onRefresh(String userId) {
        // Switches the list to another user before reloading from page 0.
        this.userId = userId;
        page = 0;
        videoListAdapter = null;
        hasMore = false;
        getData(userId);
    }

    private GridLayoutManager gridLayoutManager;
    private int lastVisibleItemPosition;

    private void initView(View view) {
        rvMain = view.findViewById(R.id.rv_main);
        gridLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        rvMain.setLayoutManager(gridLayoutManager);
        // Placeholder until the first response chooses EmptyAdapter or the video adapter.
        rvMain.setAdapter(new NullAdapter());

        rvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // load the next page when the user drags near the end of the list
                if (gridLayoutManager != null && newState == RecyclerView.SCROLL_STATE_DRAGGING && lastVisibleItemPosition + 2 >= gridLayoutManager.getItemCount() && hasMore && !loading) {
                    {
                        // Example: with 30 items and last visible position 28, 28 + 2 >= 30 so a
                        // drag starts the next page; loading is set first so further drags wait
                        // for this response.
                        loading = true;
                        page++;
                        getData(userId);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only updated on scroll, so it stays 0 until the first scroll event.
                if (gridLayoutManager != null)
                    lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Stores userId in the arguments bundle that onCreateView reads to start the first load.
     */
    public static MineLikePage getInstance(String userId) {
        MineLikePage createBookFragment = new MineLikePage();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        createBookFragment.setArguments(bundle);
        return createBookFragment;

    }


    /**
     * Null until the first non-empty page and again after onRefresh; the null check in success
     * chooses between creating and appending.
     */
    private VideoZuopinAdapter videoListAdapter;


}
