package com.brirotro.sdk.aspectj.eventbus;

import android.util.Log;

import joinpoint.ProceedingCall;

public class EventBusAspect {

    public void register() {}

    /**
     * Returns whatever the proceeding call returns, and any exception it throws propagates
     * unchanged.
     */
    public Object addEventTag(ProceedingCall pjoinPoint) throws Throwable {
        Log.d("EventBusAspect","regist invokdd");
        return pjoinPoint.proceed();
    }
}
