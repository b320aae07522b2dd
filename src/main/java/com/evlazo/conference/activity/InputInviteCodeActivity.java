/*
 * Lets the user enter an invite code and sends it to the bindCode endpoint. The commit button
 * trims the input and refuses empty text with a toast. Otherwise commit shows a progress dialog,
 * posts the form on a ThreadPoolManager worker and switches back to the UI thread. There it
 * dismisses the dialog and passes the raw response to DataUtils.checkData. On success the server
 * message is shown, result code 106 is set for the caller and the screen closes. On failure the
 * reason is toasted and the user can try again.
 */
package com.evlazo.conference.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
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

public class InputInviteCodeActivity extends BaseActivity {
    private Toolbar tbToolbar;
    private EditText etCode;
    private TextView tvCommit;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_code_layout);
        initView();
    }

    private void initView() {
        progressDialog = new ProgressDialog(this);
        // Only touches outside the dialog are blocked. The back key can still cancel it, and that
        // does not stop a request already running on the worker.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("绑定中...");
        tbToolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        etCode = (EditText) findViewById(R.id.et_code);
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        setSupportActionBar(tbToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tbToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming means a code made only of spaces counts as empty and is never sent.
                final String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.toast("请输入邀请码");
                } else {
                    commit(code);
                }
            }
        });
    }

    private void commit(final String code) {
        // Showing a dialog on a finishing activity can fail for lack of a valid window, so the
        // dialog is skipped then, but the request is still sent.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild()
                        .add("invCode", code);
                // post hands back the response as a String, so it runs here on the pool thread.
                // The result is kept final so the UI runnable can read it.
                final String post = MyOkhttp.post(Urls.bindCode, build.build());
                // The dialog, the toasts, setResult and finish all touch the activity, so
                // everything after the request runs on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void nul() {

                            }

                            @Override
                            public void success(String data, String message) {
                                ToastUtils.toast(message);
                                // The caller receives 106 only on success. Leaving by back or the
                                // toolbar arrow returns no result code from this screen.
                                setResult(106);
                                finish();
                            }

                            @Override
                            public void fail(String reason) {
                                ToastUtils.toast(reason);
                            }
                        });
                    }
                });
            }
        });
    }
}
