/*
 * Holds the activity, saved-state Bundle and join point in a state array, and run unpacks them in
 * that order to call AddressDetailActivity.onCreateBody.
 */
package com.evlazo.conference.activity;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AddressDetailOnCreateClosure extends AroundClosure {
  public AddressDetailOnCreateClosure(Object[] state) {
    super(state);
  }
  
  public Object run(Object[] args) {
    AddressDetailActivity.onCreateBody((AddressDetailActivity)state[0], (Bundle)state[1], (JoinPoint)state[2]);
    return null;
  }
}
