/*
 * Holds onCreate's arguments for ScreenAspect's around advice; run ignores the arguments it
 * receives and calls BaseFragment.onCreateBody with the fragment, bundle and join point stored at
 * construction.
 */
package com.evlazo.conference.page;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BaseFragmentOnCreateClosure extends AroundClosure {
    public BaseFragmentOnCreateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        BaseFragment.onCreateBody((BaseFragment) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
