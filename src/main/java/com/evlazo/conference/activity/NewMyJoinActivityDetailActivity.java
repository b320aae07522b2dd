/*
 * Shows the details of one activity the user has joined. onCreate goes through ScreenAspect's
 * around advice, and its closure calls onCreateBody, which runs the superclass onCreate, sets the
 * layout, reads the activityId extra, binds the views in initView and then starts getData. getData
 * posts activityId on a pooled thread, then returns to the UI thread and fills the seller,
 * activity and award views from the parsed reply. Values that later taps need are stored as view
 * tags (location, phone, seller id, activity id and coupon code), and onClick and the dialogs read
 * them back. initView must run before getData, because getData shows the progress dialog and
 * writes to the views that initView binds.
 */
package com.evlazo.conference.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.leo.magic.screen.ScreenAspect;

import com.app.hubert.guide.util.ScreenUtils;
import com.google.gson.Gson;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.MyJoinActivityDetailBean;
import com.evlazo.conference.bean.VideoDetailBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.ImageLoadUtils;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.QRCodeUtil;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.Urls;
import com.evlazo.conference.view.RoundImageView;

import okhttp3.FormBody;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class NewMyJoinActivityDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static description of onCreate's execution, built once at class load and combined with each
     * call's instance and argument into a JoinPoint.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint = null;
    private Toolbar tbToolbar;
    private RoundImageView ivMain;
    private TextView tvTitle;
    private TextView tvType;
    private TextView tvTime;
    private TextView tvTime2;
    private TextView tvUsed;
    private TextView tvCode;
    private CardView cvAward;
    private ImageView ivCode;
    private ImageView ivPhone;
    private LinearLayout llActivity;
    private TextView tvStoreName;
    private TextView tvAddress;
    private TextView tvAward;
    private TextView tvAwardNum;
    private TextView tvStartTime;
    private TextView tvOpenTime;
    private TextView tvEndTime;
    private LinearLayout llOpenTime;
    private ProgressDialog progressDialog;
    /**
     * Read from the launching intent and sent as the activityId form parameter of the detail
     * request; it stays null if the extra is absent.
     */
    private String activityId;

    static {
        // A static initializer runs before any instance exists, so onCreateJoinPoint is set before
        // onCreate reads it.
        initJoinPoints();
    }

    /**
     * Builds the static join point for onCreate from its signature strings and a position number,
     * all passed through as written.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("NewMyJoinActivityDetailActivity.java", NewMyJoinActivityDetailActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.evlazo.conference.activity.NewMyJoinActivityDetailActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 65);
    }

    /**
     * The real onCreate body, run by the closure when the aspect proceeds. Being static, it takes
     * the activity as a parameter and reaches super.onCreate through superOnCreate. activityId
     * must be read before getData, which sends it.
     */
    static final void onCreateBody(NewMyJoinActivityDetailActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.setContentView(R.layout.new_my_join_activity_detail_layout);
        activity.activityId = activity.getIntent().getStringExtra("activityId");
        activity.initView();
        activity.getData();
    }

    // Runs onCreate's body through ScreenAspect's around advice.
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            ScreenAspect aspect = ScreenAspect.aspectOf();
            // Packed in the order the closure unpacks them: state[0] as the activity, state[1] as
            // the Bundle and state[2] as the JoinPoint.
            Object[] args = {this, savedInstanceState, joinPoint};
            aspect.around(new NewMyJoinActivityDetailOnCreateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Any Throwable from the advice or the body, checked or not, is rethrown unchanged
            // rather than wrapped.
            throw rethrow(thrown);
        }
    }

    @Override
    protected void onDestroy() {
        // Closing a dialog that is still showing before the window goes away avoids Android's
        // leaked-window error, for example when the user leaves while the request is still
        // running.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Shows the progress dialog unless the activity is finishing, then runs the request on a
     * ThreadPoolManager thread, because network calls may not run on the main thread. It switches
     * back with runOnUiThread before touching any view.
     */
    private void getData() {
        if (progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild()
                        .add("activityId", activityId);
                // A blocking call; the raw reply is held in a final local so the UI runnable can
                // read it.
                final String post = MyOkhttp.post(Urls.activityManDetail, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is closed before the reply is checked, so it closes whether
                        // the result turns out to be success, empty or failure.
                        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                            progressDialog.dismiss();
                        }

                        // Only the success callback changes the screen; nul and fail are empty, so
                        // the views keep their layout defaults.
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String resultStr, String msg) {
                                MyJoinActivityDetailBean myJoinActivityDetailBean = new Gson()
                                        .fromJson(resultStr, MyJoinActivityDetailBean.class);
                                // The two blocks are guarded separately: a reply with data but no
                                // sellerInfo still fills the activity part, and the reverse also
                                // holds.
                                if (myJoinActivityDetailBean.data != null && myJoinActivityDetailBean.data.sellerInfo != null) {
                                    MyJoinActivityDetailBean.DataBean.SellerInfoBean sellerInfo = myJoinActivityDetailBean.data.sellerInfo;
                                    // These tags carry values for later taps: onClick casts
                                    // tvAddress's tag to the seller LocationBean, and showDialog
                                    // reads ivPhone's tag as the number.
                                    tvAddress.setTag(sellerInfo.location);
                                    tvStoreName.setText(sellerInfo.sellerName);
                                    tvAddress.setText(sellerInfo.address);
                                    ivPhone.setTag(sellerInfo.sellerTel);
                                    // Adding an empty string turns the id into a String, which the
                                    // (String) cast in onClick requires; for example, an id of 42
                                    // is stored as "42".
                                    tvStoreName.setTag("" + sellerInfo.sellerId);
                                }

                                if (myJoinActivityDetailBean.data != null && myJoinActivityDetailBean.data.activityInfo != null) {
                                    MyJoinActivityDetailBean.DataBean.ActivityInfoBean activityInfo = myJoinActivityDetailBean.data.activityInfo;
                                    // Stored as a String for the same reason, so the ll_activity
                                    // tap can cast it and pass it as the activityId extra.
                                    llActivity.setTag("" + activityInfo.activityId);
                                    ImageLoadUtils.loadImage(NewMyJoinActivityDetailActivity.this, activityInfo.coverImageUrl, ivMain);
                                    tvTitle.setText(activityInfo.subject);
                                    if (activityInfo.extInfo != null) {
                                        MyJoinActivityDetailBean.DataBean.ActivityInfoBean.ExtInfoBean extInfo = activityInfo.extInfo;
                                        tvType.setText(extInfo.modelName);
                                        tvTime.setText(extInfo.statusMsg);
                                        // Only state 1 hides the open-time row; any other value,
                                        // such as 0 or 2, shows it. When extInfo is null, the row
                                        // keeps the visibility set in the layout.
                                        if (extInfo.state == 1) {
                                            llOpenTime.setVisibility(View.GONE);
                                        } else {
                                            llOpenTime.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    if (activityInfo.awardExtinfo != null) {
                                        MyJoinActivityDetailBean.DataBean.ActivityInfoBean.AwardExtinfoBean awardExtinfo = activityInfo.awardExtinfo;
                                        // The award card shows only when awardExtinfo exists and
                                        // hasAwards is true; both other cases hide it. The coupon
                                        // code goes into tvCode and onto ivCode's tag, which
                                        // showCodeDialog turns into a QR code.
                                        if (awardExtinfo.hasAwards) {
                                            cvAward.setVisibility(View.VISIBLE);
                                            tvTime2.setText(awardExtinfo.expireTime);
                                            tvUsed.setText(awardExtinfo.statusName);
                                            tvCode.setText(awardExtinfo.couponCode);
                                            ivCode.setTag(awardExtinfo.couponCode);
                                        } else {
                                            cvAward.setVisibility(View.GONE);
                                        }
                                    } else {
                                        cvAward.setVisibility(View.GONE);
                                    }

                                    tvAward.setText(activityInfo.awardInfo);
                                    // Concatenating with an empty string passes text; if
                                    // awardCount is an int, passing it bare to setText would be
                                    // treated as a string resource id. For example, awardCount 3
                                    // shows "3".
                                    tvAwardNum.setText("" + activityInfo.awardCount);
                                    tvStartTime.setText(activityInfo.startAt);
                                    tvEndTime.setText(activityInfo.invalidAt);
                                    tvOpenTime.setText(activityInfo.endAt);
                                }
                            }

                            @Override
                            public void nul() {

                            }

                            @Override
                            public void fail(String msg) {

                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Creates the progress dialog, which a touch outside does not dismiss, and binds every view
     * field. It installs the toolbar as the action bar with an up arrow that acts like Back, and
     * registers this activity as click listener for the five views handled in onClick.
     */
    private void initView() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        progressDialog.setCanceledOnTouchOutside(false);
        tbToolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        ivMain = (RoundImageView) findViewById(R.id.iv_main);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTime2 = (TextView) findViewById(R.id.tv_time2);
        tvUsed = (TextView) findViewById(R.id.tv_used);
        tvCode = (TextView) findViewById(R.id.tv_code);
        cvAward = (CardView) findViewById(R.id.cv_award);
        ivCode = (ImageView) findViewById(R.id.iv_code);
        ivPhone = (ImageView) findViewById(R.id.iv_phone);
        llActivity = (LinearLayout) findViewById(R.id.ll_activity);
        tvStoreName = (TextView) findViewById(R.id.tv_store_name);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvAward = (TextView) findViewById(R.id.tv_award);
        tvAwardNum = (TextView) findViewById(R.id.tv_award_num);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        llOpenTime = (LinearLayout) findViewById(R.id.ll_open_time);
        tvOpenTime = (TextView) findViewById(R.id.tv_open_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);

        setSupportActionBar(tbToolbar);
        // getSupportActionBar returns the toolbar's action bar here only because
        // setSupportActionBar ran just before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tbToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ivCode.setOnClickListener(this);
        llActivity.setOnClickListener(this);
        ivPhone.setOnClickListener(this);
        tvStoreName.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case works from values the last successful load left in view tags; none of them
        // sends a request.
        switch (v.getId()) {
            case R.id.iv_code:
                showCodeDialog();
                break;
            case R.id.tv_address:
                // The tag is set only by a successful load; before that it is null and the tap
                // does nothing.
                MyJoinActivityDetailBean.DataBean.SellerInfoBean.LocationBean location = (MyJoinActivityDetailBean.DataBean.SellerInfoBean.LocationBean) tvAddress.getTag();
                if (location == null) {
                    break;
                }
                // The seller location is copied field by field into the location type that
                // AddressDetailActivity receives as its location extra.
                VideoDetailBean.DataBean.LocationBean locationBean = new VideoDetailBean.DataBean.LocationBean();
                locationBean.address = location.address;
                locationBean.name = location.name;
                locationBean.lat = location.lat;
                locationBean.lng = location.lng;
                startActivity(new Intent(this, AddressDetailActivity.class)
                        .putExtra("location", locationBean));
                break;
            case R.id.tv_store_name:
                // Passes the seller id string that getData stored on tvStoreName's tag.
                startActivity(new Intent(this, MerchantDetailActivity.class)
                .putExtra("sellerId",(String)tvStoreName.getTag()));
                break;
            case R.id.ll_activity:
                startActivity(new Intent(this, ActivityDetailActivity.class)
                        .putExtra("activityId", (String) llActivity.getTag()));
                break;
            case R.id.iv_phone:
                // The number is read from ivPhone's tag, both for display and for dialing.
                showDialog();
                break;
        }
    }

    /**
     * Shows the coupon code from ivCode's tag as a QR bitmap and as text, in a transparent-styled
     * dialog whose close icon dismisses it. The local ivCode and tvCode belong to the dialog
     * layout and hide the fields of the same name, so the tag is read through this.ivCode.
     */
    private void showCodeDialog() {
        final Dialog dialog = new Dialog(this, R.style.transparentStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.code_dialog_view, null, false);
        ImageView ivCode = (ImageView) inflate.findViewById(R.id.iv_code);
        ImageView ivClose = (ImageView) inflate.findViewById(R.id.iv_close);
        TextView tvCode = (TextView) inflate.findViewById(R.id.tv_code);
        // The bitmap side is 250 dp converted to pixels; for example, 500 px on a screen with
        // density 2.
        Bitmap qrCodeBitmap = QRCodeUtil.createQRCodeBitmap((String) this.ivCode.getTag(), ScreenUtils.dp2px(this, 250));
        ivCode.setImageBitmap(qrCodeBitmap);
        tvCode.setText((String) this.ivCode.getTag());
        dialog.setContentView(inflate);
        dialog.show();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks before dialing: the message appends the number from ivPhone's tag, the positive button
     * passes it to call, and the negative button only closes the dialog, because AlertDialog
     * buttons dismiss it after their listener runs.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("联系商家");
        builder.setMessage("商家电话 " + ivPhone.getTag());
        builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dia, int which) {
                call((String) ivPhone.getTag());
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dia, int which) {

            }
        });
        builder.show();
    }

    private void call(String phone) {
        // ACTION_DIAL only opens the dialer with the tel: number filled in, and the user still
        // places the call, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Rethrows any Throwable without wrapping: the cast to T is erased at runtime, so a checked
     * exception passes through onCreate, which declares none. The RuntimeException return type
     * only lets callers write throw rethrow(...) as a statement that ends the path.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static onCreateBody reach BaseActivity's onCreate, which a static method cannot
     * call through super.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
