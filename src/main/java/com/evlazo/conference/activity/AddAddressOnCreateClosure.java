/*
 * Wraps the state array built in onCreate as an around closure. Running it unpacks the activity,
 * bundle and join point and calls runOnCreate.
 */
package com.evlazo.conference.activity;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AddAddressOnCreateClosure extends AroundClosure {
    public AddAddressOnCreateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        AddAddressActivity.runOnCreate((AddAddressActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
