/*
 * Lists the users of the user's team or store in pages inside an EasyRecyclerView. The "isTeam"
 * extra picks both the title and whether Urls.getMyTeam or Urls.getMyStore is asked. getData
 * captures a sequence number and the current page, posts on a pool thread, and on the UI thread
 * drops the reply if a newer request has started since. Otherwise, success clears the list on page
 * 0, appends rows, and either stops the load-more footer or raises page. onRefresh resets page
 * before loading; onMoreShow and the error footer's click load the page currently held. A row tap
 * opens UserDetailActivity with that row's userId.
 */
package com.evlazo.conference.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.TeamUserListBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.ImageLoadUtils;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import java.util.ArrayList;

import okhttp3.FormBody;

/**
 * 我的团队（isTeam 为 true）或我的门店（false），点击进入用户主页
 */
public class MyTeamUserListActivity extends BaseActivity implements RecyclerArrayAdapter.OnMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private EasyRecyclerView rvMain;
    private TeamUserListAdapter teamUserListAdapter;
    /**
     * Zero-based page to request next; raised only when the server says more data exists.
     */
    private int page = 0;
    /**
     * Incremented for each request; only the latest request's response is applied.
     */
    private int requestSeq = 0;
    /**
     * Read once in onCreate. It fixes both the title and the endpoint for every request.
     */
    private boolean isTeam;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_team_user_list_layout);
        isTeam = getIntent().getBooleanExtra("isTeam", false);
        setTitle(isTeam ? "我的团队" : "我的门店");
        initView();
        getData();
    }

    private void initView() {
        rvMain = (EasyRecyclerView) findViewById(R.id.rv_main);
        rvMain.setRefreshingColorResources(R.color.main);
        rvMain.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        teamUserListAdapter = new TeamUserListAdapter(this);
        rvMain.setAdapterWithProgress(teamUserListAdapter);
        // When the view_more footer scrolls into view, the adapter calls onMoreShow, which loads
        // the page currently held in page. The view_nomore footer appears after stopMore.
        teamUserListAdapter.setMore(R.layout.view_more, this);
        teamUserListAdapter.setNoMore(R.layout.view_nomore);
        teamUserListAdapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
                teamUserListAdapter.resumeMore();
            }

            @Override
            public void onErrorClick() {
                // Retries the same page, because a failed request never raises page.
                onMoreShow();
            }
        });
        rvMain.setRefreshListener(this);
        teamUserListAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                TeamUserListBean.DataBean.ListBean item = teamUserListAdapter.getItem(position);
                // userId is passed as a string extra, for example 7 becomes "7".
                startActivity(new Intent(MyTeamUserListActivity.this, UserDetailActivity.class).putExtra("userId", item.userId + ""));
            }
        });
    }

    private void getData() {
        // Raising requestSeq here makes any reply still in flight stale. For example, a refresh
        // that takes seq 3 during a load-more holding seq 2 causes the seq-2 reply to be dropped
        // by the check below.
        final int seq = ++requestSeq;
        // Copied now, so the request sends the page that was current when getData was called, not
        // whatever page holds when the pool thread runs.
        final int requestPage = page;
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild();
                build.add("page", "" + requestPage);
                final String post = MyOkhttp.post(isTeam ? Urls.getMyTeam : Urls.getMyStore, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A stale reply is ignored entirely, leaving the spinner and footers to
                        // the newer request.
                        if (seq != requestSeq) {
                            return;
                        }
                        rvMain.setRefreshing(false);
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
                                TeamUserListBean bean = new Gson().fromJson(data, TeamUserListBean.class);
                                // No other request has started since this one, and only this
                                // callback raises page, so page still equals the page sent. Page 0
                                // means a first load or a refresh, so the old rows are removed
                                // before new ones are added.
                                if (page == 0) {
                                    teamUserListAdapter.clear();
                                }
                                if (bean.data != null && bean.data.list != null && bean.data.list.size() > 0) {
                                    teamUserListAdapter.addAll(bean.data.list);
                                    // page is raised only after a non-empty page that reports more
                                    // data. For example, page 0 with hasMoreData moves to 1, and
                                    // the next onMoreShow asks for page 1.
                                    if (!bean.data.hasMoreData) {
                                        teamUserListAdapter.stopMore();
                                    } else {
                                        page++;
                                    }
                                } else {
                                    teamUserListAdapter.addAll(new ArrayList<TeamUserListBean.DataBean.ListBean>());
                                }
                            }

                            @Override
                            public void fail(String msg) {
                                ToastUtils.toast(msg);
                                // A failed first load clears the list and stops the footer. A
                                // failed later page pauses it, which shows the error footer whose
                                // click retries.
                                if (page == 0) {
                                    teamUserListAdapter.clear();
                                    teamUserListAdapter.stopMore();
                                } else {
                                    teamUserListAdapter.pauseMore();
                                }
                            }

                            @Override
                            public void nul() {
                                ToastUtils.toast("获取信息失败");
                                // Same handling as fail, with a fixed message.
                                if (page == 0) {
                                    teamUserListAdapter.clear();
                                    teamUserListAdapter.stopMore();
                                } else {
                                    teamUserListAdapter.pauseMore();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onRefresh() {
        // page must be reset before getData, because getData copies it into the request.
        page = 0;
        getData();
    }

    @Override
    public void onMoreShow() {
        getData();
    }

    @Override
    public void onMoreClick() {

    }

    class TeamUserListAdapter extends RecyclerArrayAdapter<TeamUserListBean.DataBean.ListBean> {

        TeamUserListAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }
    }

    /**
     * Binds one team member row: avatar through ImageLoadUtils, then name and addTime.
     */
    class ViewHolder extends BaseViewHolder<TeamUserListBean.DataBean.ListBean> {
        private ImageView ivHead;
        private TextView tvName;
        private TextView tvTime;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.team_user_list_item);
            ivHead = $(R.id.iv_head);
            tvName = $(R.id.tv_name);
            tvTime = $(R.id.tv_time);
        }

        @Override
        public void setData(TeamUserListBean.DataBean.ListBean data) {
            ImageLoadUtils.loadImage(getContext(), data.userAvatar, ivHead);
            tvName.setText(data.userName);
            tvTime.setText(data.addTime);
        }
    }
}
