/*
 * Shows another user's profile page: header details, follower counts, a certification label, and
 * two tabs with that user's works and likes. Data arrives through form posts run on
 * ThreadPoolManager threads. Each reply is handed back with runOnUiThread and then split by
 * DataUtils.checkData into success, fail and nul callbacks. The activity keeps shared state in
 * fields: userId, the block status, the tab counts and the sale flag. Those fields tie together
 * the initial load, the "more" menu, the follow toggle and the salesman binding dialog. onCreate
 * runs its body through ScreenAspect's around advice by way of a closure object.
 */
package com.evlazo.conference.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.leo.magic.screen.ScreenAspect;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.InvitationStatus;
import com.evlazo.conference.bean.UserDInfoBean;
import com.evlazo.conference.page.MineLikePage;
import com.evlazo.conference.page.MineZuopinVideoPage;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.DateUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ShareUtils;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;
import com.evlazo.conference.view.HeadLayout;
import com.evlazo.conference.view.RoundImageView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The profile screen is loaded from the "userId" and "sale" intent extras, and reloaded on new
 * intents, pull-to-refresh and a returning edit screen.
 */
public class UserDetailActivity extends BaseActivity implements View.OnClickListener {

    // join point of onCreate, advised by ScreenAspect
    private static JoinPoint.StaticPart onCreateStaticPart;

    private SwipeRefreshLayout swMain;
    private AppBarLayout appBar;
    private RoundImageView ivHead;
    private TextView tvName;
    private ImageView ivAuth;
    private HeadLayout headMain;
    private LinearLayout llAge;
    private ImageView ivSex;
    private TextView tvAuthName;
    private TextView tvNumber;
    private TextView tvAge;
    private TextView tvXing;
    private TextView tvAttention;
    private TextView tvDes;
    private TextView tvAddress;
    private LinearLayout llAttention;
    private LinearLayout llFans;
    private LinearLayout llHuozan;
    private TextView tvAttentionNum;
    private TextView tvFansNum;
    private TextView tvHuozanNum;
    private TabLayout tbMain2;
    private ViewPager vpMain2;
    /**
     * Set from the intent extra in onCreate and onNewIntent. The block, follow and bind runnables
     * read this field when they run rather than capturing it, so they always use the latest id.
     */
    private String userId;
    /**
     * These counts are shown in the tab titles by MyAdapter.getPageTitle. They keep their default
     * of 0 until a profile reply with extInfo arrives.
     */
    private int videoNum, videolikeNum;
    private ProgressDialog progressDialog;
    /**
     * When true, a successful profile load triggers getSale. showBindDialog clears it, so the
     * binding prompt appears at most once until a new intent sets it again.
     */
    private boolean sale;

    static {
        // Builds the static join point before any instance can reach onCreate, which passes it to
        // Factory.makeJP.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("UserDetailActivity.java", UserDetailActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.evlazo.conference.activity.UserDetailActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 90);
    }

