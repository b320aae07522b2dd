package com.evlazo.conference.activity;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MainActivity$AjcClosure1
  extends AroundClosure
{
  public MainActivity$AjcClosure1(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    MainActivity.onCreateAround((MainActivity)state[0], (Bundle)state[1], (JoinPoint)state[2]);
    return null;
  }
}
