/*
 * Lists the user's promotion orders one page at a time in an EasyRecyclerView, and opens the
 * product detail screen for a tapped row. onCreate builds the list and requests page 0. Later
 * pages come from the adapter's load-more callback, onMoreShow, and pull-to-refresh resets the
 * page and starts again. Each request runs on ThreadPoolManager, posts the page number in the form
 * from HttpUrls, and hands the reply back to the UI thread, where DataUtils.checkData routes it to
 * success, fail or nul. The page and refreshCount fields are shared by these callbacks and change
 * only on the UI thread.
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
import com.evlazo.conference.bean.GeneralizeListBean;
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
 * 推广订单：我推广的商品订单和收益，点击进入商品详情
 */
public class GeneralizeOrdersActivity extends BaseActivity implements RecyclerArrayAdapter.OnMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private EasyRecyclerView rvMain;
    private GeneralizeListAdapter generalizeListAdapter;
    /**
     * Zero-based page to request next; raised only when the server says more data exists.
     */
    private int page = 0;
    /**
     * Counts refreshes so replies to requests started before the latest refresh can be ignored.
     */
    private int refreshCount = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generalize_orders_layout);
        setTitle("推广订单");
        initView();
        getData();
    }

    private void initView() {
        rvMain = (EasyRecyclerView) findViewById(R.id.rv_main);
        rvMain.setRefreshingColorResources(R.color.main);
        rvMain.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        generalizeListAdapter = new GeneralizeListAdapter(this);
        rvMain.setAdapterWithProgress(generalizeListAdapter);
        // When the load-more footer is reached, the adapter calls onMoreShow on this activity; the
        // no-more footer replaces it after stopMore.
        generalizeListAdapter.setMore(R.layout.view_more, this);
        generalizeListAdapter.setNoMore(R.layout.view_nomore);
        // When the error footer appears, resumeMore is called. Tapping that footer calls
        // onMoreShow, which asks for the same page again, because a failed load never advances
        // page.
        generalizeListAdapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
                generalizeListAdapter.resumeMore();
            }

            @Override
            public void onErrorClick() {
                onMoreShow();
            }
        });
        rvMain.setRefreshListener(this);
        generalizeListAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                GeneralizeListBean.DataBean.ListBean item = generalizeListAdapter.getItem(position);
                // The id is sent as a String extra, so goodsId 15 becomes "15".
                startActivity(new Intent(GeneralizeOrdersActivity.this, MainProductDetailActivity.class).putExtra("goodsId", "" + item.goodsId));
            }
        });
    }

    private void getData() {
        // Refresh generation for this request. Example: a load starts with refreshCount 0, then
        // the user pulls to refresh and refreshCount becomes 1. The late reply sees 0 != 1 and is
        // dropped, so it cannot append stale rows or move page.
        final int generation = refreshCount;
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild();
                // page is read on the worker thread when the task runs, not when getData was
                // called.
                build.add("page", "" + page);
                final String post = MyOkhttp.post(Urls.getGeneralizeOrder, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != refreshCount) {
                            return;
                        }
                        // The refresh spinner is turned off before the reply is checked, so every
                        // outcome clears it.
                        rvMain.setRefreshing(false);
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
                                GeneralizeListBean bean = new Gson().fromJson(data, GeneralizeListBean.class);
                                // Page 0 means a first load or a refresh, so any old rows are
                                // removed before the new ones are added.
                                if (page == 0) {
                                    generalizeListAdapter.clear();
                                }
                                // Example: on page 0 a non-empty list with hasMoreData true is
                                // appended and page becomes 1, so the next onMoreShow requests
                                // page 1. If hasMoreData is false, stopMore ends loading and page
                                // stays at 0.
                                if (bean.data != null && bean.data.list != null && bean.data.list.size() > 0) {
                                    generalizeListAdapter.addAll(bean.data.list);
                                    if (!bean.data.hasMoreData) {
                                        generalizeListAdapter.stopMore();
                                    } else {
                                        page++;
                                    }
                                } else {
                                    // An empty or missing list still goes through addAll, with an
                                    // empty list, and page is not advanced.
                                    generalizeListAdapter.addAll(new ArrayList<GeneralizeListBean.DataBean.ListBean>());
                                }
                            }

                            @Override
                            public void fail(String msg) {
                                ToastUtils.toast(msg);
                                // When the first page fails, the list is cleared and loading is
                                // stopped. A later page only pauses loading, so the rows already
                                // loaded remain and page stays where it was.
                                if (page == 0) {
                                    generalizeListAdapter.clear();
                                    generalizeListAdapter.stopMore();
                                } else {
                                    generalizeListAdapter.pauseMore();
                                }
                            }

                            @Override
                            public void nul() {
                                // Same handling as fail, but with a fixed message.
                                ToastUtils.toast("获取信息失败");
                                if (page == 0) {
                                    generalizeListAdapter.clear();
                                    generalizeListAdapter.stopMore();
                                } else {
                                    generalizeListAdapter.pauseMore();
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
        // The counter is raised before page is reset, so any reply still in flight is discarded by
        // the generation check.
        refreshCount++;
        page = 0;
        getData();
    }

    @Override
    public void onMoreShow() {
        // Requests whatever page is current; success has already advanced it past the last page
        // loaded.
        getData();
    }

    @Override
    public void onMoreClick() {

    }

    class GeneralizeListAdapter extends RecyclerArrayAdapter<GeneralizeListBean.DataBean.ListBean> {

        GeneralizeListAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }
    }

    /**
     * Binds one order row. $ looks up each child view inside the generalize_order_item layout
     * inflated for this holder.
     */
    class ViewHolder extends BaseViewHolder<GeneralizeListBean.DataBean.ListBean> {
        private TextView tvOrderNumber;
        private TextView tvStatus;
        private ImageView ivMain;
        private TextView tvName;
        private TextView tvPrice;
        private TextView tvIncome;
        private TextView tvTime;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.generalize_order_item);
            tvOrderNumber = $(R.id.tv_order_number);
            tvStatus = $(R.id.tv_status);
            ivMain = $(R.id.iv_main);
            tvName = $(R.id.tv_name);
            tvPrice = $(R.id.tv_price);
            tvIncome = $(R.id.tv_income);
            tvTime = $(R.id.tv_time);
        }

        @Override
        public void setData(GeneralizeListBean.DataBean.ListBean data) {
            // Prices and income get a "¥" prefix. The status and time strings are shown exactly as
            // the server sent them.
            tvOrderNumber.setText("订单号：" + data.orderNumber);
            tvStatus.setText(data.statusName);
            ImageLoadUtils.loadImage(getContext(), data.goodsImage, ivMain);
            tvName.setText(data.goodsName);
            tvPrice.setText("¥" + data.goodsPrice);
            tvIncome.setText("收益：¥" + data.icome);
            tvTime.setText(data.createTime);
        }
    }
}
