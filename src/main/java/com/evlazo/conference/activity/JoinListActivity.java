/*
 * Shows a paged, pull-to-refresh list of the people taking part in one activity, whose id comes
 * from the intent's "activityId" extra. getImageData posts the current page to the rankList
 * endpoint on a worker thread. Back on the UI thread it either creates a JoinListAdapter or
 * appends rows to the existing one. Scrolling near the end loads the next page, and a swipe
 * refresh resets paging to page 0. page and activityId are read by the worker, while the rest of
 * the paging state is only touched on the UI thread.
 */
package com.evlazo.conference.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.evlazo.conference.R;
import com.evlazo.conference.adapter.EmptyAdapter;
import com.evlazo.conference.adapter.JoinListAdapter;
import com.evlazo.conference.adapter.NullAdapter;
import com.evlazo.conference.bean.RankListBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import okhttp3.FormBody;

public class JoinListActivity extends BaseActivity {
    private JoinListAdapter joinListAdapter;
    private SwipeRefreshLayout swMain;
    private RecyclerView rvMain;
    /**
     * Zero-based page index sent to the server. It is raised before a scroll load and stepped back
     * when that load brings nothing, so the next scroll asks for the same page again.
     */
    private int page = 0;
    /**
     * Copied from the server's hasMoreData and false until the first page with rows arrives, which
     * keeps scroll paging off before any data is shown.
     */
    private boolean hasMore;
    /**
     * Refreshed on every scroll from the layout manager and compared with the item count when
     * scrolling stops.
     */
    private int lastVisibleItemPosition;
    private String activityId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.join_list_layout);
        setTitle("参与人员");
        initView();
        activityId = getIntent().getStringExtra("activityId");
        // This must come after activityId is read, because the worker puts it in the form. A
        // missing extra is sent as the text "null" because of the + "" concatenation.
        getImageData();
    }

    private void initView() {
        swMain = (SwipeRefreshLayout) findViewById(R.id.sw_main);
        swMain.setColorSchemeResources(R.color.main);
        swMain.setProgressViewOffset(true, 0, 100);
        rvMain = (RecyclerView) findViewById(R.id.rv_main);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvMain.setLayoutManager(linearLayoutManager);
        // NullAdapter fills the list until the first reply, which replaces it with EmptyAdapter or
        // JoinListAdapter.
        rvMain.setAdapter(new NullAdapter());
        rvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: with 20 rows, stopping with row 18 as the last visible one gives 18 + 2
                // >= 20, so page 1 is requested. The isRefreshing check stops a second load while
                // one is in flight, since getImageData turns refreshing on first.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItemPosition + 2 >= linearLayoutManager.getItemCount()
                        && !swMain.isRefreshing()
                        && hasMore) {
                    page++;
                    getImageData();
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
                // Clearing joinListAdapter makes the next success build a new adapter rather than
                // append to the old rows. Setting hasMore to false blocks scroll loads until the
                // reply arrives.
                page = 0;
                hasMore = false;
                joinListAdapter = null;
                getImageData();
            }
        });
    }

    private void getImageData() {
        swMain.setRefreshing(true);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // page is read when the worker runs, so it holds the value set just before
                // getImageData was called.
                FormBody.Builder build = HttpUrls.getBuild()
                        .add("page", page + "")
                        .add("activityId", activityId + "")
                ;
                final String post = MyOkhttp.post(Urls.rankList, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swMain.setRefreshing(false);
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void nul() {
                                // Only a failed first page swaps in EmptyAdapter. On later pages
                                // the rows already shown stay.
                                if (page == 0) {
                                    rvMain.setAdapter(new EmptyAdapter());
                                }
                                // hasMore is true whenever the failed request came from scrolling,
                                // so page rolls back and the next scroll retries it. A refresh
                                // leaves hasMore false and page stays at 0.
                                if (hasMore) {
                                    page--;
                                }
                                ToastUtils.toast("获取数据失败");
                            }

                            @Override
                            public void success(String data, String message) {
                                RankListBean rankListBean = new Gson().fromJson(data, RankListBean.class);
                                // A reply counts as data only if its list has at least one row. An
                                // empty list shows EmptyAdapter on page 0, or rolls page back on
                                // later pages.
                                if (rankListBean != null && rankListBean.data != null
                                        && rankListBean.data.list != null && rankListBean.data.list.size() > 0) {
                                    // hasMore changes only here, so an empty later page leaves it
                                    // true and scrolling retries the same page.
                                    hasMore = rankListBean.data.hasMoreData;
                                    if (joinListAdapter == null) {
                                        joinListAdapter = new JoinListAdapter(JoinListActivity.this, rankListBean.data.list);
                                        rvMain.setAdapter(joinListAdapter);
                                    } else {
                                        // Later pages are added to the list returned by getData,
                                        // followed by a full notifyDataSetChanged.
                                        joinListAdapter.getData().addAll(rankListBean.data.list);
                                        joinListAdapter.notifyDataSetChanged();
                                    }
                                    // The listener is set again after every page, so a newly built
                                    // adapter after a refresh also gets it.
                                    joinListAdapter.setOnClickListener(new JoinListAdapter.OnClickListener() {
                                        @Override
                                        public void Click(View view) {
                                            int position;
                                            // A clicked view with a tag uses that tag as the row
                                            // view to find the adapter position. A view without a
                                            // tag is treated as the row itself.
                                            if (view.getTag() == null) {
                                                position = rvMain.getChildAdapterPosition(view);
                                            } else {
                                                position = rvMain.getChildAdapterPosition((View) view.getTag());
                                            }
                                            if (joinListAdapter != null) {
                                                RankListBean.DataBean.ListBean product = (RankListBean.DataBean.ListBean) joinListAdapter.getData().get(position);
                                                // Merchants open MerchantDetailActivity with userId
                                                // sent as "sellerId". Everyone else opens
                                                // UserDetailActivity with it sent as "userId".
                                                if (product.isMerchant) {
                                                    startActivity(new Intent(JoinListActivity.this, MerchantDetailActivity.class).putExtra("sellerId", product.userId + ""));
                                                } else {
                                                    startActivity(new Intent(JoinListActivity.this, UserDetailActivity.class).putExtra("userId", product.userId + ""));
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    if (page == 0) {
                                        rvMain.setAdapter(new EmptyAdapter());
                                    } else {
                                        page--;
                                        ToastUtils.toast("数据加载失败");
                                    }
                                }
                            }

                            @Override
                            public void fail(String reason) {
                                // Same handling as nul, except the toast shows the reason from the
                                // server.
                                if (page == 0) {
                                    rvMain.setAdapter(new EmptyAdapter());
                                }
                                if (hasMore) {
                                    page--;
                                }
                                ToastUtils.toast(reason);
                            }
                        });
                    }
                });
            }
        });
    }
}
