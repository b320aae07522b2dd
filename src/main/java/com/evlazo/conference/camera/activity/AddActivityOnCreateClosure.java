/*
 * Closure passed to ScreenAspect's around advice. run unpacks the activity, the bundle and the
 * join point from the state array by index, then executes the real onCreate body.
 */
package com.evlazo.conference.camera.activity;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AddActivityOnCreateClosure extends AroundClosure {
	public AddActivityOnCreateClosure (Object[] args) { super(args); }

	public Object run(Object[] args) {
		AddActivityActivity.onCreateBody((AddActivityActivity)state[0], (Bundle)state[1], (JoinPoint)state[2]);
		return null;
	}
}
