/*
 * Reads and writes the patient record as a JSON string held by SettingsStore. It converts the
 * record with GSON on every access instead of caching it.
 */
package app.bp;

import com.brirotro.sdk.utils.GSON;
import com.brirotro.vitalsmonitor.model.PatientModel;

import app.settings.SettingsStore;

/**
 * 用户信息
 */
public class PatientStore {
    private static class Holder {
        private static final PatientStore INSTANCE = new PatientStore();

        static PatientStore getInstance() {
            return INSTANCE;
        }
    }

    public static PatientStore getInstance() {
        return Holder.getInstance();
    }

    private PatientStore() {
    }

    /**
     * An empty stored string yields null; otherwise each call parses a fresh PatientModel, so
     * changes to it are lost unless they are saved back.
     */
    public PatientModel getPatient() {
        String json = SettingsStore.INSTANCE.getPatientData();
        if (json.isEmpty()) {
            return null;
        }
        return GSON.fromJson(json, PatientModel.class);
    }

    public float getWeight() {
        PatientModel patientModel = getPatient();
        if (patientModel != null) {
            return patientModel.getWeight();
        }
        // Returns -1 when no record is stored, so callers must check for it before treating the
        // result as a weight.
        return -1;
    }


    public void saveJson(String json) {
        SettingsStore.INSTANCE.savePatientData(json);
    }

    /**
     * Read-modify-write: loads the record, changes the weight, then stores the whole record
     * serialized again.
     */
    public void setWeight(float weight) {
        PatientModel patientModel = getPatient();
        if (patientModel != null) {
            patientModel.setWeight(weight);
        }
        saveJson(GSON.toJson(patientModel));
    }
}
