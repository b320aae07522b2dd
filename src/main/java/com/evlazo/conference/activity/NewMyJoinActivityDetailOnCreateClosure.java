/*
 * Closure given to ScreenAspect's around advice for NewMyJoinActivityDetailActivity.onCreate; run
 * ignores its args and calls onCreateBody with the activity, Bundle and JoinPoint stored in state.
 */
package com.evlazo.conference.activity;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NewMyJoinActivityDetailOnCreateClosure extends AroundClosure {


    public NewMyJoinActivityDetailOnCreateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        NewMyJoinActivityDetailActivity.onCreateBody((NewMyJoinActivityDetailActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
