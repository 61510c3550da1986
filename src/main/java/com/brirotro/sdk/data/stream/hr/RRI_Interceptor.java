/*
 * Passes each packet's time and RR intervals through an HRCalculator and always replaces the
 * packet's rri with the calculator's output. When the result is marked modified, it logs the whole
 * result as JSON. shouldIntercept skips one firmware and model combination, packets lacking a time
 * or RR intervals, and instances whose calculator has been destroyed. destroy releases the
 * calculator and nulls it, which makes every later shouldIntercept return false.
 */
package com.brirotro.sdk.data.stream.hr;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.brirotro.sdk.command.abpm.ABPMUtils;
import com.brirotro.sdk.common.utils.ListUtils;
import com.brirotro.sdk.core.hr.HRCalculator;
import com.brirotro.sdk.core.hr.HRResult;
import com.brirotro.sdk.data.stream.DataInterceptor;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;

import java.lang.reflect.Type;

public class RRI_Interceptor extends DataInterceptor {
    public static final String TAG = "RRI_Interceptor";
    /**
     * Kept only to tag log lines, so flash and live output can be told apart.
     */
    boolean flash;

    HRCalculator mHrCalculator;

    Gson gson;

    public RRI_Interceptor(Device device, boolean flash) {
        super(device, flash);
        this.flash = flash;
        mHrCalculator = new HRCalculator();
        // init is called once here, before any calculate call from process.
        mHrCalculator.init();
        GsonBuilder builder = new GsonBuilder();
        // Makes any char[] in the logged result appear as numeric codes, so {'A'} is written as
        // [65].
        builder.registerTypeAdapter(char[].class, new CharArrayIntAdapter());
        gson = builder.create();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mHrCalculator != null) {
            mHrCalculator.destroy();
            mHrCalculator = null;
        }
    }

    @Override
    public SampleData process(SampleData data) {
        SampleData sd = data;
        Long curTime = sd.getData(DataType.DataKey.time);
        int[] rri = sd.getData(DataType.DataKey.rri);

        // Relies on shouldIntercept having rejected a null time, a missing rri and a destroyed
        // calculator.
        HRResult hrResult = mHrCalculator.calculate(curTime, rri);
        // The replacement happens even when is_modified is false, so downstream always sees the
        // calculator's output.
        sd.putData(DataType.DataKey.rri, hrResult.dest_rri);
        if (hrResult.is_modified) {
            logD(TAG, "flash:" + flash + ", instanceId(" +
                    mHrCalculator.getInstanceId()
                    + "): " + gson.toJson(hrResult));
        }
        return sd;
    }

    @Override
    public boolean shouldIntercept(SampleData data) {
        // Packets from a device that this firmware and model check identifies are never processed
        // here.
        if (ABPMUtils.isVV330_1(DeviceInfoUtils.getFwVersion(mDevice), mDevice.getModel())) {
            return false;
        }
        Long curTime = data.getData(DataType.DataKey.time);
        int[] rri = data.getData(DataType.DataKey.rri);
        if (curTime == null) {
            logD(TAG, "flash:" + flash + ", time is null, ignore HRInterceptor");
            return false;
        }
        if (ListUtils.isEmpty(new int[][]{rri})) {// rri[][] 一定不空，是2维数组:{}
            logD(TAG, "flash:" + flash + ", rri is empty, ignore HRInterceptor");
            return false;
        }
        // After destroy the calculator is null, so this returns false rather than letting process
        // fail.
        if (mHrCalculator == null) return false;
        return super.shouldIntercept(data);
    }


    /**
     * Converts char arrays to JSON arrays of integer codes and back, instead of text.
     */
    public static class CharArrayIntAdapter implements JsonSerializer<char[]>, JsonDeserializer<char[]> {

        @Override
        public char[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Only a Java null returns null; a JSON null or any other non-array element makes
            // getAsJsonArray throw.
            if (json == null) return null;
            JsonArray jsonArray = json.getAsJsonArray();
            char[] chars = new char[jsonArray.size()];
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonElement jsonElement = jsonArray.get(i);
                // The cast keeps the low 16 bits, so 65 and 65601 (65536 + 65) both become 'A'.
                chars[i] = (char) jsonElement.getAsInt();
            }
            return chars;
        }

        @Override
        public JsonElement serialize(char[] src, Type typeOfSrc, JsonSerializationContext context) {
            if (src == null) {
                // Null is written as JSON null rather than an empty array.
                return JsonNull.INSTANCE;
            }
            JsonArray sourceArray = new JsonArray();
            for (int i = 0; i < src.length; i++) {
                sourceArray.add((int) src[i]);
            }
            return sourceArray;
        }
    }
}
