/*
 * Screen where the user fills in a task: subject, description, prize, prize count, type and up to
 * three times. It hands the task back to the caller as an ActivityBean extra under "activity" with
 * result code 107. onCreate is routed through ScreenAspect's around advice, which calls back into
 * onCreateBody through AddActivityOnCreateClosure. That body inflates the layout,
 * binds views in initView and, when an existing bean with a subject arrives in the intent,
 * pre-fills the form from it. Each time is chosen in a picker and checked against now and the
 * other displayed times, and the submit button validates every field before commit builds the
 * result. The three long fields only seed the pickers; the ordering checks and the result both
 * read the text views.
 */
package com.evlazo.conference.camera.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.leo.magic.screen.ScreenAspect;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.evlazo.conference.R;
import com.evlazo.conference.activity.BaseActivity;
import com.evlazo.conference.bean.ActivityBean;
import com.evlazo.conference.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AddActivityActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static join-point description for onCreate, filled once by the static initializer before any
     * instance exists and read by every onCreate call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    /**
     * Bean received from the caller, used only while pre-filling; commit always builds a new
     * ActivityBean instead of writing back into this one.
     */
    private ActivityBean activityBean;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("AddActivityActivity.java", AddActivityActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.evlazo.conference.camera.activity.AddActivityActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 57);
    }

    /**
     * Real body of onCreate, kept static so the advice can run it through the closure; it takes
     * the activity explicitly and reaches the superclass through super$onCreate. initView must run
     * before pre-filling, because the text fields written right after are bound there.
     */
    static final void onCreateBody(AddActivityActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);
        activity.setContentView(R.layout.add_activity_layout);
        activity.setTitle("添加任务");
        activity.initView();

        // A bean without a subject is treated like no bean at all: the form stays blank and all
        // three times fall back to now.
        activity.activityBean = (ActivityBean) activity.getIntent().getSerializableExtra("activity");
        ActivityBean activityBean = activity.activityBean;
        if (activityBean != null && !TextUtils.isEmpty(activityBean.subject)) {
            activity.activityType = activityBean.activityType;
            // Type 0 shows the draw-time row and type 1 hides it, matching what the type dialog
            // does when a type is picked.
            activity.llActivityOpenAward.setVisibility(activityBean.activityType == 0 ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(activityBean.subject)) {
                activity.etTheme.setText(activityBean.subject);
            }
            activity.tvActivityType.setText(activity.activityType == 0 ? "限时抢" : "即抢即用");
            if (!TextUtils.isEmpty(activityBean.content)) {
                activity.etDes.setText(activityBean.content);
            }
            if (!TextUtils.isEmpty(activityBean.awardInfo)) {
                activity.etAward.setText(activityBean.awardInfo);
            }
            if (!TextUtils.isEmpty(activityBean.awardCount)) {
                activity.etAwardNum.setText(activityBean.awardCount);
            }
            if (!TextUtils.isEmpty(activityBean.startAt)) {
                activity.tvStartTime.setText(activityBean.startAt);
                try {
                    // sdf is an instance field initialised at construction, so it is ready here;
                    // on a parse failure the time keeps the value initView set, which is the
                    // current time.
                    activity.startTime = activity.sdf.parse(activityBean.startAt).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(activityBean.endAt)) {
                activity.tvAwardTime.setText(activityBean.endAt);
                try {
                    // endAt holds the draw time, so it seeds openTime and the tvAwardTime text,
                    // while invalidAt below holds the end time.
                    activity.openTime = activity.sdf.parse(activityBean.endAt).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(activityBean.invalidAt)) {
                activity.tvEndTime.setText(activityBean.invalidAt);
                try {
                    activity.endTime = activity.sdf.parse(activityBean.invalidAt).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }else {
            // Repeats what initView already set, so with no usable bean every picker opens at the
            // moment the screen was created.
            activity.startTime = System.currentTimeMillis();
            activity.openTime = System.currentTimeMillis();
            activity.endTime = System.currentTimeMillis();
        }
    }

    // onCreate runs through ScreenAspect's around advice
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            // The state array order (activity, bundle, join point) must match the indices that
            // AddActivityOnCreateClosure.run casts, or the cast there throws a
            // ClassCastException.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            ScreenAspect aspect = ScreenAspect.aspectOf();
            Object[] state = {this, savedInstanceState, joinPoint};
            aspect.around(new AddActivityOnCreateClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable from the advice or the body, checked or not, leaves onCreate as the
            // same object through rethrow$.
            throw rethrow$(throwable);
        }
    }

    private EditText etTheme;
    private EditText etDes;
    private EditText etAward;
    private EditText etAwardNum;
    private LinearLayout llActivityOpenAward;
    private TextView tvStartTime;
    private TextView tvAwardTime;
    private TextView tvEndTime;
    private Button btCommit;

    private TextView tvActivityType;

    /**
     * 0 means 限时抢, which needs a draw time, and 1 means 即抢即用, which has none. New tasks start as
     * 1, and commit copies the value into the result.
     */
    private int activityType = 1;
    private ProgressDialog progressDialog;

    private void initView() {
        progressDialog = new ProgressDialog(this, R.style.AlertsProgress);
        progressDialog.setCanceledOnTouchOutside(false);
        // Until a bean or a pick replaces these values, every picker opens at the current time.
        startTime = new Date().getTime();
        openTime = new Date().getTime();
        endTime = new Date().getTime();

        etTheme = (EditText) findViewById(R.id.et_theme);
        etDes = (EditText) findViewById(R.id.et_des);
        etAward = (EditText) findViewById(R.id.et_award);
        etAwardNum = (EditText) findViewById(R.id.et_award_num);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        llActivityOpenAward = (LinearLayout) findViewById(R.id.ll_activity_open_award);
        tvActivityType = (TextView) findViewById(R.id.tv_activity_type);
        tvAwardTime = (TextView) findViewById(R.id.tv_award_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        btCommit = (Button) findViewById(R.id.bt_commit);

        // All clickable views share this activity as their listener and are told apart by id in
        // onClick.
        tvStartTime.setOnClickListener(this);
        tvAwardTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        btCommit.setOnClickListener(this);
        tvActivityType.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start_time:
                showStartDialog("1");
                break;
            case R.id.tv_award_time:
                showStartDialog("2");
                break;
            case R.id.tv_end_time:
                showStartDialog("3");
                break;
            case R.id.tv_activity_type:
                showTypeDialog();
                break;
            case R.id.bt_commit:
                // Checks run in form order and stop at the first failure with a toast, so each tap
                // shows at most one message.
                String subject = etTheme.getText().toString().trim();
                if (TextUtils.isEmpty(subject)) {
                    ToastUtils.toast("请输入活动主题");
                    return;
                }

                String des = etDes.getText().toString().trim();
                if (TextUtils.isEmpty(des)) {
                    ToastUtils.toast("请输入活动描述");
                    return;
                }

                String award = etAward.getText().toString().trim();
                if (TextUtils.isEmpty(award)) {
                    ToastUtils.toast("请输入奖品");
                    return;
                }

                String awardNum = etAwardNum.getText().toString().trim();
                if (TextUtils.isEmpty(awardNum)) {
                    ToastUtils.toast("请输入奖品数量");
                    return;
                }
                // Rejects zero and negative counts: for example "0" or "-3" stops here, while "5"
                // passes.
                if (Integer.valueOf(awardNum) <= 0) {
                    ToastUtils.toast("奖品数量应大于0");
                    return;
                }

                String startTime = tvStartTime.getText().toString().trim();
                // A time text that still contains 选择 means the field was never picked; the draw
                // time is only required for type 0.
                if (startTime.contains("选择")) {
                    ToastUtils.toast("请选择任务开启时间");
                    return;
                }

                String openTime = tvAwardTime.getText().toString().trim();
                if (activityType == 0 && openTime.contains("选择")) {
                    ToastUtils.toast("请选择任务开奖时间");
                    return;
                }

                String endTime = tvEndTime.getText().toString().trim();
                if (endTime.contains("选择")) {
                    ToastUtils.toast("请选择任务结束时间");
                    return;
                }

                // Only reached when every required field has passed; commit then closes the
                // screen.
                commit(subject, des, award, awardNum, startTime, openTime, endTime);

                break;
        }
    }

    /**
     * Reuses the photo_choose_dialog layout as a bottom sheet: its two option buttons are
     * relabelled as the two task types, and the third only cancels.
     */
    private void showTypeDialog() {
        View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 获取window对象
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the display height pushes the window toward the bottom of the screen.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 设置窗口的大小。宽度为全屏，高度根据view的内容自适应
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The changed attributes take effect only once they are pushed back to the dialog here,
        // before show.
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Button limitTime = (Button) view.findViewById(R.id.gallery_pup);
        Button fast = (Button) view.findViewById(R.id.photograph_pup);
        Button out = (Button) view.findViewById(R.id.cancel_pup);
        limitTime.setText("限时抢");
        fast.setText("即抢即用");

        out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Both option handlers update the label, the draw-row visibility and activityType
        // together, so the three never disagree. A draw time picked earlier keeps its text after
        // switching to 即抢即用, and commit will still pass it on.
        fast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                tvActivityType.setText("即抢即用");
                llActivityOpenAward.setVisibility(View.GONE);
                activityType = 1;
            }
        });

        limitTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvActivityType.setText("限时抢");
                llActivityOpenAward.setVisibility(View.VISIBLE);
                activityType = 0;
                dialog.dismiss();
            }
        });
    }

    /**
     * Shared by pre-filling, the pickers and the ordering checks: every displayed time is written
     * in this pattern and parsed back with it, at one-second precision.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Copies the validated strings into a fresh ActivityBean. endAt is set only when the draw-time
     * text was actually picked, so for a 即抢即用 task with no draw time it stays unset, while
     * invalidAt always gets the end time. The caller reads the bean from the "activity" extra of
     * result 107, and finish closes the screen.
     */
    private void commit(String subject, String des, String award, String awardNum, String startTime, String openTime, String endTime) {

        Intent intent = new Intent();
        ActivityBean activity = new ActivityBean();
        activity.subject = subject;
        activity.content = des;
        activity.awardInfo = award;
        activity.awardCount = awardNum;
        activity.startAt = startTime;
        activity.activityType = activityType;
        if (!openTime.contains("选择"))
            activity.endAt = openTime;
        activity.invalidAt = endTime;
        intent.putExtra("activity", activity);
        setResult(107, intent);
        finish();
    }

    /**
     * Rebuilt on every showStartDialog call, so no picker settings carry over from one field to
     * another.
     */
    private TimePickerDialog.Builder startTomePicker;

    /**
     * These only set where the picker starts; commit and the ordering checks read the text views,
     * not these values.
     */
    private long startTime;//开启时间
    private long openTime;//开奖时间
    private long endTime;//结束时间

    /**
     * type "1", "2" or "3" selects the start, draw or end field. Any other value leaves the title
     * empty and seeds the picker with 0.
     */
    private void showStartDialog(final String type) {
        String title = "";
        long currentMillseconds = 0L;
        switch (type) {
            case "1":
                currentMillseconds = startTime;
                title = "选择任务开启时间";
                break;
            case "2":
                currentMillseconds = openTime;
                title = "选择任务开奖时间";
                break;
            case "3":
                currentMillseconds = endTime;
                title = "选择任务结束时间";
                break;
        }
        startTomePicker = new TimePickerDialog.Builder()
                .setCurrentMillseconds(currentMillseconds)
                .setCyclic(false)
                .setThemeColor(getResources().getColor(R.color.time_color))
                .setType(Type.ALL)
                .setToolBarTextColor(getResources().getColor(R.color.lsq_filter_title_default_color));
        startTomePicker.setCallBack(new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                Date date = new Date(millseconds);
                String format = sdf.format(date);
                Date everyOrderTime;
                if (type.equals("1")) {
                    startTime = millseconds;

                    // Compared against the device clock at confirmation, so a time in the past is
                    // refused whatever the other fields hold.
                    if (date.before(new Date())) {
                        ToastUtils.toast("开始时间应晚于当前时间");
                        return;
                    }

                    // The draw time only constrains the start for type 0, since type 1 tasks have
                    // no draw.
                    if (activityType == 0) {
                        String showText = tvAwardTime.getText().toString().trim();
                        if (!showText.contains("选择")) {
                            try {
                                everyOrderTime = sdf.parse(showText);
                                // "After or equal" fails the pick, so the start must be strictly
                                // earlier: a pick with the same millisecond value as the parsed
                                // draw text is refused.
                                if (date.after(everyOrderTime) || date.getTime() == everyOrderTime.getTime()) {
                                    ToastUtils.toast("开始时间应早于开奖时间");
                                    return;
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    String showText = tvEndTime.getText().toString().trim();
                    if (!showText.contains("选择")) {
                        try {
                            everyOrderTime = sdf.parse(showText);
                            if (date.after(everyOrderTime) || date.getTime() == everyOrderTime.getTime()) {
                                ToastUtils.toast("开始时间应早于结束时间");
                                return;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    tvStartTime.setText(format);
                } else if (type.equals("2")) {
                    openTime = millseconds;

                    if (date.before(new Date())) {
                        ToastUtils.toast("开奖时间应在当前时间之后");
                        return;
                    }

                    // The draw time must fall strictly between the shown start and end times; each
                    // bound is skipped while its field is still unpicked.
                    String showText = tvStartTime.getText().toString().trim();
                    if (!showText.contains("选择")) {
                        try {
                            everyOrderTime = sdf.parse(showText);
                            if (date.before(everyOrderTime) || date.getTime() == everyOrderTime.getTime()) {
                                ToastUtils.toast("开奖时间应晚于开始时间");
                                return;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    showText = tvEndTime.getText().toString().trim();
                    if (!showText.contains("选择")) {
                        try {
                            everyOrderTime = sdf.parse(showText);
                            if (date.after(everyOrderTime) || date.getTime() == everyOrderTime.getTime()) {
                                ToastUtils.toast("开奖时间应早于结束时间");
                                return;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    tvAwardTime.setText(format);
                } else {
                    // The end time must come strictly after the start and, for type 0 only,
                    // strictly after the draw time.
                    endTime = millseconds;

                    if (date.before(new Date())) {
                        ToastUtils.toast("结束时间应在当前时间之后");
                        return;
                    }

                    String showText = tvStartTime.getText().toString().trim();
                    if (!showText.contains("选择")) {
                        try {
                            everyOrderTime = sdf.parse(showText);
                            if (date.before(everyOrderTime) || date.getTime() == everyOrderTime.getTime()) {
                                ToastUtils.toast("结束时间应晚于开始时间");
                                return;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    if (activityType == 0) {
                        showText = tvAwardTime.getText().toString().trim();
                        if (!showText.contains("选择")) {
                            try {
                                everyOrderTime = sdf.parse(showText);
                                if (date.before(everyOrderTime) || date.getTime() == everyOrderTime.getTime()) {
                                    ToastUtils.toast("结束时间应晚于开奖时间");
                                    return;
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Because every pick is checked against all other shown times, the displayed
                    // times stay in order as long as each was accepted here.
                    tvEndTime.setText(format);
                }
            }
        });
        startTomePicker.setTitleStringId(title);
        TimePickerDialog build = startTomePicker.build();
        build.show(getSupportFragmentManager(), "all");
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // Erasure makes the cast to T a no-op, so the original throwable propagates as it is; the
        // RuntimeException return type only lets callers write throw rethrow$(...).
        throw (T) thrown;
    }

    /**
     * Gives the static onCreateBody a way to call the superclass onCreate, which a static
     * method cannot reach through super.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
