/*
 * Holds the outcome of activity detection as a flag, a level and a score, with an enum that maps
 * the numeric codes 1 to 3 onto levels.
 */
package com.brirotro.sdk.core.activity;

/**
 * Activity Result.
 */
public class ActivityResult {
    public boolean activity = false;
    public Level level = Level.No;
    // Activity score, -1 until set.
    public double score = -1;

    public boolean isActivity() {
        // The answer comes from level alone, so the activity field has no effect on it.
        return level != Level.No;
    }

    /**
     * The level of activity.
     * <ul>
     * <li><code>Level.No</code></li>
     * <li><code>Level.Low</code></li>
     * <li><code>Level.High</code></li>
     * </ul>
     */
    public enum Level {
        No(1),
        Low(2),
        High(3);

        private final int value;

        Level(int value) {
            this.value = value;
        }

        public static Level forNumber(int number) {
            Level[] values = values();
            for (Level value : values) {
                if (value.value == number) {
                    return value;
                }
            }
            // Any other number, such as 0 or 4, falls back to No instead of throwing.
            return No;
        }

        public static Level valueOf(int number) {
            return Level.forNumber(number);
        }

    }

}
