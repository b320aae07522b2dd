/*
 * Collects feedback text and an optional contact, and posts them to the feedback endpoint.
 * onCreate goes through ScreenAspect's around advice, which runs onCreateBody via
 * FeedOnCreateClosure to set the layout, the title and the views. A submit with blank text only
 * shows a prompt. Otherwise the request runs on a pool thread and its result is handled on the UI
 * thread, and on success both fields are cleared and the keyboard is hidden.
 */
package com.evlazo.conference.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.leo.magic.screen.ScreenAspect;

import com.evlazo.conference.R;
import com.evlazo.conference.utils.CommonUtils;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import okhttp3.FormBody;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class FeedActivity extends BaseActivity {

    private static JoinPoint.StaticPart onCreateJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("FeedActivity.java", FeedActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.evlazo.conference.activity.FeedActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 30);
    }

    /**
     * The superclass onCreate runs first, then the layout is set before initView looks up its
     * views.
     */
    static final void onCreateBody(FeedActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.setContentView(R.layout.feed_layout);
        activity.setTitle("意见反馈");
        activity.initView();
    }

    // onCreate runs through ScreenAspect's around advice
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            ScreenAspect aspect = ScreenAspect.aspectOf();
            Object[] state = {this, savedInstanceState, joinPoint};
            // The order of this array must match the indexes FeedOnCreateClosure reads: activity,
            // Bundle, join point.
            aspect.around(new FeedOnCreateClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }


    private ProgressDialog progressDialog;

    private void initView() {
        // Uses the AlertsProgress style. Shown while the feedback request runs, it cannot be
        // closed by outside taps.
        progressDialog = new ProgressDialog(this,R.style.AlertsProgress);

        progressDialog.setMessage("提交中...");
        progressDialog.setCanceledOnTouchOutside(false);
        etContent = (EditText) findViewById(R.id.et_content);
        etPhone = (EditText) findViewById(R.id.et_phone);
        btCommit = (Button) findViewById(R.id.bt_commit);


        btCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed, so input of only spaces counts as empty and is never sent.
                String content = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.toast("请输入你要反馈的内容");
                } else {
                    commit(content);
                }
            }
        });
    }

    private EditText etContent;
    private EditText etPhone;
    private Button btCommit;

    /**
     * Sends the content and the trimmed contact field, which may be empty. The dialog is dismissed
     * before checkData, so it closes on every outcome. An empty response shows a failure toast,
     * and a failed one shows the server message.
     */
    private void commit(final String content) {
        if (progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild();
                build.add("content", content);
                build.add("contact", etPhone.getText().toString().trim());
                String post = MyOkhttp.post(Urls.feedBack, build.build());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String result, String message) {
                                // On success the server's message is shown and the form is reset
                                // for another entry.
                                ToastUtils.toast(message);
                                etContent.setText("");
                                etPhone.setText("");
                                CommonUtils.hideSoftInput(FeedActivity.this, etContent);
                            }

                            @Override
                            public void fail(String message) {
                                ToastUtils.toast(message);
                            }

                            @Override
                            public void nul() {
                                ToastUtils.toast("反馈失败");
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
     * Gives the static onCreateBody access to the superclass onCreate.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
