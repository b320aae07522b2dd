/*
 * Carries the activity, its Bundle and the join point as around-closure state. When the advice
 * runs it, it calls VideoDetailActivity.onCreateBody, ignores its args and returns null.
 */
package com.evlazo.conference.activity;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VideoDetailActivityOnCreateClosure extends AroundClosure
{
  public VideoDetailActivityOnCreateClosure(Object[] state)
  {
    super(state);
  }

  @Override
  public Object run(Object[] args)
  {
    VideoDetailActivity.onCreateBody((VideoDetailActivity)state[0], (Bundle)state[1], (JoinPoint)state[2]);
    return null;
  }
}
