/*
 * Shows a paged list of users matching the "keyword" extra from the launching Intent, loading page
 * 0 on creation and further pages when scrolling stops near the end of the list. Each request runs
 * on a pool thread through MyOkhttp.post, then returns to the UI thread, where DataUtils.checkData
 * routes the response to success, fail or nul. The fields p, hasMore and searchUserListAdapter are
 * shared by the scroll listener, the pull-to-refresh listener and those callbacks. A null adapter
 * makes the next successful page replace the list; otherwise its rows are appended.
 */
package com.evlazo.conference.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.evlazo.conference.R;
import com.evlazo.conference.adapter.EmptyAdapter;
import com.evlazo.conference.adapter.NullAdapter;
import com.evlazo.conference.adapter.SearchUserListAdapter;
import com.evlazo.conference.bean.SearchUserListBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import okhttp3.FormBody;

/**
 * 搜索结果
 */

public class UserResultActivity extends BaseActivity {
    private SwipeRefreshLayout swMain;
    private RecyclerView rvMain;
    private SearchUserListAdapter searchUserListAdapter;
    private String keyword;
    /**
     * Written by onScrolled on every scroll and read only when scrolling goes idle, so it holds
     * the last position seen before the stop.
     */
    private int lastVisibleItemPosition;
    /**
     * Copied from hasMoreData on each non-empty page; while false, scrolling to the end requests
     * nothing.
     */
    boolean hasMore = false;
    /**
     * Zero-based page number sent as "page"; it is raised before a load-more request and may be
     * stepped back when that request brings nothing.
     */
    private int p = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls need its views.
        setContentView(R.layout.result_layout);
        setTitle("搜索");
        initView();
        // Read before getData because the worker thread puts keyword into the form.
        keyword = getIntent().getStringExtra("keyword");
        getData();
    }

    private void initView() {
        swMain = (SwipeRefreshLayout) findViewById(R.id.sw_main);
        rvMain = (RecyclerView) findViewById(R.id.rv_main);
        //下拉刷新
        swMain.setProgressViewOffset(true, 0, 100);
        swMain.setColorSchemeResources(R.color.main);
        // 声明一个LinearLayoutManager
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvMain.setLayoutManager(linearLayoutManager);
        // Placeholder adapter until the first response installs a real adapter or an EmptyAdapter.
        rvMain.setAdapter(new NullAdapter());
        // 滑动监听
        rvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 判断滑动停止并滑到了最后位置
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition + 2 >= linearLayoutManager.getItemCount()) {
                    // 加载更多
                    if (!swMain.isRefreshing() && hasMore) {
                        // p must be raised before getData, because the worker thread reads p when
                        // it builds the form.
                        p++;
                        getData();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 获取当前最后一个可见item的位置
                lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        swMain.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With the adapter cleared, the next success creates and sets a new adapter,
                // replacing the old rows rather than appending page 0 to them.
                searchUserListAdapter = null;
                hasMore = false;
                p = 0;
                getData();
            }
        });
    }

    private void getData() {
        // Turning the spinner on here also marks the request as pending for the load-more check.
        swMain.setRefreshing(true);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder builder = HttpUrls.getBuild()
                        .add("keyword", keyword)
                        .add("page", p + "");
                // Blocking network call, made off the UI thread; its result string is captured for
                // the UI-thread callback.
                final String post = MyOkhttp.post(Urls.searchUserList, builder.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the spinner before the result is handled lets later scroll
                        // stops request more pages again.
                        swMain.setRefreshing(false);
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String attr) {
                                SearchUserListBean bean = new Gson().fromJson(data, SearchUserListBean.class);
                                // A missing or empty list counts as no data and falls through to
                                // the else branch.
                                if (bean!=null&&bean.data!=null&&bean.data.list!=null&&bean.data.list.size()>0) {
                                    hasMore = bean.data.hasMoreData;
                                    if (searchUserListAdapter == null) {
                                        searchUserListAdapter = new SearchUserListAdapter(UserResultActivity.this, bean.data.list);
                                        rvMain.setAdapter(searchUserListAdapter);
                                    } else {
                                        // Later pages are added to the adapter's own list, so
                                        // positions keep matching the rows already shown.
                                        searchUserListAdapter.getData().addAll(bean.data.list);
                                        searchUserListAdapter.notifyDataSetChanged();
                                    }
                                    // The click listener is set after every page, on both a new
                                    // and a reused adapter.
                                    searchUserListAdapter.setOnClickListener(new SearchUserListAdapter.OnClickListener() {
                                        @Override
                                        public void click(View v) {
                                            // The tapped row view's adapter position indexes the
                                            // adapter's list.
                                            int postion = rvMain.getChildAdapterPosition(v);
                                            if (searchUserListAdapter != null) {
                                                SearchUserListBean.DataBean.ListBean listBean = searchUserListAdapter.getData().get(postion);
                                                // isMerchant picks the detail screen; the same
                                                // userId is sent as a string under "sellerId" or
                                                // "userId".
                                                if (listBean.isMerchant) {
                                                    startActivity(new Intent(UserResultActivity.this, MerchantDetailActivity.class)
                                                            .putExtra("sellerId", listBean.userId + ""));
                                                } else {
                                                    startActivity(new Intent(UserResultActivity.this, UserDetailActivity.class)
                                                            .putExtra("userId", listBean.userId + ""));
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    // An empty first page shows the empty view; an empty later
                                    // page steps p back so the next scroll asks for that same page
                                    // again.
                                    if (p == 0) {
                                        rvMain.setAdapter(new EmptyAdapter(UserResultActivity.this));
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
                                // Treated like fail, but with a fixed message.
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
