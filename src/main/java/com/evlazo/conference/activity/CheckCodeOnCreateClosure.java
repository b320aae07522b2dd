/*
 * Carries the onCreate arguments into ScreenAspect's around advice and, when the advice proceeds,
 * runs CheckCodeActivity.onCreateBody with the activity, bundle and join point stored in its
 * state.
 */
package com.evlazo.conference.activity;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CheckCodeOnCreateClosure extends AroundClosure {
    public CheckCodeOnCreateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        CheckCodeActivity.onCreateBody((CheckCodeActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
