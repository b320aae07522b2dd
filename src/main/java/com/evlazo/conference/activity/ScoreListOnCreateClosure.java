/*
 * Around-advice closure for ScoreListActivity.onCreate. run unpacks the activity, bundle and join
 * point held in state and calls onCreateBody.
 */
package com.evlazo.conference.activity;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ScoreListOnCreateClosure extends AroundClosure {
    public ScoreListOnCreateClosure(Object[] state) {
        super(state);
    }
    
    @Override
    public Object run(Object[] args) {
      ScoreListActivity.onCreateBody((ScoreListActivity)state[0], (Bundle)state[1], (JoinPoint)state[2]);
      return null;
    }
}
