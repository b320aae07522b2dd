/*
 * Shows a mall's floors in a left list and, on the right, a paged list of merchants for the
 * selected floor. onCreate reads the mall id, sets up the views, then fetches the floors; the
 * first floor is selected automatically and its merchants are loaded. Every request runs on a
 * ThreadPoolManager worker and hands its raw response back to the UI thread, where
 * DataUtils.checkData routes it to success, fail or nul. The merchant list shares floorsId and
 * page across getMerchants, onRefresh, onMoreShow and the floor click handler.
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
import com.evlazo.conference.adapter.MarketFloorListAdapter;
import com.evlazo.conference.adapter.MarketFloorMerchantListAdapter;
import com.evlazo.conference.bean.MarketFloorLeftBean;
import com.evlazo.conference.bean.MarketFloorMerchantListBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class MarketFloorNavActivity extends BaseActivity implements RecyclerArrayAdapter.OnMoreListener, SwipeRefreshLayout.OnRefreshListener {


    /**
     * Mall id from the launching intent; it is sent with both the floor request and every merchant
     * request.
     */
    private String mallId;
    private android.support.v7.widget.Toolbar tbToolbar;
    private TextView tvTitle;
    private EasyRecyclerView rvLeft;
    private EasyRecyclerView rvMain;
    private SwipeRefreshLayout swMain;
    private MarketFloorListAdapter marketFloorListAdapter;
    private MarketFloorMerchantListAdapter marketFloorMerchantListAdapter;
    /**
     * Selected floor id as a string. The first floor sets it on load, floor clicks change it, and
     * every merchant request reads it.
     */
    private String floorsId;
    /**
     * Next merchant page to request, starting at 1. onRefresh resets it to 1, and it advances only
     * after a page reports that more data exists.
     */
    private int page = 1;
    /**
     * Bumped by every refresh, so replies to requests started before it are ignored.
     */
    private int refreshCount = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_floor_nav_layout);

        mallId = getIntent().getStringExtra("mallId");

        // initView must run first, because getData's callbacks and getMerchants use the adapters
        // and swMain that it creates.
        initView();
        getData();
    }


    /**
     * Loads the mall's floors once. On a non-empty result the first floor becomes selected and its
     * merchants are requested before the floor list is filled. An empty or missing list leaves
     * floorsId null, and no merchant request is made.
     */
    private void getData() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild();
                build.add("mallId", mallId);
                final String post = MyOkhttp.post(Urls.marketFloors, build.build());
                // Views may only be touched on the UI thread, so the response is handled there
                // rather than on the worker.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
                                MarketFloorLeftBean marketFloorLeftBean = new Gson().fromJson(data, MarketFloorLeftBean.class);
                                if (marketFloorLeftBean.data != null && marketFloorLeftBean.data.size() > 0) {
                                    // Select the first floor and load its merchants
                                    floorsId = marketFloorLeftBean.data.get(0).floorId + "";
                                    getMerchants();
                                    marketFloorListAdapter.addAll(marketFloorLeftBean.data);
                                }
                            }

                            @Override
                            public void fail(String msg) {
                                ToastUtils.toast(msg);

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


    /**
     * Requests page number page of merchants for mallId and floorsId. A page-1 success replaces
     * the list and later pages append to it. fail and nul clear the list and stop further loading
     * on page 1; on a later page they show the error footer, so the page can be retried.
     */
    private void getMerchants() {
        // The spinner is shown only for first-page loads, and it is left alone if a pull gesture
        // already started it. Later pages rely on the adapter's load-more footer instead.
        if (!swMain.isRefreshing() && page == 1) {
            swMain.setRefreshing(true);
        }
        // Every floor selection assigns a new String instance, so an identity check tells
        // whether this response still belongs to the current selection.
        final String requestFloorId = floorsId;
        final int generation = refreshCount;
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild();
                build.add("mallId", mallId);
                build.add("floorId", requestFloorId);
                build.add("page", page + "");
                final String post = MyOkhttp.post(Urls.marketMerchants, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (requestFloorId != floorsId || generation != refreshCount) {
                            return;
                        }
                        // Hidden on every current response, whichever callback checkData then picks.
                        swMain.setRefreshing(false);
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
                                MarketFloorMerchantListBean marketFloorMerchantListBean = new Gson().fromJson(data, MarketFloorMerchantListBean.class);
                                // The list is cleared here on success, not when the refresh
                                // starts, so the old merchants stay visible until the new first
                                // page arrives.
                                if (page == 1) {
                                    marketFloorMerchantListAdapter.clear();
                                }
                                if (marketFloorMerchantListBean.data != null && marketFloorMerchantListBean.data.list != null && marketFloorMerchantListBean.data.list.size() > 0) {
                                    marketFloorMerchantListAdapter.addAll(marketFloorMerchantListBean.data.list);
                                    // Example: a page-1 response with hasMoreData true sets page
                                    // to 2, so the next footer-triggered onMoreShow requests page
                                    // 2. With hasMoreData false, page stays at 1 and the
                                    // view_nomore footer is shown instead.
                                    if (marketFloorMerchantListBean.data.hasMoreData) page++;
                                    else marketFloorMerchantListAdapter.stopMore();
                                } else {
                                    List<MarketFloorMerchantListBean.DataBean.ListBean> listBeans = new ArrayList<>();
                                    marketFloorMerchantListAdapter.addAll(listBeans);
                                }

                            }

                            @Override
                            public void fail(String msg) {
                                ToastUtils.toast(msg);
                                if (page == 1) {
                                    marketFloorMerchantListAdapter.clear();
                                    marketFloorMerchantListAdapter.stopMore();
                                } else {
                                    marketFloorMerchantListAdapter.pauseMore();
                                }
                            }

                            @Override
                            public void nul() {
                                if (page == 1) {
                                    marketFloorMerchantListAdapter.clear();
                                    marketFloorMerchantListAdapter.stopMore();
                                } else {
                                    marketFloorMerchantListAdapter.pauseMore();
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
        rvLeft = (EasyRecyclerView) findViewById(R.id.rv_left);
        rvMain = (EasyRecyclerView) findViewById(R.id.rv_main);
        swMain = (SwipeRefreshLayout) findViewById(R.id.sw_main);

        rvLeft.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvMain.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        swMain.setColorSchemeResources(R.color.main);
        marketFloorListAdapter = new MarketFloorListAdapter(this);
        rvLeft.setAdapter(marketFloorListAdapter);
        marketFloorMerchantListAdapter = new MarketFloorMerchantListAdapter(this);
        rvMain.setAdapter(marketFloorMerchantListAdapter);
        // Reaching the view_more footer calls onMoreShow, which fetches the next page.
        marketFloorMerchantListAdapter.setMore(R.layout.view_more, this);
        marketFloorMerchantListAdapter.setNoMore(R.layout.view_nomore);
        // When the error footer appears, resumeMore re-arms loading; tapping the footer retries
        // through onMoreShow with page unchanged.
        marketFloorMerchantListAdapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
                marketFloorMerchantListAdapter.resumeMore();
            }

            @Override
            public void onErrorClick() {
                onMoreShow();
            }
        });

        // Pull-to-refresh goes through onRefresh, which restarts at page 1.
        swMain.setOnRefreshListener(this);

        marketFloorListAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MarketFloorLeftBean.DataBean dataBean = marketFloorListAdapter.getItem(position);
                // Switching floors reuses onRefresh, so the merchant list restarts at page 1 for
                // the new floorsId.
                floorsId = dataBean.floorId + "";
                marketFloorListAdapter.notifyPos(position);
                onRefresh();
            }
        });

        setSupportActionBar(tbToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tbToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        marketFloorMerchantListAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MarketFloorMerchantListBean.DataBean.ListBean listBean = marketFloorMerchantListAdapter.getItem(position);
                // A merchant row opens UserDetailActivity, keyed by that merchant's userId as a
                // string.
                startActivity(new Intent(MarketFloorNavActivity.this, UserDetailActivity.class).putExtra("userId", listBean.userId + ""));
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting page before the call also makes the spinner check and the page-1 clearing in
        // getMerchants apply again.
        page = 1;
        refreshCount++;
        getMerchants();
    }

    @Override
    public void onMoreShow() {
        // Called by the adapter's load-more footer; it uses whatever page value the last
        // successful response left.
        getMerchants();
    }

    @Override
    public void onMoreClick() {

    }
}
