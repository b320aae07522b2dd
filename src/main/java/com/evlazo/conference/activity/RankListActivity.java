/*
 * Loads a ranking for one activity, page by page. onCreate reads activityId, then initView wires
 * the sideways top strip, the two-column grid, scroll-to-load and pull-to-refresh. getData posts
 * page and activityId on the thread pool, then fills or extends the adapters on the UI thread.
 * page, hasMore and rankImageAdapter are shared state: a null rankImageAdapter makes the next
 * non-empty response count as a first page, which builds both adapters, while later pages are
 * appended to the grid only. An empty or failed later page steps page back so another scroll asks
 * for it again.
 */
package com.evlazo.conference.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.evlazo.conference.R;
import com.evlazo.conference.adapter.EmptyAdapter;
import com.evlazo.conference.adapter.NullAdapter;
import com.evlazo.conference.adapter.RankImageAdapter;
import com.evlazo.conference.adapter.RankUserListAdapter;
import com.evlazo.conference.bean.RankListBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import java.util.ArrayList;

import okhttp3.FormBody;

/**
 * 排行榜：一个活动（"activityId"）的参与者按排名。The first page's leaders sit in a strip above
 * (RankUserListAdapter badges the top three); all entries fill the paged grid below
 * (RankImageAdapter). Tapping an entry opens ActivityImageDetailActivity with it as "info".
 */
public class RankListActivity extends BaseActivity {
    private RecyclerView rvTop;
    private SwipeRefreshLayout swMain;
    private RecyclerView rvMain;
    private RankUserListAdapter rankUserListAdapter;
    private RankImageAdapter rankImageAdapter;
    private String activityId;
    /**
     * Zero-based page number sent to the server. The scroll listener raises it before a load-more
     * request, and getData's failure branches lower it again.
     */
    private int page = 0;
    /**
     * Copied from hasMoreData of the last non-empty response. It gates load-more, and fail and nul
     * use it to decide whether to undo the page++.
     */
    private boolean hasMore;
    /**
     * Updated on every scroll step so the idle check in onScrollStateChanged knows how near the
     * end the user stopped.
     */
    private int lastVisibleItemPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rank_list_layout);
        setTitle("排行榜");
        activityId = getIntent().getStringExtra("activityId");
        initView();
        getData();
    }

    private void initView() {
        rvTop = (RecyclerView) findViewById(R.id.rv_top);
        rvTop.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        swMain = (SwipeRefreshLayout) findViewById(R.id.sw_main);
        swMain.setColorSchemeResources(R.color.main);
        // The spinner slides from 0 to 100 px, so it is visible when getData turns it on from
        // code, not only on a user pull.
        swMain.setProgressViewOffset(true, 0, 100);
        rvMain = (RecyclerView) findViewById(R.id.rv_main);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        rvMain.setLayoutManager(gridLayoutManager);
        // The grid holds a NullAdapter until the first response replaces it with RankImageAdapter
        // or EmptyAdapter.
        rvMain.setAdapter(new NullAdapter());
        rvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more fires when scrolling stops within two items of the end. For example,
                // with 20 entries loaded and last visible position 18, 18 + 2 >= 20 triggers it.
                // isRefreshing blocks a second request while one is in flight, because getData
                // turns refreshing on before posting.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItemPosition + 2 >= gridLayoutManager.getItemCount()
                        && !swMain.isRefreshing()
                        && hasMore) {
                    page++;
                    getData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
            }
        });
        swMain.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts at the first page. Clearing rankImageAdapter makes the next success
                // rebuild both the strip and the grid instead of appending. hasMore false stops
                // load-more until the new first page answers.
                page = 0;
                hasMore = false;
                rankImageAdapter = null;
                getData();
            }
        });
    }

    private void getData() {
        // Marks a request in flight; the scroll listener reads this before starting another page.
        swMain.setRefreshing(true);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // page and activityId are read when the pool thread runs the task. A null
                // activityId is sent as the text "null".
                FormBody.Builder build = HttpUrls.getBuild()
                        .add("page", page + "")
                        .add("activityId", activityId + "");
                final String post = MyOkhttp.post(Urls.rankList, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner is cleared before the response is judged, so it stops on
                        // every outcome.
                        swMain.setRefreshing(false);
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String message) {
                                RankListBean rankListBean = new Gson().fromJson(data, RankListBean.class);
                                // A missing or empty list is treated as no data, even when
                                // checkData calls success.
                                if (rankListBean != null && rankListBean.data != null
                                        && rankListBean.data.list != null && rankListBean.data.list.size() > 0) {
                                    hasMore = rankListBean.data.hasMoreData;
                                    if (rankImageAdapter == null) {
                                        // The strip gets a copy of the first page's list while the
                                        // grid gets the list itself, so pages appended to the grid
                                        // later do not reach the strip.
                                        rankUserListAdapter = new RankUserListAdapter(RankListActivity.this, new ArrayList<>(rankListBean.data.list));
                                        rvTop.setAdapter(rankUserListAdapter);
                                        rankUserListAdapter.setOnClickListener(new RankUserListAdapter.OnClickListener() {
                                            @Override
                                            public void Click(View v) {
                                                // getChildAdapterPosition returns -1 when the view
                                                // is not bound to a position; such taps are ignored.
                                                int position = rvTop.getChildAdapterPosition(v);
                                                if (position >= 0) {
                                                    toDetail(rankUserListAdapter.getData().get(position));
                                                }
                                            }
                                        });
                                        rankImageAdapter = new RankImageAdapter(RankListActivity.this, rankListBean.data.list);
                                        rvMain.setAdapter(rankImageAdapter);
                                        rankImageAdapter.setOnClickListener(new RankImageAdapter.OnClickListener() {
                                            @Override
                                            public void Click(View v) {
                                                int position = rvMain.getChildAdapterPosition(v);
                                                if (position >= 0) {
                                                    toDetail(rankImageAdapter.getData().get(position));
                                                }
                                            }
                                        });
                                    } else {
                                        // Later pages only extend the grid. The top strip keeps
                                        // showing the first page.
                                        rankImageAdapter.getData().addAll(rankListBean.data.list);
                                        rankImageAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // An empty first page shows the empty state. An empty later
                                    // page undoes the page++ from the scroll listener so it can be
                                    // requested again.
                                    if (page == 0) {
                                        rvMain.setAdapter(new EmptyAdapter());
                                    } else {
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
                                // The page is stepped back only while hasMore is true, that is,
                                // when the failed request was a load-more after a non-empty page.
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
                                // Same handling as fail, with a fixed message.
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

    private void toDetail(RankListBean.DataBean.ListBean listBean) {
        // The tapped entry is passed whole as the "info" extra. putExtra accepts it only because
        // ListBean is Serializable or Parcelable.
        startActivity(new Intent(this, ActivityImageDetailActivity.class).putExtra("info", listBean));
    }
}
