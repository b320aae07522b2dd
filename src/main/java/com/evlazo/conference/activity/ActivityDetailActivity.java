/*
 * Shows one activity's detail page: a blurred cover image, a state-dependent action button and a
 * paged rank list, and lets the viewer join, hit other entrants or share. Loading is a chain run
 * on ThreadPoolManager with replies handed back through runOnUiThread: getActivityDetail stores
 * dataBean and userId and calls getStatus, which sets the button and calls getData to fill the
 * list. The order matters because getStatus reads dataBean.activity and getData passes dataBean
 * into the adapter. Joining, hitting and pull-to-refresh all clear page, hasMore and
 * activityDetailAdapter before restarting the chain, so the list is rebuilt from page 0.
 */
package com.evlazo.conference.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.evlazo.conference.R;
import com.evlazo.conference.adapter.ActivityDetailAdapter;
import com.evlazo.conference.bean.ActivityDetailBean;
import com.evlazo.conference.bean.ActivityStatusBean;
import com.evlazo.conference.bean.FollowStatusBean;
import com.evlazo.conference.bean.RankListBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.StatusBarUtil;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;

/**
 * Acts as the click listener for the back, help and share icons registered in initView; every
 * other click is handled by anonymous listeners created where those views are set up.
 */
public class ActivityDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private SwipeRefreshLayout swMain;
    private TextView tvRob;
    private LinearLayoutManager linearLayoutManager;
    private ImageView ivMain, ivBack, ivHelp, ivShare;
    private RecyclerView rvMain;
    private ProgressDialog progressDialog;
    /**
     * Identifier sent with every activity-scoped request; read from the launching intent in
     * onCreate and replaced in onNewIntent.
     */
    private String activityId;
    /**
     * Owner of the activity's video, copied from dataBean.video in getActivityDetail and sent by
     * getFollowStatus; it stays 0 until a detail reply with a video arrives.
     */
    private long userId;
    /**
     * Share link data from the status reply; share does nothing while this is null, so sharing
     * only works once getStatus has succeeded.
     */
    private ActivityStatusBean.DataBean.ShareInfoBean shareInfoBean;
    /**
     * Adapter position of the last visible row, refreshed on every scroll so the idle-state check
     * in initView can tell when the end of the list is near.
     */
    private int lastVisibleItemPosition;
    private Date parseDate, startDate;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
    /**
     * Created by getData on the first page and appended to afterwards; setting it to null is how a
     * reload tells getData to build a new adapter instead of appending.
     */
    private ActivityDetailAdapter activityDetailAdapter;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Detail payload kept for getStatus, which reads its activity model, and for the adapter,
     * which receives it when first built.
     */
    private ActivityDetailBean.DataBean dataBean;
    /**
     * Whether the server reported more rank pages; the scroll listener only loads another page
     * while this is true, and getData's failure paths use it to decide whether to undo the page
     * increment.
     */
    private boolean hasMore = false;
    /**
     * Zero-based rank page sent to the server; incremented by the scroll listener before getData
     * and decremented again when that page fails to load.
     */
    private int page = 0;

    /**
     * Receives the cover image from Picasso and shows a blurred copy of it in ivMain. It is kept
     * in a field because Picasso holds targets only weakly, so a target passed inline could be
     * collected before the load finishes. Failures and placeholders are ignored, leaving ivMain as
     * it was.
     */
    Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Picasso delivers this callback on the main thread, so the blur runs there; it
            // produces a new bitmap and leaves the loaded one unchanged.
            Bitmap newBitmap = blurBitmap(bitmap, ActivityDetailActivity.this);
            ivMain.setImageBitmap(newBitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /**
     * Views are bound in initView before getActivityDetail starts, because the load chain's
     * callbacks touch progressDialog, tvRob, swMain and rvMain.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_detail_layout);
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        Intent intent = getIntent();
        activityId = intent.getStringExtra("activityId");
        initView();
        getActivityDetail();
    }

    /**
     * Handles a new launch intent delivered to this existing instance by taking its activityId and
     * rerunning the load chain from the first step.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        activityId = intent.getStringExtra("activityId");
        hasMore = false;
        page = 0;
        activityDetailAdapter = null;
        getActivityDetail();
    }

    /**
     * First step of the load chain: posts activityId to Urls.activityDetail on a pool thread and
     * handles the reply on the UI thread. On success it stores dataBean, starts getStatus and,
     * when the detail has a video, records its owner in userId and loads its cover into target.
     * When the reply has no data nothing further runs, so the status button and rank list are not
     * refreshed.
     */
    private void getActivityDetail() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Starts from the form returned by HttpUrls.getBuild and adds only the activity
                // id.
                FormBody.Builder build = HttpUrls.getBuild().add("activityId", activityId);
                final String post = MyOkhttp.post(Urls.activityDetail, build.build());
                // The post has already returned on the pool thread; everything after it touches
                // views, so it is moved to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // isFinishing keeps the dialog from being shown on an activity that is
                        // already closing.
                        if (progressDialog != null && !isFinishing()) {
                            progressDialog.show();
                        }
                        // DataUtils.checkData inspects the raw reply and calls back nul, fail or
                        // success on this listener.
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void nul() {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                swMain.setRefreshing(false);
                                ToastUtils.toast("获取数据失败");
                            }

                            @Override
                            public void fail(String msg) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                swMain.setRefreshing(false);
                                ToastUtils.toast(msg);
                            }

                            @Override
                            public void success(String info, String msg) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                // Gson maps the reply's info string to ActivityDetailBean; a null
                                // result or missing data ends the chain here.
                                ActivityDetailBean activityDetailBean = new Gson().fromJson(info, ActivityDetailBean.class);
                                if (activityDetailBean != null && activityDetailBean.data != null) {
                                    dataBean = activityDetailBean.data;
                                    // Started before the cover load so the status request runs
                                    // while the image downloads; it relies on dataBean having been
                                    // set on the line above.
                                    getStatus();
                                    if (dataBean.video != null) {
                                        ActivityDetailBean.DataBean.VideoBean video = dataBean.video;
                                        userId = video.userId;
                                        // An empty or null cover URL skips the load, leaving
                                        // whatever image ivMain already shows.
                                        if (!TextUtils.isEmpty(video.coverImageUrl)) {
                                            Picasso.with(ActivityDetailActivity.this).load(video.coverImageUrl).into(target);
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * Second step of the load chain: posts activityId to Urls.activityStatus and uses the reply to
     * choose the text, visibility and click action of tvRob, then calls getData whenever the reply
     * has data. The choice depends on dataBean.activity.model, on whether the viewer is the
     * publisher (isMaster), on whether they joined (hasJoin), and on state 0 to 3.
     */
    private void getStatus() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild().add("activityId", activityId);
                final String post = MyOkhttp.post(Urls.activityStatus, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void nul() {
                                swMain.setRefreshing(false);
                                ToastUtils.toast("获取数据失败");
                            }

                            @Override
                            public void fail(String msg) {
                                swMain.setRefreshing(false);
                                ToastUtils.toast(msg);
                            }

                            @Override
                            public void success(String info, String msg) {
                                ActivityStatusBean activityStatusBean = new Gson().fromJson(info, ActivityStatusBean.class);
                                if (activityStatusBean != null && activityStatusBean.data != null) {
                                    ActivityStatusBean.DataBean data = activityStatusBean.data;
                                    // A reply without share info keeps the previous shareInfoBean
                                    // instead of clearing it.
                                    if (data.shareInfo != null) {
                                        shareInfoBean = data.shareInfo;
                                    }
                                    // dataBean must already be set here, which holds when this
                                    // runs from getActivityDetail's success path; if activity is
                                    // null the button is left untouched but the rank list still
                                    // loads.
                                    if (dataBean.activity != null) {
                                        // Model 0 maps states to not-started, joined or rank-list
                                        // labels, while any other model uses the use-it label
                                        // instead. For example a viewer who has not joined and
                                        // sees state 2 gets "获奖名单" under model 0 but "去使用" under
                                        // any other model.
                                        if (dataBean.activity.model == 0) {
                                            // A publisher gets a hidden button, and no click
                                            // listener is set on this branch.
                                            if (data.isMaster) {//是不是发布者
                                                tvRob.setVisibility(View.INVISIBLE);
                                            } else {//不是发布者
                                                if (data.hasJoin) {//是否参与
                                                    // A state outside 0 to 3 matches no case and leaves
                                                    // tvRob's previous text and visibility.
                                                    switch (data.state) {
                                                        case 0:
                                                            tvRob.setVisibility(View.VISIBLE);
                                                            tvRob.setText("活动未开始");
                                                            break;
                                                        case 1:
                                                            tvRob.setVisibility(View.VISIBLE);
                                                            tvRob.setText("已参与");
                                                            break;
                                                        case 2:
                                                            tvRob.setVisibility(View.VISIBLE);
                                                            tvRob.setText("获奖名单");
                                                            break;
                                                        case 3:
                                                            tvRob.setVisibility(View.VISIBLE);
                                                            tvRob.setText("获奖名单");
                                                            break;
                                                    }
                                                } else {//未参与
                                                    switch (data.state) {
                                                        case 0:
                                                            tvRob.setVisibility(View.VISIBLE);
                                                            tvRob.setText("活动未开始");
                                                            break;
                                                        case 1:
                                                            tvRob.setVisibility(View.VISIBLE);
                                                            tvRob.setText("我要抢");
                                                            break;
                                                        case 2:
                                                            tvRob.setVisibility(View.VISIBLE);
                                                            tvRob.setText("获奖名单");
                                                            break;
                                                        case 3:
                                                            tvRob.setVisibility(View.VISIBLE);
                                                            tvRob.setText("获奖名单");
                                                            break;
                                                    }
                                                }
                                                // The click action is chosen from the label text at
                                                // click time, so each label set above must match a
                                                // case here exactly; the not-started label matches
                                                // none, so clicking it does nothing.
                                                tvRob.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // trim drops surrounding whitespace from the label;
                                                        // beyond that the comparison is an exact string
                                                        // match.
                                                        String trim = tvRob.getText().toString().trim();
                                                        switch (trim) {
                                                            case "我要抢":
                                                                getFollowStatus();
                                                                break;
                                                            case "已参与":
                                                            case "获奖名单":
                                                                startActivity(new Intent(ActivityDetailActivity.this, RankListActivity.class).putExtra("activityId", activityId));
                                                                break;
                                                        }
                                                    }
                                                });
                                            }
                                        } else {
                                            if (data.isMaster) {//是不是发布者
                                                tvRob.setVisibility(View.INVISIBLE);
                                            } else {//不是发布者
                                                if (data.hasJoin) {//是否参与
                                                    switch (data.state) {
                                                        case 0:
                                                            tvRob.setVisibility(View.VISIBLE);
                                                            tvRob.setText("活动未开始");
                                                            break;
                                                        case 1:
                                                            tvRob.setVisibility(View.VISIBLE);
                                                            tvRob.setText("去使用");
                                                            break;
                                                        case 2:
                                                            tvRob.setVisibility(View.VISIBLE);
                                                            tvRob.setText("去使用");
                                                            break;
                                                        case 3:
                                                            // In state 3 the button is hidden, so its use-it
                                                            // action cannot be reached even though the label is
                                                            // set.
                                                            tvRob.setVisibility(View.INVISIBLE);
                                                            tvRob.setText("去使用");
                                                            break;
                                                    }
                                                } else {//未参与
                                                    switch (data.state) {
                                                        case 0:
                                                            tvRob.setVisibility(View.VISIBLE);
                                                            tvRob.setText("活动未开始");
                                                            break;
                                                        case 1:
                                                            tvRob.setVisibility(View.VISIBLE);
                                                            tvRob.setText("我要抢");
                                                            break;
                                                        case 2:
                                                            tvRob.setVisibility(View.VISIBLE);
                                                            tvRob.setText("去使用");
                                                            break;
                                                        case 3:
                                                            tvRob.setVisibility(View.INVISIBLE);
                                                            tvRob.setText("去使用");
                                                            break;
                                                    }
                                                }
                                                // Same dispatch as the model 0 listener plus the
                                                // use-it label, which opens
                                                // NewMyJoinActivityDetailActivity for this activity.
                                                tvRob.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        String trim = tvRob.getText().toString().trim();
                                                        switch (trim) {
                                                            case "我要抢":
                                                                getFollowStatus();
                                                                break;
                                                            case "已参与":
                                                            case "获奖名单":
                                                                startActivity(new Intent(ActivityDetailActivity.this, RankListActivity.class).putExtra("activityId", activityId));
                                                                break;
                                                            case "去使用":
                                                                startActivity(new Intent(ActivityDetailActivity.this, NewMyJoinActivityDetailActivity.class).putExtra("activityId", activityId));
                                                                break;
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }
                                    // Runs for every successful reply with data, including the
                                    // publisher and null-activity cases, so the rank list always
                                    // follows the status.
                                    getData();
                                }

                            }
                        });
                    }
                });

            }
        });
    }


    /**
     * Asks Urls.followStatus whether the viewer follows the owner in userId, then opens the join
     * dialog with that answer. It is reached from the grab label's click, and userId is whatever
     * the last detail load recorded, 0 if that detail had no video.
     */
    public void getFollowStatus() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild().add("userId", userId + "");
                final String post = MyOkhttp.post(Urls.followStatus, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void nul() {
                                ToastUtils.toast("获取数据失败");
                            }

                            @Override
                            public void fail(String msg) {
                                ToastUtils.toast(msg);
                            }

                            @Override
                            public void success(String info, String msg) {
                                FollowStatusBean followStatusBean = new Gson().fromJson(info, FollowStatusBean.class);
                                // Only a reply with data opens the dialog; otherwise the click
                                // ends without any message.
                                if (followStatusBean.data != null) {
                                    showRobDialog(followStatusBean.data.isFollowed);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Builds a title-less confirmation dialog from rob_dialog. The follow checkbox is hidden when
     * the viewer already follows the owner and is otherwise shown unchecked, so following is
     * opt-in; confirm dismisses the dialog and hands the box to apply.
     */
    private void showRobDialog(boolean isFollowed) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.rob_dialog, null, false);
        ImageView ivCancel = dialogView.findViewById(R.id.iv_cancel);
        final CheckBox rbFollow = dialogView.findViewById(R.id.rb_follow);
        Button btnCommit = dialogView.findViewById(R.id.bt_commit);
        if (isFollowed) {
            rbFollow.setVisibility(View.GONE);
        } else {
            rbFollow.setChecked(false);
            rbFollow.setVisibility(View.VISIBLE);
        }
        dialog.setContentView(dialogView);
        // Touching outside does not close it, so the user must use the cancel icon, the confirm
        // button or the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                apply(rbFollow);
            }
        });
        // The dialog width is the display width divided by 3 in integer arithmetic, then
        // multiplied by 2.4 and truncated: 1080 gives 360 then 864.0, set as 864; 1000 gives 333
        // then 799.2, set as 799.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = (int) (getWindowManager().getDefaultDisplay().getWidth() / 3 * 2.4);
        dialog.getWindow().setAttributes(attributes);
    }

    /**
     * Submits the join to Urls.applyActivity with the checkbox state as follow, showing a progress
     * dialog until the reply arrives. On success it clears the paging state and reruns
     * getActivityDetail (which reruns getStatus) so the button and list reflect the new
     * participation, then shows the server message.
     */
    private void apply(final CheckBox rbFollow) {
        if (progressDialog != null && !isFinishing()) {
            progressDialog.setMessage("提交中...");
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // follow is sent as "1" when the box is checked and "0" when it is not.
                FormBody.Builder build = HttpUrls.getBuild().add("activityId", activityId).add("follow", rbFollow.isChecked() ? "1" : "0");
                final String post = MyOkhttp.post(Urls.applyActivity, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed before the reply is checked, so the progress dialog closes on
                        // every outcome.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void nul() {
                                ToastUtils.toast("获取数据失败");
                            }

                            @Override
                            public void fail(String msg) {
                                ToastUtils.toast(msg);
                            }

                            @Override
                            public void success(String info, String msg) {
                                // Nulling the adapter makes the next getData create a fresh one
                                // from page 0 instead of appending to the old rows.
                                activityDetailAdapter = null;
                                page = 0;
                                hasMore = false;
                                getActivityDetail();
                                ToastUtils.toast(msg);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Loads rank page number page from Urls.rankList and either builds the adapter (first load
     * after a reset) or appends the rows to it. The swipe spinner is shown for the request and
     * stopped when the reply comes back. Callers set page beforehand: the scroll listener
     * increments it and resets set it to 0.
     */
    private void getData() {
        swMain.setRefreshing(true);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild().add("page", page + "").add("activityId", activityId);
                final String post = MyOkhttp.post(Urls.rankList, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swMain.setRefreshing(false);
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void fail(String msg) {
                                // A failed page is undone only while hasMore is true, which is the
                                // case after a scroll-triggered increment, so the next scroll asks
                                // for the same page again.
                                if (hasMore) {
                                    page--;
                                }
                                ToastUtils.toast(msg);
                            }

                            @Override
                            public void success(String info, String msg) {
                                RankListBean rankListBean = new Gson().fromJson(info, RankListBean.class);
                                // With no data on page 0 the list is cleared; on a later page the
                                // increment is rolled back, so page 3 failing returns page to 2.
                                if (rankListBean == null || rankListBean.data == null) {
                                    if (page == 0) {
                                        ToastUtils.toast("暂无数据");
                                        rvMain.setAdapter(null);
                                    } else {
                                        page--;
                                        ToastUtils.toast("数据加载失败");
                                    }
                                } else {
                                    // hasMoreData gates further scroll loads; once false, the
                                    // scroll listener stops paging until a reset.
                                    hasMore = rankListBean.data.hasMoreData;
                                    // The first page's whole data object is handed to the adapter
                                    // together with dataBean; later pages contribute only their
                                    // list rows, and an empty or missing list changes nothing.
                                    if (activityDetailAdapter == null) {
                                        activityDetailAdapter = new ActivityDetailAdapter(ActivityDetailActivity.this, rankListBean.data, dataBean);
                                        rvMain.setAdapter(activityDetailAdapter);
                                    } else {
                                        if (rankListBean.data.list != null && rankListBean.data.list.size() > 0) {
                                            // Rows are appended to the adapter's own list in
                                            // arrival order, so the list holds pages in the order
                                            // they were loaded.
                                            activityDetailAdapter.getData().addAll(rankListBean.data.list);
                                            activityDetailAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    // The listener is reattached after every page; it finds the
                                    // clicked row by adapter position, where position 0 is the
                                    // header and item i of the adapter's list sits at position i +
                                    // 1.
                                    activityDetailAdapter.setOnClickListener(new ActivityDetailAdapter.OnClickListener() {
                                        @Override
                                        public void click(View v) {
                                            // When the clicked view carries a tag, the tagged
                                            // view's position decides the action: the header opens
                                            // the share sheet, another entrant's row sends a hit
                                            // for that entrant, and the viewer's own row (isUser)
                                            // opens the share sheet too. For example a tagged view
                                            // at position 4 reads data.get(3).
                                            if (v.getTag() != null) {
                                                int childAdapterPosition = rvMain.getChildAdapterPosition((View) v.getTag());
                                                if (childAdapterPosition == 0) {
                                                    showShareDialog();
                                                } else {
                                                    if (activityDetailAdapter != null) {
                                                        List<RankListBean.DataBean.ListBean> data = activityDetailAdapter.getData();
                                                        RankListBean.DataBean.ListBean listBean = data.get(childAdapterPosition - 1);
                                                        if (!listBean.isUser) {
                                                            hit(listBean.userId + "");
                                                        } else {
                                                            showShareDialog();
                                                        }
                                                    }
                                                }
                                            } else {
                                                // Untagged clicks open a profile for the row at that
                                                // position: a merchant row opens
                                                // MerchantDetailActivity with sellerId, any other
                                                // row opens UserDetailActivity with userId, and the
                                                // header at position 0 is ignored.
                                                int childAdapterPosition = rvMain.getChildAdapterPosition(v);
                                                if (childAdapterPosition != 0) {
                                                    if (activityDetailAdapter != null) {
                                                        List<RankListBean.DataBean.ListBean> data = activityDetailAdapter.getData();
                                                        RankListBean.DataBean.ListBean listBean = data.get(childAdapterPosition - 1);
                                                        if (listBean.isMerchant) {
                                                            startActivity(new Intent(ActivityDetailActivity.this, MerchantDetailActivity.class).putExtra("sellerId", listBean.userId + ""));
                                                        } else {
                                                            startActivity(new Intent(ActivityDetailActivity.this, UserDetailActivity.class).putExtra("userId", listBean.userId + ""));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void nul() {
                                if (hasMore) {
                                    page--;
                                }
                                ToastUtils.toast("获取数据失败");
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Posts a hit on the given entrant in this activity to Urls.hitActivity. On success it shows
     * the server message, clears the paging state and reruns the load chain from
     * getActivityDetail, which in turn refreshes the status button and rebuilds the rank list.
     */
    private void hit(final String userId) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild().add("activityId", activityId).add("userId", userId);
                final String post = MyOkhttp.post(Urls.hitActivity, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void nul() {
                                ToastUtils.toast("获取数据失败");
                            }

                            @Override
                            public void fail(String msg) {
                                ToastUtils.toast(msg);
                            }

                            @Override
                            public void success(String info, String msg) {
                                ToastUtils.toast(msg);
                                activityDetailAdapter = null;
                                page = 0;
                                hasMore = false;
                                getActivityDetail();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Shares a web link built from shareInfoBean's url, title and description, with the launcher
     * icon as thumbnail, to the chosen platform and reports to shareListener. When getStatus has
     * not yet supplied share info the call does nothing.
     */
    private void share(SHARE_MEDIA share_media) {
        if (shareInfoBean != null) {
            UMWeb web = new UMWeb(shareInfoBean.url);
            web.setTitle(shareInfoBean.title);
            UMImage umImage = new UMImage(this, R.mipmap.ic_launcher);
            web.setThumb(umImage);
            web.setDescription(shareInfoBean.descr);
            new ShareAction(this).setPlatform(share_media).setCallback(shareListener).withMedia(web).share();
        }
    }

    /**
     * Callbacks for share: success and cancel both report the share to the server through toShare,
     * while an error only shows a toast and reports nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            toShare(share_media);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(ActivityDetailActivity.this, "分享失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            toShare(share_media);
        }
    };

    /**
     * Reports a share of this activity to Urls.newShare, tagging it with content "activityhit:"
     * plus activityId and a platform name mapped from the Umeng enum. Platforms outside the five
     * listed cases are sent with an empty platform string. The reply goes to checkData with empty
     * callbacks, so its outcome never reaches the user.
     */
    private void toShare(SHARE_MEDIA share_media) {
        String platforms = "";
        switch (share_media) {
            case QQ:
                platforms = "qq";
                break;
            case QZONE:
                platforms = "qzone";
                break;
            case WEIXIN:
                platforms = "wechatsession";
                break;
            case SINA:
                platforms = "sina";
                break;
            case WEIXIN_CIRCLE:
                platforms = "wechattimeline";
                break;
        }
        // Copied into a final local so the anonymous Runnable can capture it.
        final String finalPlatforms = platforms;
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild().add("content", "activityhit:" + activityId).add("platform", finalPlatforms);
                final String post = MyOkhttp.post(Urls.newShare, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void nul() {
                            }

                            @Override
                            public void fail(String msg) {
                            }

                            @Override
                            public void success(String info, String msg) {
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Forwards activity results to UMShareAPI so the Umeng SDK receives the results of share flows
     * it launched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows a bottom sheet offering WeChat friend or Moments sharing; each choice dismisses the
     * sheet and calls share with WEIXIN or WEIXIN_CIRCLE, and cancel only dismisses it.
     */
    private void showShareDialog() {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.share_activity_view, null);
        LinearLayout llWeixinFriend = view.findViewById(R.id.ll_weixin_friend);
        LinearLayout llCircle = view.findViewById(R.id.ll_circle);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
        llWeixinFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                share(SHARE_MEDIA.WEIXIN);
            }
        });
        llCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
    }

    /**
     * Creates the progress dialog and binds the views, then sets up the list's paging and
     * pull-to-refresh; it runs before any request so the request callbacks find their views.
     */
    private void initView() {
        progressDialog = new ProgressDialog(this, R.style.AlertsProgress);
        progressDialog.setCanceledOnTouchOutside(false);
        ivMain = findViewById(R.id.iv_main);
        ivBack = findViewById(R.id.iv_back);
        ivHelp = findViewById(R.id.iv_help);
        ivShare = findViewById(R.id.iv_share);
        swMain = findViewById(R.id.sw_main);
        rvMain = findViewById(R.id.rv_main);
        tvRob = findViewById(R.id.tv_rob);
        ivBack.setOnClickListener(this);
        ivHelp.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        swMain.setColorSchemeResources(R.color.main);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvMain.setLayoutManager(linearLayoutManager);
        // Nested scrolling is disabled so the list does not dispatch nested scroll events to a
        // scrolling parent.
        rvMain.setNestedScrollingEnabled(false);
        rvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A page is requested when scrolling stops within two rows of the end and the
                // server said more exist: with 20 items, a last visible position of 18 gives 20 >=
                // 20 and loads the next page, while 17 gives 19 and waits.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition + 2 >= linearLayoutManager.getItemCount() && hasMore) {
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
        // Pull-to-refresh clears paging and the adapter, then reruns the chain from
        // getActivityDetail; the spinner is stopped when getData's reply comes back or when the
        // detail or status request fails.
        swMain.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hasMore = false;
                page = 0;
                activityDetailAdapter = null;
                getActivityDetail();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                startActivity(new Intent(ActivityDetailActivity.this, ActivityShareActivity.class).putExtra("activityId", activityId));
                break;
            case R.id.iv_help:
                startActivity(new Intent(this, ActivityHelpActivity.class));
                break;
            // ll_rank opens the same rank list that the joined and rank-list labels of tvRob open.
            case R.id.ll_rank:
                startActivity(new Intent(ActivityDetailActivity.this, RankListActivity.class).putExtra("activityId", activityId));
                break;
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size holding a Gaussian blur of the input,
     * computed with RenderScript's ScriptIntrinsicBlur at radius 25, the largest radius that
     * script accepts. The input bitmap is left unchanged. The U8_4 element means four 8-bit
     * channels per pixel, matching the ARGB_8888 output allocation.
     */
    public static Bitmap blurBitmap(Bitmap bitmap, Context context) {
        //Let's create an empty bitmap with the same size of the bitmap we want to blur
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        //Instantiate a new Renderscript
        RenderScript rs = RenderScript.create(context);
        //Create an Intrinsic Blur Script using the Renderscript
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        //Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
        // The output allocation wraps outBitmap, so copyTo below brings the blurred pixels back
        // into it.
        Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);
        //Set the radius of the blur
        blurScript.setRadius(25f);
        //Perform the Renderscript
        blurScript.setInput(allIn);
        // forEach runs the blur over every output pixel, reading from the input set just above, so
        // setInput must come first.
        blurScript.forEach(allOut);
        //Copy the final bitmap created by the out Allocation to the outBitmap
        allOut.copyTo(outBitmap);
        //After finishing everything, we destroy the Renderscript.
        rs.destroy();
        // The RenderScript context is destroyed before returning, so each call pays the cost of
        // creating a new one.
        return outBitmap;
    }
}
