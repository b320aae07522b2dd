/*
 * Shows the viewer's followed users' videos in a two-column grid, plus a paged list of recommended
 * users to follow. Each loader posts a form request on a ThreadPoolManager thread, returns to the
 * UI thread, and lets DataUtils.checkData choose success, fail or nul; on success it then creates
 * or appends to its adapter. Page counters and hasMore flags are shared between the scroll
 * listeners and the callbacks: the listeners advance a page before loading, and the callbacks step
 * it back when a later page fails. The swipe spinner doubles as the video loader's busy flag, and
 * refresh() resets all paging state before reloading all three lists.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evlazo.conference.R;
import com.evlazo.conference.activity.UserDetailActivity;
import com.evlazo.conference.activity.VideoDetailActivity;
import com.evlazo.conference.adapter.CommendListAdapter;
import com.evlazo.conference.adapter.EmptyAdapter;
import com.evlazo.conference.adapter.NullAdapter;
import com.evlazo.conference.adapter.VideoListAdapter;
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

/**
 * 新增关注页
 */
public class AttentionFragment2 extends BaseFragment {
    private SwipeRefreshLayout swMain;//刷新控件
    private LinearLayout llRecommend;//推荐关注用户区域，手动控制显示隐藏
    private RecyclerView rvMain;//推荐关注用户列表
    private RecyclerView rvVideo;//关注用户视频视频
    /**
     * Two-column vertical grid for rvVideo; the video scroll listener reads its item count and
     * last visible position to decide when to load the next page.
     */
    private GridLayoutManager gridLayoutManager;
    /**
     * Null until the first non-empty video page arrives, and again after refresh(); while null, a
     * success builds a new adapter instead of appending.
     */
    private VideoListAdapter videoListAdapter;
    /**
     * Same create-or-append rule as videoListAdapter, for the recommended-user rows.
     */
    private CommendListAdapter commendListAdapter;

    /**
     * Page sent with the followed-users request; refresh() resets it to 0 and nothing here
     * advances it.
     */
    private int userPage = 0;
    /**
     * Zero-based video page. For example, a scroll moves it from 2 to 3, and it goes back to 2 if
     * page 3 comes back empty or fails while videoHasMore is true.
     */
    private int videoPage = 0;
    /**
     * Zero-based recommended-user page, advanced by rvMain's scroll listener. It is stepped back
     * on an empty later page, or on fail/nul while commendHasMore is set.
     */
    private int commendPage = 0;

    private boolean commendHasMore;//推荐关注用户是否还有数据
    private boolean videoHasMore;//视频还有没有数据

