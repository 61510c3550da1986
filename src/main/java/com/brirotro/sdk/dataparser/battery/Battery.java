/*
 * Maps a cell voltage in volts to a remaining-charge fraction between 0 and 1, using two parallel
 * tables of 117 entries each. getPercent snaps the voltage to the nearest entry of voltageTable
 * and rescales the timeUnitTable value at the same index. VOLTAGE_MAX and VOLTAGE_MIN expose the
 * ends of the table, and DataParserBatteryInfoOld multiplies them by 1000 to clamp millivolt
 * readings.
 */
package com.brirotro.sdk.dataparser.battery;

public class Battery {

    public static final int VL_1 = 1;
    public static final int VL_2 = 2;
    public static final int VL_3 = 3;
    public static final int VL_4 = 4;
    public static final int VL_5 = 5;

    public static final int BAT_VOL_MILL_V0 = 3100;
    public static final int BAT_VOL_MILL_V1 = 3400;
    public static final int BAT_VOL_MILL_V2 = 3600;
    public static final int BAT_VOL_MILL_V3 = 3790;

    /**
     * voltage from high to low
     */
    public static final double[] voltageTable = new double[]{4.143D, 4.132D,
            4.122D,
            4.112D, 4.102D, 4.092D, 4.083D, 4.073D, 4.064D, 4.055D, 4.046D,
            4.037D, 4.028D,
            4.019D, 4.01D, 4.001D, 3.992D, 3.984D, 3.976D, 3.968D, 3.961D,
            3.954D, 3.946D,
            3.937D, 3.928D, 3.918D, 3.907D, 3.898D, 3.888D, 3.881D, 3.873D,
            3.867D, 3.86D,
            3.854D, 3.848D, 3.842D, 3.836D, 3.831D, 3.825D, 3.819D, 3.814D,
            3.808D, 3.802D,
            3.797D, 3.792D, 3.786D, 3.781D, 3.775D, 3.770D, 3.765D, 3.760D,
            3.756D, 3.751D,
            3.746D, 3.741D, 3.737D, 3.732D, 3.728D, 3.723D, 3.719D, 3.715D,
            3.711D, 3.707D,
            3.703D, 3.699D, 3.695D, 3.691D, 3.688D, 3.684D, 3.681D, 3.677D,
            3.674D, 3.671D,
            3.668D, 3.665D, 3.662D, 3.659D, 3.656D, 3.654D, 3.651D, 3.648D,
            3.645D, 3.642D,
            3.640D, 3.637D, 3.634D, 3.631D, 3.628D, 3.625D, 3.622D, 3.619D,
            3.615D, 3.612D,
            3.608D, 3.604D, 3.600D, 3.596D, 3.592D, 3.587D, 3.581D, 3.575D,
            3.568D, 3.560D,
            3.552D, 3.541D, 3.530D, 3.517D, 3.501D, 3.483D, 3.461D, 3.436D,
            3.404D, 3.364D,
            3.313D, 3.243D, 3.145D, 2.999D};

    /**
     * Both limits are in volts, like the table, so code that compares them with millivolt readings
     * multiplies them by 1000.
     */
    public static final double VOLTAGE_MAX = voltageTable[0];
    public static final double VOLTAGE_MIN = voltageTable[voltageTable.length - 1];

    /**
     * Runs parallel to voltageTable, with the same 117 entries in rising order; entry i gives the
     * curve position for voltageTable[i], so index 0 maps to full and the last index to empty.
     */
    private static final double[] timeUnitTable = new double[]{16.38D, 18.72D,
            21.05D, 23.39D, 25.73D, 28.07D, 30.41D, 32.75D, 35.09D, 37.43D,
            39.77D, 42.11D, 44.45D, 46.79D, 49.13D, 51.47D, 53.81D, 56.15D,
            58.48D, 60.82D, 63.16D, 65.5D, 67.84D, 70.18D, 72.52D, 74.86D,
            77.2D, 79.54D, 81.88D, 84.22D, 86.56D, 88.9D, 91.24D, 93.58D,
            95.92D, 98.25D, 100.59D, 102.93D, 105.27D, 107.61D, 109.95D,
            112.29D, 114.63D, 116.97D, 119.31D, 121.65D, 123.99D, 126.33D,
            128.67D, 131.01D, 133.35D, 135.69D, 138.02D, 140.36D, 142.7D,
            145.04D, 147.38D, 149.72D, 152.06D, 154.4D, 156.74D, 159.08D,
            161.42D, 163.76D, 166.1D, 168.44D, 170.78D, 173.12D, 175.46D,
            177.8D, 180.14D, 182.48D, 184.82D, 187.16D, 189.5D, 191.83D,
            194.17D, 196.51D, 198.85D, 201.19D, 203.53D, 205.87D, 208.21D,
            210.55D, 212.89D, 215.23D, 217.57D, 219.91D, 222.25D, 224.59D,
            226.93D, 229.27D, 231.61D, 233.95D, 236.29D, 238.63D, 240.97D,
            243.31D, 245.65D, 247.99D, 250.32D, 252.66D, 255.0D, 257.34D,
            259.68D, 262.02D, 264.36D, 266.7D, 269.04D, 271.38D, 273.72D,
            276.06D, 278.4D, 280.74D, 283.08D, 285.42D, 287.37D
    };

    /**
     * Linear nearest-neighbour search: the strict less-than keeps the first, higher-voltage entry
     * on ties, and voltages outside the table snap to its ends. For 3.6 V the nearest entry is
     * 3.600 at index 95, whose time value 238.63 gives (287.37 - 238.63) / (287.37 - 16.38), about
     * 0.18.
     */
    public static double getPercent(double voltage) {
        int index = 0;
        double minDiff = Math.abs(voltageTable[0] - voltage);
        for (int i = 0; i < voltageTable.length; i++) {
            double diff = Math.abs(voltageTable[i] - voltage);
            if (diff < minDiff) {
                minDiff = diff;
                index = i;
            }
        }

        // Index 0 yields 1.0 and the last index yields 0.0; the result is a fraction, not a 0-100
        // value, so callers wanting a percentage multiply by 100.
        double result = (timeUnitTable[timeUnitTable.length - 1] - timeUnitTable[index]) /
                (timeUnitTable[timeUnitTable.length - 1] - timeUnitTable[0]);
        return result;
    }
}
