/*
 * Shows the payment result for one order. onCreate reads the order number from the launching
 * intent, fills the views and starts getData. getData posts the number to the Alipay query
 * endpoint on the shared thread pool, then switches back to the UI thread to write the outcome
 * into tvStatus. The two buttons only end the screen; one of them sets result code 108 first.
 */
package com.evlazo.conference.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.evlazo.conference.R;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.Urls;

import okhttp3.FormBody;

/**
 * 支付结果：Alipay 回 9000 后打开，按 "orderNum" 向服务端查询支付结果。
 * "查看订单" returns 108, on which the caller opens the order; "完成" only closes.
 */
public class QRCodeCommitDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Comes from the "orderNum" extra; when the extra is absent this is null, and the string
     * concatenations at display and request time turn it into the text "null".
     */
    private String orderNum;
    private TextView tvStatus;
    private TextView tvOrderNum;
    private TextView tvLook;
    private TextView tvFinish;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_commit_detail_layout);
        setTitle("支付结果");
        orderNum = getIntent().getStringExtra("orderNum");
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvOrderNum = (TextView) findViewById(R.id.tv_order_num);
        tvLook = (TextView) findViewById(R.id.tv_look);
        tvFinish = (TextView) findViewById(R.id.tv_finish);
        tvOrderNum.setText("订单号：" + orderNum);
        tvLook.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
        getData();
    }

    /**
     * The blocking post runs on a pool thread. Only the code inside runOnUiThread touches
     * tvStatus, because Android views may be changed only on the main thread.
     */
    private void getData() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild().add("orderNum", orderNum + "");
                final String post = MyOkhttp.post(Urls.aliPayQuery, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // success ignores both the returned data and message and shows a fixed
                        // success text; fail shows the server's message; nul shows a fixed
                        // query-failed text.
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String result, String message) {
                                tvStatus.setText("支付成功");
                            }

                            @Override
                            public void fail(String message) {
                                tvStatus.setText(message);
                            }

                            @Override
                            public void nul() {
                                tvStatus.setText("支付结果查询失败");
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_look:
                //查看订单
                setResult(108);
                // finish comes right after setResult so the caller receives 108 in
                // onActivityResult. The 完成 path never sets a result, so the caller gets the
                // default canceled result.
                finish();
                break;
            case R.id.tv_finish:
                finish();
                break;
        }
    }
}
