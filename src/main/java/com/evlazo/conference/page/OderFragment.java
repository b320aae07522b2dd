/*
 * Shows a paged, pull-to-refresh list of orders of the type passed through getInstance, and opens
 * an order's detail screen when a row is tapped. onCreateView binds the views and starts the first
 * request at once. Each request runs on the shared thread pool and posts its result back to the UI
 * thread, where DataUtils.checkData routes it to success, fail or nul. The scroll listener, the
 * refresh listener and the response handlers share page, hasMore and the adapter. Load-more
 * increments page before requesting, an empty or failed page steps it back, and refresh resets all
 * three.
 */
package com.evlazo.conference.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.evlazo.conference.R;
import com.evlazo.conference.activity.MyOrderDetailActivity;
import com.evlazo.conference.adapter.EmptyAdapter;
import com.evlazo.conference.adapter.NullAdapter;
import com.evlazo.conference.adapter.OrderListAdapter;
import com.evlazo.conference.bean.OrderListBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import java.util.List;

import okhttp3.FormBody;

public class OderFragment extends BaseFragment {

    private SwipeRefreshLayout swMain;
    private RecyclerView rvMain;
    private OrderListAdapter orderListAdapter;

    /**
     * Order type sent with every request. It defaults to "0" and is overwritten from the arguments
     * when arguments exist.
     */
    private String type = "0";
    boolean hasMore = false;
    private int page = 0;
    private LinearLayoutManager linearLayoutManager;
    private int lastVisibleItemPosition;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View inflate = inflater.inflate(R.layout.order_page, null, false);
        initView(inflate);
        // Arguments are read after initView but before getData, so the first request already
        // carries the passed type.
        if (getArguments()!=null){
            type = getArguments().getString("type");
        }
        getData();
        return inflate;
    }

    private void getData() {
        // The spinner is set unconditionally. It also acts as the busy flag checked by the scroll
        // listener.
        swMain.setRefreshing(true);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder builder = HttpUrls.getBuild()
                        .add("page",page+"").add("type",type);
                final String post = MyOkhttp.post(Urls.orderList, builder.build());
                // If the fragment was detached during the request, there is no UI thread to post
                // to, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swMain.setRefreshing(false);
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String msg, String msg2) {
                                OrderListBean jsonFeed = new Gson().fromJson(msg, OrderListBean.class);
                                // Only a list with at least one order counts as data. Null at any
                                // level or an empty list takes the else branch.
                                if (jsonFeed != null && jsonFeed.data != null && jsonFeed.data.list != null && jsonFeed.data.list.size() > 0) {
                                    hasMore = jsonFeed.data.hasMoreData;
                                    // A null adapter means a first load or a refresh, so a new
                                    // adapter replaces the list. Otherwise the page is appended
                                    // and the view notified.
                                    if (orderListAdapter == null) {
                                        orderListAdapter = new OrderListAdapter(getActivity(), jsonFeed.data.list);
                                        rvMain.setAdapter(orderListAdapter);
                                    } else {
                                        orderListAdapter.getData().addAll(jsonFeed.data.list);
                                        orderListAdapter.notifyDataSetChanged();
                                    }
                                    orderListAdapter.setOnClickListener(new OrderListAdapter.OnClickListener() {
                                        @Override
                                        public void click(View view) {
                                            int childAdapterPosition = rvMain.getChildAdapterPosition(view);
                                            if (orderListAdapter != null) {

                                                List<OrderListBean.DataBean.ListBean> list = orderListAdapter.getData();
                                                // Adapter positions map straight onto the data list
                                                // here, with no header offset. The order id is
                                                // passed as a string extra.
                                                OrderListBean.DataBean.ListBean listBean = list.get(childAdapterPosition);
                                                long orderId = listBean.orderInfo.orderId;
                                                startActivity(new Intent(getActivity(), MyOrderDetailActivity.class)
                                                        .putExtra("orderId",String.valueOf(orderId)));
                                            }
                                        }
                                    });
                                } else {
                                    // An empty first page shows the empty-state adapter. An empty
                                    // later page undoes the scroll listener's increment.
                                    if (page == 0) {
                                        rvMain.setAdapter(new EmptyAdapter(getActivity()));
                                    } else {
                                        page--;
                                        ToastUtils.toast(getActivity(), "数据加载失败");
                                    }

                                }
                            }

                            @Override
                            public void fail(String msg) {
                                if (page == 0) {
                                    rvMain.setAdapter(new EmptyAdapter(getActivity()));
                                }
                                // page is stepped back only when hasMore is true, the state in
                                // which load-more incremented it.
                                if (hasMore) {
                                    page--;
                                }
                                ToastUtils.toast(getActivity(), msg);
                            }

                            @Override
                            public void nul() {
                                if (page == 0) {
                                    rvMain.setAdapter(new EmptyAdapter(getActivity()));
                                }
                                if (hasMore) {
                                    page--;
                                }
                                ToastUtils.toast(getActivity(), "获取信息失败");
                            }
                        });
                    }
                });


            }
        });
    }

    private void initView(View view) {
        swMain = (SwipeRefreshLayout) view.findViewById(R.id.sw_main);
        rvMain = (RecyclerView) view.findViewById(R.id.rv_main);
        swMain.setColorSchemeResources(R.color.main);
        linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        rvMain.setLayoutManager(linearLayoutManager);
        // Placeholder adapter until the first response replaces it.
        rvMain.setAdapter(new NullAdapter());

        rvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Loads more when scrolling stops within two rows of the end, nothing is
                    // loading, and the last page reported more data. For 10 rows, that means a
                    // last visible position of 8 or more.
                    if (lastVisibleItemPosition + 2 >= linearLayoutManager.getItemCount() && !swMain.isRefreshing() && hasMore) {
                        page++;
                        getData();
                    }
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
                // Clearing the adapter makes the first page after refresh build a new list instead
                // of appending to the old rows.
                orderListAdapter = null;
                hasMore = false;
                page = 0;
                getData();
            }
        });
    }

    /**
     * Factory that stores the order type in the arguments, so it survives fragment recreation and
     * is read back in onCreateView.
     */
    public static OderFragment getInstance(String type){
        OderFragment bf = new OderFragment();

        Bundle b = new Bundle();
        b.putString("type",type);
        bf.setArguments(b);// 把bundle对象赋给Fragment
        return bf;// 返回带参数的Fragment
    }
}
