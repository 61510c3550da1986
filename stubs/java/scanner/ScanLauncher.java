/*
 * Stand-in for the QR-code scanner library's launcher (its camera scan screen). The camera is a
 * device this build has no scanner for: a scan answers at once with the library's error result
 * (code 1, INTENT_KEY_RESULT_ERROR), which the caller shows; the SN is then typed in.
 */
package scanner;

import android.app.Activity;
import android.content.Intent;

import app.scan.ScanConfig;

public final class ScanLauncher {
    private ScanLauncher() {
    }

    /** The scan's result: 0 success (INTENT_KEY_RESULT_SUCCESS), 1 error (INTENT_KEY_RESULT_ERROR). */
    public interface ResultCallback {
        void onActivityResult(int resultCode, Intent data);
    }

    public static void start(Activity activity, ScanConfig config, ResultCallback callback) {
        callback.onActivityResult(1, new Intent().putExtra("INTENT_KEY_RESULT_ERROR", "No camera scanner in this build"));
    }
}
