/*
 * Lists the activities the user joined, one page at a time, from Urls.activityMan in a
 * RecyclerView with pull-to-refresh. getData posts the current page on a pool thread and hands the
 * reply back to the UI thread, where the first non-empty page creates the adapter and later pages
 * append to it. The scroll listener asks for the next page when scrolling stops near the end, and
 * refresh resets page, hasMore and the adapter before reloading. These three fields are shared by
 * all the callbacks, and the swipe spinner's refreshing state keeps a second load from starting
 * while one runs.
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
import com.evlazo.conference.adapter.ActivityManAdapter;
import com.evlazo.conference.bean.ActivityManBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import okhttp3.FormBody;

/**
 * 活动管理：我参与的活动，分页；行点开 NewMyJoinActivityDetailActivity（Urls.activityManDetail）。
 */
public class ActivityManagerActivity extends BaseActivity {
    private SwipeRefreshLayout swMain;
    private RecyclerView rvMain;
    private ActivityManAdapter activityManAdapter;
    /**
     * Zero-based page index sent as "page"; it is incremented before a load-more request and
     * stepped back when that request brings no rows.
     */
    private int page = 0;
    private boolean hasMore;
    /**
     * Updated on every scroll and read when scrolling goes idle, to decide whether the end of the
     * list is near.
     */
    private int lastVisibleItemPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_layout);
        setTitle("活动管理");
        initView();
        getData();
    }

    private void initView() {
        swMain = (SwipeRefreshLayout) findViewById(R.id.sw_main);
        swMain.setColorSchemeResources(R.color.main);
        swMain.setProgressViewOffset(true, 0, 100);
        rvMain = (RecyclerView) findViewById(R.id.rv_main);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvMain.setLayoutManager(linearLayoutManager);
        // Placeholder adapter until the first reply; EmptyAdapter replaces it if page 0 comes back
        // empty or fails.
        rvMain.setAdapter(new NullAdapter());
        rvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: with 20 items and the last visible row at position 18, 18 + 2 >= 20
                // loads the next page. The isRefreshing check stops a second request while one is
                // still running.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItemPosition + 2 >= linearLayoutManager.getItemCount()
                        && !swMain.isRefreshing()
                        && hasMore) {
                    page++;
                    getData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        swMain.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                hasMore = false;
                // Nulling the adapter makes the next successful load build a fresh one instead of
                // appending to the old rows.
                activityManAdapter = null;
                getData();
            }
        });
    }

    private void getData() {
        // Set before the request starts so the scroll listener sees a load in progress.
        swMain.setRefreshing(true);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // page is read on the worker thread when the form is built, so the request uses
                // its value at that moment.
                FormBody.Builder build = HttpUrls.getBuild().add("page", page + "");
                final String post = MyOkhttp.post(Urls.activityMan, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swMain.setRefreshing(false);
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String message) {
                                ActivityManBean bean = new Gson().fromJson(data, ActivityManBean.class);
                                // hasMore only changes on a non-empty page; an empty page leaves
                                // it as it was.
                                if (bean != null && bean.data != null && bean.data.list != null && bean.data.list.size() > 0) {
                                    hasMore = bean.data.hasMoreData;
                                    if (activityManAdapter == null) {
                                        activityManAdapter = new ActivityManAdapter(ActivityManagerActivity.this, bean.data.list);
                                        rvMain.setAdapter(activityManAdapter);
                                        activityManAdapter.setOnClickListener(new ActivityManAdapter.OnClickListener() {
                                            @Override
                                            public void click(View view) {
                                                // A view no longer bound to an adapter position
                                                // gives a negative index, so the click is ignored.
                                                int position = rvMain.getChildAdapterPosition(view);
                                                if (position < 0) {
                                                    return;
                                                }
                                                ActivityManBean.DataBean.ListBean listBean = activityManAdapter.getData().get(position);
                                                if (listBean.activityInfo != null) {
                                                    startActivity(new Intent(ActivityManagerActivity.this, NewMyJoinActivityDetailActivity.class)
                                                            .putExtra("activityId", listBean.activityInfo.activityId + ""));
                                                }
                                            }
                                        });
                                    } else {
                                        activityManAdapter.getData().addAll(bean.data.list);
                                        activityManAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    if (page == 0) {
                                        rvMain.setAdapter(new EmptyAdapter());
                                    } else {
                                        // An empty later page undoes the scroll listener's
                                        // increment, so the same page is requested again next
                                        // time.
                                        page--;
                                        ToastUtils.toast("数据加载失败");
                                    }
                                }
                            }

                            @Override
                            public void fail(String reason) {
                                if (page == 0) {
                                    rvMain.setAdapter(new EmptyAdapter());
                                }
                                // hasMore is false for every page-0 request, since it starts false
                                // and refresh resets it, so only a failed load-more steps the page
                                // back.
                                if (hasMore) {
                                    page--;
                                }
                                ToastUtils.toast(reason);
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
}
