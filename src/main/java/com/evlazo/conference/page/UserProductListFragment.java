/*
 * Shows a paged list of one user's products in a pull-to-refresh list and opens the product detail
 * screen when a row is tapped. getInstance stores the user id in the arguments, onCreateView reads
 * it back and builds the list, and then first visibility, pull-to-refresh, the load-more footer
 * and error-footer taps all call getData. getData posts the page number and user id from a pool
 * thread and applies the reply on the UI thread. The fields page and requestGeneration are shared
 * between those callbacks and the replies: refresh resets page and bumps the generation so older
 * replies are ignored, and each successful page that reports more data advances page.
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
import android.widget.LinearLayout;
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

public class UserProductListFragment  extends BaseFragment  implements RecyclerArrayAdapter.OnMoreListener,
        SwipeRefreshLayout.OnRefreshListener{


    private EasyRecyclerView rvMain;

    private MainProductListAdapter productListAdapter;

    /**
     * Index of the next page to request, starting at 0. It moves forward only in a successful
     * reply whose list is non-empty and has hasMoreData set, and onRefresh sets it back to 0.
     */
    private int page = 0;

    /**
     * Counter bumped by each refresh. A reply is applied only if the value captured when its
     * request was sent still matches, so a reply from before a refresh cannot mix old rows into
     * the new list.
     */
    private int requestGeneration = 0;

    /**
     * User id sent as the "userId" form field. It comes from the "flag" argument written by
     * getInstance and stays null if no arguments were set.
     */
    private String  flag;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.list_page, null, false);

        // The arguments are read before initView, so flag is already set by the time any request
        // can start.
        if (getArguments() != null) {
            flag = getArguments().getString("flag");
        }

        initView(inflate);
        return inflate;
    }

    /**
     * Starts the first load. page is still 0 here, so the reply clears the adapter before adding
     * rows.
     */
    @Override
    protected void onFragmentFirstVisible() {
        getData();
    }

    /**
     * Runs the POST on a pool thread and handles the reply on the UI thread. Nothing prevents two
     * calls from overlapping, for example a refresh while load-more is running. Each reply uses
     * the page it was sent with, and replies sent before the latest refresh are dropped.
     */
    private void getData() {
        // page and the generation are copied before the thread starts, so the reply is judged
        // against the values at send time. For example, with page 2 in flight, a refresh sets page
        // to 0 and the generation to 1, and the old reply, which carries generation 0, is dropped.
        final int requestPage = page;
        final int generation = requestGeneration;

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                FormBody.Builder build = HttpUrls.getBuild();
                build.add("page", requestPage + "")
                        .add("userId", flag);

                String post = MyOkhttp.post(Urls.userGoodList, build.build());
                // When the fragment is no longer attached there is no activity to post to, so the
                // reply is discarded.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (generation != requestGeneration) {
                                return;
                            }
                            DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                                @Override
                                public void success(String obj, String endTips) {



                                    MainProductListBean mainProductListBean = new Gson().fromJson(obj, MainProductListBean.class);
                                    // A page-0 reply replaces the rows instead of appending, which
                                    // is what makes refresh show a fresh list.
                                    if (requestPage == 0) {
                                        productListAdapter.clear();
                                    }
                                    if (mainProductListBean.data != null && mainProductListBean.data.list != null && mainProductListBean.data.list.size() > 0) {

                                        productListAdapter.addAll(mainProductListBean.data.list);
                                        // stopMore switches the footer to the no-more view.
                                        // Otherwise, for example, a successful page 1 sets page to
                                        // 2 for the next load-more.
                                        if (!mainProductListBean.data.hasMoreData) {
                                            productListAdapter.stopMore();
                                        }else {
                                            page = requestPage + 1;
                                        }

                                    }else {
                                        // For an empty or missing list nothing is added and page
                                        // is left unchanged.
                                        productListAdapter.addAll(new ArrayList<MainProductListBean.DataBean.ListBean>());
                                    }

                                }

                                @Override
                                public void fail(String errorMsg) {
                                    ToastUtils.toast(errorMsg);
                                    // A failed first page empties the list. A failed later page
                                    // keeps the rows already loaded and shows the error footer,
                                    // which retries when tapped.
                                    if (page == 0) {
                                        productListAdapter.clear();
                                        productListAdapter.stopMore();
                                    } else {
                                        productListAdapter.pauseMore();
                                    }
                                }

                                @Override
                                public void nul() {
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

    /**
     * Called when the load-more footer comes into view, and it requests the page that page
     * currently holds.
     */
    @Override
    public void onMoreShow() {
        getData();
    }

    @Override
    public void onMoreClick() {
    }

    private void initView(View inflate) {

        rvMain = inflate.findViewById(R.id.rv_main);

        // The list uses a vertical LinearLayoutManager, and setAdapterWithProgress shows the
        // library's progress view until the adapter gets data.
        rvMain.setRefreshingColorResources(R.color.main);

        rvMain.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        productListAdapter = new MainProductListAdapter(getActivity());

        rvMain.setAdapterWithProgress(productListAdapter);

        // These calls register the footer layouts used for loading more, for the end of the data
        // and for a failed page.
        productListAdapter.setMore(R.layout.view_more, this);
        productListAdapter.setNoMore(R.layout.view_nomore);
        productListAdapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
                // When the error footer appears, resumeMore is called on the adapter. A tap
                // re-runs onMoreShow, which asks for the same page again because page did not
                // advance on failure.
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

                // The tapped product's goodsId is passed to the detail screen as a string extra
                // under "goodsId".
                MainProductListBean.DataBean.ListBean item = productListAdapter.getItem(position);

                startActivity(new Intent(getActivity(), MainProductDetailActivity.class)
                        .putExtra("goodsId", item.goodsId + ""));

            }
        });

    }

    @Override
    public void onRefresh() {
        // The reset and the bump must happen before getData, so the new request captures page 0
        // and the new generation.
        page = 0;
        requestGeneration++;
        getData();
    }

    /**
     * The user id is stored under "flag", which is the key onCreateView reads.
     */
    public static UserProductListFragment getInstance(String id) {
        UserProductListFragment mainFragment = new UserProductListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("flag", id);
        mainFragment.setArguments(bundle);
        return mainFragment;
    }

    /**
     * Binds every row with the ViewHolder below, whatever the view type.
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

        private TextView tvName;

        private TextView tvOriginPrice;

        private TextView tvRealPrice;

        private TextView tvSales;

        private TextView tvGain;

        private LinearLayout llGain;
        /**
         * A view kept at the same width as the original-price text. setData sets its width on
         * every bind.
         */
        private TextView tvOriginPriceShadow;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.main_product_item);
            ivMain = $(R.id.iv_main);
            tvName = $(R.id.tv_name);
            tvOriginPrice = $(R.id.tv_origin_price);
            tvOriginPriceShadow = $(R.id.tv_origin_price_shadow);
            tvRealPrice = $(R.id.tv_real_price);
            tvSales = $(R.id.tv_sales);
            tvGain = $(R.id.tv_gain);
            llGain = $(R.id.ll_gain);
        }

        @Override
        public void setData(MainProductListBean.DataBean.ListBean data) {
            // The image, title and both prices are filled from the item. The market price gets a
            // "¥ " prefix and the sale price is shown bare.
            ImageLoadUtils.loadImage(getActivity(), data.coverImageUrl, ivMain);
            tvName.setText(data.title);
            tvOriginPrice.setText("¥ " + data.marketPrice);
            tvRealPrice.setText(data.price + "");
            // The gain row is hidden for every item, so tvGain and tvSales are never filled.
            llGain.setVisibility(View.INVISIBLE);
            // measure(0, 0) passes UNSPECIFIED specs, so the text view reports its natural width
            // for the new price text. Setting that width on the shadow view makes it span the same
            // text, for example exactly the width of "¥ 99".
            tvOriginPrice.measure(0, 0);
            tvOriginPriceShadow.setWidth(tvOriginPrice.getMeasuredWidth());


        }
    }

}
