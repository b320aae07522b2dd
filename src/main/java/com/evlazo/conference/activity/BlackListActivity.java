/*
 * Shows a paged list of users from the blacklist endpoint and lets each row either toggle its
 * block state or open a detail screen. onCreate hands its body to ScreenAspect's around advice
 * through BlackListOnCreateClosure, which calls onCreateBody to set the layout, build the views
 * and load page 0. getData posts the current page on a pool thread, then on the UI thread either
 * creates the adapter or appends to it. Scrolling near the end increments page and calls getData
 * again, while swipe-to-refresh resets the adapter, hasMore and page. The page, hasMore and
 * blackListAdapter fields are shared by these listeners and callbacks.
 */
package com.evlazo.conference.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.leo.magic.screen.ScreenAspect;

import com.google.gson.Gson;
import com.evlazo.conference.R;
import com.evlazo.conference.adapter.BlackListAdapter;
import com.evlazo.conference.adapter.EmptyAdapter;
import com.evlazo.conference.adapter.NullAdapter;
import com.evlazo.conference.bean.BlackListBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import okhttp3.FormBody;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class BlackListActivity extends BaseActivity {
    /**
     * Static description of the onCreate execution join point. It is built once by the static
     * initializer and passed to every Factory.makeJP call in onCreate.
     */
    private static JoinPoint.StaticPart onCreateStaticPart = null;
    private SwipeRefreshLayout swMain;
    private RecyclerView rvMain;
    /**
     * Set from the last non-empty response's hasMoreData. The scroll listener only requests
     * another page while it is true.
     */
    boolean hasMore = false;//是否有下一页数据
    /**
     * Zero-based page index sent to the server. It is incremented before a load-more request and
     * decremented again when that request yields nothing, so the same page is asked for next time.
     */
    private int page = 0;
    /**
     * Updated on every scroll event so that onScrollStateChanged can tell how close the list is to
     * its end when scrolling stops.
     */
    private int lastVisibleItemPosition;
    /**
     * Null until the first non-empty page arrives, and null again after a pull-to-refresh, which
     * makes the next success replace the list rather than append to it.
     */
    private BlackListAdapter blackListAdapter;
    private ProgressDialog progressDialog;

    static {
        // Must run before any instance's onCreate, since onCreate reads onCreateStaticPart.
        initStaticParts();
    }

    // Join point description of onCreate for the screen aspect
    private static void initStaticParts() {
        Factory factory = new Factory("BlackListActivity.java", BlackListActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.evlazo.conference.activity.BlackListActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 43);
    }

    /**
     * The real onCreate body, reached only through BlackListOnCreateClosure.run once the aspect
     * proceeds; the join point is not used here. Order matters: initView must assign swMain before
     * getData calls swMain.setRefreshing on it.
     */
    static final void onCreateBody(BlackListActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // A static method cannot use super, so the framework onCreate is reached through a helper,
        // and it must come before setContentView.
        activity.superOnCreate(savedInstanceState);
        activity.setContentView(R.layout.black_layout);

        activity.setTitle("黑名单管理");
        activity.initView();

        activity.getData();
    }

    // onCreate runs through the screen aspect's around advice
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            // Packs this activity, the bundle and the join point into the closure state; the
            // aspect decides when the closure runs onCreateBody.
            JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
            ScreenAspect aspect = ScreenAspect.aspectOf();
            Object[] state = {this, savedInstanceState, joinPoint};
            aspect.around(new BlackListOnCreateClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow lets any Throwable from the advice escape unchanged, even though onCreate
            // declares no checked exceptions.
            throw rethrow(throwable);
        }
    }

    private void initView() {
        // Created once here and reused by attentionOrCancelAttention for every block or unblock
        // request.
        progressDialog = new ProgressDialog(this, R.style.AlertsProgress);
        progressDialog.setCanceledOnTouchOutside(false);
        swMain = (SwipeRefreshLayout) findViewById(R.id.sw_main);
        rvMain = (RecyclerView) findViewById(R.id.rv_main);

        swMain.setProgressViewOffset(true, 0, 100);// 设置样式刷新显示的位置
        swMain.setColorSchemeResources(R.color.main);// 设置下拉刷新颜色


        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvMain.setLayoutManager(linearLayoutManager);
        // Placeholder until the first response decides between BlackListAdapter and EmptyAdapter.
        rvMain.setAdapter(new NullAdapter());
        rvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page when scrolling stops with the last visible row within two of
                // the end, no load is running (the refresh indicator doubles as the busy flag),
                // and the server reported more data. Example: with 20 items and last visible
                // position 18, 18 + 2 >= 20, so page goes from 0 to 1 and getData runs.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition + 2 >= linearLayoutManager.getItemCount() && !swMain.isRefreshing() && hasMore) {
                    page++;
                    getData();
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
                // Dropping the adapter makes the next successful response install a fresh adapter
                // instead of appending to the old list.
                blackListAdapter = null;
                hasMore = false;
                page = 0;

                getData();
            }
        });
    }

    private void getData() {
        // Marks a load as in progress; the scroll listener will not page while this is set.
        swMain.setRefreshing(true);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // page is read on the pool thread when the body is built, so the request uses
                // whatever value the UI thread set before calling getData.
                FormBody.Builder builder = HttpUrls.getBuild()
                        .add("page", page + "");
                final String post = MyOkhttp.post(Urls.blacklist, builder.build());
                // Views and the adapter are touched only on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swMain.setRefreshing(false);
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String result, String info) {
                                BlackListBean blackListBean = new Gson().fromJson(result, BlackListBean.class);
                                // A null bean or an empty list counts as no data rather than as an
                                // error.
                                if (blackListBean != null && blackListBean.data != null && blackListBean.data.list != null && blackListBean.data.list.size() > 0) {
                                    hasMore = blackListBean.data.hasMoreData;
                                    // The first page, or the first page after a refresh, creates
                                    // the adapter; later pages append to its list and redraw
                                    // everything.
                                    if (blackListAdapter == null) {
                                        blackListAdapter = new BlackListAdapter(BlackListActivity.this, blackListBean.data.list);
                                        rvMain.setAdapter(blackListAdapter);
                                    } else {
                                        blackListAdapter.getData().addAll(blackListBean.data.list);
                                        blackListAdapter.notifyDataSetChanged();
                                    }

                                    // The listener is set again after each page. It resolves the
                                    // tapped view to an adapter position, using the tag as the row
                                    // view when a tag is present.
                                    blackListAdapter.setOnClickListener(new BlackListAdapter.OnClickListener() {
                                        @Override
                                        public void click(View child) {
                                            int childAdapterPosition = 0;
                                            if (child.getTag() == null) {
                                                childAdapterPosition = rvMain.getChildAdapterPosition(child);
                                            } else {
                                                childAdapterPosition = rvMain.getChildAdapterPosition((View) child.getTag());
                                            }
                                            if (blackListAdapter != null) {
                                                BlackListBean.DataBean.ListBean data = blackListAdapter.getData().get(childAdapterPosition);
                                                // The attention button toggles block state and
                                                // passes its current label along; any other view
                                                // opens the merchant or user detail screen,
                                                // depending on isMerchant.
                                                switch (child.getId()) {
                                                    case R.id.tv_attention:
                                                        TextView tvA = (TextView) child;
                                                        String trim = tvA.getText().toString().trim();
                                                        attentionOrCancelAttention(trim, data.userId + "", childAdapterPosition);
                                                        break;
                                                    default:
                                                        if (data.isMerchant) {
                                                            startActivity(new Intent(BlackListActivity.this, MerchantDetailActivity.class).putExtra("sellerId", data.userId + ""));
                                                        } else {
                                                            startActivity(new Intent(BlackListActivity.this, UserDetailActivity.class).putExtra("userId", data.userId + ""));
                                                        }
                                                        break;
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    // An empty first page shows the empty view, while an empty
                                    // later page undoes the page++ and toasts.
                                    if (page == 0) rvMain.setAdapter(new EmptyAdapter(BlackListActivity.this));
                                    else {
                                        page--;
                                        ToastUtils.toast("数据加载失败");
                                    }
                                }
                            }

                            @Override
                            public void fail(String msg) {
                                // The first page falls back to the empty view. hasMore can only be
                                // true here if this request came from the scroll listener, because
                                // the first load and a refresh both start with it false, so only a
                                // load-more rolls page back.
                                if (page == 0) {
                                    rvMain.setAdapter(new EmptyAdapter());
                                }
                                if (hasMore) page--;
                                ToastUtils.toast(msg);
                            }

                            @Override
                            public void nul() {
                                // Same handling as fail, but with a fixed message.
                                if (page == 0) {
                                    rvMain.setAdapter(new EmptyAdapter());
                                }
                                if (hasMore) page--;
                                ToastUtils.toast("获取信息失败");
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Chooses the dialog message from the button label and posts the target user id to the block
     * endpoint; the label changes only the message, not the request. On success, that row's
     * isBlack flips and only that row is redrawn.
     */
    private void attentionOrCancelAttention(String trim, final String userId, final int childAdapterPosition) {
        if (trim.equals("拉黑")) {
            progressDialog.setMessage("拉黑中...");
        } else {
            progressDialog.setMessage("取消拉黑中...");
        }
        // The isFinishing check keeps the dialog from being shown on an activity that is already
        // closing.
        if (progressDialog != null && !isFinishing()) progressDialog.show();
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder builder = HttpUrls.getBuild()
                        .add("toUserId", userId);
                final String post = MyOkhttp.post(Urls.blockUser, builder.build());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is closed before the response is parsed, whatever the
                        // outcome.
                        if (progressDialog != null) progressDialog.dismiss();
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String result, String info) {
                                ToastUtils.toast(info);

                                // Example: an isBlack of 0 becomes 1, while 1, or any other value,
                                // becomes 0.
                                int isBlack = blackListAdapter.getData().get(childAdapterPosition).isBlack;
                                blackListAdapter.getData().get(childAdapterPosition).isBlack = isBlack == 0 ? 1 : 0;
                                blackListAdapter.notifyItemChanged(childAdapterPosition);
                            }

                            @Override
                            public void fail(String msg) {
                                ToastUtils.toast(msg);
                            }

                            @Override
                            public void nul() {
                                ToastUtils.toast("操作失败");
                            }
                        });
                    }
                });
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Gives the static onCreateBody access to BaseActivity.onCreate, which it must call first.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
