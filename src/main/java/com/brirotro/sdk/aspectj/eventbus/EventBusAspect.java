/*
 * Wraps an AspectJ join point, logging a debug line before proceeding and returning the call's
 * result; register does nothing.
 */
package com.brirotro.sdk.aspectj.eventbus;

import android.util.Log;

import org.aspectj.lang.ProceedingJoinPoint;

public class EventBusAspect {

    public void register() {}

    public Object addEventTag(ProceedingJoinPoint pjoinPoint) throws Throwable {
        Log.d("EventBusAspect","regist invokdd");
        return pjoinPoint.proceed();
    }
}
