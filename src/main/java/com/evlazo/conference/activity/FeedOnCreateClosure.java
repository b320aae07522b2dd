/*
 * Lets ScreenAspect's advice proceed into FeedActivity.onCreateBody, unpacking the activity, the
 * Bundle and the join point from the stored state by index.
 */
package com.evlazo.conference.activity;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FeedOnCreateClosure extends AroundClosure {
    public FeedOnCreateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        FeedActivity.onCreateBody((FeedActivity) this.state[0], (Bundle) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
