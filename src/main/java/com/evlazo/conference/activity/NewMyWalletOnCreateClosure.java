/*
 * Closure for the around advice on NewMyWalletActivity.onCreate; run ignores its args and calls
 * onCreateBody with the activity, Bundle and JoinPoint stored at construction.
 */
package com.evlazo.conference.activity;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NewMyWalletOnCreateClosure extends AroundClosure {


    public NewMyWalletOnCreateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        NewMyWalletActivity.onCreateBody((NewMyWalletActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
