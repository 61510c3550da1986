/*
 * Stand-in for the QR-code scanner library's launcher (its camera scan screen). The camera is a
 * device this build has none of: the code "in front of the camera" is handed in with showCode, and
 * a scan answers with it as the library's success result (code 0, INTENT_KEY_RESULT_SUCCESS). With
 * no code handed in, a scan answers with the library's error result (code 1,
 * INTENT_KEY_RESULT_ERROR), which the caller shows; the SN is then typed in.
 */
package scanner;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import app.scan.ScanConfig;

public final class ScanLauncher {
    private static String shownCode;

    private ScanLauncher() {
    }

    /** The scan's result: 0 success (INTENT_KEY_RESULT_SUCCESS), 1 error (INTENT_KEY_RESULT_ERROR). */
    public interface ResultCallback {
        void onActivityResult(int resultCode, Intent data);
    }

    /** The code the next scan reads (a QR code held in front of the camera). */
    public static void showCode(String code) {
        shownCode = code;
    }

    public static void start(Activity activity, ScanConfig config, ResultCallback callback) {
        String code = shownCode;
        shownCode = null;
        if (code == null) {
            callback.onActivityResult(1, new Intent().putExtra("INTENT_KEY_RESULT_ERROR", "No camera scanner in this build"));
            return;
        }
        ArrayList<String> results = new ArrayList<>();
        results.add(code);
        callback.onActivityResult(0, new Intent().putStringArrayListExtra("INTENT_KEY_RESULT_SUCCESS", results));
    }
}
