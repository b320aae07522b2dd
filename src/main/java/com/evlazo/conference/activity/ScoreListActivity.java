/*
 * Shows a paged list of sign-in score records from the server, with pull-to-refresh and load-more
 * on scroll. onCreate passes its body to ScreenAspect's around advice through the closure class,
 * which calls onCreateBody to set the layout, build the views and fetch page 0. getData
 * posts the current page on a pool thread. On the UI thread it then either creates the adapter or
 * appends to it, and it rolls the page counter back when a request yields nothing. The fields
 * page, hasMore and scoreListListAdapter are shared by the scroll listener, the refresh listener
 * and the response callbacks, so a refresh must reset all three together.
 */
package com.evlazo.conference.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.leo.magic.screen.ScreenAspect;

import com.google.gson.Gson;
import com.evlazo.conference.R;
import com.evlazo.conference.adapter.EmptyAdapter;
import com.evlazo.conference.adapter.NullAdapter;
import com.evlazo.conference.adapter.ScoreListListAdapter;
import com.evlazo.conference.bean.SignScoreListBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import okhttp3.FormBody;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ScoreListActivity extends BaseActivity {
    /**
     * Static join point for onCreate, set by ajc$preClinit from the static initializer; onCreate
     * builds its runtime JoinPoint from it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    private SwipeRefreshLayout swMain;
    private RecyclerView rvMain;
    /**
     * Last visible adapter position, updated on every scroll and read when scrolling stops to
     * decide whether to load the next page.
     */
    private int lastVisibleItemPosition;
    private ScoreListListAdapter scoreListListAdapter;
    /**
     * Whether the server reported more pages. It gates load-more and decides whether a failed or
     * empty request rolls page back.
     */
    boolean hasMore = false;
    /**
     * Zero-based page index sent as the "page" form field; raised before a load-more request and
     * lowered again when that request yields no items.
     */
    private int page = 0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory;
        ajc$tjp_0 = (factory = new Factory("ScoreListActivity.java", ScoreListActivity.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.evlazo.conference.activity.ScoreListActivity",
                "android.os.Bundle", "savedInstanceState", "", "void"), 34);
    }

    /**
     * The real onCreate body, reached when the advice proceeds. setContentView must come before
     * initView's findViewById calls, and initView before getData, because getData uses swMain at
     * once.
     */
    static final void onCreateBody(ScoreListActivity activity, Bundle savedInstanceState, JoinPoint point) {
        activity.super$onCreate(savedInstanceState);
        activity.setContentView(R.layout.attention_layout);
        activity.setTitle("签到明细");
        activity.initView();
        activity.getData();
    }

    // The body of onCreate runs through ScreenAspect's around advice.
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            ScreenAspect aspect = ScreenAspect.aspectOf();
            Object[] args = {this, savedInstanceState, point};
            // The closure carries the activity, bundle and join point, so the advice's proceed
            // reaches onCreateBody with the same arguments.
            aspect.around(new ScoreListOnCreateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // Any Throwable from the advice, checked or not, is rethrown unwrapped through
            // rethrow$.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Shows the refresh spinner, posts the page on a pool thread, then parses the reply on the UI
     * thread. The spinner doubles as the in-flight flag that the scroll listener checks.
     */
    private void getData() {
        swMain.setRefreshing(true);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild();
                // page is read when the pool task runs, not when getData is called.
                build.add("page", page + "");
                String post = MyOkhttp.post(Urls.getScoreList, build.build());
                // Views and the adapter may only be touched on the main thread, so all result
                // handling is posted back there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swMain.setRefreshing(false);
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
                                Gson gson = new Gson();
                                SignScoreListBean signScoreListBean = gson.fromJson(data, SignScoreListBean.class);
                                // Only a non-empty list counts as data; null data, a null list and
                                // an empty list all take the else branch.
                                if (signScoreListBean.data != null && signScoreListBean.data.list != null && signScoreListBean.data.list.size() > 0) {
                                    hasMore = signScoreListBean.data.hasMoreData;
                                    // A null adapter means the first load or a load just after a
                                    // refresh, so a new adapter replaces the placeholder.
                                    // Otherwise the page's items are appended: a page 1 of 10
                                    // items lands after the page 0 items.
                                    if (scoreListListAdapter == null) {
                                        scoreListListAdapter = new ScoreListListAdapter(signScoreListBean.data.list);
                                        rvMain.setAdapter(scoreListListAdapter);
                                    } else {
                                        scoreListListAdapter.getData().addAll(signScoreListBean.data.list);
                                        scoreListListAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // An empty first page shows EmptyAdapter. An empty later page
                                    // undoes the scroll listener's increment: page 1 goes back to
                                    // 0, so the next load-more asks for page 1 again.
                                    if (page == 0) {
                                        rvMain.setAdapter(new EmptyAdapter(ScoreListActivity.this));
                                    } else {
                                        page--;
                                        ToastUtils.toast("数据加载失败");
                                    }
                                }
                            }

                            @Override
                            public void fail(String reason) {
                                if (page == 0) {
                                    rvMain.setAdapter(new EmptyAdapter());
                                }
                                // page is lowered only when hasMore is set, because load-more
                                // raises page only in that state.
                                if (hasMore) {
                                    page--;
                                }
                                ToastUtils.toast(reason);
                            }

                            @Override
                            public void nul() {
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
        });
    }

    private void initView() {
        swMain = findViewById(R.id.sw_main);
        rvMain = findViewById(R.id.rv_main);
        swMain.setProgressViewOffset(true, 0, 100);
        swMain.setColorSchemeResources(R.color.main);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvMain.setLayoutManager(linearLayoutManager);
        // Placeholder adapter until the first reply arrives.
        rvMain.setAdapter(new NullAdapter());
        rvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more fires only when scrolling stops near the end with no request running.
                // With 20 items and the last visible position at 18, 18 + 2 >= 20 holds, so page
                // is raised and fetched if hasMore is set.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition + 2 >= linearLayoutManager.getItemCount() && !swMain.isRefreshing()) {
                    if (hasMore) {
                        page++;
                        getData();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Kept current on each scroll because onScrollStateChanged has no position of its
                // own.
                lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            }
        });


        swMain.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Dropping the adapter makes the next success build a new one instead of appending
                // to stale items; hasMore and page restart paging from page 0.
                scoreListListAdapter = null;
                hasMore = false;
                page = 0;
                getData();
            }
        });
    }

    /**
     * Casts to the type parameter and throws, so a checked Throwable can leave onCreate without a
     * throws clause; the RuntimeException return type is never produced.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static onCreateBody call BaseActivity.onCreate on the instance.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
