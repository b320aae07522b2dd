/*
 * Lists store orders of one type in a vertical list, loading them page by page. The type comes
 * from the arguments set by getInstance and is sent with every request, along with the page.
 * onCreateView builds the views, reads the type and resets the paging state before the first
 * getData. getData posts from a pool thread and applies the reply on the UI thread. The first page
 * creates the adapter, later pages append to it, and an empty or failed load either shows an empty
 * view or rolls page back. Scrolling near the end loads the next page, pull-to-refresh restarts at
 * page 0, and tapping a row opens that order's detail screen.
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
import com.evlazo.conference.activity.StoreOrderDetailActivity;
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

import okhttp3.FormBody;

public class StoreOderFragment extends BaseFragment {
    /**
     * Null means the next successful response replaces the list; otherwise its rows are appended.
     */
    private OrderListAdapter orderListAdapter;
    private SwipeRefreshLayout swMain;
    private RecyclerView rvMain;
    /**
     * Order type sent with each request. It starts as "0" and is overwritten from the arguments in
     * onCreateView.
     */
    private String type = "0";
    /**
     * Copied from the last successful response. It gates the scroll-triggered load and whether a
     * failure steps page back.
     */
    boolean hasMore = false;
    /**
     * Zero-based page sent to the server. It is raised before a next-page load and lowered when
     * that load brings nothing.
     */
    private int page = 0;
    /**
     * Updated on each scroll and read when scrolling goes idle.
     */
    private int lastVisibleItemPosition;
    private LinearLayoutManager linearLayoutManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.order_page,null, false);
        // Must run before getData, which uses swMain and rvMain.
        initView(contentView);
        // The type is read before getData, so the first request already carries it.
        if (getArguments() != null){
            type = getArguments().getString("type");
        }
        // The reset makes a recreated view reload from page 0 instead of appending to an adapter
        // from the previous view.
        orderListAdapter = null;
        hasMore = false;
        page = 0;
        getData();
        return contentView;
    }

    private void getData() {
        // The spinner doubles as the busy flag that the scroll listener checks before loading
        // more.
        swMain.setRefreshing(true);
        swMain.setRefreshing(true);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // page and type are read on the pool thread when the task runs.
                FormBody.Builder build = HttpUrls.getBuild()
                        .add("page", "" + page)
                        .add("type",type);
                String post = MyOkhttp.post(Urls.storeOrderList, build.build());
                // When the fragment is detached, the response is discarded.
                if(getActivity() != null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            swMain.setRefreshing(false);
                            DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                                @Override
                                public void success(String content, String time) {
                                    OrderListBean orderListBean = new Gson().fromJson(content, OrderListBean.class);
                                    // Only a non-empty list counts as data; anything else goes to
                                    // the else branch.
                                    if(orderListBean != null && orderListBean.data != null && orderListBean.data.list!= null && orderListBean.data.list.size() > 0){
                                        hasMore = orderListBean.data.hasMoreData;
                                        // A null adapter means page 0 or a refresh, so a new
                                        // adapter replaces whatever the list showed.
                                        if(orderListAdapter == null){
                                            orderListAdapter = new OrderListAdapter(StoreOderFragment.this.getActivity(), orderListBean.data.list);
                                            rvMain.setAdapter(orderListAdapter);
                                        }else{
                                            // Later pages are added to the adapter's own list,
                                            // then the whole list is redrawn.
                                            orderListAdapter.getData().addAll(orderListBean.data.list);
                                            orderListAdapter.notifyDataSetChanged();
                                        }
                                        // Re-registered after each page, replacing the previous
                                        // listener.
                                        orderListAdapter.setOnClickListener(new OrderListAdapter.OnClickListener() {
                                            @Override
                                            public void click(View view) {
                                                // The clicked view is resolved as a row of rvMain;
                                                // NO_POSITION skips the click.
                                                int childAdapterPosition = rvMain.getChildAdapterPosition(view);
                                                if(orderListAdapter != null && childAdapterPosition != RecyclerView.NO_POSITION){
                                                    OrderListBean.DataBean.ListBean listBean = orderListAdapter.getData().get(childAdapterPosition);
                                                    // The order id is passed to the detail screen as a
                                                    // string extra.
                                                    long orderId = listBean.orderInfo.orderId;
                                                    startActivity(
                                                            new Intent(getActivity(),StoreOrderDetailActivity.class).putExtra("orderId",String.valueOf(orderId))
                                                    );
                                                }
                                            }
                                        });
                                    }else{
                                        // An empty first page shows the empty adapter. An empty
                                        // later page undoes the increment and shows a toast.
                                        if(page == 0){
                                            rvMain.setAdapter(new EmptyAdapter(StoreOderFragment.this.getActivity()));
                                        }else{
                                            page--;
                                            ToastUtils.toast(getActivity(), "数据加载失败");
                                        }
                                    }
                                }

                                @Override
                                public void fail(String msg) {
                                    // An empty view is shown only for page 0. page is lowered only
                                    // when hasMore is set, which is the next-page case, since a
                                    // refresh and the first load leave it false.
                                    if(page == 0){
                                        rvMain.setAdapter(new EmptyAdapter(StoreOderFragment.this.getActivity()));
                                    }
                                    if(hasMore){
                                        page--;
                                    }
                                    ToastUtils.toast(getActivity(),msg);
                                }

                                @Override
                                public void nul() {
                                    // Same handling as fail, with a fixed message.
                                    if(page == 0){
                                        rvMain.setAdapter(new EmptyAdapter(StoreOderFragment.this.getActivity()));
                                    }
                                    if(hasMore){
                                        page--;
                                    }
                                    ToastUtils.toast(getActivity(),"获取信息失败");
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    private void initView(View contentView) {
        swMain = (SwipeRefreshLayout) contentView.findViewById(R.id.sw_main);
        rvMain = (RecyclerView) contentView.findViewById(R.id.rv_main);
        swMain.setColorSchemeResources(R.color.main);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvMain.setLayoutManager(linearLayoutManager);
        rvMain.setAdapter(new NullAdapter());
        rvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState==RecyclerView.SCROLL_STATE_IDLE){
                    //加载更多功能的代码
                    if(lastVisibleItemPosition +2 >= linearLayoutManager.getItemCount()&& !swMain.isRefreshing()) {
                        if(hasMore){
                            page++;
                            getData();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // No null check is needed: linearLayoutManager is assigned before this listener is
                // added.
                lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        swMain.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the adapter and hasMore makes the reply to page 0 rebuild the list from
                // scratch.
                orderListAdapter = null;
                hasMore = false;
                page = 0;
                getData();
            }
        });
    }
    /**
     * The factory puts the order type under "type", which onCreateView reads back.
     */
    public static StoreOderFragment getInstance(String type){
        StoreOderFragment storeOderFragment = new StoreOderFragment();
        Bundle bundle = new Bundle();//创建Bundle对象
        bundle.putString("type", type);//装入数据
        storeOderFragment.setArguments(bundle);//通过Bundle传递数据
        return storeOderFragment;
    }
}
