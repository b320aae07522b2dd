/*
 * Wraps a state array of the activity, the bundle and the join point. When the advice proceeds,
 * run unpacks them and calls the onCreate body, ignoring its own args parameter.
 */
package com.evlazo.conference.activity;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EditInfoOnCreateClosure extends AroundClosure {
    public EditInfoOnCreateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        EditInfoActivity.onCreateBody((EditInfoActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
