/*
 * An activity that takes WeChat SDK callbacks, broadcasts "success_mass" or "fail_mass" for the
 * result, then finishes. onCreate runs through ScreenAspect's around advice. It builds a JoinPoint
 * from the static part and wraps the activity, bundle and join point in an OnCreateClosure.
 * onCreateBody then calls Activity.onCreate, creates the IWXAPI and hands it the launch intent.
 * onNewIntent reuses that api, so onCreateBody must already have run.
 */
package com.evlazo.conference.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.leo.magic.screen.ScreenAspect;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private static JoinPoint.StaticPart onCreatePart = null;

    private IWXAPI api;

    static {
        // Runs once per class load, so onCreatePart exists before any onCreate builds a join point
        // from it.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("WXPayEntryActivity.java", WXPayEntryActivity.class);
        onCreatePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "com.evlazo.conference.wxapi.WXPayEntryActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 25);
    }

    // Body of onCreate, run through ScreenAspect's around advice
    static final void onCreateBody(WXPayEntryActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // A static method cannot call super directly, so superOnCreate does it. It runs first
        // because Activity requires super.onCreate before other setup.
        activity.superOnCreate(savedInstanceState);

        activity.api = WXAPIFactory.createWXAPI(activity, "");
        // handleIntent dispatches the SDK's request or response to onReq or onResp on this
        // activity.
        activity.api.handleIntent(activity.getIntent(), activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreatePart, this, this, savedInstanceState);
            ScreenAspect aspect = ScreenAspect.aspectOf();
            Object[] args = {this, savedInstanceState, joinPoint};
            // Linking ties the closure to the join point, so the advice's proceed invokes
            // OnCreateClosure.run.
            aspect.around(new OnCreateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // The advice may throw any Throwable. rethrow passes it on unwrapped, so onCreate
            // needs no throws clause.
            throw rethrow(throwable);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it and not the launch intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: pay response
        if (resp.getType() == 5) {
            // errCode 0 is success. Any other code, and any response that is not a pay response,
            // sends "fail_mass". finish runs in every case.
            if(resp.errCode == 0){
                Intent intent = new Intent("success_mass");
                sendBroadcast(intent);
            }else{
                Intent intent2 = new Intent("fail_mass");
                sendBroadcast(intent2);
            }
        }else{
            Intent intent2 = new Intent("fail_mass");
            sendBroadcast(intent2);
        }
        finish();
    }

    // Throws any Throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable is thrown unwrapped. The
        // RuntimeException return type lets callers write throw rethrow(x).
        throw (T) thrown;
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
