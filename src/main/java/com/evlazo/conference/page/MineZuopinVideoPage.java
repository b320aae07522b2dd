/*
 * Shows a user's own uploaded videos in a three-column grid, loading them page by page from
 * Urls.videoList and reloading whenever a detail screen returns. getData posts from a
 * ThreadPoolManager worker, choosing kind by comparing userId with ShareUtils.getUserId, then
 * hands the response to the UI thread where DataUtils.checkData routes it to success, fail or nul.
 * Those callbacks update page, hasMore and the adapter, and the scroll listener from initView
 * raises page for the next request while hasMore is true and loading is false. Tapping an item
 * opens VideoDetailActivity for a result, and onActivityResult calls onRefresh, which resets
 * paging and drops the adapter so the next response rebuilds the list.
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
import com.evlazo.conference.utils.ShareUtils;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import okhttp3.FormBody;

public class MineZuopinVideoPage extends BaseFragment {

    /**
     * Copied from the server's hasMoreData on each non-empty page; it gates the scroll listener
     * and decides whether fail and nul lower page again.
     */
    boolean hasMore = false;
    private String userId;
    /**
     * Zero-based page index read by the worker when the request is built, not when getData is
     * called.
     */
    private int page = 0;
    private RecyclerView rvMain;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_zuopin_page, null, false);
        // Must precede getData so rvMain exists before any response callback uses it.
        initView(view);
        Bundle arguments = getArguments();
        // Without arguments no request is made and the grid keeps its NullAdapter.
        if (arguments != null) {
            userId = arguments.getString("userId");
            getData(userId);
        }
        return view;
    }

    /**
     * Dropping the adapter makes the next success create a new one instead of appending; old items
     * remain visible until then.
     */
    public void onRefresh() {
        page = 0;
        videoZuopinAdapter = null;
        hasMore = false;
        getData(userId);
    }

    public void onRefresh(String userId) {
        // Switches the list to another user before reloading from page 0.
        this.userId = userId;
        page = 0;
        videoZuopinAdapter = null;
        hasMore = false;
        getData(userId);
    }

    private void getData(final String userId) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // kind "1" when the list belongs to the logged-in user, "2" otherwise
                String kind = ShareUtils.getUserId().equals(userId) ? "1" : "2";
                FormBody.Builder builder = HttpUrls.getBuild()
                        .add("kind", kind)
                        .add("page", "" + page)
                        .add("userId", userId);
                // The post returns the response body directly, so it stays on the pool thread and
                // only the result is handed to the UI thread.
                final String post = MyOkhttp.post(Urls.videoList, builder.build());
                // If the fragment has no activity when the response arrives, the result is dropped
                // and none of the state below changes.
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared before dispatch so success, fail and nul all let the scroll
                            // listener request again.
                            loading = false;

                            DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                                @Override
                                public void success(String message, String data) {
                                    // The message argument, not data, is parsed as the whole
                                    // VideoListBean.
                                    VideoListBean videoListBean = new Gson().fromJson(message, VideoListBean.class);
                                    // An empty page 0 shows EmptyAdapter; an empty later page
                                    // undoes the scroll listener's increment, e.g. page 2 comes
                                    // back empty so page returns to 1.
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
                                    // A null adapter means first load or a refresh, so a new
                                    // adapter replaces the grid's contents; otherwise new items
                                    // are appended and the grid redrawn.
                                    if (videoZuopinAdapter == null) {
                                        videoZuopinAdapter = new VideoZuopinAdapter(getActivity(), videoListBean.data.list);
                                        rvMain.setAdapter(videoZuopinAdapter);
                                    } else {
                                        videoZuopinAdapter.getData().addAll(videoListBean.data.list);
                                        videoZuopinAdapter.notifyDataSetChanged();
                                    }

                                    // A new listener is installed on the same adapter after every
                                    // page.
                                    videoZuopinAdapter.setOnClickListener(new VideoZuopinAdapter.OnClickListener() {
                                        @Override
                                        public void click(View v) {
                                            // A view with a tag is resolved through the View
                                            // stored in that tag; otherwise the clicked view must
                                            // itself be a direct child of rvMain to have a
                                            // position.
                                            int position = v.getTag() == null ? rvMain.getChildAdapterPosition(v) : rvMain.getChildAdapterPosition((View) v.getTag());
                                            if (videoZuopinAdapter == null || position == RecyclerView.NO_POSITION)
                                                return;
                                            final VideoListBean.DataBean.ListBean listBean = videoZuopinAdapter.getData().get(position);
                                            // Unlike the liked list, this also passes the owner's
                                            // id and permissionState as show, and opens the screen
                                            // for a result so returning triggers onActivityResult.
                                            startActivityForResult(new Intent(getActivity(), VideoDetailActivity.class)
                                                    .putExtra("videoId", String.valueOf(listBean.videoId)).putExtra("user_id", String.valueOf(listBean.userId))
                                                    .putExtra("video_url", listBean.videoUrl)
                                                    .putExtra("show", String.valueOf(listBean.permissionState)), 143);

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
                                    // Same handling as fail, but with a fixed message because
                                    // checkData gives none.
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


    private GridLayoutManager gridLayoutManager;
    private int lastVisibleItemPosition;
    /**
     * Set only by the scroll listener and cleared when a response reaches the UI thread, so one
     * request is in flight per scroll load.
     */
    private boolean loading = false;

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
                        // Example: with 12 items and last visible position 10, 10 + 2 >= 12 so a
                        // drag starts the next page; loading is set first so further drags wait.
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
    public static MineZuopinVideoPage getInstance(String userId) {
        MineZuopinVideoPage createBookFragment = new MineZuopinVideoPage();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        createBookFragment.setArguments(bundle);
        return createBookFragment;

    }


    /**
     * Null until the first non-empty page and again after onRefresh; success checks it to choose
     * between creating and appending.
     */
    private VideoZuopinAdapter videoZuopinAdapter;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every request code and result code, including a cancelled detail screen, so the
        // list always reloads from page 0 on return.
        onRefresh();
        super.onActivityResult(requestCode, resultCode, data);

    }
}
