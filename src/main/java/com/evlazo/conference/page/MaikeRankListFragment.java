/*
 * Shows a paged ranking list in one of two modes picked by the "flag" argument: "1" ranks by
 * income, any other value by order count. On first visibility and on each pull-to-refresh it first
 * asks the server for the user's own rank, which is shown as a single list header. The reply to
 * that request starts the list load, and later pages are loaded one per load-more. The page cursor
 * and refresh counter are fields read by pool tasks and updated on the UI thread, and every reply
 * is applied on the UI thread. A list reply is dropped when a refresh has happened since its
 * request was started.
 */
package com.evlazo.conference.page;

import android.content.Context;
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
import com.evlazo.conference.bean.MaikeIncomeRankListBean;
import com.evlazo.conference.bean.PromoteRankBean;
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

public class MaikeRankListFragment extends BaseFragment implements RecyclerArrayAdapter.OnMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private EasyRecyclerView rvMain;

    private MainProductOrderListAdapter productListAdapter;

    /**
     * Zero-based page sent with the next list request. It is reset to 0 on refresh and advanced
     * only after a non-empty page that reports more data, so a failed or empty load asks for the
     * same page again.
     */
    private int page = 0;
    /**
     * Bumped by every refresh, so replies to list requests started before it are ignored.
     */
    private int refreshCount = 0;

    /**
     * Ranking mode, sent as "mode" to the rank request. "1" selects the income list URL, header
     * label and amount, and anything else selects the order-count ones. It is replaced by the
     * "flag" argument whenever arguments exist.
     */
    private String status = "1";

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
        // Runs the header request first. The list request is started from its reply, so the first
        // page never goes out before the header reply has arrived.
        getRankData();
    }

    /**
     * Loads the header data, then always chains to getData(). On fail or an empty response the
     * list still loads, but without a header. On success with null data, the list loads without
     * a header.
     */
    private void getRankData() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild();
                build.add("mode", status);
                // Blocking network call on a pool thread; the reply string is passed to the UI
                // thread because the adapter and views are changed there.
                final String post = MyOkhttp.post(Urls.getPromoteRank, build.build());
                // If the fragment is no longer attached to an activity the reply is dropped, and
                // in that case getData is not called either.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                                @Override
                                public void success(String da, String m) {
                                    PromoteRankBean promoteRankBean = new Gson().fromJson(da, PromoteRankBean.class);
                                    if (promoteRankBean.data != null) {
                                        addHead(promoteRankBean.data);
                                    }
                                    getData();
                                }

                                @Override
                                public void fail(String m) {
                                    getData();
                                }

                                @Override
                                public void nul() {
                                    getData();
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    private void addHead(final PromoteRankBean.DataBean promoteRankBean) {
        // Removes any header left by an earlier refresh, so repeated refreshes keep exactly one
        // rank header.
        productListAdapter.removeAllHeader();
        productListAdapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.rank_head_view, parent, false);
            }

            @Override
            public void onBindView(View headerView) {
                // Header views are looked up again on every bind; no holder is kept on the view.
                HeadViewHolder headViewHolder = new HeadViewHolder(headerView);
                headViewHolder.tvRank.setText(promoteRankBean.ranking);
                ImageLoadUtils.loadImage(getContext(), promoteRankBean.userAvatar, headViewHolder.ivHead);
                // Label chosen by mode: the first text for status "1", the second otherwise.
                headViewHolder.tvType.setText(status.equals("1") ? "收入(元)" : "订单(单)");
                headViewHolder.tvValue.setText(promoteRankBean.count + "");
            }
        });
    }

    private void getData() {
        // Captures the refresh count on the calling thread, before the task runs. Example: a
        // page-1 request starts with refreshCount 0, then the user pulls to refresh, which makes
        // it 1 and resets page to 0. When the page-1 reply arrives, 0 != 1, so it is discarded and
        // cannot append stale rows or advance page.
        final int generation = refreshCount;
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild();
                // page is read when the pool task runs, not when getData was called.
                build.add("page", "" + page);
                final String post = MyOkhttp.post(status.equals("1") ? Urls.getIncomeRankList : Urls.getOrderRankList, build.build());
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (generation != refreshCount) {
                                return;
                            }
                            DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                                @Override
                                public void success(String da, String m) {
                                    MaikeIncomeRankListBean bean = new Gson().fromJson(da, MaikeIncomeRankListBean.class);
                                    // A first page replaces whatever the adapter held, which is
                                    // how a refresh clears the old rows.
                                    if (page == 0) {
                                        productListAdapter.clear();
                                    }
                                    if (bean.data != null && bean.data.list != null && bean.data.list.size() > 0) {
                                        productListAdapter.addAll(bean.data.list);
                                        // Example: page 0 returning rows with hasMoreData true
                                        // leaves page at 1, so the next onMoreShow asks for page
                                        // 1. With hasMoreData false, page stays put and load-more
                                        // stops.
                                        if (!bean.data.hasMoreData) {
                                            productListAdapter.stopMore();
                                        } else {
                                            page++;
                                        }
                                    } else {
                                        // Empty or missing list: an empty batch is passed and page
                                        // is not advanced, so a later load-more would ask for this
                                        // page again.
                                        productListAdapter.addAll(new ArrayList<>());
                                    }
                                }

                                @Override
                                public void fail(String m) {
                                    ToastUtils.toast(m);
                                    if (page == 0) {
                                        productListAdapter.clear();
                                    }
                                    // Pauses load-more on error so the footer does not keep firing
                                    // onMoreShow in a loop; the error view's click resumes it.
                                    productListAdapter.pauseMore();
                                }

                                @Override
                                public void nul() {
                                    // Same handling as fail, but with a fixed toast message
                                    // because no server message is available.
                                    ToastUtils.toast("获取信息失败");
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
        rvMain = (EasyRecyclerView) view.findViewById(R.id.rv_main);

        rvMain.setRefreshingColorResources(R.color.main);
        rvMain.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        productListAdapter = new MainProductOrderListAdapter(getActivity());
        rvMain.setAdapterWithProgress(productListAdapter);

        // Showing the footer calls onMoreShow, which requests whatever page currently holds.
        productListAdapter.setMore(R.layout.view_more, this);
        productListAdapter.setNoMore(R.layout.view_nomore);

        // A tap on the error view retries through onMoreShow. Because fail and nul never advance
        // page, the retry requests the page that failed.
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
        // Rows have no click action.
        productListAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
    }

    /**
     * The value becomes status in onCreateView: for example getInstance("1") gives the income
     * ranking, and getInstance("2") the order ranking.
     */
    public static MaikeRankListFragment getInstance(String t) {
        MaikeRankListFragment orderListPage = new MaikeRankListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("flag", t);
        orderListPage.setArguments(bundle);
        return orderListPage;
    }

    @Override
    public void onRefresh() {
        // page is reset before the new request, so the next list reply counts as a first page and
        // clears the old rows. Bumping refreshCount makes getData discard replies still in flight
        // from before the refresh.
        page = 0;
        refreshCount++;
        getRankData();
    }

    @Override
    public void onMoreShow() {
        getData();
    }

    @Override
    public void onMoreClick() {

    }


    //  适配器
    class MainProductOrderListAdapter extends RecyclerArrayAdapter<MaikeIncomeRankListBean.DataBean.ListBean> {

        public MainProductOrderListAdapter(Context context) {
            super(context);
        }

        /**
         * Every view type gets the same row holder.
         */
        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }
    }

    //适配器 ViewHolder
    class ViewHolder extends BaseViewHolder<MaikeIncomeRankListBean.DataBean.ListBean> {

        /**
         * These $ lookups are field initializers, which Java runs after super(parent,
         * R.layout.maike_rank_item) has returned.
         */
        private TextView tvRankNo = $(R.id.tv_rank_no);
        private TextView tvNumber = $(R.id.tv_number);
        private TextView tvRmb = $(R.id.tv_rmb);
        private TextView tvValue = $(R.id.tv_value);
        private TextView tvDan = $(R.id.tv_dan);

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.maike_rank_item);
        }

        @Override
        public void setData(MaikeIncomeRankListBean.DataBean.ListBean data) {
            // Exactly one unit view is visible: tvRmb in income mode ("1") and tvDan otherwise,
            // matching whether tvValue shows moneyCount or orderCount.
            tvRmb.setVisibility(status.equals("1") ? View.VISIBLE : View.GONE);
            tvDan.setVisibility(status.equals("1") ? View.GONE : View.VISIBLE);
            tvRankNo.setText(data.ranking + "");
            tvNumber.setText(data.accountId + "");
            tvValue.setText(status.equals("1") ? data.moneyCount + "" : "" + data.orderCount);
        }
    }

    /**
     * Plain holder for the rank header's views, built anew on each header bind.
     */
    class HeadViewHolder {
        private TextView tvRank;
        private RoundImageView ivHead;
        private TextView tvType, tvValue;

        public HeadViewHolder(View headerView) {
            tvRank = headerView.findViewById(R.id.tv_rank);
            ivHead = headerView.findViewById(R.id.iv_head);
            tvType = headerView.findViewById(R.id.tv_type);
            tvValue = headerView.findViewById(R.id.tv_value);
        }
    }
}
