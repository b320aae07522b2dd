/*
 * Adapts CommitOrderDdActivity's onCreate body to the AroundClosure form that ScreenAspect's
 * advice proceeds through, unpacking the stored state by index into onCreateBody.
 */
package com.evlazo.conference.activity;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CommitOrderDdOnCreateClosure extends AroundClosure {
    public CommitOrderDdOnCreateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        CommitOrderDdActivity.onCreateBody((CommitOrderDdActivity) this.state[0], (Bundle) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
