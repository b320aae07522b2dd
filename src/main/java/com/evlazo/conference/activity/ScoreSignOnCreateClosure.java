/*
 * Around-advice closure for ScoreSignActivity.onCreate. run unpacks the activity, bundle and join
 * point held in state and calls onCreateBody.
 */
package com.evlazo.conference.activity;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ScoreSignOnCreateClosure extends AroundClosure {
    public ScoreSignOnCreateClosure(Object[] state) {
        super(state);
    }
    
    @Override
    public Object run(Object[] args) {
      ScoreSignActivity.onCreateBody((ScoreSignActivity)state[0], (Bundle)state[1], (JoinPoint)state[2]);
      return null;
    }
}