    /**
     * Holds the real onCreate body, called by UserDetailActivityOnCreateClosure when the aspect
     * runs it. setContentView must come before initView, because initView looks up every view and
     * headMain is used right after. If a numeric stored id above 0 differs from the profile id,
     * the viewer is a logged-in visitor: the more menu is added and the block status is fetched.
     * Otherwise the follow and fan counts become clickable. For example, a stored id "12" with
     * extra "12" takes the else branch.
     */
    static final void onCreateAroundBody(UserDetailActivity activity, Bundle savedInstanceState,
                                         JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.setContentView(R.layout.user_detail_layout);
        activity.userId = activity.getIntent().getStringExtra("userId");
        activity.sale = activity.getIntent().getBooleanExtra("sale", false);
        activity.initView();
        activity.headMain.setTitle("用户主页");
        if (Long.valueOf(ShareUtils.getUserId()) > 0 &&
                !ShareUtils.getUserId().equals(activity.userId)) {
            activity.headMain.setMoreIcon(R.drawable.userhome_more_btn);
            activity.getStatus(activity.userId);
            activity.headMain.ivMoreClick(activity);
        } else {
            activity.llAttention.setOnClickListener(activity);
            activity.llFans.setOnClickListener(activity);
        }
        activity.getData(activity.userId);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
            ScreenAspect aspect = ScreenAspect.aspectOf();
            Object[] state = {this, savedInstanceState, joinPoint};
            aspect.around(new UserDetailActivityOnCreateClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        userId = intent.getStringExtra("userId");
        sale = intent.getBooleanExtra("sale", false);
        if (Long.valueOf(ShareUtils.getUserId()) > 0 &&
                !ShareUtils.getUserId().equals(userId)) {
            headMain.setMoreIcon(R.drawable.userhome_more_btn);
            getStatus(userId);
            headMain.ivMoreClick(this);
        } else {
            llAttention.setOnClickListener(this);
            llFans.setOnClickListener(this);
        }
        getData(userId);
        if (vpMain2.getAdapter() != null) {
            ((MineZuopinVideoPage) ((FragmentPagerAdapter) vpMain2.getAdapter()).getItem(0)).onRefresh(userId);
            ((MineLikePage) ((FragmentPagerAdapter) vpMain2.getAdapter()).getItem(1)).onRefresh(userId);
        }
    }


    /**
     * Holds the block status string from the server. showMoreDialog treats "1" as blocked and any
     * other value as not blocked, and getStatus and blockUser overwrite it.
     */
    private String isBlock = "0";

    /**
     * Asks whether the viewer has blocked toUserId, so the more menu can label its block button.
     * The post blocks on a pool thread. The reply is parsed on the UI thread because the callbacks
     * show toasts and write isBlock.
     */
    private void getStatus(final String userId) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild();
                build.add("toUserId", userId);
                final String post = MyOkhttp.post(Urls.isBlack, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
                                JSONObject jsonObject = null;
                                try {
                                    JSONObject jb = new JSONObject(data);
                                    jsonObject = jb.optJSONObject("data");
                                    // A missing status leaves the default "0", which the menu
                                    // shows as not blocked.
                                    if (jsonObject != null) {
                                        isBlock = jsonObject.optString("status", "0");
                                    }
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
                                ToastUtils.toast("获取个人信息失败");
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * Loads the profile header and counts. The refresh spinner starts on the calling thread and is
     * always stopped on the UI thread before the reply is checked, whether it succeeds or fails.
     */
    private void getData(final String userId) {
        swMain.setRefreshing(true);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild();
                build.add("userId", userId);
                final String post = MyOkhttp.post(Urls.getFriendInfo, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swMain.setRefreshing(false);
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
                                Gson gson = new Gson();
                                UserDInfoBean userDInfoBean = gson
                                        .fromJson(data, UserDInfoBean.class);
                                // Each nesting level is null-checked, so a reply missing data,
                                // extInfo, location or userInfo simply skips the views that part
                                // would fill.
                                if (userDInfoBean != null) {
                                    if (userDInfoBean.data != null) {
                                        UserDInfoBean.DataBean.UserInfoBean userInfo =
                                                userDInfoBean.data.userInfo;
                                        UserDInfoBean.DataBean.ExtInfoBean extInfo =
                                                userDInfoBean.data.extInfo;
                                        UserDInfoBean.DataBean.LocationBean location =
                                                userDInfoBean.data.location;
                                        if (extInfo != null) {
                                            // The counts are joined to an empty string because
                                            // TextView.setText(int) would read a bare int as a
                                            // string resource id.
                                            tvAttentionNum
                                                    .setText("" + extInfo.followNum);
                                            tvFansNum.setText("" + extInfo.fanNum);
                                            tvHuozanNum
                                                    .setText("" + extInfo.likedNum);
                                            videoNum = extInfo.videoNum;
                                            videolikeNum = extInfo.videolikeNum;
                                            // Notifying the adapter makes TabLayout, linked
                                            // through setupWithViewPager, rebuild its tabs so the
                                            // titles pick up the new counts.
                                            if (vpMain2.getAdapter() != null) {
                                                vpMain2.getAdapter().notifyDataSetChanged();
                                            }
                                        }
                                        if (location != null && !TextUtils
                                                .isEmpty(location.msg)) {
                                            tvAddress.setText(location.msg);
                                        }
                                        if (userInfo != null) {
                                            // The response's userId is turned into text and
                                            // compared with the stored id. A match gives the
                                            // button the edit label, and onClick chooses its
                                            // action by reading that label.
                                            if (ShareUtils.getUserId().equals("" + userInfo.userId)) {
                                                tvAttention.setBackgroundResource(R.drawable.ziliao_back);
                                                tvAttention.setText("编辑");
                                            } else {
                                                // The follow button shows the unfollowed style and
                                                // label only when hasFollowed is 0. Any other value
                                                // counts as followed, and attentionOrCancelAttention
                                                // later flips whichever label is shown.
                                                tvAttention.setBackgroundResource(userDInfoBean.data.hasFollowed == 0 ?
                                                        R.drawable.ziliao_un_attback : R.drawable.ziliao_back);
                                                tvAttention.setText(userDInfoBean.data.hasFollowed == 0 ?
                                                        "关注" : "已关注");
                                            }
                                            // Company certification state 2 takes priority over
                                            // personal state 2. For example, company 1 with
                                            // personal 2 shows the real-name label, and neither at
                                            // 2 hides both views.
                                            if (userInfo.companyCertState == 2) {
                                                tvAuthName.setVisibility(View.VISIBLE);
                                                ivAuth.setVisibility(View.VISIBLE);
                                                tvAuthName.setText("商家认证");
                                            } else {
                                                if (userInfo.personalCertState == 2) {
                                                    tvAuthName.setText("实名用户");
                                                    tvAuthName.setVisibility(View.VISIBLE);
                                                    ivAuth.setVisibility(View.VISIBLE);
                                                } else {
                                                    ivAuth.setVisibility(View.GONE);
                                                    tvAuthName.setVisibility(View.GONE);
                                                }
                                            }
                                            if (!TextUtils.isEmpty(userInfo.userName)) {
                                                tvName.setText(userInfo.userName);
                                            }
                                            // getSale is called after tvName is filled, because
                                            // showBindDialog builds its question from tvName's
                                            // text.
                                            if (sale) {
                                                getSale();
                                            }
                                            tvNumber.setText(String.valueOf(userInfo.accountId));
                                            // A birthday that fails to parse leaves the age row
                                            // visible with whatever age and constellation text it
                                            // already had.
                                            if (!TextUtils.isEmpty(userInfo.birthday)) {
                                                llAge.setVisibility(View.VISIBLE);
                                                try {
                                                    tvAge.setText(DateUtils.getAge(userInfo.birthday));
                                                    tvXing.setText(DateUtils.getConstellation(userInfo.birthday));
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                // INVISIBLE keeps the row's space in the layout,
                                                // unlike GONE.
                                                llAge.setVisibility(View.INVISIBLE);
                                            }
                                            // Only sex 1 gets the male icon; every other value,
                                            // including 0, gets the female icon.
                                            ivSex.setBackgroundResource(userInfo.sex == 1 ? R.drawable.sex_male_b_icon
                                                    : R.drawable.sex_female_b_icon);
                                            if (!TextUtils.isEmpty(userInfo.intro)) {
                                                tvDes.setText(userInfo.intro);
                                            } else {
                                                tvDes.setText("主人很懒，什么也没有留下");
                                            }
                                            // An empty avatar is replaced with a fixed non-empty
                                            // string, so Picasso is never given an empty path,
                                            // which it rejects. The placeholder shows while
                                            // loading, and the error drawable covers a failed
                                            // load.
                                            Picasso.with(UserDetailActivity.this)
                                                    .load(TextUtils.isEmpty(userInfo.userAvatar) ? "435456" : userInfo
                                                            .userAvatar)
                                                    .placeholder(R.drawable.head_default)
                                                    .error(R.drawable.head_default).into(ivHead);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void fail(String msg) {
                                ToastUtils.toast(msg);
                            }

                            @Override
                            public void nul() {
                                ToastUtils.toast("获取个人信息失败");
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Fetches the viewer's current salesman binding with no form fields. Only a successful reply
     * with data opens the dialog; fail and nul stay silent.
     */
    private void getSale() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String post = MyOkhttp.post(Urls.getInvitationStatus);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
                                Gson gson = new Gson();
                                InvitationStatus invitationStatus =
                                        gson.fromJson(data, InvitationStatus.class);
                                if (invitationStatus != null && invitationStatus.data != null) {
                                    InvitationStatus.DataBean bindData =
                                            invitationStatus.data;
                                    showBindDialog(bindData);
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
     * Builds one of two dialogs. If a binding already exists, it names the bound salesman and only
     * offers an acknowledge button. Otherwise it asks whether to bind the user whose name is shown
     * and offers bind or cancel. sale is cleared once the dialog is shown, whichever button is
     * used later.
     */
    private void showBindDialog(InvitationStatus.DataBean bindData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("绑定业务员");
        builder.setMessage(bindData.hasBinding ? "您已绑定'" + bindData.userName + "'作为您的业务员，不能绑定其他业务员" : "是" +
                "否绑定" +
                "'" + tvName.getText().toString().trim() + "'作为您的业务员");
        if (bindData.hasBinding) {
            builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            builder.setPositiveButton("绑定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    bindSale();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", null);
        }
        builder.create().show();
        sale = false;
    }

    /**
     * Binds this profile's user as the viewer's salesman, sending userId as salesmanId. The
     * progress dialog is shown only while the activity is not finishing, and it is dismissed on
     * the UI thread before the reply is checked.
     */
    private void bindSale() {
        if (progressDialog != null && !this.isFinishing()) {
            progressDialog.setMessage("绑定中...");
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild();
                build.add("salesmanId", userId);
                final String post = MyOkhttp.post(Urls.bindSale, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
                                ToastUtils.toast(msg);
                            }

                            @Override
                            public void fail(String msg) {
                                ToastUtils.toast(msg);
                            }

                            @Override
                            public void nul() {
                                ToastUtils.toast("绑定失败");
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Must run after setContentView, since every findViewById here depends on the inflated layout.
     * It creates the progress dialog that the bind, block and follow calls reuse.
     */
    private void initView() {
        progressDialog = new ProgressDialog(this, R.style.AlertsProgress);
        progressDialog.setCanceledOnTouchOutside(false);
        swMain = (SwipeRefreshLayout) findViewById(R.id.sw_main);
        appBar = (AppBarLayout) findViewById(R.id.app_bar);
        ivHead = (RoundImageView) findViewById(R.id.iv_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        ivAuth = (ImageView) findViewById(R.id.iv_auth);
        headMain = (HeadLayout) findViewById(R.id.head_main);
        llAge = (LinearLayout) findViewById(R.id.ll_age);
        ivSex = (ImageView) findViewById(R.id.iv_sex);
        tvAuthName = (TextView) findViewById(R.id.tv_auth_name);
        tvNumber = (TextView) findViewById(R.id.tv_number);
        tvAge = (TextView) findViewById(R.id.tv_age);
        tvXing = (TextView) findViewById(R.id.tv_xing);
        tvAttention = (TextView) findViewById(R.id.tv_attention);
        tvDes = (TextView) findViewById(R.id.tv_des);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        llAttention = (LinearLayout) findViewById(R.id.ll_attention);
        llFans = (LinearLayout) findViewById(R.id.ll_fans);
        llHuozan = (LinearLayout) findViewById(R.id.ll_huozan);
        tvAttentionNum = (TextView) findViewById(R.id.tv_attention_num);
        tvFansNum = (TextView) findViewById(R.id.tv_fans_num);
        tvHuozanNum = (TextView) findViewById(R.id.tv_huozan_num);
        tbMain2 = (TabLayout) findViewById(R.id.tb_main2);
        vpMain2 = (ViewPager) findViewById(R.id.vp_main2);


        swMain.setProgressViewOffset(true, 0, 100);
        swMain.setColorSchemeResources(R.color.main);

        // The adapter is set before setupWithViewPager so the tabs are created from its two page
        // titles. An offscreen limit of 2 keeps both pages alive.
        vpMain2.setAdapter(new MyAdapter(getSupportFragmentManager()));
        vpMain2.setOffscreenPageLimit(2);
        tbMain2.setupWithViewPager(vpMain2);
        tvAttention.setOnClickListener(this);
        addListener();
        // A pull reloads the header and calls onRefresh on both tab pages. getItem returns the
        // fragments stored in MyAdapter's list, so indexes 0 and 1 match the cast types in that
        // list's order.
        swMain.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(userId);
                if (vpMain2.getAdapter() != null) {
                    MineZuopinVideoPage mineZuopinPage1 =
                            (MineZuopinVideoPage) ((FragmentPagerAdapter) vpMain2.getAdapter()).getItem(0);
                    mineZuopinPage1.onRefresh();
                    MineLikePage likePage =
                            (MineLikePage) ((FragmentPagerAdapter) vpMain2.getAdapter()).getItem(1);
                    likePage.onRefresh();
                }
            }
        });
        // Swiping to refresh is allowed only while the app bar is fully expanded. An offset of 0
        // enables it; any collapse, such as -120, disables it.
        appBar.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (swMain.isRefreshing())
                    return;
                swMain.setEnabled(i == 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_attention: {
                //关注
                Intent intent = new Intent(this, AttentionActivity.class);
                intent.putExtra("fans", false);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
            break;
            case R.id.ll_fans: {
                //粉丝
                Intent intent = new Intent(this, AttentionActivity.class);
                intent.putExtra("fans", true);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
            break;
            case R.id.tv_attention: {
                //关注按钮
                switch (tvAttention.getText().toString()) {
                    case "编辑":
                        //编辑
                        Intent intent = new Intent(this, EditInfoActivity.class);
                        // The editor's answer is handled in onActivityResult, which checks only
                        // the result code.
                        startActivityForResult(intent, 106);
                        break;
                    default:
                        // The current label is passed along so the success callback knows which
                        // state to flip to.
                        attentionOrCancelAttention(tvAttention.getText().toString().trim());
                        break;
                }

            }
            break;
            case R.id.iv_more: {
                showMoreDialog();
            }
            break;
        }

    }

    /**
     * Shows a full-width bottom menu with report, block and cancel buttons. Setting y to the
     * display height pushes the window to the bottom edge. Every button dismisses the dialog
     * before acting.
     */
    private void showMoreDialog() {
        View inflate = getLayoutInflater().inflate(R.layout.block_choose_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(inflate, new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        int y = getWindowManager().getDefaultDisplay().getHeight();

        wl.x = 0;
        wl.y = y;

        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Button btReport = (Button) inflate.findViewById(R.id.bt_report);
        Button btBlock = (Button) inflate.findViewById(R.id.bt_block);
        Button btCancle = (Button) inflate.findViewById(R.id.cancel_pup);
        // The label reflects isBlock at the moment the menu opens, so it is only as current as the
        // last getStatus or blockUser reply.
        btBlock.setText(isBlock.equals("1") ? "解除拉黑" : "拉黑");
        btCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(UserDetailActivity.this, ReportActivity.class).putExtra
                        ("userId", userId));
            }
        });
        btBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                blockUser();
            }
        });
    }

    /**
     * Sends the block request for the profile's user. On success it shows the server message and
     * replaces isBlock with the status in the reply, so the next menu shows the matching label.
     */
    private void blockUser() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild();
                build.add("toUserId", userId);
                final String post = MyOkhttp.post(Urls.blockUser, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {


                                JSONObject jsonObject = null;
                                try {
                                    ToastUtils.toast(msg);
                                    JSONObject jb = new JSONObject(data);
                                    jsonObject = jb.optJSONObject("data");
                                    // If the reply has no status, isBlock falls back to "0", the
                                    // not-blocked value.
                                    if (jsonObject != null) {
                                        isBlock = jsonObject.optString("status", "0");
                                    }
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
     * Follow and unfollow both post to the same endpoint. On success the button is flipped using
     * only the label passed in, without reading the reply. For example, a value equal to the
     * follow label becomes the followed label with the followed background.
     */
    private void attentionOrCancelAttention(final String value) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild();
                build.add("toUserId", userId);
                final String post = MyOkhttp.post(Urls.addUserAttention, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {

                                tvAttention.setBackgroundResource(value.equals("关注") ?
                                        R.drawable.ziliao_back : R.drawable.ziliao_un_attback);
                                tvAttention.setText(value.equals("关注") ? "已关注" :
                                        "关注");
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
     * Registers a second offset listener that, like the one in initView, leaves the enabled
     * state alone while a refresh is running.
     */
    public void addListener() {
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (swMain.isRefreshing())
                    return;
                swMain.setEnabled(i == 0);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == 103) {
            //刷新信息
            getData(userId);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    /**
     * An inner class whose initializer reads the outer userId, so its two pages are built with the
     * id present when initView runs.
     */
    class MyAdapter extends FragmentPagerAdapter {
        List<Fragment> fragmentList;

        {
            fragmentList = new ArrayList<>();
            fragmentList.add(MineZuopinVideoPage.getInstance(userId));
            fragmentList.add(MineLikePage.getInstance(userId));
        }

        public MyAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Page 0 shows the work count and every other position the like count. For example,
            // videoNum 5 gives the works label followed by 5.
            return position == 0 ? "作品：" + videoNum : "喜欢：" + videolikeNum;
        }

        @Override
        public int getCount() {
            // Fixed at 2 to match the two fragments in fragmentList; a larger count would make
            // getItem go past the end of the list.
            return 2;
        }
    }

    /**
     * Gives the static onCreateAroundBody a way to reach the superclass onCreate, since super
     * cannot be called on another instance.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
