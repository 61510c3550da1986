/*
 * Plain holder for accelerometer and chip temperatures, activity and step counts, filled by the
 * temperature-and-steps parsers.
 */
package com.brirotro.sdk.dataparser.newparser.metaparser;

import com.brirotro.sdk.model.common.DataType;

import java.util.HashMap;
import java.util.Map;

public class TemperatureAndSteps {
    public float accTemperature;
    public float chipTemperature;
    public int accActivity;
    public int accStepOffset;
    public int accStepTotal;

    /**
     * Builds a new map on each call, keyed by DataType.DataKey names, with floats and ints boxed
     * as Float and Integer.
     */
    public Map<String, Object> getResult(){
        Map<String, Object> result = new HashMap<>();
        result.put(DataType.DataKey.accTemperature,accTemperature);
        result.put(DataType.DataKey.chipTemperature,chipTemperature);
        result.put(DataType.DataKey.accActivity,accActivity);
        result.put(DataType.DataKey.accStepOffset,accStepOffset);
        result.put(DataType.DataKey.accStepTotal,accStepTotal);
        return result;
    }
}
