/*
 * Three outcomes of a scale measurement: in progress, succeeded or failed.
 */
package com.brirotro.sdk.base.ihealth.hs2s;

public enum iHealthScaleMeasureStatus {

    Measuring,

    SUCCESS,

    FAILURE

}
