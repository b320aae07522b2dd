/*
 * Shows either the people a user follows or that user's fans, chosen by the "fans" extra. The user
 * is the "userId" extra, or the logged-in user when that is empty. getData pages through
 * Urls.follows or Urls.fansList on a pool thread and renders on the UI thread, building the
 * adapter on the first non-empty page and appending after that. Scrolling near the end loads the
 * next page, and pull-to-refresh starts over. A row's follow button calls
 * attentionOrCancelAttention, while a tap elsewhere opens a merchant or user detail screen; page,
 * hasMore and the adapter are shared between these callbacks.
 */
package com.evlazo.conference.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.evlazo.conference.R;
import com.evlazo.conference.adapter.AttentionListAdapter;
import com.evlazo.conference.adapter.EmptyAdapter;
import com.evlazo.conference.adapter.NullAdapter;
import com.evlazo.conference.bean.AttentionListBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ShareUtils;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import okhttp3.FormBody;

/**
 * 关注列表（fans 为 false）或粉丝列表（true），属于 userId（缺省为自己），分页，可关注/取消关注
 */
public class AttentionActivity extends BaseActivity {
    private SwipeRefreshLayout swMain;
    private RecyclerView rvMain;
    private AttentionListAdapter attentionListAdapter;
    private ProgressDialog progressDialog;
    private boolean fans;
    private String userId;
    private int page = 0;
    private boolean hasMore;
    private int lastVisibleItemPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attention_layout);
        // Defaults to false, so without the extra the screen lists followed users.
        fans = getIntent().getBooleanExtra("fans", false);
        userId = getIntent().getStringExtra("userId");
        // An absent or empty userId falls back to the stored id of the logged-in user.
        if (TextUtils.isEmpty(userId)) {
            userId = ShareUtils.getUserId();
        }
        setTitle(fans ? "粉丝" : "关注");
        initView();
        getData();
    }

    private void initView() {
        // Created once here and reused for every follow or unfollow request; touching outside it
        // does not dismiss it.
        progressDialog = new ProgressDialog(this, R.style.AlertsProgress);
        progressDialog.setCanceledOnTouchOutside(false);
        swMain = (SwipeRefreshLayout) findViewById(R.id.sw_main);
        rvMain = (RecyclerView) findViewById(R.id.rv_main);
        swMain.setProgressViewOffset(true, 0, 100);
        swMain.setColorSchemeResources(R.color.main);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvMain.setLayoutManager(linearLayoutManager);
        rvMain.setAdapter(new NullAdapter());
        rvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more fires when scrolling stops with the last visible row within two of the
                // end, no request running and the last page reporting more. For example, with 10
                // items and the last visible row at 8, 8 + 2 >= 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition + 2 >= linearLayoutManager.getItemCount() && !swMain.isRefreshing() && hasMore) {
                    page++;
                    getData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Tracked on every scroll so the idle check above has a current position.
                lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        swMain.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Dropping the adapter makes the next successful load replace the list instead of
                // appending to it.
                attentionListAdapter = null;
                hasMore = false;
                page = 0;
                getData();
            }
        });
    }

    private void getData() {
        swMain.setRefreshing(true);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder builder = HttpUrls.getBuild()
                        .add("page", page + "")
                        .add("userId", userId);
                // fans picks the endpoint, and the same bean type parses both replies.
                final String post = MyOkhttp.post(fans ? Urls.fansList : Urls.follows, builder.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swMain.setRefreshing(false);
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String result, String info) {
                                AttentionListBean attentionListBean = new Gson().fromJson(result, AttentionListBean.class);
                                if (attentionListBean != null && attentionListBean.data != null && attentionListBean.data.list != null && attentionListBean.data.list.size() > 0) {
                                    // Only a non-empty page updates hasMore.
                                    hasMore = attentionListBean.data.hasMoreData;
                                    if (attentionListAdapter == null) {
                                        attentionListAdapter = new AttentionListAdapter(fans, AttentionActivity.this, attentionListBean.data.list);
                                        rvMain.setAdapter(attentionListAdapter);
                                    } else {
                                        attentionListAdapter.getData().addAll(attentionListBean.data.list);
                                        attentionListAdapter.notifyDataSetChanged();
                                    }
                                    // The listener is set again after every page, on the new or
                                    // the appended adapter, replacing the one set before.
                                    attentionListAdapter.setOnClickListener(new AttentionListAdapter.OnClickListener() {
                                        @Override
                                        public void click(View child) {
                                            int childAdapterPosition;
                                            // A view with no tag is taken to be the row itself; a
                                            // tagged view, such as the follow button, carries its
                                            // row view in the tag, which gives the position.
                                            if (child.getTag() == null) {
                                                childAdapterPosition = rvMain.getChildAdapterPosition(child);
                                            } else {
                                                childAdapterPosition = rvMain.getChildAdapterPosition((View) child.getTag());
                                            }
                                            if (attentionListAdapter != null) {
                                                AttentionListBean.DataBean.ListBean data = attentionListAdapter.getData().get(childAdapterPosition);
                                                // The follow button's id selects follow or unfollow;
                                                // any other clicked view opens a detail screen,
                                                // MerchantDetailActivity with sellerId for merchants
                                                // and UserDetailActivity with userId for everyone
                                                // else.
                                                switch (child.getId()) {
                                                    case R.id.tv_attention:
                                                        attentionOrCancelAttention(data.isFollowed, data.userId + "", childAdapterPosition);
                                                        break;
                                                    default:
                                                        if (data.isMerchant) {
                                                            startActivity(new Intent(AttentionActivity.this, MerchantDetailActivity.class).putExtra("sellerId", data.userId + ""));
                                                        } else {
                                                            startActivity(new Intent(AttentionActivity.this, UserDetailActivity.class).putExtra("userId", data.userId + ""));
                                                        }
                                                        break;
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    // An empty first page shows EmptyAdapter, while an empty later
                                    // page undoes the scroll listener's increment.
                                    if (page == 0) rvMain.setAdapter(new EmptyAdapter(AttentionActivity.this));
                                    else {
                                        page--;
                                        ToastUtils.toast("数据加载失败");
                                    }
                                }
                            }

                            @Override
                            public void fail(String msg) {
                                if (page == 0) {
                                    rvMain.setAdapter(new EmptyAdapter());
                                }
                                // hasMore is false for every page-0 request, since it starts false
                                // and refresh resets it, so only a failed load-more steps page
                                // back.
                                if (hasMore) page--;
                                ToastUtils.toast(msg);
                            }

                            @Override
                            public void nul() {
                                if (page == 0) {
                                    rvMain.setAdapter(new EmptyAdapter());
                                }
                                if (hasMore) page--;
                                ToastUtils.toast("获取信息失败");
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Follow and unfollow post to the same endpoint; on success the row's isFollowed flips.
     */
    private void attentionOrCancelAttention(int isFollowed, final String toUserId, final int childAdapterPosition) {
        // The dialog is shown only while the activity is not finishing; an isFollowed of 0 selects
        // the follow message, and any other value selects the unfollow message.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.setMessage(isFollowed == 0 ? "关注中..." : "取消关注中...");
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder builder = HttpUrls.getBuild()
                        .add("toUserId", toUserId);
                final String post = MyOkhttp.post(Urls.addUserAttention, builder.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed before the reply is checked, so it closes on success, failure
                        // and empty reply alike.
                        if (progressDialog != null) progressDialog.dismiss();
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String result, String info) {
                                ToastUtils.toast(info);
                                // The position captured at click time indexes the adapter's list.
                                // The flip turns 0 into 1 and any other value into 0, and then
                                // only that row is redrawn.
                                int followed = attentionListAdapter.getData().get(childAdapterPosition).isFollowed;
                                attentionListAdapter.getData().get(childAdapterPosition).isFollowed = followed == 0 ? 1 : 0;
                                attentionListAdapter.notifyItemChanged(childAdapterPosition);
                            }

                            @Override
                            public void fail(String msg) {
                                ToastUtils.toast(msg);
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
}
