/*
 * Searches users by the keyword passed in the arguments and shows the results as a paged list;
 * tapping a row opens a merchant or user detail screen depending on the row. page, hasMore and
 * searchUserListAdapter are the shared paging state: a swipe refresh resets them, and scrolling
 * near the end raises page and fetches the next page. getData sends keyword and page from a pooled
 * worker thread and handles the reply on the UI thread, where the first non-empty page creates the
 * adapter and later pages are appended. A later page that fails or comes back empty rolls page
 * back, and an empty first page shows an EmptyAdapter.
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
import com.evlazo.conference.activity.MerchantDetailActivity;
import com.evlazo.conference.activity.UserDetailActivity;
import com.evlazo.conference.adapter.EmptyAdapter;
import com.evlazo.conference.adapter.NullAdapter;
import com.evlazo.conference.adapter.SearchUserListAdapter;
import com.evlazo.conference.bean.SearchUserListBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import okhttp3.FormBody;

/**
 * 用户搜索
 */

public class SearchUserPagege extends BaseFragment {

    private RecyclerView rvMain;
    private SwipeRefreshLayout swMain;
    /**
     * Updated on every scroll event, then read when scrolling stops to decide whether to load
     * more.
     */
    private int lastVisibleItemPosition;
    /**
     * Copied from the server's hasMoreData; while false, scrolling loads nothing more, and the
     * fail and nul handlers leave page alone.
     */
    boolean hasMore = false;
    /**
     * Zero-based page index sent with each request; 0 selects the empty-state handling in the
     * reply handlers.
     */
    private int page = 0;
    private String keyword;
    /**
     * Null until the first non-empty page arrives; null also means the next result starts a fresh
     * list instead of being appended.
     */
    private SearchUserListAdapter searchUserListAdapter;

