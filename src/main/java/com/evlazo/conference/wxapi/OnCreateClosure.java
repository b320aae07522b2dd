/*
 * An AroundClosure whose run calls WXPayEntryActivity.onCreateBody when ScreenAspect's advice
 * proceeds. Its state is unpacked as activity, bundle, join point, the order onCreate builds it
 * in.
 */
package com.evlazo.conference.wxapi;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnCreateClosure extends AroundClosure {
    public OnCreateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        WXPayEntryActivity.onCreateBody((WXPayEntryActivity) state[0],(Bundle) state[1],(JoinPoint) state[2]);
        return null;
    }
}
