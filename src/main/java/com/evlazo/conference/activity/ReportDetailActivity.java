/*
 * Submits a report with an optional note. onCreate reads reason, videoId and userId from the
 * intent and wires the commit button. commit shows a progress dialog, then on the thread pool
 * posts to the video-report or user-report endpoint depending on whether userId is empty. Back on
 * the UI thread it dismisses the dialog and handles the result. Only success sets result 201 and
 * closes the screen; fail and nul leave it open for another try.
 */
package com.evlazo.conference.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evlazo.conference.R;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import okhttp3.FormBody;

/**
 * 举报详情：ReportActivity 选好的理由加上补充说明，提交后返回 201。
 * 和 ReportActivity 一样，userId 为空时举报视频，否则举报用户。
 */
public class ReportDetailActivity extends BaseActivity {
    private TextView tvReason;
    private EditText etContent;
    private Button btCommit;
    private ProgressDialog progressDialog;
    private String reason;
    private String videoId;
    private String userId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_detail_layout);
        reason = getIntent().getStringExtra("reason");
        videoId = getIntent().getStringExtra("videoId");
        userId = getIntent().getStringExtra("userId");
        // The title uses the same empty-userId test as commit, so the heading always matches the
        // endpoint used.
        setTitle(TextUtils.isEmpty(userId) ? "视频举报" : "用户举报");
        progressDialog = new ProgressDialog(this, R.style.AlertsProgress);
        progressDialog.setMessage("提交中...");
        // Touches outside do not close the dialog while the request runs; this call has no effect
        // on the back key.
        progressDialog.setCanceledOnTouchOutside(false);
        tvReason = (TextView) findViewById(R.id.tv_reason);
        etContent = (EditText) findViewById(R.id.et_content);
        btCommit = (Button) findViewById(R.id.bt_commit);
        tvReason.setText(reason);
        btCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The note is trimmed and may be empty; an empty string is sent as it is.
                commit(etContent.getText().toString().trim());
            }
        });
    }

    private void commit(final String content) {
        // The isFinishing check avoids showing a dialog on a window that is being torn down.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild()
                        .add("reason", reason)
                        .add("content", content);
                final String post;
                if (TextUtils.isEmpty(userId)) {
                    // videoId + "" sends the text "null" when the extra was absent.
                    build.add("videoId", videoId + "");
                    post = MyOkhttp.post(Urls.videoReport, build.build());
                } else {
                    // A user report names the target as toUserId and sends no videoId.
                    build.add("toUserId", userId);
                    post = MyOkhttp.post(Urls.userReport, build.build());
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            // The dialog is dismissed before checkData, so it closes on every
                            // outcome.
                            progressDialog.dismiss();
                        }
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String result, String message) {
                                ToastUtils.toast(message);
                                // 201 tells the launching screen the report went through; finish
                                // must follow for the caller to receive it.
                                setResult(201);
                                finish();
                            }

                            @Override
                            public void fail(String message) {
                                ToastUtils.toast(message);
                            }

                            @Override
                            public void nul() {
                                ToastUtils.toast("举报失败");
                            }
                        });
                    }
                });
            }
        });
    }
}
