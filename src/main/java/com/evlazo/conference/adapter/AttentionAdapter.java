/*
 * Shows two rows in an outer list: row 0 holds a horizontal list of followed users and row 1 holds
 * a two-column grid of videos. The first time each row is bound, its nested RecyclerView gets a
 * layout manager, an initial page load and a scroll listener. That listener asks for the next page
 * when scrolling stops near the end and the last page reported more data. Each load posts a form
 * on a ThreadPoolManager thread, then returns to the UI thread to parse the reply with Gson and
 * either create the nested adapter or append to it. Page counters and more-data flags are shared
 * across loads and rolled back when a load fails; refresh() resets them all.
 */
package com.evlazo.conference.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.evlazo.conference.R;
import com.evlazo.conference.activity.MerchantDetailActivity;
import com.evlazo.conference.activity.UserDetailActivity;
import com.evlazo.conference.bean.AttentionListBean;
import com.evlazo.conference.bean.VideoListBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ShareUtils;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import okhttp3.FormBody;

public class AttentionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Each request turns this spinner on when it starts, and it is turned off again once the reply
     * reaches the UI thread.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private Activity context;
    /**
     * The first non-empty page creates these nested adapters; later pages append to them, and
     * refresh() sets them back to null.
     */
    private AttenPeopleAdapter attenPeopleAdapter;
    private VideoListAdapter videoListAdapter;
    /**
     * onScrolled keeps these up to date, and they are read when scrolling stops.
     */
    private int userLastVisibleItemPosition;
    private int videoLastVisibleItemPosition;
    /**
     * Set from the last non-empty page. They decide whether an idle scroll loads another page and
     * whether a failed load steps the page number back.
     */
    private boolean userHasMore;
    private boolean videoHasMore;
    /**
     * Zero-based page numbers sent as the "page" form field. They go up by one before a follow-up
     * load and back down by one when that load fails or comes back empty.
     */
    private int userPage = 0;
    private int videoPage = 0;
    /**
     * The nested lists from the last setup: compared on each bind to skip a repeat setup, and
     * reused by refresh() as the targets for new loads.
     */
    private RecyclerView userRvmain;
    private RecyclerView videoRvmain;

    public AttentionAdapter(Activity context, SwipeRefreshLayout swipeRefreshLayout) {
        this.context = context;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only position 0 reports type 1, so this layout is used for the user row and every other
        // position gets the video layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.atten_recy_item_head, parent, false);

            return new UserViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.atten_recy_item, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {

            UserViewHolder userViewHolder = (UserViewHolder) holder;
            // Reports no vertical scrolling, so vertical drags are left to the outer list.
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            // The check is by identity, so a new holder with a different nested list goes through
            // the full setup again, including a fresh load at the current page.
            if (userRvmain == userViewHolder.rvMain) {
                return;
            }
            userRvmain = userViewHolder.rvMain;
            userViewHolder.rvMain.setLayoutManager(linearLayoutManager);

            // The first bind of this nested list starts a load and adds the scroll listener; a
            // rebind of the same nested list returns above without doing either.
            getAttentionUserList(userViewHolder.rvMain);
            userViewHolder.rvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Example: with 10 users loaded and item 8 the last visible, 8 + 2 >= 10, so
                    // the next page is requested once scrolling settles.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                            userLastVisibleItemPosition + 2 >= linearLayoutManager.getItemCount()) {

                        if (userHasMore) {
                            // The counter is raised before the load because the worker thread
                            // reads userPage when it builds the form.
                            userPage++;
                            getAttentionUserList(userViewHolder.rvMain);
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    userLastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();

                }
            });

        } else {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            // A vertical grid with two items per row; horizontal scrolling is disabled to match.
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            };
            // The same identity guard as the user row, so the video load and scroll listener are
            // set up once per nested list.
            if (videoRvmain == videoViewHolder.rvMains) {
                return;
            }
            videoRvmain = videoViewHolder.rvMains;
            videoViewHolder.rvMains.setLayoutManager(gridLayoutManager);

            getAttentionVideoList(videoViewHolder.rvMains);
            videoViewHolder.rvMains.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                            videoLastVisibleItemPosition + 2 >= gridLayoutManager.getItemCount()) {

                        if (videoHasMore) {
                            videoPage++;
                            getAttentionVideoList(videoViewHolder.rvMains);
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    videoLastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
                }
            });


        }
    }

    /**
     * Posts kind "2", the current videoPage and the stored user id, then passes the reply to
     * DataUtils.checkData on the UI thread, which calls nul, fail or success. rvMain only receives
     * an adapter on the first successful page.
     */
    private void getAttentionVideoList(final RecyclerView rvMain) {
        swipeRefreshLayout.setRefreshing(true);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild()
                        .add("kind", "2")
                        .add("page", videoPage + "")
                        .add("userId", ShareUtils.getUserId());
                // A blocking call made on the pool thread; the reply string is captured for the
                // UI-thread runnable.
                final String post = MyOkhttp.post(Urls.videoList, build.build());
                // The adapters and views below may only be touched on the UI thread.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void nul() {
                                // The page is stepped back only while videoHasMore is true.
                                // Example: page 3 fails, so videoPage returns to 2 and the next
                                // idle scroll asks for 3 again. After refresh() the flag is false,
                                // so a failed first page leaves the counter at 0.
                                if (videoHasMore) {
                                    videoPage--;
                                }
                                ToastUtils.toast("获取数据失败");
                            }

                            @Override
                            public void fail(String message) {
                                if (videoHasMore) {
                                    videoPage--;
                                }
                                ToastUtils.toast(message);
                            }

                            @Override
                            public void success(String data, String message) {

                                VideoListBean videoListBean = new Gson().fromJson(data, VideoListBean.class);
                                // A reply with a missing or empty list does not change
                                // videoHasMore.
                                if (videoListBean != null && videoListBean.data != null && videoListBean.data.list != null && videoListBean.data.list.size() > 0) {
                                    videoHasMore = videoListBean.data.hasMoreData;
                                    if (videoListAdapter == null) {
                                        videoListAdapter = new VideoListAdapter(context, videoListBean.data.list);
                                        rvMain.setAdapter(videoListAdapter);

                                    } else {
                                        // Appends to the adapter's own list and redraws the whole
                                        // grid.
                                        videoListAdapter.getData().addAll(videoListBean.data.list);
                                        videoListAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // An empty first page means there is nothing to show. An empty
                                    // later page steps the counter back, so the next scroll
                                    // retries the same number.
                                    if (videoPage == 0) {
                                        ToastUtils.toast("暂无数据");

                                    } else {
                                        videoPage--;
                                        ToastUtils.toast("数据加载失败");
                                    }

                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Follows the same flow as the video load, but the form carries only the page and the reply
     * fills the horizontal user list.
     */
    private void getAttentionUserList(final RecyclerView rvMain) {
        swipeRefreshLayout.setRefreshing(true);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild()
                        .add("page", userPage + "");
                final String post = MyOkhttp.post(Urls.follows, build.build());
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);

                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {

                            @Override
                            public void nul() {
                                if (userHasMore) {
                                    userPage--;
                                }
                                ToastUtils.toast("获取信息失败");
                            }

                            @Override
                            public void fail(String message) {
                                if (userHasMore) {
                                    userPage--;
                                }
                                ToastUtils.toast(message);

                            }

                            @Override
                            public void success(String data, String message) {

                                AttentionListBean attentionListBean = new Gson().fromJson(data, AttentionListBean.class);


                                // Only a non-empty list updates userHasMore or the adapter;
                                // anything else falls through to the empty-page handling below.
                                if (attentionListBean != null && attentionListBean.data != null && attentionListBean.data.list != null

                                        && attentionListBean.data.list.size() > 0) {
                                    userHasMore = attentionListBean.data.hasMoreData;
                                    if (attenPeopleAdapter == null) {
                                        attenPeopleAdapter = new AttenPeopleAdapter(context, attentionListBean.data.list);
                                        rvMain.setAdapter(attenPeopleAdapter);

                                    } else {

                                        attenPeopleAdapter.getData().addAll(attentionListBean.data.list);
                                        attenPeopleAdapter.notifyDataSetChanged();
                                    }
                                    // Set again after every successful page, replacing the
                                    // previous listener. The clicked child's adapter position
                                    // picks the entry: merchants open MerchantDetailActivity with
                                    // "sellerId", and everyone else opens UserDetailActivity with
                                    // "userId", both sent as strings.
                                    attenPeopleAdapter.setOnClickListener(new AttenPeopleAdapter.OnClickListener() {
                                        @Override
                                        public void Click(View view) {
                                            int pos = rvMain.getChildAdapterPosition(view);

                                            AttentionListBean.DataBean.ListBean listBean = attenPeopleAdapter.getData().get(pos);
                                            if (listBean.isMerchant) {
                                                context.startActivity(new Intent(context, MerchantDetailActivity.class).putExtra("sellerId", listBean.userId + ""));
                                            } else {
                                                context.startActivity(new Intent(context, UserDetailActivity.class).putExtra("userId", listBean.userId + ""));
                                            }


                                        }
                                    });
                                } else {
                                    if (userPage == 0) {
                                        ToastUtils.toast("暂无数据");
                                    } else {
                                        userPage--;
                                        ToastUtils.toast("数据加载失败");
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the user row (type 1), and any other position is the video row (type 2).
        return position == 0 ? 1 : 2;
    }

    @Override
    public int getItemCount() {
        // The outer list always has exactly these two rows.
        return 2;
    }

    /**
     * Holds the nested list for the followed-users row.
     */
    class UserViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView rvMain;
        private ImageView ivMore;

        public UserViewHolder(View itemView) {
            super(itemView);
            rvMain = itemView.findViewById(R.id.rv_main);
            ivMore = itemView.findViewById(R.id.iv_more);

        }
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView rvMains;

        public VideoViewHolder(View itemView) {
            super(itemView);
            rvMains = itemView.findViewById(R.id.rv_mains);
        }
    }

    /**
     * Clears paging and both adapters so the next successful pages install new adapters rather
     * than appending to the old lists. It reuses the stored nested lists, so both rows must have
     * been bound first; otherwise a successful load calls setAdapter on null.
     */
    public void refresh() {
        userPage = 0;
        videoPage = 0;
        // Clearing the flags stops a failed first page from stepping a counter below 0.
        userHasMore = false;
        videoHasMore = false;
        attenPeopleAdapter = null;
        videoListAdapter = null;
        getAttentionUserList(userRvmain);
        getAttentionVideoList(videoRvmain);
    }
}
