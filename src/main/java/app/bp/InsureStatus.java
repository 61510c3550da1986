/*
 * Lazily created singleton that reports insured status from the stored recording start time.
 */
package app.bp;

import app.settings.SettingsStore;

/**
 * 保险监控状态
 *
 */
public class InsureStatus {

    private static InsureStatus instance;

    // Return the instance of the InsureStatus object
    public static InsureStatus getInstance() {
        if (instance == null) {
            synchronized (InsureStatus.class) {
                if (instance == null) {
                    instance = new InsureStatus();
                }
            }
        }
        return instance;
    }

    /**
     * 是否受保状态
     */
    public boolean isInsured(){
        // A stored start time of -1 means no recording start, so not insured; any other value
        // counts as insured.
        long startTime = SettingsStore.INSTANCE.getStartRecordingTime();
        return startTime != -1L;
    }
}
