/*
 * Keeps a short rolling window of time-ordered SampleData in a lazily created singleton list, and
 * offers a helper that picks the app storage directory.
 */
package app.bp;

import android.content.Context;
import android.os.Environment;

import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;

import java.util.ArrayList;

public class SampleCache {

    /**
     * Selects the window size in addSample: 30 samples when true, 15 when false.
     */
    private boolean denoiseEnabled = false;

    public static String getStorageDir(Context context) {
        String rt = null;
        String state = Environment.getExternalStorageState();
        // Uses internal files only when external storage is both not mounted and removable;
        // otherwise it uses the app's external files directory.
        if (!Environment.MEDIA_MOUNTED.equals(state) && Environment.isExternalStorageRemovable()) {
            rt = context.getFilesDir().getPath();
        } else {
            rt = context.getExternalFilesDir(null).getPath();
        }
        return rt;
    }

    private static SampleCache instance;

    // Get the instance of the SampleCache object
    public static SampleCache getInstance() {
        if (instance == null) {
            synchronized (SampleCache.class) {
                if (instance == null) {
                    instance = new SampleCache();
                }
            }
        }
        return instance;
    }


    private ArrayList<SampleData> samples;


    //心率缓存数据，当data>15时去除第一个
    public void addSample(SampleData sample) {
        if (sample == null) {
            return;
        }
        // Denoised ECG, when present, replaces the ecg entry in the sample object itself.
        if (sample.getData(DataType.DataKey.denoiseEcg) != null) {
            sample.putData(DataType.DataKey.ecg, (int[]) sample.getData(DataType.DataKey.denoiseEcg));
        }
        if (samples == null) {
            samples = new ArrayList<>();
        }
        int size = samples.size();
        if (size == 0) {
            samples.add(sample);
        } else {
            // A gap above 1200 restarts the window with this sample; a gap of zero or less,
            // meaning a duplicate or older time, drops it. E.g. with last time 5000, 6500
            // restarts, 6000 appends and 5000 is dropped.
            if ((sample.time - samples.get(size - 1).time) > 1200L) {
                samples.clear();
                samples.add(sample);
            } else {
                if ((sample.time - samples.get(size - 1).time) > 0) {
                    samples.add(sample);
                }
            }
        }
        if (denoiseEnabled) {
            // Oldest samples are removed from the front until the cap is met.
            while (samples.size() > 30) {
                samples.remove(0);
            }
        } else {
            while (samples.size() > 15) {
                samples.remove(0);
            }
        }
    }


    public void clear() {
        if (samples != null) {
            samples.clear();
            // The list is nulled, so the next addSample creates a new one.
            samples = null;
        }
    }


    public interface SampleCacheCallback {

    }

    public void disableDenoise() {
        this.denoiseEnabled = false;
    }

}
