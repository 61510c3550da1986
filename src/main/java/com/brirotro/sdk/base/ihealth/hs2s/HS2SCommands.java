/*
 * Static counterparts of the IHS2SManager operations for the HS2S scale. Each takes the manager to
 * act on, followed by the same arguments and Callback as the matching interface method.
 */
package com.brirotro.sdk.base.ihealth.hs2s;

import com.brirotro.sdk.Callback;

public final class HS2SCommands {

    public static void readDeviceInfo(IHS2SManager manager, Callback callback) {

    }

    public static void getBattery(IHS2SManager manager, Callback callback) {

    }

    public static void createOrUpdateUserInfo(IHS2SManager manager, String appUserName, float weight,
                                              int age, int gender, int height, int sportFitness, int measureImpedance,
                                              final Callback deviceCallback) {
    }

    public static void restoreFactorySettings(IHS2SManager manager, Callback callback) {

    }

    public static void deleteUserInfo(IHS2SManager manager, String appUserName, final Callback deviceCallback) {
    }

    public static void getUserInfo(IHS2SManager manager, Callback callback) {

    }

    /**
     * A HealthUser built with only its id leaves createTS, age, weight, height, sex, fitness and
     * impedanceMark at zero until they are assigned.
     */
    public static void specifyOnlineUsers(IHS2SManager manager, HealthUser healthUser, Callback callback) {

    }

    /**
     * @param value WeightScaleUnit.WSUnit_Kg.value/WeightScaleUnit.WSUnit_LB.value/WeightScaleUnit.WSUnit_ST.value
     */
    public static void setUnit(IHS2SManager manager, int value, Callback callback) {

    }

    /**
     * appUserName is varargs and so must come last, after the callback; callers may pass no name,
     * one or several, unlike getOfflineData, which takes exactly one name first.
     */
    public static void getOfflineDataCount(IHS2SManager manager, Callback callback, String... appUserName) {

    }

    public static void getOfflineData(IHS2SManager manager, String appUserName, Callback callback) {

    }

    public static void deleteOfflineData(IHS2SManager manager, String appUserName, Callback callback) {

    }
}
