/*
 * Single entry point for turning SampleData into FlatBuffers bytes and back, handing the work to
 * the V2, V1 and V0 converters. Reading tries V2, then V1, then V0, and moves on whenever a step
 * throws anything, Errors included. Writing one record always uses V2, while writing an array
 * tries V2 and falls back to V1.
 */
package com.brirotro.sdk.open.proto.flatbuffer;

import com.brirotro.sdk.model.SampleData;

/**
 * 对SampleData 序列化及反序列化
 */
public class FBS_SampleDataUtils {

    // Tries the newest format first and falls back to the older ones
    public static SampleData deserializeSampleData(byte[] bytes) {
        try {
            return V2_FBS_SampleDataUtils.deserializeSampleData(bytes);
        } catch (Throwable e) {
            try {
                return V1_FBS_SampleDataUtils.deserializeSampleData(bytes);
            } catch (Throwable e2) {
                // Nothing V0 throws is caught, so the caller sees only this last failure and the
                // two earlier ones are discarded.
                return V0_FBS_SampleDataUtils.deserializeSampleData(bytes);
            }
        }
    }

    public static SampleData[] deserializeSampleDataArray(byte[] bytes) {
        try {
            return V2_FBS_SampleDataUtils.deserializeSampleDataArray(bytes);
        } catch (Throwable e) {
            try {
                return V1_FBS_SampleDataUtils.deserializeSampleDataArray(bytes);
            } catch (Throwable e2) {
                return V0_FBS_SampleDataUtils.deserializeSampleDataArray(bytes);
            }
        }
    }

    public static byte[] serializeSampleData(SampleData sampleData) {
        // There is no fallback here, so a failure inside V2 reaches the caller directly.
        return V2_FBS_SampleDataUtils.serializeSampleData(sampleData);
    }

    public static byte[] serializeSampleDataArray(SampleData[] sampleDataArray) {
        try {
            return V2_FBS_SampleDataUtils.serializeSampleDataArray(sampleDataArray);
        } catch (Throwable e) {
            return V1_FBS_SampleDataUtils.serializeSampleDataArray(sampleDataArray);
        }
    }
}
