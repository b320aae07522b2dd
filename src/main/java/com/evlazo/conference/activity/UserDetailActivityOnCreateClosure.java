/*
 * Lets ScreenAspect run UserDetailActivity's onCreate body by unpacking the saved state (activity,
 * bundle, join point) and calling onCreateAroundBody in that order.
 */
package com.evlazo.conference.activity;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserDetailActivityOnCreateClosure extends AroundClosure{
    public UserDetailActivityOnCreateClosure(Object[] state) {
        super(state);
    }
    @Override
    public Object run(Object[] args) {
        UserDetailActivity.onCreateAroundBody((UserDetailActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
