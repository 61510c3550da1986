/*
 * Reads DCT login settings and the survey list as JSON from SettingsStore and deserializes them
 * with GSON on each call; the sensor checks and the mode check are built on those reads.
 */
package app.bp;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.vitalsmonitor.MyApplication;
import com.brirotro.vitalsmonitor.model.http.DCTSurveysModel;
import com.brirotro.vitalsmonitor.model.http.dct.DCTLoginSettingsModel;
import app.settings.SettingsStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DctSettingsUtils {
    public static DCTLoginSettingsModel getLoginSettings() {
        String dctSettings = SettingsStore.INSTANCE.getDctLoginSettings();
        // No stored settings gives a freshly built default model instead of a parsed one.
        if (TextUtils.isEmpty(dctSettings)) {
            return new DCTLoginSettingsModel();
        }
        return GSON.fromJson(dctSettings, DCTLoginSettingsModel.class);
    }



    public static List<DCTSurveysModel> getSurveys() {
        String surveyList = SettingsStore.INSTANCE.getDctSurveyList();
        List<DCTSurveysModel> list = GSON.fromJson(surveyList,
                new TypeToken<List<DCTSurveysModel>>() {
                }.getType());
        // A null parse result becomes an empty mutable list.
        if (list == null) {
            return new ArrayList<>();
        }
        // Sorts in place by ascending order value; Collections.sort is stable, so surveys with
        // equal order keep their stored sequence.
        Collections.sort(list, new Comparator<DCTSurveysModel>() {
            @Override
            public int compare(DCTSurveysModel o1, DCTSurveysModel o2) {
                return Integer.compare(o1.getOrder(), o2.getOrder());
            }
        });
        return list;
    }

    public static boolean isDctMode() {
        // DCT mode holds only when the stored app mode equals DeviceMode.DCT.
        return SettingsStore.INSTANCE.getAppMode(MyApplication.Companion.getApplication()) == DeviceMode.DCT;
    }

    public static boolean hasEcgSensor(){
        // Each call re-reads and re-parses the stored settings; a null sensor collection means the
        // sensor is reported absent.
        DCTLoginSettingsModel settings = getLoginSettings();
        if(settings.getSensors() == null){
            return false;
        }
        return settings.getSensors().contains("ecg");
    }

    public static boolean hasTemperatureSensor(){
        DCTLoginSettingsModel settings = getLoginSettings();
        if(settings.getSensors() == null){
            return false;
        }
        return settings.getSensors().contains("temperature");
    }





}
