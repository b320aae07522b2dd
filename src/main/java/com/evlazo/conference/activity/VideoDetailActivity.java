/*
 * Shows one video with its author, counts and any linked activity, goods or location, plus a
 * bottom-sheet comment list, and lets the user like, follow, comment, reply, share, save, copy,
 * hide or delete it. onCreate runs through the ScreenAspect around advice: a closure object
 * carries the activity, Bundle and join point, and its run calls onCreateBody, which reads the
 * intent extras, builds the views, then loads the detail and the first comment page. Every server
 * call follows one pattern: build a form from HttpUrls.getBuild on a ThreadPoolManager thread,
 * post it with MyOkhttp, then switch to the UI thread and hand the reply to DataUtils.checkData,
 * which calls success, fail or nul. The fields page, hasMore, commendAdapter, isReply and
 * comment_id are shared by comment paging, posting and replying, so each of those paths resets or
 * reads them. Playback is paused or released through the JZ player statics in onStop, finish and
 * onDestroy, and resumed in onRestart.
 */
package com.evlazo.conference.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import cn.leo.magic.screen.ScreenAspect;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.evlazo.conference.R;
import com.evlazo.conference.adapter.EmptyAdapter;
import com.evlazo.conference.adapter.ItemAdapter;
import com.evlazo.conference.adapter.NullAdapter;
import com.evlazo.conference.bean.CommendListBean;
import com.evlazo.conference.bean.VideoDetailBean;
import com.evlazo.conference.page.CustomHeightBottomSheetDialog;
import com.evlazo.conference.utils.AndroidAdjustResizeBugFix;
import com.evlazo.conference.utils.CommonUtils;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.DownloadUtil;
import com.evlazo.conference.utils.GpsUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ShareUtils;
import com.evlazo.conference.utils.StatusBarUtil;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;
import com.evlazo.conference.view.MyVideoPlayer;
import com.evlazo.conference.view.RoundImageView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the fixed buttons in initView, and its own show and
 * dismiss listener for the share and store sheets, which hide llEdge while one of them is open.
 */
