/*
 * Keeps the activity, Bundle and join point in a state array; run unpacks them in that order to
 * call AppTextActivity.onCreateBody.
 */
package com.evlazo.conference.activity;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AppTextOnCreateClosure extends AroundClosure {
  public AppTextOnCreateClosure(Object[] state) {
    super(state);
  }
  
  public Object run(Object[] args) {
    AppTextActivity.onCreateBody((AppTextActivity)state[0], (Bundle)state[1], (JoinPoint)state[2]);
    return null;
  }
}
