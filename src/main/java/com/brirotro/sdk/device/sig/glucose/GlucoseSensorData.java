package com.brirotro.sdk.device.sig.glucose;

/**
 * Data of a glucose meter's sensor.
 */
public class GlucoseSensorData {

    /**
     * The sensor status annunciation bits of a measurement.
     */
    public static class SensorStatus {
        public final int value;

        public SensorStatus(int value) {
            this.value = value;
        }
    }
}