public class VideoDetailActivity extends AppCompatActivity implements View.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    private MyVideoPlayer videoPlayer;
    /**
     * Both come from the intent. When video_url is non-empty, initView starts playback at once;
     * otherwise playback waits for the videoUrl returned by getData.
     */
    private String videoId, video_url;
    private ImageView ivBack;
    private ImageView ivDelete, ivCanSee, ivCover, ivRob;
    private RoundImageView ivHead;
    private ImageView ivAttention, ivLike, ivStore;
    private TextView tvName, tvContent, tvLikeNum, tvCommentNum, tvAddress, tvCanSee, tvRob, tvTip;
    private RelativeLayout llRoot;
    private LinearLayout llAddress, llLike, llComment, llShare, llActivity, llEdge;
    /**
     * show holds the visibility state as a string and is only ever compared with "1" or "0".
     * user_id is compared with ShareUtils.getUserId to decide whether the owner controls appear.
     */
    private String show, user_id;
    private CustomHeightBottomSheetDialog listBottomSheetDialogFragment;
    private RecyclerView rvCommend;
    private ItemAdapter commendAdapter;
    private EditText etContent;
    /**
     * Set from each non-empty comment page. It gates the load-more check in the scroll listener
     * and decides whether a failed page request rolls page back.
     */
    boolean hasMore = false;
    /**
     * Zero-based page index sent to the comment list request. It is incremented before a next-page
     * fetch and reset to 0 after a comment is posted.
     */
    private int page = 0;
    /**
     * Set when the user taps a comment and sent as toCommentId while isReply is true. Both are
     * cleared after a successful post or when the keyboard is found hidden.
     */
    private String comment_id;
    private boolean isReply;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Refreshed on every scroll event and read only when scrolling stops, so the idle check sees
     * the last position reached.
     */
    private int lastVisibleItemPosition;
    /**
     * These three constants are matched against the names of installed packages in getMapList, and
     * the matches decide which navigation choices are offered.
     */
    public static final String GAODE_PACKAGENAME = "com.autonavi.minimap";
    public static final String BAIDU_PACKAGENAME = "com.baidu.BaiduMap";
    public static final String TENCENT_PACKAGENAME = "com.tencent.map";
    private ProgressDialog progressDialog;
    /**
     * Built once by the static initializer and reused by every onCreate to make that call's
     * JoinPoint.
     */
    private static JoinPoint.StaticPart onCreateStaticPart;

    static {
        // Runs when the class loads, so onCreateStaticPart is always set before the first onCreate
        // needs it.
        initStaticParts();
    }

    // 为 ScreenAspect 切面准备 onCreate 的连接点信息
    private static void initStaticParts() {
        Factory factory = new Factory("VideoDetailActivity.java", VideoDetailActivity.class);
        // The signature records onCreate with modifier flag 4 (protected), a single Bundle
        // parameter and a void return, in this class.
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.evlazo.conference.activity.VideoDetailActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 138);
    }

    /**
     * Holds the real onCreate body. It is static and takes the activity explicitly because the
     * closure calls it from outside the instance. Order matters: the layout must be set before
     * initView finds the views, initView must run before getData because its callbacks write into
     * those views, and initCommengDialog needs llRoot, which initView assigns.
     */
    static final void onCreateBody(VideoDetailActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.setContentView(R.layout.video_detail_layout);
        AndroidAdjustResizeBugFix.assistActivity(activity);
        StatusBarUtil.setTranslucentForImageView(activity, 0, null);
        // Missing extras come back as null. Every later check uses TextUtils.isEmpty, so null and
        // "" are handled the same way.
        activity.videoId = activity.getIntent().getStringExtra("videoId");
        activity.video_url = activity.getIntent().getStringExtra("video_url");
        activity.show = activity.getIntent().getStringExtra("show");
        activity.user_id = activity.getIntent().getStringExtra("user_id");
        activity.initView();
        activity.getData(activity.videoId);
        activity.initCommengDialog();
        // Owner controls need a non-empty show, a non-empty user_id, and user_id equal to the
        // logged-in id. For example, user_id "12" with logged-in id "12" and show "1" shows the
        // visible icon with the make-private text; any mismatch hides them.
        if (!TextUtils.isEmpty(activity.show) && !TextUtils.isEmpty(activity.user_id) && activity.user_id.equals(ShareUtils.getUserId())) {
            activity.ivCanSee.setVisibility(View.VISIBLE);
            activity.tvCanSee.setVisibility(View.VISIBLE);
            activity.ivDelete.setVisibility(View.VISIBLE);
            // Any value other than "1", not just "0", gets the invisible icon and the make-public
            // text.
            if (activity.show.equals("1")) {
                activity.ivCanSee.setBackgroundResource(R.drawable.video_visible_icon);
                activity.tvCanSee.setText("设为私密");
            } else {
                activity.ivCanSee.setBackgroundResource(R.drawable.video_invisible_icon);
                activity.tvCanSee.setText("设为公开");
            }
        } else {
            // INVISIBLE rather than GONE keeps the space these views take in the layout.
            activity.ivCanSee.setVisibility(View.INVISIBLE);
            activity.tvCanSee.setVisibility(View.INVISIBLE);
            activity.ivDelete.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Makes a join point with this as both the executing object and the target, packs it with the
     * Bundle into the closure state, and passes the linked closure to the aspect's around advice.
     * The closure's run is what performs onCreateBody.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 经 ScreenAspect 切面执行 onCreateBody
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
            ScreenAspect aspect = ScreenAspect.aspectOf();
            Object[] state = {this, savedInstanceState, joinPoint};
            aspect.around(new VideoDetailActivityOnCreateClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow passes any Throwable from the advice on unchanged, so checked exceptions are
            // not wrapped.
            throw rethrow(throwable);
        }
    }

    /**
     * Builds the comment sheet once and keeps it for the activity's lifetime. Both height
     * arguments are two-thirds of the screen height, with integer division done first: a
     * 1920-pixel screen gives 1920 / 3 * 2 = 1280.
     */
    private void initCommengDialog() {
        listBottomSheetDialogFragment = new CustomHeightBottomSheetDialog(this, R.style.BottomSheetEdit, getScreenHeight(this) / 3 * 2, getScreenHeight(this) / 3 * 2);
        listBottomSheetDialogFragment.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(this).inflate(R.layout.fragment_item_list_dialog, null, false);
        etContent = view.findViewById(R.id.et_content);
        TextView tvSend = view.findViewById(R.id.tv_send);
        final LinearLayout llCommentInput = view.findViewById(R.id.ll_comment);
        rvCommend = view.findViewById(R.id.rv);
        ImageView ivCancel = view.findViewById(R.id.iv_cancel);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvCommend.setLayoutManager(linearLayoutManager);
        // A placeholder adapter sits in the list until the first page arrives and getCommend swaps
        // in ItemAdapter or EmptyAdapter.
        rvCommend.setAdapter(new NullAdapter());
        rvCommend.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (linearLayoutManager == null) {
                            return;
                        }
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // The next page loads when scrolling stops within two items of the
                            // end. With 20 items and the last visible at 18, 18 + 2 >= 20 triggers
                            // a fetch, but only if the previous response set hasMore.
                            if (lastVisibleItemPosition + 2 >= linearLayoutManager.getItemCount()) {
                                if (hasMore) {
                                    // The page is advanced before the request. getCommend's fail
                                    // and nul callbacks step it back while hasMore is still true.
                                    page++;
                                    getCommend();
                                }
                            }
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        if (linearLayoutManager != null) {
                            lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                        }
                    }
                }
        );
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting needs a login token. A guest is sent to the login screen and the typed
                // text is kept.
                if (TextUtils.isEmpty(ShareUtils.getToken())) {
                    toLogin();
                    return;
                }
                String content = etContent.getText().toString().trim();
                // Text is trimmed first, so input made only of spaces counts as empty and nothing
                // is posted.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.toast("说点什么吧~");
                    return;
                }
                // The keyboard is hidden before the request starts. The global-layout listener may
                // then see it closed and clear the hint, the text and isReply on its next pass.
                CommonUtils.hideSoftInput(VideoDetailActivity.this, llCommentInput);
                commitCommend(content);
            }
        });
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideSoftInput(VideoDetailActivity.this, llCommentInput);
                if (listBottomSheetDialogFragment != null) {
                    listBottomSheetDialogFragment.dismiss();
                }
            }
        });
        listBottomSheetDialogFragment.setContentView(view);
        // Attaches the keyboard watcher to the activity root, not the sheet, because the visible
        // frame is read from the activity window.
        controlKeyboardLayout(llRoot, llCommentInput);
        // The first page is requested as soon as the sheet is built, before the user opens it, so
        // the list is usually filled by the time it is shown.
        getCommend();
    }

    public static String string2Unicode(String string) {
        StringBuffer unicode = new StringBuffer();
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            if (c < 256) {
                unicode.append("\\u00");
            } else {
                unicode.append("\\u");
            }
            unicode.append(Integer.toHexString(c < 256 ? 0x100 | c : 0x10000 | c).substring(1));

        }
        return unicode.toString();
    }

    /**
     * The progress dialog is shown only while the activity is not finishing. The post runs off the
     * UI thread and adds toCommentId only in reply mode, using the comment_id saved by the last
     * tapped comment.
     */
    private void commitCommend(final String content) {
        if (progressDialog != null) {
            if (!isFinishing()) {
                progressDialog.setMessage("提交中...");
                progressDialog.show();
            }
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final FormBody.Builder builder = HttpUrls.getBuild().add("videoId", videoId).add("content", content);
                if (isReply) {
                    builder.add("toCommentId", comment_id);
                }
                final String post = MyOkhttp.post(Urls.addCommend, builder.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String msg, String message) {
                                ToastUtils.toast(message);
                                etContent.setHint("留下你的评论");
                                etContent.setText("");
                                isReply = false;
                                hasMore = false;
                                page = 0;
                                commendAdapter = null;
                                getData(videoId);
                                getCommend();
                            }

                            @Override
                            public void fail(String msg) {
                                ToastUtils.toast(msg);

                            }

                            @Override
                            public void nul() {
                                ToastUtils.toast("评论失败");
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Request code 105 opens login. onActivityResult reacts to the result code, not to this
     * request code.
     */
    public void toLogin() {
        startActivityForResult(new Intent(this, LoginActivity.class), 105);
        overridePendingTransition(R.anim.login_in, R.anim.login_out);
    }

    /**
     * page is read when the worker thread builds the form, not when getCommend is called. Callers
     * must therefore set page before calling it.
     */
    private void getCommend() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody body = HttpUrls.getBuild().add("videoId", videoId)
                        .add("page", page + "").build();
                final String post = MyOkhttp.post(Urls.commendList, body);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String msg, String message) {
                                CommendListBean commendListBean = new Gson().fromJson(msg, CommendListBean.class);
                                // A null bean, null data, null list or empty list ends paging and
                                // keeps the loaded comments when some are shown; otherwise it
                                // shows EmptyAdapter. Either way it returns.
                                if (commendListBean == null || commendListBean.data == null || commendListBean.data.list == null || commendListBean.data.list.size() <= 0) {
                                    if (commendAdapter != null) {
                                        hasMore = false;
                                        return;
                                    }
                                    rvCommend.setAdapter(new EmptyAdapter());
                                    return;
                                }
                                hasMore = commendListBean.data.hasMoreData;
                                // The first page creates the adapter over the response list. Later
                                // pages are added to the list returned by the adapter's getData
                                // and the whole list is redrawn.
                                if (commendAdapter == null) {
                                    commendAdapter = new ItemAdapter(VideoDetailActivity.this, commendListBean.data.list);
                                    rvCommend.setAdapter(commendAdapter);
                                } else {
                                    commendAdapter.getData().addAll(commendListBean.data.list);
                                    commendAdapter.notifyDataSetChanged();
                                }
                                // The tap listener is set again after every page and replaces the
                                // previous one. A tap needs a token, then turns on reply mode for
                                // the tapped comment.
                                commendAdapter.setOnClickListener(new ItemAdapter.OnClickListener() {
                                    @Override
                                    public void click(View view) {
                                        if (TextUtils.isEmpty(ShareUtils.getToken())) {
                                            toLogin();
                                            return;
                                        }
                                        // The adapter position of the tapped row indexes the
                                        // adapter's own data, so the saved comment_id and the
                                        // hint's user name belong to the same row.
                                        int position = rvCommend.getChildAdapterPosition(view);
                                        if (commendAdapter != null) {
                                            isReply = true;
                                            CommendListBean.DataBean.ListBean listBean = (CommendListBean.DataBean.ListBean) commendAdapter.getData().get(position);
                                            comment_id = String.valueOf(listBean.comment_id);
                                            CommonUtils.showSoftInput(VideoDetailActivity.this, view);
                                            etContent.setHint("回复 " + listBean.userName + "：");
                                        }
                                    }
                                });

                            }

                            @Override
                            public void fail(String msg) {
                                ToastUtils.toast(msg);
                                // A failed first page replaces the list with EmptyAdapter. A
                                // failed later page keeps what is already loaded.
                                if (page == 0) {
                                    rvCommend.setAdapter(new EmptyAdapter());
                                }
                                // Steps back the page that the scroll listener advanced. If page 2
                                // fails while hasMore is true, page returns to 1, and the next
                                // idle scroll asks for page 2 again.
                                if (hasMore) {
                                    page--;
                                }
                            }

                            @Override
                            public void nul() {
                                if (page == 0) {
                                    rvCommend.setAdapter(new EmptyAdapter());
                                }
                                if (hasMore) {
                                    page--;
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Loads the video detail and binds every part of the screen that depends on it. It also
     * dismisses the progress dialog, which commitCommend leaves open until this refresh completes.
     */
    private void getData(final String videoId) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody body = HttpUrls.getBuild().add("videoId", videoId)
                        .add("devModel", "dd").build();
                final String post = MyOkhttp.post(Urls.getVideoDetail, body);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String msg, String message) {
                                final VideoDetailBean videoDetailBean = new Gson().fromJson(msg, VideoDetailBean.class);
                                if (videoDetailBean != null && videoDetailBean.data != null && videoDetailBean.data.video != null) {
                                    final VideoDetailBean.DataBean.VideoBean videoBean = videoDetailBean.data.video;

                                    // The cover is loaded into the player's thumbnail view and
                                    // shows until playback draws frames.
                                    if (!TextUtils.isEmpty(videoBean.coverImageUrl)) {
                                        Picasso.with(VideoDetailActivity.this).load(videoBean.coverImageUrl).into(videoPlayer.thumbImageView);
                                    }
                                    // The detail URL is used only when no URL came in the intent.
                                    // This keeps the video started in initView from being set up
                                    // and restarted when the detail arrives.
                                    if (TextUtils.isEmpty(video_url)) {
                                        if (!TextUtils.isEmpty(videoBean.videoUrl)) {
                                            videoPlayer.setUp(videoBean.videoUrl, 0);
                                            videoPlayer.startVideo();
                                        }
                                    }
                                    // llShare gets its listener only here, so share taps do
                                    // nothing until a detail reply with a video has arrived. The
                                    // listener keeps videoBean for the share actions.
                                    llShare.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (TextUtils.isEmpty(ShareUtils.getToken())) {
                                                toLogin();
                                                return;
                                            }
                                            showShareDialog(videoBean);
                                        }
                                    });
                                    if (!TextUtils.isEmpty(videoBean.content)) {
                                        tvContent.setText(videoBean.content);
                                    }
                                    if (!TextUtils.isEmpty(videoBean.userName)) {
                                        tvName.setText(videoBean.userName);
                                    }
                                    // The follow button is hidden when the logged-in id equals the
                                    // video's userId, since a user cannot follow themselves.
                                    if (ShareUtils.getUserId().equals(String.valueOf(videoBean.userId))) {
                                        ivAttention.setVisibility(View.INVISIBLE);
                                    } else {
                                        ivAttention.setVisibility(View.VISIBLE);
                                    }
                                    // Picasso rejects an empty path, so an empty avatar is
                                    // replaced with a fixed non-empty string. head_default serves
                                    // as both the placeholder and the error image.
                                    Picasso.with(VideoDetailActivity.this).load(TextUtils.isEmpty(videoBean.userAvatar) ? "fdfddd" : videoBean.userAvatar).placeholder(R.drawable.head_default).error(R.drawable.head_default)
                                            .into(ivHead);
                                    ivHead.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (TextUtils.isEmpty(ShareUtils.getToken())) {
                                                toLogin();
                                                return;
                                            }
                                            // A merchant author opens the merchant page. A normal
                                            // author opens the user page, unless the author is the
                                            // logged-in user, in which case the tap does nothing.
                                            if (videoBean.isMerchant) {
                                                startActivity(new Intent(VideoDetailActivity.this, MerchantDetailActivity.class).putExtra("sellerId", String.valueOf(videoBean.userId)));
                                            } else {
                                                if (!String.valueOf(videoBean.userId).equals(ShareUtils.getUserId())) {
                                                    startActivity(new Intent(VideoDetailActivity.this, UserDetailActivity.class).putExtra("userId", String.valueOf(videoBean.userId)));
                                                }

                                            }
                                        }
                                    });
                                    // The activity badge and row appear whenever hasActivity is 1.
                                    // Their text and click handlers are set only when the activity
                                    // object is present too.
                                    if (videoBean.hasActivity == 1) {
                                        ivRob.setVisibility(View.VISIBLE);
                                        llActivity.setVisibility(View.VISIBLE);
                                        if (videoDetailBean.data.activity != null) {
                                            final VideoDetailBean.DataBean.ActivityBean activityBean = videoDetailBean.data.activity;
                                            if (!TextUtils.isEmpty(activityBean.awardInfo)) {
                                                tvTip.setText(activityBean.awardInfo);
                                            }
                                            ivRob.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (TextUtils.isEmpty(ShareUtils.getToken())) {
                                                        toLogin();
                                                        return;
                                                    }
                                                    startActivity(new Intent(VideoDetailActivity.this, ActivityDetailActivity.class).putExtra("activityId", activityBean.activityId + ""));
                                                }
                                            });
                                            llActivity.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (TextUtils.isEmpty(ShareUtils.getToken())) {
                                                        toLogin();
                                                        return;
                                                    }
                                                    startActivity(new Intent(VideoDetailActivity.this, ActivityDetailActivity.class).putExtra("activityId", activityBean.activityId + ""));
                                                }
                                            });
                                        }

                                    }
                                    // The store icon appears only when hasGoods is 1 and opens the
                                    // product page with goodsId. Otherwise it keeps its layout
                                    // visibility.
                                    if (videoBean.hasGoods == 1) {
                                        ivStore.setVisibility(View.VISIBLE);
                                        ivStore.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (TextUtils.isEmpty(ShareUtils.getToken())) {
                                                    toLogin();
                                                    return;
                                                }
                                                startActivity(new Intent(VideoDetailActivity.this, MainProductDetailActivity.class).putExtra("goodsId", videoBean.goodsId + ""));
                                            }
                                        });
                                    }
                                    // The address row appears only when hasLocation is 1, a
                                    // location object exists and its showMsg is non-empty.
                                    if (videoBean.hasLocation == 1) {
                                        if (videoDetailBean.data.location != null) {
                                            final VideoDetailBean.DataBean.LocationBean locationBean = videoDetailBean.data.location;
                                            if (!TextUtils.isEmpty(locationBean.showMsg)) {
                                                llAddress.setVisibility(View.VISIBLE);
                                                tvAddress.setText(locationBean.showMsg);
                                                llAddress.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        if (locationBean.type == 2) {//商场
                                                            // onStop is called directly to pause or release the
                                                            // player before the mall page opens, which is
                                                            // started for a result with request code 100.
                                                            onStop();
                                                            startActivityForResult(new Intent(VideoDetailActivity.this, MarketActivity.class).putExtra("mallId", locationBean.mallId + ""), 100);
                                                        } else {
                                                            startActivity(new Intent(VideoDetailActivity.this, AddressDetailActivity.class).putExtra("location", locationBean));
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }
                                    // Counts, the like icon, the follow icon and the follow click
                                    // all depend on extInfo. Without it the follow button has no
                                    // click handler. A value of 0 for liked or followed picks the
                                    // not-yet icon, and any other value picks the done icon.
                                    if (videoDetailBean.data.extInfo != null) {
                                        VideoDetailBean.DataBean.ExtInfoBean extInfoBean = videoDetailBean.data.extInfo;
                                        tvLikeNum.setText(extInfoBean.likeNum + "");
                                        tvCommentNum.setText(extInfoBean.commentNum + "");
                                        ivLike.setBackgroundResource(extInfoBean.liked == 0 ? R.drawable.lick_icon : R.drawable.liked_btn_icon);
                                        ivAttention.setBackgroundResource(extInfoBean.followed == 0 ? R.drawable.follow_btn_icon : R.drawable.followed_btn_icon);
                                        ivAttention.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (TextUtils.isEmpty(ShareUtils.getToken())) {
                                                    toLogin();
                                                    return;
                                                }
                                                attentionUser(String.valueOf(videoBean.userId));
                                            }
                                        });

                                    }
                                }
                            }

                            @Override
                            public void fail(String msg) {
                                ToastUtils.toast(msg);
                            }

                            @Override
                            public void nul() {
                                ToastUtils.toast("获取视频详情失败");
                            }
                        });
                    }
                });
            }
        });


    }

    /**
     * Offers a choice among the installed navigation apps and opens the picked one. Nothing
     * happens when none is installed. getMapList is called twice, once to check and once to fill
     * the list.
     */
    private void showMapDialog(final VideoDetailBean.DataBean.LocationBean locationBean) {
        if (getMapList(this).size() > 0) {
            //列表
            final List<String> mapList = getMapList(this);
            final String[] items = new String[mapList.size()];
            final int[] checkedItem = {0};//设置默认选中的选项, 0为默认选择第一项
            AlertDialog.Builder listDialog = new AlertDialog.Builder(this).setSingleChoiceItems(mapList.toArray(items), checkedItem[0], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The choice is stored in a one-element array because the anonymous listener
                    // cannot assign to a local variable. The positive button reads it later.
                    checkedItem[0] = which;
                }
            });
            listDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    toMap(checkedItem[0]);
                }

                private void toMap(int checkedItem) {
                    // The picked label is matched back to the same fixed strings getMapList added.
                    // One branch converts the coordinates with GpsUtils.gcj02_To_Bd09 before
                    // launching; the other two pass lat and lng as stored.
                    String selectedMap = mapList.get(checkedItem);
                    switch (selectedMap) {
                        case "百度地图":
                            final double[] bdPoint = GpsUtils.gcj02_To_Bd09(locationBean.lat, locationBean.lng);
                            baiduGuide(VideoDetailActivity.this, bdPoint, locationBean.city);
                            break;
                        case "高德地图":
                            gaodeGuide(VideoDetailActivity.this, new double[]{locationBean.lat, locationBean.lng}, locationBean.city);
                            break;
                        case "腾讯地图":
                            tencentGuide(VideoDetailActivity.this, new double[]{locationBean.lat, locationBean.lng}, locationBean.city);
                            break;
                    }
                }

            });
            // 取消按钮
            listDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = listDialog.create();
            dialog.show();
        }

    }

    /**
     * 高德导航
     *
     * @param position 高德经纬度数组
     */
    public static void gaodeGuide(Context context, double[] position, String city) {
        // The start fields are left empty, position[0] is sent as the destination latitude and
        // position[1] as the longitude, and city is used as the destination name. If no app
        // handles the URI, startActivity throws ActivityNotFoundException, which is not caught
        // here.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?sourceApplication=appName"
                + "&slat=" + "" + "&slon=" + "" + "&sname=" + ""
                + "&dlat=" + position[0] + "&dlon=" + position[1]
                + "&dname=" + city
                + "&dev=0" + "&t=2")));
    }

    /**
     * 百度导航
     *
     * @param position 百度经纬度数组
     */
    public static void baiduGuide(Context context, double[] position, String city) {
        Intent intent = null;
        try {
            // Intent.getIntent parses an intent: URI that fixes the target package and scheme. A
            // URISyntaxException is only printed, and no activity starts.
            intent = Intent.getIntent("intent://map/direction?" +
                    "destination=latlng:" + position[0] + "," + position[1] + "|name:" + city +        //终点
                    "&mode=driving&" +          //导航路线方式
                    "region=" +
                    "&src=" + context.getResources().getString(R.string.app_name) + "#Intent;" +
                    "scheme=bdapp;package=com.baidu.BaiduMap;end");
            context.startActivity(intent); //启动调用
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 腾讯导航
     *
     * @param position 高德经纬度数组
     */
    public static void tencentGuide(Context context, double[] position, String city) {
        // The start coordinate is left empty and the destination is given as "lat,lng" from
        // position, with city as its label. The URI is not encoded.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("qqmap://map/routeplan?type=drive&from=&fromcoord=" + "" + "&to=" + city + "&tocoord=" + position[0] + "," + position[1] + "&policy=0&referer=appName")));
    }

    /**
     * Collects the names of all installed packages, then appends a label for each known map
     * package found, always in the fixed BAIDU, GAODE, TENCENT order. The result can be empty but
     * is never null.
     */
    public List<String> getMapList(Context context) {
        List<String> mapList = new ArrayList<>();
        // 获取手机上安装的地图应用有哪些
        PackageManager manager = context.getPackageManager();
        List<PackageInfo> packlist = manager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (packlist != null) {
            for (int i = 0; i < packlist.size(); i++) {
                String pn = packlist.get(i).packageName;
                pName.add(pn);
            }
        }

        if (pName.contains(BAIDU_PACKAGENAME)) {
            mapList.add("百度地图");
        }

        if (pName.contains(GAODE_PACKAGENAME)) {
            mapList.add("高德地图");
        }

        if (pName.contains(TENCENT_PACKAGENAME)) {
            mapList.add("腾讯地图");
        }

        return mapList;
    }

    /**
     * Fills a bottom sheet with the product's intro, prices, sales count and images. Its show and
     * dismiss events are routed to this activity to toggle llEdge. "Watch" opens the product page
     * and the showcase row opens the author's showcase, and both close the sheet first.
     */
    private void showStoreDialog(final VideoDetailBean.DataBean.ProductBean productBean, VideoDetailBean.DataBean.VideoBean videoBean) {
        final BottomSheetDialog storeDialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.store_intro_layout, null, false);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        ImageView ivMain = view.findViewById(R.id.iv_main);
        TextView tvIntro = view.findViewById(R.id.tv_intro);
        TextView tvWatch = view.findViewById(R.id.tv_watch);
        TextView tvDisMMsg = view.findViewById(R.id.tv_dis_msg);
        TextView tvXianPrice = view.findViewById(R.id.tv_xian_price);
        TextView tvYuanPrice = view.findViewById(R.id.tv_yuan_price);
        TextView tvPlace = view.findViewById(R.id.tv_place);
        TextView tvNum = view.findViewById(R.id.tv_num);
        LinearLayout llSpcc = view.findViewById(R.id.ll_spcc);
        RoundImageView ivHead = view.findViewById(R.id.iv_head);
        if (!TextUtils.isEmpty(videoBean.userName)) {
            tvTitle.setText(videoBean.userName + "的推荐");
        }
        if (!TextUtils.isEmpty(productBean.content)) {
            tvIntro.setText(productBean.content);
        }
        tvDisMMsg.setText(productBean.discountsMsg);
        tvYuanPrice.setText("¥" + productBean.originalPrice);
        tvXianPrice.setText("¥" + productBean.realPrice);
        String yuanPriceString = tvYuanPrice.getText().toString();
        // The line drawn over the original price is as long as its displayed text. "¥99.5" has 5
        // chars, so it gets five dash characters.
        String place = getPlace(yuanPriceString.length());
        tvPlace.setText(place);
        tvNum.setText("销售" + productBean.salesNum + "件");
        Picasso.with(this).load(TextUtils.isEmpty(productBean.coverImageUrl) ? "dddd" : productBean.coverImageUrl).into(ivMain);
        Picasso.with(this).load(TextUtils.isEmpty(videoBean.userAvatar) ? "dddd" : videoBean.userAvatar).error(R.drawable.head_default).into(ivHead);
        tvWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                storeDialog.dismiss();
                startActivity(new Intent(VideoDetailActivity.this, ProductDetailActivity.class).putExtra("productId", String.valueOf(productBean.productId)));
            }
        });
        final VideoDetailBean.DataBean.VideoBean finalVideoBean = videoBean;
        llSpcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                storeDialog.dismiss();
                startActivity(new Intent(VideoDetailActivity.this, ProductShowcaseActivity.class).putExtra("userId", finalVideoBean.userId + ""));
            }
        });
        storeDialog.setContentView(view);
        storeDialog.setOnDismissListener(this);
        storeDialog.setOnShowListener(this);
        storeDialog.show();
    }

    /**
     * Builds a string of length dash characters. A length of 0 or less returns an empty string.
     */
    public String getPlace(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append("—");
        }
        return sb.toString();
    }

    private void initView() {
        // The progress dialog is created only here. Every other method null-checks it, because
        // onCreateBody calls initView before any request that uses it.
        progressDialog = new ProgressDialog(this, R.style.AlertsProgress);
        progressDialog.setCanceledOnTouchOutside(false);
        ivCover = findViewById(R.id.iv_cover);
        ivBack = findViewById(R.id.iv_back);
        ivRob = findViewById(R.id.iv_rob);
        tvAddress = findViewById(R.id.tv_address);
        tvRob = findViewById(R.id.tv_rob);
        tvTip = findViewById(R.id.tv_tip);
        ivHead = findViewById(R.id.iv_head);
        tvName = findViewById(R.id.tv_name);
        ivAttention = findViewById(R.id.iv_attention);
        tvContent = findViewById(R.id.tv_content);
        ivLike = findViewById(R.id.iv_like);
        tvLikeNum = findViewById(R.id.tv_like_num);
        tvCommentNum = findViewById(R.id.tv_comment_num);
        llAddress = findViewById(R.id.ll_address);
        llActivity = findViewById(R.id.ll_activity);
        llEdge = findViewById(R.id.ll_edge);
        ivStore = findViewById(R.id.iv_store);
        llLike = findViewById(R.id.ll_like);
        tvCanSee = findViewById(R.id.tv_can_see);
        ivDelete = findViewById(R.id.iv_delete);
        llRoot = findViewById(R.id.ll_root);
        ivCanSee = findViewById(R.id.iv_can_see);
        llComment = findViewById(R.id.ll_comment);
        llShare = findViewById(R.id.ll_share);
        videoPlayer = findViewById(R.id.video_player);
        ivBack.setOnClickListener(this);
        llLike.setOnClickListener(this);
        llComment.setOnClickListener(this);
        ivCanSee.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        // Starts playback at once when the launcher passed a URL. getData then skips its own setUp
        // for the same video.
        if (!TextUtils.isEmpty(video_url)) {
            videoPlayer.setUp(video_url, 0);
            videoPlayer.startVideo();
        }
    }


    /**
     * With no current player, everything is released. With one, a currentState of 3 only pauses
     * the media so onRestart can resume it; any other state releases all videos.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (JZVideoPlayerManager.getCurrentJzvd() == null) {
            JZVideoPlayer.releaseAllVideos();
        } else {
            if (videoPlayer.currentState != 3) {
                JZVideoPlayer.releaseAllVideos();
            } else {
                JZMediaManager.pause();
            }
        }
    }

    /**
     * Mirrors onStop: with no current player, or a state other than 3 or 6, playback starts over;
     * for those two states the paused media resumes. onActivityResult also calls this directly for
     * result code 111.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (JZVideoPlayerManager.getCurrentJzvd() == null) {
            videoPlayer.startVideo();
        } else {
            if (videoPlayer.currentState != 3 &&
                    videoPlayer.currentState != 6) {
                videoPlayer.startVideo();
            } else {
                JZMediaManager.start();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Open dialogs are dismissed before the activity is destroyed so their windows do not
        // outlive it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (listBottomSheetDialogFragment != null) {
            listBottomSheetDialogFragment.dismiss();
        }
        JZVideoPlayer.releaseAllVideos();
        super.onDestroy();
    }

    /**
     * Height of the default display in pixels. It sizes the comment sheet and is the baseline in
     * the keyboard check.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        return height;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        return width;
    }

    @Override
    public void onClick(View view) {
        // Back needs no login, and the comment sheet opens for guests too, since only sending
        // needs a token. Visibility, delete and like go to login when there is no token.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_can_see:
                if (TextUtils.isEmpty(ShareUtils.getToken())) {
                    toLogin();
                    return;
                }
                canSee();
                break;
            case R.id.iv_delete:
                if (TextUtils.isEmpty(ShareUtils.getToken())) {
                    toLogin();
                    return;
                }
                deleteVideo();
                break;
            case R.id.ll_comment:
                if (listBottomSheetDialogFragment != null && !listBottomSheetDialogFragment.isShowing()) {
                    listBottomSheetDialogFragment.show();
                    // The sheet's container view exists only after show, so its background is made
                    // transparent right after showing.
                    listBottomSheetDialogFragment.getWindow().findViewById(R.id.design_bottom_sheet)
                            .setBackgroundResource(android.R.color.transparent);
                }
                break;
            case R.id.ll_like:
                if (TextUtils.isEmpty(ShareUtils.getToken())) {
                    toLogin();
                    return;
                }
                likeVideo();
                break;
        }

    }

    @Override
    public void finish() {
        // Releasing before super.finish stops playback even when finish is reached through a path
        // other than back, such as a successful delete.
        JZVideoPlayer.releaseAllVideos();
        super.finish();
    }

    /**
     * Deletes without asking for confirmation. On success it returns result code 144 to the caller
     * and closes. fail and nul show a toast and leave the screen open.
     */
    private void deleteVideo() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder builder = HttpUrls.getBuild().add("videoId", videoId);
                final String post = MyOkhttp.post(Urls.deleteVideo, builder.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String msg, String message) {
                                setResult(144);
                                finish();
                            }

                            @Override
                            public void fail(String msg) {
                                ToastUtils.toast(msg);
                            }

                            @Override
                            public void nul() {
                                ToastUtils.toast("删除失败");
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * Watches every layout pass of root. When the visible frame reaches the bottom of the screen,
     * it treats the keyboard as closed and leaves reply mode.
     */
    private void controlKeyboardLayout(View root, final LinearLayout llCommentInput) {
        //root为Activity的根元素
        final int screenHeight = getScreenHeight(this);//屏幕高度
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            //当前可绘制区域
            private Rect r = new Rect();

            @Override
            public void onGlobalLayout() {
                //将当前窗口的绘图区域放入r
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //计算键盘高度
                int keyboardHeight = screenHeight - (r.bottom);
                //键盘收起时重置输入框和回复状态
                if (keyboardHeight <= 0) {
                    etContent.setHint("留下你的评论");
                    etContent.setText("");
                    isReply = false;
                }

            }

        });

    }


    /**
     * Requests the opposite of the current state: "0" sends "1", and any other value sends "0".
     * Nothing is sent when show is empty. The UI is updated from the state the server returns, not
     * from the requested one.
     */
    private void canSee() {
        if (TextUtils.isEmpty(show)) {
            return;
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final FormBody.Builder builder = HttpUrls.getBuild().add("videoId", videoId).add("permissionState", show.equals("0") ? "1" : "0");
                final String post = MyOkhttp.post(Urls.videoPermission, builder.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String msg, String message) {
                                ToastUtils.toast(message);
                                try {
                                    JSONObject jsonObject = new JSONObject(msg);
                                    JSONObject jsonData = jsonObject.optJSONObject("data");
                                    if (jsonData == null) {
                                        return;
                                    }
                                    // A missing permissionState reads as 0, which makes the screen
                                    // show the make-public offer.
                                    int permissionState = jsonData.optInt("permissionState", 0);
                                    show = String.valueOf(permissionState);
                                    ivCanSee.setVisibility(View.VISIBLE);
                                    tvCanSee.setVisibility(View.VISIBLE);
                                    if (show.equals("1")) {
                                        ivCanSee.setBackgroundResource(R.drawable.video_visible_icon);
                                        tvCanSee.setText("设为私密");
                                    } else {
                                        ivCanSee.setBackgroundResource(R.drawable.video_invisible_icon);
                                        tvCanSee.setText("设为公开");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void fail(String msg) {

                            }

                            @Override
                            public void nul() {

                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * All sheet rows share one listener, which closes the sheet first and then acts on the row.
     * tvCancel matches no case, so it only closes the sheet.
     */
    private void showShareDialog(final VideoDetailBean.DataBean.VideoBean videoBean) {
        final BottomSheetDialog shareDialog = new BottomSheetDialog(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.share_dialog, null, false);
        LinearLayout llWb = dialogView.findViewById(R.id.ll_weibo);
        LinearLayout llWx = dialogView.findViewById(R.id.ll_weixin_friend);
        LinearLayout llCircle = dialogView.findViewById(R.id.ll_circle);
        LinearLayout llQq = dialogView.findViewById(R.id.ll_qq);
        LinearLayout llQqzone = dialogView.findViewById(R.id.ll_qqzone);
        LinearLayout llReport = dialogView.findViewById(R.id.ll_report);
        LinearLayout llNoInterest = dialogView.findViewById(R.id.ll_no_interest);
        LinearLayout llSave = dialogView.findViewById(R.id.ll_save);
        LinearLayout llCopy = dialogView.findViewById(R.id.ll_copy);
        TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();
                switch (view.getId()) {
                    case R.id.ll_weibo:
                        share(SHARE_MEDIA.SINA, videoBean);
                        break;
                    case R.id.ll_weixin_friend:
                        share(SHARE_MEDIA.WEIXIN, videoBean);
                        break;
                    case R.id.ll_circle:
                        share(SHARE_MEDIA.WEIXIN_CIRCLE, videoBean);
                        break;
                    case R.id.ll_qq:
                        share(SHARE_MEDIA.QQ, videoBean);
                        break;
                    case R.id.ll_qqzone:
                        share(SHARE_MEDIA.QZONE, videoBean);
                        break;
                    case R.id.ll_report:
                        startActivity(new Intent(VideoDetailActivity.this, ReportActivity.class).putExtra("videoId", videoId));
                        break;
                    case R.id.ll_no_interest:
                        uninteresting();
                        break;
                    case R.id.ll_save:
                        // Saving goes through the permission check, which either downloads at once
                        // or waits for the permission result.
                        checkWritePermission(videoBean.videoUrl);
                        break;
                    case R.id.ll_copy:
                        copy(videoBean.videoUrl);
                        break;
                }
            }
        };
        llWb.setOnClickListener(onClickListener);
        llWx.setOnClickListener(onClickListener);
        llCircle.setOnClickListener(onClickListener);
        llQq.setOnClickListener(onClickListener);
        llQqzone.setOnClickListener(onClickListener);
        llReport.setOnClickListener(onClickListener);
        llNoInterest.setOnClickListener(onClickListener);
        llSave.setOnClickListener(onClickListener);
        llCopy.setOnClickListener(onClickListener);
        tvCancel.setOnClickListener(onClickListener);
        shareDialog.setContentView(dialogView);
        shareDialog.setOnDismissListener(this);
        shareDialog.setOnShowListener(this);
        shareDialog.show();
    }

    /**
     * On API 23 and above, write permission is requested at run time if missing. The URL is put in
     * the request array as its second element, so onRequestPermissionsResult reads it back at
     * permissions[1]. Below 23 the permission comes from the manifest, and the download starts
     * directly.
     */
    private void checkWritePermission(String videoUrl) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, videoUrl}, 104);
            } else {
                downloadVideo(videoUrl);
            }
        } else {
            downloadVideo(videoUrl);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 104:
                // Only request 104 is handled. An empty grantResults, as when the request is
                // interrupted, does nothing. Only the first result is checked, which belongs to
                // WRITE_EXTERNAL_STORAGE.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        downloadVideo(permissions[1]);
                    } else {
                        //没有此权限，提示用户
                        ToastUtils.toast(this, "您拒绝赋予此权限");
                    }
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void downloadVideo(String videoUrl) {
        // Saves into DCIM/fabuhui under external storage. On success the file is registered with
        // MediaStore so other apps can list it, then a toast confirms. Progress updates are
        // ignored.
        DownloadUtil.getInstance().download(videoUrl, Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/fabuhui/", new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String path) {
                updateVideo(path);
                ToastUtils.toast(VideoDetailActivity.this, "视频已保存");
            }

            @Override
            public void onDownloading(int progress) {

            }

            @Override
            public void onDownloadFailed() {
                ToastUtils.toast(VideoDetailActivity.this, "视频保存失败");
            }
        });
    }

    /**
     * Inserts one MediaStore video row pointing at the downloaded file, with the current time in
     * milliseconds.
     */
    public void updateVideo(String path) {
        File file = new File(path);
        ContentResolver resolver = getContentResolver();
        ContentValues values = getVideoContentValues(this, file, System.currentTimeMillis());
        resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Title and display name both use the file name, and the MIME type is always video/mp4. The
     * taken column gets the time in milliseconds, the modified and added columns get it in seconds.
     * The size is read from the file as it is at insert time.
     */
    public ContentValues getVideoContentValues(Context context, File file, long time) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, time);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, time / 1000);
        values.put(MediaStore.Video.Media.DATE_ADDED, time / 1000);
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.SIZE, file.length());
        return values;
    }

    public void copy(String content) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", content);
        // The toast is shown even when the clipboard service is null and nothing was copied.
        if (cmb != null) {
            cmb.setPrimaryClip(clip);
        }
        ToastUtils.toast(this, "视频链接已经复制到剪切板");
    }

    /**
     * Asks the server to mark this video as not of interest. It only reports the outcome in a
     * toast and leaves the screen as it is.
     */
    private void uninteresting() {
        if (progressDialog != null) {
            if (!isFinishing()) {
                progressDialog.setMessage("操作中...");
                progressDialog.show();
            }
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final FormBody.Builder builder = HttpUrls.getBuild().add("videoId", videoId);
                final String post = MyOkhttp.post(Urls.noInteresting, builder.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String msg, String message) {
                                ToastUtils.toast(message);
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

    /**
     * Both a completed share and a cancelled one are reported to the server through toShare. Only
     * errors skip reporting and show a toast.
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
            Toast.makeText(VideoDetailActivity.this, "分享失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            toShare(share_media);
        }
    };

    /**
     * The share carries the video URL, with the video's content text as both title and description
     * and the network cover image as thumbnail. The outcome arrives at shareListener.
     */
    private void share(SHARE_MEDIA share_media, VideoDetailBean.DataBean.VideoBean videoBean) {
        UMVideo umVideo = new UMVideo(videoBean.videoUrl);
        umVideo.setTitle(videoBean.content);//视频的标题
        UMImage image = new UMImage(this, videoBean.coverImageUrl);//网络图片
        umVideo.setThumb(image);
        umVideo.setDescription(videoBean.content);//视频的描述
        new ShareAction(this)
                .setPlatform(share_media).setCallback(shareListener)
                .withMedia(umVideo)
                .share();
    }

    /**
     * Maps the share target to the platform string sent to the server. Any other value leaves it
     * empty and is still posted. The content field is "video:" plus videoId, for example
     * "video:42". Every outcome is ignored.
     */
    private void toShare(SHARE_MEDIA share_media) {
        String platform = "";
        switch (share_media) {
            case WEIXIN:
                platform = "wechatsession";
                break;
            case WEIXIN_CIRCLE:
                platform = "wechattimeline";
                break;
            case SINA:
                platform = "sina";
                break;
            case QQ:
                platform = "qq";
                break;
            case QZONE:
                platform = "qzone";
                break;
        }
        final String finalPlatforms = platform;
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder builder = HttpUrls.getBuild().add("content", "video:" + videoId).add("platform", finalPlatforms);
                final String post = MyOkhttp.post(Urls.newShare, builder.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String msg, String message) {

                            }

                            @Override
                            public void fail(String msg) {

                            }

                            @Override
                            public void nul() {

                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 106 uploads the stored push registration id, and 111 resumes playback
        // through onRestart. The result is always forwarded to UMShareAPI afterwards so the share
        // SDK can deliver its callbacks.
        if (resultCode == 106) {
            regId(ShareUtils.getRegId());
        } else if (resultCode == 111) {
            onRestart();
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the registration id with a fixed os and version. The response is discarded and nothing
     * returns to the UI thread.
     */
    public void regId(final String s) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild().add("registrationId", s)
                        .add("os", "android").add("version", "249");
                MyOkhttp.post(Urls.pushRegId, build.build());
            }
        });
    }

    /**
     * Sends the follow request for the author. The follow icon is then set from the isFollowed
     * value the server returns, defaulting to 0, not from its previous state.
     */
    private void attentionUser(final String userId) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder builder = HttpUrls.getBuild().add("toUserId", userId);
                final String post = MyOkhttp.post(Urls.addUserAttention, builder.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String msg, String message) {
                                try {
                                    JSONObject jsonObject = new JSONObject(msg);
                                    JSONObject jsonData = jsonObject.optJSONObject("data");
                                    if (jsonData == null) {
                                        return;
                                    }
                                    int isFollowed = jsonData.optInt("isFollowed", 0);
                                    ivAttention.setBackgroundResource(isFollowed == 0 ? R.drawable.follow_btn_icon : R.drawable.followed_btn_icon);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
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

    /**
     * Sends the like request for this video. The icon follows the liked value in the response.
     */
    private void likeVideo() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder builder = HttpUrls.getBuild().add("videoId", videoId);
                final String post = MyOkhttp.post(Urls.likeVideo, builder.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String msg, String message) {
                                try {
                                    JSONObject jsonObject = new JSONObject(msg);
                                    JSONObject jsonData = jsonObject.optJSONObject("data");
                                    if (jsonData == null) {
                                        return;
                                    }
                                    int isLiked = jsonData.optInt("liked", 0);
                                    ivLike.setBackgroundResource(isLiked == 0 ? R.drawable.lick_icon : R.drawable.liked_btn_icon);
                                    // The count is adjusted locally from the displayed text rather
                                    // than reloaded. With "7" shown, liked 1 makes it 8 and liked
                                    // 0 makes it 6.
                                    Long likeNum = Long.valueOf(tvLikeNum.getText().toString().trim());
                                    tvLikeNum.setText(String.valueOf(isLiked == 0 ? likeNum -= 1 : (likeNum += 1)));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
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

    /**
     * Called only by dialogs that registered this activity, namely the share and store sheets. The
     * comment sheet does not, so llEdge stays visible while it is open.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        llEdge.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        llEdge.setVisibility(View.INVISIBLE);
    }

    // 原样抛出切面中的任意异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * onCreateBody is static and cannot call super.onCreate on the activity, so this instance
     * method makes that call for it.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
