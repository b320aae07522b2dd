/*
 * Shows one paged list of product orders for the status passed as the "flag" argument, as a page
 * of ProductOrderListActivity's pager. Loading starts from BaseFragment's first-visible hook;
 * further pages come from the load-more footer, and pull-to-refresh resets page to 0 and bumps
 * generation. Replies are handled on the UI thread through DataUtils.checkData. A tap opens one of
 * two order detail screens chosen by delivery type, both started with request code 106. When a
 * detail screen returns result code 106, every page in the activity's pager is refreshed, so all
 * status lists reload from page 0.
 */
package com.evlazo.conference.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentPagerAdapter;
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
import com.evlazo.conference.activity.ProductOrderDetailActivity;
import com.evlazo.conference.activity.ProductOrderDetailDdActivity;
import com.evlazo.conference.activity.ProductOrderListActivity;
import com.evlazo.conference.adapter.ProductDecoration;
import com.evlazo.conference.bean.ProductOrderListBean;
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

public class ProductOrderListFragment extends BaseFragment implements RecyclerArrayAdapter.OnMoreListener, SwipeRefreshLayout.OnRefreshListener {


    private EasyRecyclerView            rvMain;
    private int                         page            = 0;
    /**
     * Status sent with every request; stays "0" unless the arguments replace it.
     */
    private String                      status          = "0";
    private MainProductOrderListAdapter productListAdapter;
    /**
     * Incremented on every refresh. Responses to requests started before the latest refresh are
     * ignored.
     */
    private int                         generation      = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_list_page, null, false);
        if (getArguments() != null) {
            status = getArguments().getString("flag");
        }
        initView(view);
        return view;
    }

    @Override
    protected void onFragmentFirstVisible() {
        getData();
    }

    private void getData() {
        // Example: if onRefresh runs while a page-2 request is in flight, generation goes from 0
        // to 1, and the late page-2 reply still carries gen 0, so it is dropped before touching
        // the adapter.
        final int gen = generation;
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild();
                // status and page are read when the task runs on the pool, not when getData is
                // called.
                build.add("status", status);
                build.add("page", page + "");
                String post = MyOkhttp.post(Urls.getProductOrderList, build.build());
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (gen != generation) {
                                return;
                            }
                            DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                                @Override
                                public void success(String data, String msg) {
                                    ProductOrderListBean productListBean = new Gson().fromJson(data, ProductOrderListBean.class);
                                    // A first-page reply replaces the rows, clearing anything left
                                    // from before a refresh.
                                    if (page == 0) {
                                        productListAdapter.clear();
                                    }
                                    if (productListBean.data != null && productListBean.data.list != null && productListBean.data.list.size() > 0) {
                                        productListAdapter.addAll(productListBean.data.list);
                                        // Example: page 0 returns 10 orders with hasMoreData true,
                                        // so page becomes 1 and the next footer show requests page
                                        // 1; hasMoreData false shows the no-more footer and leaves
                                        // page unchanged.
                                        if (!productListBean.data.hasMoreData) {
                                            productListAdapter.stopMore();
                                        } else {
                                            page++;
                                        }
                                    } else {
                                        // A missing or empty list is still passed to addAll, with
                                        // page unchanged, so the adapter gets a completed load
                                        // even with no orders.
                                        productListAdapter.addAll(new ArrayList<ProductOrderListBean.DataBean.ListBean>());
                                    }
                                }

                                @Override
                                public void fail(String msg) {
                                    ToastUtils.toast(msg);
                                    // A failed first load clears old rows, and stopMore keeps the
                                    // footer from requesting again. A failed later page shows the
                                    // error footer, which retries when tapped.
                                    if (page == 0) {
                                        productListAdapter.clear();
                                        productListAdapter.stopMore();
                                    } else {
                                        productListAdapter.pauseMore();
                                    }
                                }

                                @Override
                                public void nul() {
                                    // Same branches as fail: a failed first page ends loading with
                                    // an empty list, and a failed later page offers a retry.
                                    ToastUtils.toast("获取信息失败");
                                    if (page == 0) {
                                        productListAdapter.clear();
                                        productListAdapter.stopMore();
                                    } else {
                                        productListAdapter.pauseMore();
                                    }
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
        productListAdapter = new MainProductOrderListAdapter(getActivity());
        rvMain.setAdapterWithProgress(productListAdapter);
        rvMain.addItemDecoration(new ProductDecoration());
        productListAdapter.setMore(R.layout.view_more, this);
        productListAdapter.setNoMore(R.layout.view_nomore);
        // Error footer shown by pauseMore: once shown it calls resumeMore, and a tap reruns
        // onMoreShow, which repeats getData with the unchanged page.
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
                ProductOrderListBean.DataBean.ListBean item = productListAdapter.getItem(position);
                // deliveryType 1 opens ProductOrderDetailDdActivity and any other value opens
                // ProductOrderDetailActivity; both receive orderNumber and request code 106, while
                // onActivityResult reacts to the returned result code.
                if (item.deliveryType == 1) {
                    startActivityForResult(new Intent(getActivity(), ProductOrderDetailDdActivity.class).putExtra("orderNumber", item.orderNumber), 106);
                } else {
                    startActivityForResult(new Intent(getActivity(), ProductOrderDetailActivity.class).putExtra("orderNumber", item.orderNumber), 106);
                }
            }
        });
    }


    /**
     * The key is stored under "flag", which onCreateView reads back into status.
     */
    public static ProductOrderListFragment getInstance(String key) {
        ProductOrderListFragment fragment = new ProductOrderListFragment();
        Bundle              bundle   = new Bundle();
        bundle.putString("flag", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onRefresh() {
        // generation must change before getData captures it, and page must be 0 so the reply
        // clears the list.
        generation++;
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result code of 106 triggers the refresh; any other result goes straight to super.
        if (resultCode == 106) {
            ProductOrderListActivity activity = (ProductOrderListActivity) getActivity();
            if (activity != null && activity.vpMain.getAdapter() != null) {
                // The pager adapter is cast to FragmentPagerAdapter and each item to
                // ProductOrderListFragment, so the activity's pager must hold only these
                // fragments. Each one returned by getItem gets onRefresh, which bumps its own
                // generation and reloads from page 0.
                FragmentPagerAdapter adapter = (FragmentPagerAdapter) activity.vpMain.getAdapter();
                int count = adapter.getCount();
                for (int i = 0; i < count; i++) {
                    ProductOrderListFragment item = (ProductOrderListFragment) adapter.getItem(i);
                    if (item != null) {
                        item.onRefresh();
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates one ViewHolder per order row; the footers and the item decoration are attached in
     * initView.
     */
    class MainProductOrderListAdapter extends RecyclerArrayAdapter<ProductOrderListBean.DataBean.ListBean> {

        public MainProductOrderListAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }
    }

    class ViewHolder extends BaseViewHolder<ProductOrderListBean.DataBean.ListBean> {

        private RoundImageView rivUserHead;
        private TextView       tvUserName;
        private TextView       tvStatus;
        private RoundImageView rivProductHead;
        private TextView       tvProductName;
        private TextView       tvProductPrice;
        private TextView       tvType;
        private TextView       tvTime;
        private TextView       tvProductPrice2;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.product_order_item);
            rivUserHead = $(R.id.riv_user_head);
            tvUserName = $(R.id.tv_user_name);
            tvStatus = $(R.id.tv_status);
            rivProductHead = $(R.id.riv_product_head);
            tvProductName = $(R.id.tv_product_name);
            tvProductPrice = $(R.id.tv_product_price);
            tvType = $(R.id.tv_type);
            tvTime = $(R.id.tv_time);
            tvProductPrice2 = $(R.id.tv_product_price2);
        }

        /**
         * Loads the seller logo and the goods image into their round views. Both prices are shown
         * as their raw value after a "¥ " prefix, e.g. a goodsPrice of 12.5 shows as "¥ 12.5".
         */
        @Override
        public void setData(ProductOrderListBean.DataBean.ListBean data) {
            tvUserName.setText(data.sellerName);
            ImageLoadUtils.loadImage(getContext(), data.sellerLogo, rivUserHead);
            tvStatus.setText(data.orderStatusName);
            ImageLoadUtils.loadImage(getContext(), data.goodsImage, rivProductHead);
            tvProductName.setText(data.goodsName);
            tvProductPrice.setText("¥ " + data.goodsPrice);
            tvType.setText(data.orderDeliveryName);
            tvTime.setText(data.orderTime);
            tvProductPrice2.setText("¥ " + data.payAmount);
        }
    }
}