    /**
     * Stores the search text under "value", which onCreateView reads back as keyword.
     */
    public static SearchUserPagege getInstance(String text) {
        SearchUserPagege videoListPage = new SearchUserPagege();
        Bundle bundle = new Bundle();
        bundle.putString("value", text);
        videoListPage.setArguments(bundle);
        return videoListPage;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.video_list_main_page, null, false);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // keyword stays null when no arguments were set.
            keyword = arguments.getString("value");
        }
        initView(view);
        // Loads page 0 right after initView, which must run first because getData uses swMain and
        // rvMain.
        getData();
        return view;
    }

    private void initView(View view) {

        swMain = (SwipeRefreshLayout) view.findViewById(R.id.sw_main);
        rvMain = (RecyclerView) view.findViewById(R.id.rv_main);

        //设置刷新的圆圈显示的位置
        swMain.setProgressViewOffset(true, 0, 100);
        //设置圆圈颜色
        swMain.setColorSchemeResources(R.color.main);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        rvMain.setLayoutManager(linearLayoutManager);

        // A NullAdapter fills the list until the first reply installs either the real adapter or
        // an EmptyAdapter.
        rvMain.setAdapter(new NullAdapter());
        // onCreateView runs again whenever the view is recreated, so the paging state is reset
        // here and the search restarts from page 0.
        searchUserListAdapter = null;
        hasMore = false;
        page = 0;

        rvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Loads more when the last visible row is within two of the end, no request is
                    // running, and the server reported more data. With 20 rows, last visible index
                    // 18 gives 18 + 2 >= 20, which triggers a load. getData keeps isRefreshing
                    // true for the whole request, which stops a second load from starting during
                    // it.
                    if (lastVisibleItemPosition + 2 >= linearLayoutManager.getItemCount() && !swMain.isRefreshing() && hasMore) {
                        // page is raised before the request because getData reads the field; the
                        // reply handlers undo this when the page cannot be loaded.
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

                // Setting the adapter to null makes the next success build a new adapter and
                // replace the rows instead of appending to them.
                searchUserListAdapter = null;
                hasMore = false;
                page = 0;

                getData();

            }
        });


    }

    /**
     * 获取数据
     */
    private void getData() {

        // Marks a request as running for the scroll listener's check; the UI thread clears it when
        // the reply arrives.
        swMain.setRefreshing(true);

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                FormBody.Builder build = HttpUrls.getBuild();

                build.add("keyword", keyword);

                // page is read on the worker thread while the request body is built, so it must
                // already hold the page to fetch.
                build.add("page", page + "");

                String post = MyOkhttp.post(Urls.searchUserList, build.build());

                // A detached fragment has no activity, so the reply is dropped instead of touching
                // views.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            swMain.setRefreshing(false);
                            DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                                @Override
                                public void success(String data, String message) {

                                    SearchUserListBean searchUserListBean = new Gson().fromJson(data, SearchUserListBean.class);

                                    if (searchUserListBean != null && searchUserListBean.data != null && searchUserListBean.data.list != null && searchUserListBean.data.list.size() > 0) {

                                        // hasMore is updated only from pages that contain rows.
                                        hasMore = searchUserListBean.data.hasMoreData;

                                        // Null here means this is the first non-empty page since
                                        // the last reset.
                                        if (searchUserListAdapter == null) {

                                            searchUserListAdapter = new SearchUserListAdapter(getActivity(), searchUserListBean.data.list);

                                            rvMain.setAdapter(searchUserListAdapter);

                                        } else {

                                            //添加多个数据到集合中
                                            searchUserListAdapter.getData().addAll(searchUserListBean.data.list);

                                            // After the new rows are appended to the adapter's own
                                            // list, the whole list is redrawn.
                                            searchUserListAdapter.notifyDataSetChanged();

                                        }

                                        // The listener is set again after every page; it finds the
                                        // row by adapter position, so taps stay correct after rows
                                        // are appended.
                                        searchUserListAdapter.setOnClickListener(new SearchUserListAdapter.OnClickListener() {
                                            @Override
                                            public void click(View view) {

                                                int childAdapterPosition = rvMain.getChildAdapterPosition(view);

                                                // getChildAdapterPosition returns NO_POSITION when
                                                // the tapped view is no longer bound to a row; such
                                                // taps are ignored.
                                                if (searchUserListAdapter != null && childAdapterPosition != RecyclerView.NO_POSITION) {

                                                    SearchUserListBean.DataBean.ListBean listBean = searchUserListAdapter.getData().get(childAdapterPosition);

                                                    // isMerchant picks the screen. Both screens get the
                                                    // same userId as a String: a merchant row passes it
                                                    // under "sellerId", any other row under "userId".
                                                    if (listBean.isMerchant) {

                                                        startActivity(new Intent(getActivity(), MerchantDetailActivity.class).putExtra("sellerId", "" + listBean.userId));
                                                    } else {

                                                        startActivity(new Intent(getActivity(), UserDetailActivity.class).putExtra("userId", "" + listBean.userId));
                                                    }


                                                }

                                            }
                                        });

                                    } else if (page == 0) {

                                        // An empty first page shows the empty view in place of the
                                        // list.
                                        rvMain.setAdapter(new EmptyAdapter(getActivity()));

                                    } else {

                                        // An empty later page undoes the increment, e.g. page 3
                                        // goes back to 2, so the next idle scroll asks for page 3
                                        // again while hasMore is still true.
                                        page--;
                                        ToastUtils.toast("数据加载失败");

                                    }

                                }

                                @Override
                                public void fail(String message) {
                                    // The first page failing shows the empty view; this path uses
                                    // EmptyAdapter's no-argument constructor.
                                    if (page == 0) {

                                        rvMain.setAdapter(new EmptyAdapter());

                                    }
                                    // Load-more only runs while hasMore is true, so this rolls
                                    // back a page that failed to load, e.g. page 2 back to 1.
                                    // After a refresh hasMore is false, so a failed page 0 stays
                                    // at 0.
                                    if (hasMore) {

                                        page--;
                                    }

                                    ToastUtils.toast(message);
                                }

                                @Override
                                public void nul() {
                                    // Handles a reply with no content the same way as fail, but
                                    // with a fixed toast message.
                                    if (page == 0) {

                                        rvMain.setAdapter(new EmptyAdapter());

                                    }
                                    if (hasMore) {

                                        page--;
                                    }

                                    ToastUtils.toast("获取信息失败");
                                }
                            });
                        }
                    });
                }
            }
        });

    }
}
