/*
 * Mutable static tuning values shared by the prediction code: temperature thresholds, and time
 * spans in seconds, most of them offsets from timeStartOnBody.
 */
package app.temperature;

public class PredictConfig {
    public static float settleTolerance = 0.5f;
    public static float minValidTemp = 30.0f;
    public static float floorTemp = 36.0f;

    public static int warmupStartSeconds = 360;
    public static int rampStartSeconds = 420;
    public static int lateStartSeconds = 780;
    public static int endSeconds = 2400;
    public static int delaySeconds = 180;
    public static int tailSeconds = 600;
}
