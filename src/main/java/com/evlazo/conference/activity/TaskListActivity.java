/*
 * Loads a paged list of tasks for one column from the server and shows it with pull-to-refresh and
 * load-more. getData posts columnId and page on a pool thread, then on the UI thread checks the
 * reply with DataUtils and feeds the adapter. Page 0 replaces the rows and later pages append. The
 * callbacks share page and refreshCount: onRefresh increments refreshCount and resets page, so
 * replies to older requests are dropped. Tapping a row opens VideoDetailActivity with that row's
 * videoId.
 */
package com.evlazo.conference.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.evlazo.conference.R;
import com.evlazo.conference.adapter.TaskListAdapter;
import com.evlazo.conference.bean.TaskListBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import java.util.ArrayList;

import okhttp3.FormBody;

/**
 * 专辑任务列表：一个专辑（"columnId"，标题 "content"）下的任务，分页；行点开其视频，
 * 与 NewTaskFragment 的任务行相同。
 */
public class TaskListActivity extends BaseActivity implements RecyclerArrayAdapter.OnMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private EasyRecyclerView rvMain;
    private TaskListAdapter taskListAdapter;
    private String columnId;
    /**
     * Zero-based index of the next page to request; it only advances after a successful, non-empty
     * reply that reports hasMoreData.
     */
    private int page = 0;
    /**
     * Refresh generation: each pull-to-refresh increments it, and any reply whose captured value
     * differs is ignored.
     */
    private int refreshCount = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_list_layout);
        setTitle(getIntent().getStringExtra("content"));
        // If the extra is absent this is null, and getData then sends the text "null", since it
        // appends "" to it.
        columnId = getIntent().getStringExtra("columnId");
        initView();
        getData();
    }

    private void initView() {
        rvMain = (EasyRecyclerView) findViewById(R.id.rv_main);
        rvMain.setRefreshingColorResources(R.color.main);
        rvMain.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        taskListAdapter = new TaskListAdapter(this);
        rvMain.setAdapterWithProgress(taskListAdapter);
        // When the load-more footer scrolls into view, onMoreShow runs and loads whatever page
        // currently points to.
        taskListAdapter.setMore(R.layout.view_more, this);
        taskListAdapter.setNoMore(R.layout.view_nomore);
        // pauseMore shows this footer after a later page fails. Because page was not advanced,
        // tapping it asks for the same page again.
        taskListAdapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
                taskListAdapter.resumeMore();
            }

            @Override
            public void onErrorClick() {
                onMoreShow();
            }
        });
        rvMain.setRefreshListener(this);
        taskListAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position comes from the adapter's own data, so it matches the row tapped;
                // videoId is sent as text.
                TaskListBean.DataBean.ListBean listBean = taskListAdapter.getItem(position);
                startActivity(new Intent(TaskListActivity.this, VideoDetailActivity.class).putExtra("videoId", listBean.videoId + ""));
            }
        });
    }

    private void getData() {
        // Captured when the request starts and compared on the UI thread before the reply is
        // applied.
        final int gen = refreshCount;
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild()
                        .add("columnId", columnId + "")
                        .add("page", "" + page);
                // A blocking call, which is why it runs on the pool thread and the result is
                // handed back through runOnUiThread.
                final String post = MyOkhttp.post(Urls.albumActivityList, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a request leaves with gen 0 and the user pulls to refresh, so
                        // refreshCount becomes 1. The old reply then returns early, so it can't
                        // append to or clear the fresh list.
                        if (gen != refreshCount) {
                            return;
                        }
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
                                TaskListBean bean = new Gson().fromJson(data, TaskListBean.class);
                                // Page 0 means a first load or a refresh, so the old rows go
                                // before the new ones are added.
                                if (page == 0) {
                                    taskListAdapter.clear();
                                }
                                if (bean.data != null && bean.data.list != null && bean.data.list.size() > 0) {
                                    taskListAdapter.addAll(bean.data.list);
                                    // Trace: page 0 returns 10 rows with hasMoreData true, so page
                                    // becomes 1 and the next onMoreShow asks for page 1. A reply
                                    // with false calls stopMore, and page stays where it is.
                                    if (!bean.data.hasMoreData) {
                                        taskListAdapter.stopMore();
                                    } else {
                                        page++;
                                    }
                                } else {
                                    // A missing or empty list adds no rows and leaves page
                                    // unchanged.
                                    taskListAdapter.addAll(new ArrayList<TaskListBean.DataBean.ListBean>());
                                }
                            }

                            @Override
                            public void fail(String msg) {
                                ToastUtils.toast(msg);
                                // When the first page fails, the list is emptied and load-more
                                // stops. When a later page fails, the loaded rows are kept and
                                // pauseMore allows a retry.
                                if (page == 0) {
                                    taskListAdapter.clear();
                                    taskListAdapter.stopMore();
                                } else {
                                    taskListAdapter.pauseMore();
                                }
                            }

                            @Override
                            public void nul() {
                                // A reply that DataUtils reports as having no data is handled the
                                // same way as a failure.
                                ToastUtils.toast("获取信息失败");
                                if (page == 0) {
                                    taskListAdapter.clear();
                                    taskListAdapter.stopMore();
                                } else {
                                    taskListAdapter.pauseMore();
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
        // The increment happens before the new request captures its generation, so any request
        // still in flight is discarded.
        refreshCount++;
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
}
