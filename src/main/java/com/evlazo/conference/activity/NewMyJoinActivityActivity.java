/*
 * Lists the activities the user has joined, paged from Urls.activityMan inside an
 * EasyRecyclerView, and opens NewMyJoinActivityDetailActivity with the tapped row's activityId.
 * getData raises a sequence number and posts the current page on a pool thread. On the UI thread
 * it ignores the reply if another request has started since. Otherwise, success clears the list on
 * page 0, appends rows, and either stops the load-more footer or raises page. onRefresh resets
 * page and reloads; onMoreShow and the error footer's click load the page currently held.
 */
package com.evlazo.conference.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.NewMyJoinActivityListBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.ImageLoadUtils;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import java.util.ArrayList;

import okhttp3.FormBody;

/**
 * 我参与的活动：分页列表，行点开 NewMyJoinActivityDetailActivity（"activityId"）。
 */
public class NewMyJoinActivityActivity extends BaseActivity implements RecyclerArrayAdapter.OnMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private EasyRecyclerView rvMain;
    private ActivityListAdapter activityListAdapter;
    /**
     * Zero-based page for the next request. It is raised only after a non-empty reply that reports
     * more data, and a refresh resets it to 0.
     */
    private int page = 0;
    /**
     * Raised by every getData call. Only the reply carrying the latest number is applied.
     */
    private int requestSeq = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_my_join_activity_layout);
        setTitle("我参与的");
        initView();
        getData();
    }

    private void initView() {
        rvMain = (EasyRecyclerView) findViewById(R.id.rv_main);
        rvMain.setRefreshingColorResources(R.color.main);
        rvMain.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        activityListAdapter = new ActivityListAdapter(this);
        rvMain.setAdapterWithProgress(activityListAdapter);
        // When the view_more footer scrolls into view, onMoreShow loads the current page; stopMore
        // switches the footer to view_nomore.
        activityListAdapter.setMore(R.layout.view_more, this);
        activityListAdapter.setNoMore(R.layout.view_nomore);
        activityListAdapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
                activityListAdapter.resumeMore();
            }

            @Override
            public void onErrorClick() {
                // Retries the same page, because a failed request never raises page.
                onMoreShow();
            }
        });
        rvMain.setRefreshListener(this);
        activityListAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                NewMyJoinActivityListBean.DataBean.ListBean listBean = activityListAdapter.getItem(position);
                // activityId is passed as a string extra built by concatenation, for example 12
                // becomes "12".
                startActivity(new Intent(NewMyJoinActivityActivity.this, NewMyJoinActivityDetailActivity.class).putExtra("activityId", "" + listBean.activityId));
            }
        });
    }

    private void getData() {
        // Each call takes a new number. A refresh during a load-more therefore makes the older
        // reply fail the check below and be dropped.
        final int seq = ++requestSeq;
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // page is read here, on the pool thread, at the time the task runs.
                FormBody.Builder build = HttpUrls.getBuild().add("page", "" + page);
                final String post = MyOkhttp.post(Urls.activityMan, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A stale reply is ignored, so its rows can never be appended after a
                        // newer refresh has cleared the list.
                        if (seq != requestSeq) {
                            return;
                        }
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
                                NewMyJoinActivityListBean bean = new Gson().fromJson(data, NewMyJoinActivityListBean.class);
                                // No newer request has started, and only this callback raises
                                // page, so page is still the page sent. Page 0 means a first load
                                // or a refresh, so the old rows are cleared first.
                                if (page == 0) {
                                    activityListAdapter.clear();
                                }
                                if (bean.data != null && bean.data.list != null && bean.data.list.size() > 0) {
                                    activityListAdapter.addAll(bean.data.list);
                                    // For example, page 0 returned with hasMoreData moves page to
                                    // 1, ready for the next onMoreShow.
                                    if (!bean.data.hasMoreData) {
                                        activityListAdapter.stopMore();
                                    } else {
                                        page++;
                                    }
                                } else {
                                    activityListAdapter.addAll(new ArrayList<NewMyJoinActivityListBean.DataBean.ListBean>());
                                }
                            }

                            @Override
                            public void fail(String msg) {
                                ToastUtils.toast(msg);
                                // A failed first load clears the list and stops the footer. A
                                // failed later page pauses it, showing the error footer whose
                                // click retries.
                                if (page == 0) {
                                    activityListAdapter.clear();
                                    activityListAdapter.stopMore();
                                } else {
                                    activityListAdapter.pauseMore();
                                }
                            }

                            @Override
                            public void nul() {
                                ToastUtils.toast("获取信息失败");
                                // Same handling as fail, with a fixed message.
                                if (page == 0) {
                                    activityListAdapter.clear();
                                    activityListAdapter.stopMore();
                                } else {
                                    activityListAdapter.pauseMore();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onRefresh() {
        // Reset before getData, so the refresh asks for page 0 and the success branch clears the
        // old rows.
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

    class ActivityListAdapter extends RecyclerArrayAdapter<NewMyJoinActivityListBean.DataBean.ListBean> {

        public ActivityListAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ActivityHolder(parent);
        }
    }

    class ActivityHolder extends BaseViewHolder<NewMyJoinActivityListBean.DataBean.ListBean> {
        /**
         * These initializers run right after super(...) returns, so the item layout is already
         * inflated when $(...) looks up the views.
         */
        private ImageView ivMain = $(R.id.iv_main);
        private TextView tvStatus = $(R.id.tv_status);
        private TextView tvTitle = $(R.id.tv_title);
        private TextView tvType = $(R.id.tv_type);
        private TextView tvTime = $(R.id.tv_time);

        public ActivityHolder(ViewGroup parent) {
            super(parent, R.layout.activity_list_item);
        }

        @Override
        public void setData(NewMyJoinActivityListBean.DataBean.ListBean data) {
            ImageLoadUtils.loadImage(getContext(), data.coverImageUrl, ivMain);
            tvTitle.setText(data.subject);
            // When extInfo is missing, the three labels are blanked so a reused holder shows no
            // text left over from an earlier row.
            if (data.extInfo != null) {
                tvStatus.setText(data.extInfo.statusName);
                tvType.setText(data.extInfo.modelName);
                tvTime.setText(data.extInfo.statusMsg);
            } else {
                tvStatus.setText("");
                tvType.setText("");
                tvTime.setText("");
            }
        }
    }
}
