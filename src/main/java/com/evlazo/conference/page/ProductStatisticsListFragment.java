/*
 * Shows one unpaged list of promoted goods with their sale counts, and opens a product's detail
 * screen when a row is tapped. onCreateView builds the list and adapter, and the first request is
 * made in onFragmentFirstVisible. A swipe refresh and a tap on the error view both call the same
 * getData. getData posts from a pooled worker thread, then returns to the UI thread to parse the
 * reply and refill productListAdapter, which holds the only list state the fragment keeps.
 */
package com.evlazo.conference.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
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
import com.evlazo.conference.bean.ProductStatisticsListBean;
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

/**
 * Implements the refresh listener itself, so the swipe gesture on rvMain calls onRefresh at the
 * bottom of the class.
 */
public class ProductStatisticsListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private EasyRecyclerView rvMain;
    /**
     * Holds the loaded rows; each reply clears it and refills it rather than appending.
     */
    private MainProductOrderListAdapter productListAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.order_list_page, null, false);

        initView(view);

        return view;
    }

    @Override
    protected void onFragmentFirstVisible() {

        // The reply handlers use productListAdapter, so this relies on initView having run in
        // onCreateView first.
        getData();

    }

    //获取数据
    private void getData() {

        // MyOkhttp.post is called on a pooled thread and its result is read on the next line, so
        // it does not run on the UI thread; all view work is posted back with runOnUiThread.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                FormBody.Builder build = HttpUrls.getBuild();

                String post = MyOkhttp.post(Urls.getPromoteGoodsStatis, build.build());

                // getActivity returns null once the fragment is detached; the reply is then
                // dropped, since there is no activity to post the UI work to.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                                @Override
                                public void success(String data, String message) {

                                    // Parses the data part of the reply; the rows are at
                                    // order.data.list, and each level is null-checked below.
                                    ProductStatisticsListBean order = new Gson().fromJson(data, ProductStatisticsListBean.class);
                                    // Clearing first makes every load, including a refresh,
                                    // replace the rows instead of adding to them.
                                    productListAdapter.clear();
                                    if (order.data != null && order.data.list != null && order.data.list.size() > 0) {

                                        productListAdapter.addAll(order.data.list);

                                    } else {

                                        // With no rows, an empty list is still passed to addAll
                                        // after the clear.
                                        productListAdapter.addAll(new ArrayList<>());
                                    }
                                }

                                @Override
                                public void fail(String message) {

                                    // On failure the server's message is shown, the list is
                                    // emptied and stopMore is called.
                                    ToastUtils.toast(message);

                                    productListAdapter.clear();
                                    productListAdapter.stopMore();
                                }

                                @Override
                                public void nul() {

                                    // When there is no reply content, a fixed toast is shown and
                                    // the list is cleared the same way as in fail.
                                    ToastUtils.toast("获取信息失败");

                                    productListAdapter.clear();
                                    productListAdapter.stopMore();
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {

        rvMain = (EasyRecyclerView) view.findViewById(R.id.rv_main);

        rvMain.setRefreshingColorResources(R.color.main);

        rvMain.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        productListAdapter = new MainProductOrderListAdapter(getActivity());

        rvMain.setAdapterWithProgress(productListAdapter);

        // The error layout calls resumeMore when it is shown, and tapping it calls getData again,
        // so a failed load can be retried without a swipe.
        productListAdapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
                productListAdapter.resumeMore();
            }

            @Override
            public void onErrorClick() {
                getData();
            }
        });

        rvMain.setRefreshListener(this);

        productListAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // The click position indexes straight into the adapter's rows.
                ProductStatisticsListBean.DataBean.ListBean item = productListAdapter.getItem(position);

                // goodsId is put into the Intent as a String under "goodsId"; the "" + turns the
                // value into text.
                startActivity(new Intent(getActivity(), MainProductDetailActivity.class).putExtra("goodsId", "" + item.goodsId));
            }
        });
    }

    /**
     * Takes no arguments, because everything shown comes from the request.
     */
    public static ProductStatisticsListFragment getInstance() {

        ProductStatisticsListFragment fragmentPage = new ProductStatisticsListFragment();

        return fragmentPage;
    }

    /**
     * Array adapter that only builds a ViewHolder for each row; the view type argument is ignored,
     * so every row uses the same layout.
     */
    class MainProductOrderListAdapter extends RecyclerArrayAdapter<ProductStatisticsListBean.DataBean.ListBean> {

        public MainProductOrderListAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup viewGroup, int type) {
            return new ViewHolder(viewGroup);
        }
    }

    /**
     * Binds one goods row inflated from product_statistics_item.
     */
    class ViewHolder extends BaseViewHolder<ProductStatisticsListBean.DataBean.ListBean> {

        private RoundImageView ivMain;
        private TextView tvTitle;
        private TextView tvPrice;
        private TextView tvType;
        private TextView tvValue;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.product_statistics_item);

            ivMain = (RoundImageView) $(R.id.iv_main);
            tvTitle = (TextView) $(R.id.tv_title);
            tvPrice = (TextView) $(R.id.tv_price);
            tvType = (TextView) $(R.id.tv_type);
            tvValue = (TextView) $(R.id.tv_value);
        }

        @Override
        public void setData(ProductStatisticsListBean.DataBean.ListBean data) {

            // The image is loaded from the goodsImage field into the round image view.
            ImageLoadUtils.loadImage(getContext(), data.goodsImage, ivMain);
            tvTitle.setText(data.goodsName);
            // The price gets a yen sign and a space in front, e.g. goodsPrice 12.5 shows "¥ 12.5";
            // saleNum is set between two fixed pieces of text, so 3 shows "推广3件".
            tvPrice.setText("¥ " + data.goodsPrice);
            tvType.setText(data.deliveryType);
            tvValue.setText("推广" + data.saleNum + "件");

        }
    }

    @Override
    public void onRefresh() {

        // A refresh reloads the whole list, since this fragment keeps no page number.
        getData();

    }


}
