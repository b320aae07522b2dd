/*
 * Shows the user's bill records as a paged list with pull-to-refresh and load-more. getData reads
 * the page to fetch and the current load generation, posts them from a pool thread, then handles
 * the reply on the UI thread. The reply clears or appends adapter rows and moves page forward only
 * when the server reports more data. onRefresh restarts at page 0, and onMoreShow and the error
 * view's retry request whatever page is current. Each request remembers its generation, so a
 * refresh makes any reply still in flight be ignored.
 */
package com.evlazo.conference.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.BalanceListBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import java.util.ArrayList;

import okhttp3.FormBody;

/**
 * 账单明细
 */
public class BalanceDetailListActivity extends BaseActivity implements RecyclerArrayAdapter.OnMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private EasyRecyclerView rvMain;
    private BalanceListAdapter balanceListAdapter;
    /**
     * Zero-based page to request next; raised only when the server says more data exists.
     */
    private int page = 0;
    /**
     * Bumped on every refresh so responses of older requests are ignored.
     */
    private int loadGeneration = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balance_detail_list_layout);
        setTitle("账单明细");
        initView();
        // initView has to run first, because the reply handler in getData uses rvMain and
        // balanceListAdapter without checking them for null.
        getData();
    }

    private void initView() {
        rvMain = (EasyRecyclerView) findViewById(R.id.rv_main);
        rvMain.setRefreshingColorResources(R.color.main);
        rvMain.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        balanceListAdapter = new BalanceListAdapter(this);
        rvMain.setAdapterWithProgress(balanceListAdapter);
        // Registers this screen as the OnMoreListener, so when the footer comes into view
        // onMoreShow calls getData for the current page.
        balanceListAdapter.setMore(R.layout.view_more, this);
        balanceListAdapter.setNoMore(R.layout.view_nomore);
        balanceListAdapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
                // resumeMore puts the load-more footer back once the error view is shown, so later
                // scrolling can trigger loading again.
                balanceListAdapter.resumeMore();
            }

            @Override
            public void onErrorClick() {
                // A failed later page leaves page unchanged, so tapping the error view asks for
                // the same page again.
                onMoreShow();
            }
        });
        rvMain.setRefreshListener(this);
    }

    private void getData() {
        // Both values are copied on the UI thread before the pool thread starts, so the request
        // and its reply use one page and one generation even if a refresh changes the fields in
        // between.
        final int requestPage = page;
        final int generation = loadGeneration;
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild();
                build.add("page", "" + requestPage);
                final String post = MyOkhttp.post(Urls.getBillList, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // loadGeneration is changed only in onRefresh on the UI thread, so this
                        // check sees the latest value. For example, page 3 is loading when the
                        // user refreshes, so the generation goes from 0 to 1 and page becomes 0.
                        // The page-3 reply still carries generation 0 and is dropped, so it cannot
                        // set page to 4 or add old rows.
                        if (generation != loadGeneration) {
                            return;
                        }
                        rvMain.setRefreshing(false);
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
                                BalanceListBean bean = new Gson().fromJson(data, BalanceListBean.class);
                                // Only a first-page reply replaces the list, which clears old rows
                                // on refresh. Later pages are appended.
                                if (requestPage == 0) {
                                    balanceListAdapter.clear();
                                }
                                if (bean.data != null && bean.data.list != null && bean.data.list.size() > 0) {
                                    balanceListAdapter.addAll(bean.data.list);
                                    if (!bean.data.hasMoreData) {
                                        balanceListAdapter.stopMore();
                                    } else {
                                        // page moves on only when more data exists. With
                                        // hasMoreData false, stopMore is called and page stays
                                        // put.
                                        page = requestPage + 1;
                                    }
                                } else {
                                    // An empty list is still added, so the adapter gets a finished
                                    // load with zero items instead of no answer.
                                    balanceListAdapter.addAll(new ArrayList<BalanceListBean.DataBean.ListBean>());
                                }
                            }

                            @Override
                            public void fail(String msg) {
                                ToastUtils.toast(msg);
                                // If the first page fails, the list is cleared and load-more is
                                // stopped. If a later page fails, pauseMore keeps the rows that
                                // are already loaded.
                                if (requestPage == 0) {
                                    balanceListAdapter.clear();
                                    balanceListAdapter.stopMore();
                                } else {
                                    balanceListAdapter.pauseMore();
                                }
                            }

                            @Override
                            public void nul() {
                                ToastUtils.toast("获取信息失败");
                                if (requestPage == 0) {
                                    balanceListAdapter.clear();
                                    balanceListAdapter.stopMore();
                                } else {
                                    balanceListAdapter.pauseMore();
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
        // Bumping the generation before resetting page makes every earlier request stale before
        // the new page-0 request starts.
        loadGeneration++;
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

    class BalanceListAdapter extends RecyclerArrayAdapter<BalanceListBean.DataBean.ListBean> {

        BalanceListAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }
    }

    class ViewHolder extends BaseViewHolder<BalanceListBean.DataBean.ListBean> {
        private TextView tvSource;
        private TextView tvTime;
        private TextView tvMoney;
        private TextView tvStatus;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.balance_list_item);
            tvSource = $(R.id.tv_source);
            tvTime = $(R.id.tv_time);
            tvMoney = $(R.id.tv_money);
            tvStatus = $(R.id.tv_status);
        }

        @Override
        public void setData(BalanceListBean.DataBean.ListBean data) {
            // Each field is set straight from the bean as given, with no formatting of money or
            // time.
            tvSource.setText(data.source);
            tvTime.setText(data.time);
            tvMoney.setText(data.money);
            tvStatus.setText(data.status);
        }
    }
}
