/*
 * Loads one merchant's showcase page by page on a pool thread and shows it in a RecyclerView under
 * a SwipeRefreshLayout. A NullAdapter fills the list until the first page arrives. The first
 * non-empty page builds a ProductShowcaseListAdapter from the whole response and later pages
 * append to its list, while an empty or failed first page swaps in an EmptyAdapter. Scrolling near
 * the end requests the next page, and pull-to-refresh drops the adapter so the next reply rebuilds
 * the list from page 0. The spinner state doubles as the in-flight flag that stops overlapping
 * loads.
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
import com.evlazo.conference.adapter.ProductShowcaseListAdapter;
import com.evlazo.conference.bean.ProductShowcaseBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import okhttp3.FormBody;

/**
 * 商品橱窗：一个商家（"userId"）的商品，分页。The adapter's row 0 is the owner header, so a
 * product row's adapter position is one more than its list index.
 */
public class ProductShowcaseActivity extends BaseActivity {
    private SwipeRefreshLayout swMain;
    private RecyclerView rvMain;
    private ProductShowcaseListAdapter productShowcaseListAdapter;
    private String userId;
    /**
     * Zero-based page index sent with each request; it is rolled back when a later page comes back
     * empty or fails.
     */
    private int page = 0;
    /**
     * Taken from the last non-empty reply's hasMoreData; false before the first one and after a
     * refresh.
     */
    private boolean hasMore;
    /**
     * Updated on every scroll so the idle check can see how close the list is to its end.
     */
    private int lastVisibleItemPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_showcase_layout);
        setTitle("商品橱窗");
        userId = getIntent().getStringExtra("userId");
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
        // A placeholder until the first reply replaces it.
        rvMain.setAdapter(new NullAdapter());
        rvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page when scrolling stops within two rows of the end: with 12
                // items and row 10 last visible, 10 + 2 >= 12 triggers it. The isRefreshing check
                // blocks a second request while one is running, because getData turns the spinner
                // on.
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
                // Setting the adapter to null makes the next successful reply build a fresh
                // adapter instead of appending to the old list.
                page = 0;
                hasMore = false;
                productShowcaseListAdapter = null;
                getData();
            }
        });
    }

    private void getData() {
        // Set before the thread starts, so the scroll listener sees a load in progress at once.
        swMain.setRefreshing(true);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild()
                        .add("page", page + "")
                        .add("userId", userId + "");
                final String post = MyOkhttp.post(Urls.productShowcase, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before checkData, so the spinner stops whichever callback runs.
                        swMain.setRefreshing(false);
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String message) {
                                ProductShowcaseBean productShowcaseBean = new Gson().fromJson(data, ProductShowcaseBean.class);
                                if (productShowcaseBean != null && productShowcaseBean.data != null
                                        && productShowcaseBean.data.list != null && productShowcaseBean.data.list.size() > 0) {
                                    // Changed only by non-empty pages; an empty reply keeps the
                                    // previous value.
                                    hasMore = productShowcaseBean.data.hasMoreData;
                                    if (productShowcaseListAdapter == null) {
                                        // Built from the whole first reply; later pages only add
                                        // to its list through getData().
                                        productShowcaseListAdapter = new ProductShowcaseListAdapter(ProductShowcaseActivity.this, productShowcaseBean.data);
                                        rvMain.setAdapter(productShowcaseListAdapter);
                                        productShowcaseListAdapter.setOnClickListener(new ProductShowcaseListAdapter.OnClickListener() {
                                            @Override
                                            public void click(View view) {
                                                // The clicked view's tag is its row view, whose
                                                // adapter position is looked up here. Rows below 1,
                                                // which are the header and NO_POSITION, are ignored.
                                                // Example: a tap in adapter row 3 reads
                                                // getData().get(2).
                                                int position = rvMain.getChildAdapterPosition((View) view.getTag());
                                                if (position < 1) {
                                                    return;
                                                }
                                                ProductShowcaseBean.DataBean.ListBean listBean = productShowcaseListAdapter.getData().get(position - 1);
                                                if (listBean.productInfo == null) {
                                                    return;
                                                }
                                                switch (view.getId()) {
                                                    case R.id.tv_watch_product:
                                                        startActivity(new Intent(ProductShowcaseActivity.this, ProductDetailActivity.class)
                                                                .putExtra("productId", listBean.productInfo.productId + ""));
                                                        break;
                                                    case R.id.iv_watch_video:
                                                        // A videoId of 0 or less opens nothing.
                                                        if (listBean.productInfo.videoId > 0) {
                                                            startActivity(new Intent(ProductShowcaseActivity.this, VideoDetailActivity.class)
                                                                    .putExtra("videoId", listBean.productInfo.videoId + ""));
                                                        }
                                                        break;
                                                }
                                            }
                                        });
                                    } else {
                                        // Appends the new page and redraws the whole list.
                                        productShowcaseListAdapter.getData().addAll(productShowcaseBean.data.list);
                                        productShowcaseListAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // An empty page 0 means there is nothing to show. An empty
                                    // later page undoes the page++, so the same page is requested
                                    // next time.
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
                                // hasMore is false before every page-0 load, so the rollback below
                                // only undoes a next-page request's page++.
                                if (page == 0) {
                                    rvMain.setAdapter(new EmptyAdapter());
                                }
                                if (hasMore) {
                                    page--;
                                }
                                ToastUtils.toast(reason);
                            }

                            @Override
                            public void nul() {
                                // Same handling as fail, with a fixed message.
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
