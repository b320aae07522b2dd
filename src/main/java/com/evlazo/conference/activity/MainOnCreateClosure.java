/*
 * Keeps the MainActivity, its Bundle and the JoinPoint in state; run ignores its own arguments and
 * passes state[0..2] to MainActivity.onCreateBody.
 */
package com.evlazo.conference.activity;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MainOnCreateClosure
  extends AroundClosure
{
  public MainOnCreateClosure(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    MainActivity.onCreateBody((MainActivity)state[0], (Bundle)state[1], (JoinPoint)state[2]);
    return null;
  }
}
