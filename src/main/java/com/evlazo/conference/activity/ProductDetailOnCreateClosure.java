/*
 * Holds the activity, its Bundle and the join point in an AspectJ AroundClosure, so ScreenAspect's
 * around advice can proceed into onCreateBody and run the activity's setup.
 */
package com.evlazo.conference.activity;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProductDetailOnCreateClosure extends AroundClosure {
    public ProductDetailOnCreateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        ProductDetailActivity.onCreateBody((ProductDetailActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
