/*
 * Lists a mall's activities, identified by the "mallId" intent extra, as a paged vertical list
 * with pull-to-refresh and load-more. getData posts mallId and the current page from a
 * ThreadPoolManager worker, then applies the result on the main thread. The page counter is shared
 * by all three triggers: onCreate loads page 1, onRefresh resets it to 1, and the adapter's
 * load-more callback reloads whatever page is current. A successful page that reports more data
 * advances the counter. Tapping an item opens VideoDetailActivity for that item's video.
 */
package com.evlazo.conference.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.evlazo.conference.R;
import com.evlazo.conference.adapter.MarketActivityAdapter;
import com.evlazo.conference.bean.MarketActivityListBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import java.util.ArrayList;

import okhttp3.FormBody;

/**
 * 描述：商场活动
 */

public class MarketActivityActivity extends BaseActivity implements RecyclerArrayAdapter.OnMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private String mallId;
    private EasyRecyclerView rvMain;
    private Toolbar tbToolbar;
    private TextView tvTitle;
    private MarketActivityAdapter marketActivityAdapter;
    /**
     * Next page to request; only advanced after a successful, non-empty page whose hasMoreData is
     * true.
     */
    private int page = 1;
    /**
     * Incremented by each refresh; a response whose request began before the latest refresh is
     * ignored.
     */
    private int requestGeneration;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_activity_layout);
        mallId = getIntent().getStringExtra("mallId");
        initView();
        getData();
    }

    private void getData() {
        // The spinner is shown programmatically only for a first-page load that is not already
        // refreshing; a pull gesture has already shown it, and load-more pages use the adapter's
        // footer.
        if (!rvMain.getSwipeToRefresh().isRefreshing() && page == 1) {
            rvMain.setRefreshing(true);
        }
        final int generation = requestGeneration;
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild().add("mallId", mallId).add("page", page + "");
                final String post = MyOkhttp.post(Urls.marketActivitys, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != requestGeneration) {
                            return;
                        }
                        // Stopped before the result is checked, so every outcome hides the
                        // spinner.
                        rvMain.setRefreshing(false);
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String message) {
                                MarketActivityListBean marketActivityListBean = new Gson().fromJson(data, MarketActivityListBean.class);
                                // The first page replaces the existing rows, so a refresh never
                                // appends onto old data.
                                if (page == 1) {
                                    marketActivityAdapter.clear();
                                }
                                if (marketActivityListBean.data != null && marketActivityListBean.data.list != null && marketActivityListBean.data.list.size() > 0) {
                                    marketActivityAdapter.addAll(marketActivityListBean.data.list);
                                    if (!marketActivityListBean.data.hasMoreData) {
                                        marketActivityAdapter.stopMore();
                                    } else {
                                        // Example: page 1 returns items with hasMoreData true, so
                                        // the next onMoreShow requests page 2; when hasMoreData is
                                        // false, stopMore switches the footer to the no-more view.
                                        page++;
                                    }
                                } else {
                                    // An empty batch is still added, so the adapter records a
                                    // finished load with no items.
                                    marketActivityAdapter.addAll(new ArrayList<MarketActivityListBean.DataBean.ListBean>());
                                }
                            }

                            // A failure or empty response clears the list and stops paging on
                            // page 1; on a later page it shows the error footer, so it can be
                            // retried.
                            @Override
                            public void fail(String message) {
                                ToastUtils.toast(message);
                                if (page == 1) {
                                    marketActivityAdapter.clear();
                                    marketActivityAdapter.stopMore();
                                } else {
                                    marketActivityAdapter.pauseMore();
                                }
                            }

                            @Override
                            public void nul() {
                                if (page == 1) {
                                    marketActivityAdapter.clear();
                                    marketActivityAdapter.stopMore();
                                } else {
                                    marketActivityAdapter.pauseMore();
                                }
                            }
                        });
                    }
                });

            }
        });
    }

    private void initView() {
        tbToolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        rvMain = (EasyRecyclerView) findViewById(R.id.rv_main);
        rvMain.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvMain.setRefreshingColorResources(R.color.main);
        marketActivityAdapter = new MarketActivityAdapter(this);
        rvMain.setAdapter(marketActivityAdapter);
        marketActivityAdapter.setMore(R.layout.view_more, this);
        marketActivityAdapter.setNoMore(R.layout.view_nomore);
        // Showing the error footer re-arms load-more, and tapping it calls onMoreShow, which
        // requests the same page again.
        marketActivityAdapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
                marketActivityAdapter.resumeMore();
            }

            @Override
            public void onErrorClick() {
                onMoreShow();
            }
        });
        rvMain.setRefreshListener(this);
        tvTitle.setText("活动广场");
        setSupportActionBar(tbToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tbToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        marketActivityAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MarketActivityListBean.DataBean.ListBean item = marketActivityAdapter.getItem(position);
                startActivity(new Intent(MarketActivityActivity.this, VideoDetailActivity.class).putExtra("videoId", item.videoInfo.videoId + ""));
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the response handler clear the list before adding the new rows.
        page = 1;
        requestGeneration++;
        getData();
    }

    @Override
    public void onMoreShow() {
        getData();
    }

    @Override
    public void onMoreClick() {

    }
}
