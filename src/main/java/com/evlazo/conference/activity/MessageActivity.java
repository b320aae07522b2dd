/*
 * Loads the message-center categories and shows them below a fixed header row. getData posts on
 * ThreadPoolManager. Back on the UI thread, success refills dataBeans, and every outcome then
 * calls showList. The first showList creates the MessageListAdapter; later calls only notify it. A
 * tap opens comments, activity messages or a web page, chosen by the category's name and url.
 */
package com.evlazo.conference.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.evlazo.conference.R;
import com.evlazo.conference.adapter.MessageListAdapter;
import com.evlazo.conference.adapter.NullAdapter;
import com.evlazo.conference.bean.MessageBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心：头部（粉丝、评论、活动）和消息分类列表
 */
public class MessageActivity extends BaseActivity {
    private SwipeRefreshLayout swMain;
    private RecyclerView rvMain;
    private MessageListAdapter messageListAdapter;
    /**
     * One list instance is reused for every load. Success clears and refills it; fail and nul
     * leave it as it is, so earlier rows stay visible.
     */
    private List<MessageBean.DataBean> dataBeans = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_layout);
        setTitle("消息");
        initView();
        getData();
    }

    private void initView() {
        swMain = (SwipeRefreshLayout) findViewById(R.id.sw_main);
        rvMain = (RecyclerView) findViewById(R.id.rv_main);
        swMain.setProgressViewOffset(true, 0, 100);
        swMain.setColorSchemeResources(R.color.main);
        rvMain.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The placeholder adapter is set until the first reply, when showList replaces it.
        rvMain.setAdapter(new NullAdapter());
        swMain.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
    }

    private void getData() {
        // The spinner is also shown for the first load, not only for pull-to-refresh.
        swMain.setRefreshing(true);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The request sends no form fields.
                final String post = MyOkhttp.post(Urls.messageCenter);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swMain.setRefreshing(false);
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
                                MessageBean messageBean = new Gson().fromJson(data, MessageBean.class);
                                // The list is cleared before adding, so a refresh does not
                                // duplicate rows. A null bean or null data leaves it empty.
                                dataBeans.clear();
                                if (messageBean != null && messageBean.data != null) {
                                    dataBeans.addAll(messageBean.data);
                                }
                                showList();
                            }

                            @Override
                            public void fail(String msg) {
                                ToastUtils.toast(msg);
                                // showList still runs on failure, so the header row appears even
                                // when the first load fails.
                                showList();
                            }

                            @Override
                            public void nul() {
                                ToastUtils.toast("获取信息失败");
                                showList();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * The header row (fans, comments, activity) shows even when there are no messages.
     */
    private void showList() {
        // The first call creates the adapter and its click handler. Later calls only redraw from
        // the refilled dataBeans.
        if (messageListAdapter == null) {
            messageListAdapter = new MessageListAdapter(this, dataBeans);
            messageListAdapter.setOnClickListener(new MessageListAdapter.OnClickListener() {
                @Override
                public void click(View view) {
                    int position = rvMain.getChildAdapterPosition(view);
                    // Skips the header at row 0, and also -1, which getChildAdapterPosition
                    // returns when the view has no adapter position.
                    if (position < 1) {
                        return;
                    }
                    // Row 0 is the header, so message i sits at row i + 1.
                    MessageBean.DataBean dataBean = dataBeans.get(position - 1);
                    // Categories are matched by their exact display names. Any other category with
                    // an empty url does nothing when tapped.
                    if ("评论".equals(dataBean.name)) {
                        startActivity(new Intent(MessageActivity.this, MessageCommentActivity.class));
                    } else if ("活动".equals(dataBean.name)) {
                        startActivity(new Intent(MessageActivity.this, MessageActivityActivity.class));
                    } else if (!TextUtils.isEmpty(dataBean.url)) {
                        startActivity(new Intent(MessageActivity.this, WebLoadActivity.class)
                                .putExtra("title", dataBean.name).putExtra("url", dataBean.url));
                    }
                }
            });
            rvMain.setAdapter(messageListAdapter);
        } else {
            messageListAdapter.notifyDataSetChanged();
        }
    }
}