    /**
     * Last visible adapter positions, updated in each onScrolled and compared with the item count
     * when scrolling stops.
     */
    private int commendLastVisibleItemPosition;
    private int videoLastVisibleItemPosition;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent and not attached; the fragment manager adds the returned view to
        // its container.
        View inflate = inflater.inflate(R.layout.attention_frgment2, null, false);
        initView(inflate);
        return inflate;
    }

    @Override
    protected void onFragmentFirstVisible() {
        // Called once by BaseFragment when the fragment first becomes visible. The followed-users
        // request runs only from refresh(), so until then llRecommend and rvVideo keep their
        // layout-defined visibility.
        getAttentionVideoList();
        getCommendUser();
    }

    //推荐关注用户
    private void getCommendUser() {
        // The blocking post runs on a pool thread, and the result is handed to the UI thread
        // because views and adapters may only be changed there.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild()
                        .add("page", "" + commendPage);
                String post = MyOkhttp.post(Urls.commendFollows, build.build());
                // If the fragment was detached while the request ran, the response is dropped
                // without touching any view.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Every loader's response clears the shared spinner, so after refresh()
                        // the first response to arrive hides it.
                        swMain.setRefreshing(false);
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
                                AttentionListBean attentionListBean = new Gson().fromJson(data, AttentionListBean.class);
                                if (attentionListBean == null
                                        || attentionListBean.data == null
                                        || attentionListBean.data.list == null
                                        || attentionListBean.data.list.size() <= 0) {
                                    // An empty first page only shows a toast; on a later page the
                                    // counter is rolled back so the next scroll asks for the same
                                    // page again.
                                    if (commendPage == 0) {
                                        ToastUtils.toast("暂无数据");
                                    } else {
                                        commendPage--;
                                        ToastUtils.toast("数据加载失败");
                                    }
                                    return;
                                }
                                // Stored before the adapter update, so the next idle scroll knows
                                // whether to request commendPage + 1.
                                commendHasMore = attentionListBean.data.hasMoreData;
                                // A first page, or the first page after refresh(), builds a new
                                // adapter; later pages append to its list and redraw every row.
                                if (commendListAdapter == null) {
                                    commendListAdapter = new CommendListAdapter(getActivity(), attentionListBean.data.list);
                                    rvMain.setAdapter(commendListAdapter);
                                } else {
                                    commendListAdapter.getData().addAll(attentionListBean.data.list);
                                    commendListAdapter.notifyDataSetChanged();
                                }
                                // Reassigned after every page. It finds the row from the clicked
                                // view, or from the row view kept in its tag when a child widget
                                // was clicked.
                                commendListAdapter.setOnClickListener(new CommendListAdapter.OnClickListener() {
                                    @Override
                                    public void click(View view) {
                                        int position = 0;
                                        if (view.getTag() == null)
                                            position = rvMain.getChildAdapterPosition(view);
                                        else
                                            position = rvMain.getChildAdapterPosition((View) view.getTag());
                                        if (commendListAdapter == null) return;
                                        AttentionListBean.DataBean.ListBean listBean = commendListAdapter.getData().get(position);
                                        // The follow button sends the toggle request; any other
                                        // clickable view opens the user's detail screen with
                                        // userId as a string.
                                        switch (view.getId()) {
                                            default:
                                                startActivity(new Intent(getActivity(), UserDetailActivity.class)
                                                        .putExtra("userId", "" + listBean.userId));
                                                break;
                                            case R.id.tv_attention:
                                                String charSequence = ((TextView) view).getText().toString().trim();
                                                attentionOrCancelAttention(charSequence, listBean.userId + "", position);
                                                break;
                                        }

                                    }
                                });
                            }

                            @Override
                            public void fail(String message) {
                                // Rolled back only when more data was expected, since the scroll
                                // listener advances the page only while commendHasMore is true; a
                                // failed page 0 after refresh() therefore stays at 0.
                                if (commendHasMore) {
                                    commendPage--;
                                }
                                ToastUtils.toast(message);
                            }

                            @Override
                            public void nul() {
                                if (commendHasMore) {
                                    commendPage--;
                                }
                                ToastUtils.toast("获取信息失败");
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 取消关注和关注
     *
     * @param charSequence
     * @param userId
     */
    private void attentionOrCancelAttention(String charSequence, String userId, int position) {
        //执行取消关注或者关注
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Sends only toUserId, so the same endpoint serves both follow and unfollow, and
                // the local flag is flipped after success.
                FormBody.Builder build = HttpUrls.getBuild()
                        .add("toUserId", userId);
                String post = MyOkhttp.post(Urls.addUserAttention, build.build());
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
                                ToastUtils.toast(msg);
                                // After success the local flag flips: 0 becomes 1 and any other
                                // value becomes 0. It uses the position captured at click time and
                                // is skipped if that row no longer holds the same user.
                                if (commendListAdapter == null
                                        || position < 0
                                        || position >= commendListAdapter.getData().size()
                                        || !(commendListAdapter.getData().get(position).userId + "").equals(userId)) return;
                                int isFollowed2 = commendListAdapter.getData().get(position).isFollowed2;
                                commendListAdapter.getData().get(position).isFollowed2=isFollowed2==0?1:0;
                                // Rebinds just that row from the updated isFollowed2 instead of
                                // redrawing the whole list.
                                commendListAdapter.notifyItemChanged(position);
                            }

                            @Override
                            public void fail(String message) {
                                ToastUtils.toast(message);
                            }

                            @Override
                            public void nul() {
                                ToastUtils.toast("操作失败");
                            }
                        });
                    }
                });
            }
        });


    }

    private void initView(View inflate) {
        swMain = (SwipeRefreshLayout) inflate.findViewById(R.id.sw_main);
        swMain.setColorSchemeResources(R.color.main);
        // The spinner scales in while moving from offset 0 to 100 px.
        swMain.setProgressViewOffset(true, 0, 100);
        llRecommend = (LinearLayout) inflate.findViewById(R.id.ll_recommend);
        rvMain = (RecyclerView) inflate.findViewById(R.id.rv_main);
        rvVideo = (RecyclerView) inflate.findViewById(R.id.rv_video);

        gridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        rvVideo.setLayoutManager(gridLayoutManager);
        // Placeholder until the first video response replaces it with a VideoListAdapter or an
        // EmptyAdapter.
        rvVideo.setAdapter(new NullAdapter());
        rvVideo.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loads more when scrolling stops within two items of the end. For example, with
                // 10 items and last visible position 8, 8 + 2 >= 10 triggers a load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && videoLastVisibleItemPosition + 2 >= gridLayoutManager.getItemCount()) {
                    //加载更多
                    if (!swMain.isRefreshing() && videoHasMore) {
                        // Advanced before the call because the loader reads videoPage when its
                        // pool task runs.
                        videoPage++;
                        getAttentionVideoList();
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //当前界面可见最后一个视图的position
                videoLastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();

            }
        });
        swMain.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvMain.setLayoutManager(layoutManager);
        rvMain.setAdapter(new NullAdapter());
        rvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Same near-end rule as the video grid, but here paging is gated by commendHasMore
                // alone.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && commendLastVisibleItemPosition + 2 >= layoutManager.getItemCount()) {
                    //加载更多
                    if (commendHasMore) {
                        commendPage++;
                        getCommendUser();
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                commendLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }

    public void refresh() {
        // Every page goes back to 0 and both hasMore flags to false, so scroll paging stays off
        // until a fresh first page reports more data.
        userPage = videoPage = commendPage = 0;
        videoHasMore = commendHasMore = false;
        // Dropping the adapters makes the next successful response build new ones, replacing the
        // old rows instead of appending to them.
        videoListAdapter = null;
        commendListAdapter = null;
        // The three requests run concurrently on the pool, so their responses may arrive in any
        // order.
        getAttentionUserList();
        getAttentionVideoList();
        getCommendUser();
    }

    //获取关注视频列表
    private void getAttentionVideoList() {
        // Set before the request and cleared on the UI thread when it returns; the video scroll
        // listener checks it to avoid overlapping page loads.
        swMain.setRefreshing(true);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The page number and the stored longitude and latitude are read on the pool
                // thread when the task runs.
                FormBody.Builder build = HttpUrls.getBuild()
                        .add("page", "" + videoPage)
                        .add("lng", ShareUtils.getLongitude())
                        .add("lat", ShareUtils.getLatitude());
                String post = MyOkhttp.post(Urls.followusersvideos, build.build());
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swMain.setRefreshing(false);
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
                                VideoListBean videoListBean = new Gson().fromJson(data, VideoListBean.class);
                                if (videoListBean == null
                                        || videoListBean.data == null
                                        || videoListBean.data.list == null
                                        || videoListBean.data.list.size() <= 0) {
                                    // An empty first page swaps in EmptyAdapter; an empty later
                                    // page steps the page back only when more data had been
                                    // promised.
                                    if (videoPage == 0) {
                                        rvVideo.setAdapter(new EmptyAdapter(getActivity()));
                                    } else {
                                        if (videoHasMore) {
                                            videoPage--;
                                        }
                                        ToastUtils.toast("数据加载失败");
                                    }
                                    return;
                                }
                                // Reattaches the grid manager before the real adapter replaces the
                                // placeholder or empty adapter.
                                rvVideo.setLayoutManager(gridLayoutManager);
                                videoHasMore = videoListBean.data.hasMoreData;
                                if (videoListAdapter == null) {
                                    videoListAdapter = new VideoListAdapter(getActivity(), videoListBean.data.list);
                                    rvVideo.setAdapter(videoListAdapter);
                                } else {
                                    videoListAdapter.getData().addAll(videoListBean.data.list);
                                    videoListAdapter.notifyDataSetChanged();
                                }
                                videoListAdapter.setOnClickListener(new VideoListAdapter.OnClickListener() {
                                    @Override
                                    public void click(View view) {
                                        int childAdapterPosition = 0;
                                        if (view.getTag() == null)
                                            childAdapterPosition = rvVideo.getChildAdapterPosition(view);
                                        else
                                            childAdapterPosition = rvVideo.getChildAdapterPosition((View) view.getTag());
                                        if (videoListAdapter == null) return;
                                        VideoListBean.DataBean.ListBean listBean = videoListAdapter.getData().get(childAdapterPosition);
                                        // A tap on iv_rob is consumed with no action; every other
                                        // clickable view opens the video's detail screen with its
                                        // id and URL.
                                        switch (view.getId()) {

                                            case R.id.iv_rob:
                                                break;
                                            default:
                                                startActivity(new Intent(getActivity(), VideoDetailActivity.class)
                                                        .putExtra("videoId", String.valueOf(listBean.videoId))
                                                        .putExtra("video_url", listBean.videoUrl));
                                                break;
                                        }
                                    }
                                });
                            }

                            @Override
                            public void fail(String message) {
                                // On fail or nul, the first page shows EmptyAdapter, and a later
                                // page is rolled back as in the empty case.
                                if (videoPage == 0) {
                                    rvVideo.setAdapter(new EmptyAdapter());
                                }
                                if (videoHasMore) {
                                    videoPage--;
                                }
                                ToastUtils.toast(message);
                            }

                            @Override
                            public void nul() {
                                if (videoPage == 0) {
                                    rvVideo.setAdapter(new EmptyAdapter());
                                }
                                if (videoHasMore) {
                                    videoPage--;
                                }
                                ToastUtils.toast("获取数据失败");
                            }
                        });
                    }
                });
            }
        });
    }


    //获取关注列表
    private void getAttentionUserList() {
        // Called only from refresh(); the spinner it sets is cleared by whichever refresh response
        // returns first.
        swMain.setRefreshing(true);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild()
                        .add("page", "" + userPage);
                String post = MyOkhttp.post(Urls.follows, build.build());
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swMain.setRefreshing(false);
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
                                AttentionListBean attentionListBean = new Gson().fromJson(data, AttentionListBean.class);
                                // Chooses which section is shown, using page 0 only: with no
                                // followed users the video grid is hidden and recommendations are
                                // shown, and any followed user does the reverse.
                                if (attentionListBean == null
                                        || attentionListBean.data == null
                                        || attentionListBean.data.list == null
                                        || attentionListBean.data.list.size() <= 0) {
                                    //显示推荐用户，隐藏下面的视图
                                    rvVideo.setVisibility(View.GONE);
                                    llRecommend.setVisibility(View.VISIBLE);
                                    return;
                                }
                                //显示下面的视图，隐藏推荐用户
                                llRecommend.setVisibility(View.GONE);
                                rvVideo.setVisibility(View.VISIBLE);

                            }

                            // On failure, both sections keep their current visibility.
                            @Override
                            public void fail(String message) {
                            }

                            @Override
                            public void nul() {
                            }
                        });
                    }
                });
            }
        });
    }

}
