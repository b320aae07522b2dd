/*
 * Resolves a code string from the launching intent by posting it to the check endpoint, then opens
 * the screen that matches the returned type and closes itself. onCreate runs through
 * ScreenAspect's around advice via CheckCodeOnCreateClosure, whose run calls onCreateBody; that
 * sets the layout, creates the progress dialog and starts checkCode. The network call runs on a
 * pool thread and the result is handled on the UI thread.
 */
package com.evlazo.conference.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.leo.magic.screen.ScreenAspect;

import com.google.gson.Gson;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.CheckCodeBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import okhttp3.FormBody;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CheckCodeActivity extends BaseActivity {
    /**
     * Static description of the onCreate execution join point, built once by the static
     * initializer and reused by every onCreate call.
     */
    private static JoinPoint.StaticPart onCreateStaticPart = null;

    private ProgressDialog progressDialog;

    static {
        initStaticParts();
    }

    // Join point description of onCreate for the screen aspect
    private static void initStaticParts() {
        Factory factory = new Factory("CheckCodeActivity.java", CheckCodeActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.evlazo.conference.activity.CheckCodeActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 29);
    }

    /**
     * The real onCreate body, reached only through the closure. The progress dialog must exist
     * before checkCode, which shows it.
     */
    static final void onCreateBody(CheckCodeActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.setContentView(R.layout.check_code_layout);
        activity.progressDialog = new ProgressDialog(activity, R.style.AlertsProgress);
        activity.progressDialog.setCanceledOnTouchOutside(false);


        Intent intent = activity.getIntent();
        // getStringExtra gives null when the launching intent has no qCode extra, and that value
        // goes straight to checkCode.
        String qCode = intent.getStringExtra("qCode");
        activity.checkCode(qCode);

    }

    // onCreate runs through the screen aspect's around advice
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
            ScreenAspect aspect = ScreenAspect.aspectOf();
            // Packs this activity, the bundle and the join point as closure state for the advice
            // to run later.
            Object[] state = {this, savedInstanceState, joinPoint};
            aspect.around(new CheckCodeOnCreateClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Lets any Throwable from the advice propagate unchanged.
            throw rethrow(throwable);
        }
    }

    /**
     * Posts the code as qrcode and dispatches on the type in the response. Errors and empty
     * responses toast and finish the activity.
     */
    private void checkCode(final String qCode) {
        // The dialog is only shown while the activity is not already finishing.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.setMessage("检测中...");
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder builder = HttpUrls.getBuild()
                        .add("qrcode", qCode);
                final String post = MyOkhttp.post(Urls.checkCode, builder.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed before the response is parsed, whatever the
                        // outcome.
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String result, String info) {
                                CheckCodeBean checkCodeBean = new Gson().fromJson(result, CheckCodeBean.class);
                                if (checkCodeBean
                                        != null && checkCodeBean.data != null) {
                                    CheckCodeBean.DataBean data = checkCodeBean.data;
                                    // Each type from 1 to 5 starts its target with objId under the
                                    // extra key that screen reads, then finishes this activity. A
                                    // null body, an empty type or an unknown type starts nothing
                                    // and leaves this activity open.
                                    if (!TextUtils.isEmpty(data.type)) {
                                        switch (data.type) {
                                            case "1":
                                                //用户资料
                                                startActivity(new Intent(CheckCodeActivity.this, UserDetailActivity.class)
                                                        .putExtra("userId", data.objId));
                                                finish();
                                                break;
                                            case "2":
                                                //商家活动页面
                                                startActivity(new Intent(CheckCodeActivity.this, ActivityDetailActivity.class)
                                                        .putExtra("activityId", data.objId));
                                                finish();
                                                break;
                                            case "3":
                                                //活动检票
                                                startActivity(new Intent(CheckCodeActivity.this, ActivityCheckActivity.class)
                                                        .putExtra("qrcode", data.objId));
                                                finish();
                                                break;
                                            case "4":
                                                //商城订单核销
                                                startActivity(new Intent(CheckCodeActivity.this, StoreOrderCheckActivity.class)
                                                        .putExtra("orderId",data.objId));
                                                finish();
                                                break;
                                            // Opens the same user detail screen as type 1, but
                                            // adds sale=true.
                                            case "5":
                                                //客情页面
                                                startActivity(new Intent(CheckCodeActivity.this, UserDetailActivity.class)
                                                        .putExtra("userId", data.objId)
                                                        .putExtra("sale",true));
                                                finish();
                                                break;
                                        }
                                    }
                                }
                            }

                            // Failure and empty responses both toast and close, so this screen
                            // does not stay open after an error.
                            @Override
                            public void fail(String msg) {
                                ToastUtils.toast(msg);
                                finish();
                            }

                            @Override
                            public void nul() {
                                ToastUtils.toast("检测失败");
                                finish();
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
     * Lets the static onCreateBody reach BaseActivity.onCreate, which it calls before
     * setContentView.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
