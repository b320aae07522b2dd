/*
 * Shows a paged product list for one category id, passed in as the "flag" argument, and opens a
 * product's detail screen on tap. The first load starts from BaseFragment's first-visible hook;
 * later pages load when the adapter shows its load-more footer, and pull-to-refresh resets to page
 * 0. Each load posts page and cid on the thread pool, then on the UI thread compares requestId so
 * replies from before the latest refresh are dropped, and routes the reply through
 * DataUtils.checkData into success, fail or nul. page is the next page to ask for and only
 * advances after a non-empty reply that reports more data.
 */
package com.evlazo.conference.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.evlazo.conference.R;
import com.evlazo.conference.activity.MainProductDetailActivity;
import com.evlazo.conference.bean.MainProductListBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.ImageLoadUtils;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;
import com.evlazo.conference.view.RoundImageView;

import java.util.ArrayList;

import okhttp3.FormBody;

public class ProductListFragment extends BaseFragment implements RecyclerArrayAdapter.OnMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private String                 flag;
    private EasyRecyclerView       rvMain;
    /**
     * Next page index to request; reset to 0 on refresh and advanced only by a successful reply.
     */
    private int                    page = 0;
    /**
     * Bumped by onRefresh; getData captures it so a reply whose captured value no longer matches
     * is ignored.
     */
    private int                    requestId;
    private MainProductListAdapter productListAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_page, null, false);
        if (getArguments() != null) {
            flag = getArguments().getString("flag");
        }
        initView(view);
        return view;
    }

    @Override
    protected void onFragmentFirstVisible() {
        getData();
    }

    private void getData() {
        // Example: a page-1 load starts with id 0, the user refreshes so requestId becomes 1, and
        // the page-1 reply arrives later; 0 != 1, so it is skipped and cannot append old rows
        // after the new first page.
        final int id = requestId;
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild();
                // page is read when the task runs on the pool, not when getData is called; cid
                // carries the category id taken from the arguments.
                build.add("page", page + "").add("cid", flag);
                String post = MyOkhttp.post(Urls.goodList, build.build());
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (id != requestId) {
                                return;
                            }
                            DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                                @Override
                                public void success(String data, String msg) {
                                    MainProductListBean productListBean = new Gson().fromJson(data, MainProductListBean.class);
                                    // A first-page reply replaces the rows, which also removes
                                    // rows left over from before a refresh.
                                    if (page == 0) {
                                        productListAdapter.clear();
                                    }
                                    if (productListBean.data != null && productListBean.data.list != null && productListBean.data.list.size() > 0) {
                                        productListAdapter.addAll(productListBean.data.list);
                                        // Example: page 0 returns 10 rows with hasMoreData true,
                                        // so page becomes 1 and the next footer show requests page
                                        // 1; with hasMoreData false the no-more footer is shown
                                        // and page stays where it is.
                                        if (!productListBean.data.hasMoreData) {
                                            productListAdapter.stopMore();
                                        } else {
                                            page++;
                                        }
                                    } else {
                                        // A missing or empty list is still handed to addAll, with
                                        // page unchanged, so the adapter receives a completed load
                                        // even when no rows arrived.
                                        productListAdapter.addAll(new ArrayList<MainProductListBean.DataBean.ListBean>());
                                    }
                                }

                                @Override
                                public void fail(String msg) {
                                    ToastUtils.toast(msg);
                                    // A failed first load clears any stale rows. pauseMore then
                                    // shows the error footer so the page can be retried.
                                    if (page == 0) {
                                        productListAdapter.clear();
                                    }
                                    productListAdapter.pauseMore();
                                }

                                @Override
                                public void nul() {
                                    ToastUtils.toast("获取信息失败");
                                    // Same handling as fail, but with a fixed message instead of
                                    // the server's.
                                    if (page == 0) {
                                        productListAdapter.clear();
                                    }
                                    productListAdapter.pauseMore();
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    private void initView(View view) {
        rvMain = view.findViewById(R.id.rv_main);
        rvMain.setRefreshingColorResources(R.color.main);
        rvMain.setLayoutManager(new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
        productListAdapter = new MainProductListAdapter(getActivity());
        rvMain.setAdapterWithProgress(productListAdapter);
        productListAdapter.setMore(R.layout.view_more, this);
        productListAdapter.setNoMore(R.layout.view_nomore);
        // Error footer shown by pauseMore: once shown it calls resumeMore, and a tap reruns
        // onMoreShow, which repeats getData with the unchanged page, so the same page is requested
        // again.
        productListAdapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
                productListAdapter.resumeMore();
            }

            @Override
            public void onErrorClick() {
                onMoreShow();
            }
        });
        rvMain.setRefreshListener(this);
        productListAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MainProductListBean.DataBean.ListBean bean = productListAdapter.getItem(position);
                // goodsId is passed to the detail screen as a string extra.
                startActivity(new Intent(getActivity(), MainProductDetailActivity.class).putExtra("goodsId", bean.goodsId + ""));
            }
        });
    }


    /**
     * The key is stored under "flag", which onCreateView reads back as the category id sent as
     * cid.
     */
    public static ProductListFragment getInstance(String key) {
        ProductListFragment fragment = new ProductListFragment();
        Bundle              bundle   = new Bundle();
        bundle.putString("flag", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onRefresh() {
        // requestId must change before getData captures it, and page must be 0 so the reply clears
        // the existing rows.
        requestId++;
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

    /**
     * Creates one ViewHolder per row; the load-more, no-more and error footers are attached in
     * initView.
     */
    class MainProductListAdapter extends RecyclerArrayAdapter<MainProductListBean.DataBean.ListBean> {

        public MainProductListAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }
    }

    class ViewHolder extends BaseViewHolder<MainProductListBean.DataBean.ListBean> {
        private RoundImageView ivMain;
        private TextView       tvName;
        private TextView       tvOriginPrice;
        private TextView       tvOriginPriceShadow;
        private TextView       tvRealPrice;
        private TextView       tvSales;
        private TextView       tvGain;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.main_product_item);
            ivMain = $(R.id.iv_main);
            tvName = $(R.id.tv_name);
            tvOriginPrice = $(R.id.tv_origin_price);
            tvOriginPriceShadow = $(R.id.tv_origin_price_shadow);
            tvRealPrice = $(R.id.tv_real_price);
            tvSales = $(R.id.tv_sales);
            tvGain = $(R.id.tv_gain);
        }

        @Override
        public void setData(MainProductListBean.DataBean.ListBean data) {
            ImageLoadUtils.loadImage(getActivity(), data.coverImageUrl, ivMain);
            tvName.setText(data.title);
            tvOriginPrice.setText("¥ " + data.marketPrice);
            tvRealPrice.setText(data.price + "");
            tvGain.setText(data.goodsRule.shareEranMoney);
            // measure(0,0) measures with unspecified bounds, giving the width the original-price
            // text needs, and the shadow view is set to that width, e.g. a wider "¥ 1299" yields a
            // wider shadow than "¥ 9".
            tvOriginPrice.measure(0,0);
            tvOriginPriceShadow.setWidth(tvOriginPrice.getMeasuredWidth());
        }
    }
}
