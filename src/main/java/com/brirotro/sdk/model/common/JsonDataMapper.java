/*
 * Turns a Gson JsonObject of device data into a plain Java map, with a few helpers that turn JSON
 * arrays into Java arrays. deserializeDataMap first calls jsonObjectToMap for a generic copy. That
 * copy takes each string and boolean value, plus each number whose key the caller's type lookup
 * knows. The method then re-reads a long fixed list of keys with one set conversion per key. These
 * keys come from the shared DataType keys and from several device constant classes, and each read
 * either overwrites an entry or adds a new one. Array keys go through the handler's parse methods,
 * and nested objects are either deserialized through the Gson context or stored as they are.
 */
package com.brirotro.sdk.model.common;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.brirotro.sdk.command.checkmeo2.CheckmeO2Constants;
import com.brirotro.sdk.command.vv200.VV200Constants;
import com.brirotro.sdk.device.aoj.AOJConstants;
import com.brirotro.sdk.device.bp5s.BP5SConstant;
import com.brirotro.sdk.device.sig.bp.BleSigBPConstants;
import com.brirotro.sdk.device.sig.glucose.BleSigGlucoseConstants;
import com.brirotro.sdk.device.ws.WeightScaleConstants;
import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.vital.ete.ETEResult;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Has only static members and no fields, so the result of every call depends only on its
 * arguments.
 */
public final class JsonDataMapper {

    /**
     * The class comes from DataType.getDataType(dataKey) alone, so any two handlers get the same
     * answer for the same key.
     */
    public static Class getDataType(IDataDeserializer hander, String dataKey) {
        return DataType.getDataType(dataKey);
    }

    /**
     * Fills a float array of the JSON array's length in index order with getAsFloat. An empty
     * array gives an empty result. An element that cannot be read as a float, such as an object or
     * the string "abc", throws out of the loop, and no array is returned.
     */
    public static float[] parseFloatArray(IDataDeserializer hander, JsonArray array, JsonDeserializationContext context) {
        float[] values = new float[array.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.get(i).getAsFloat();
        }
        return values;
    }

    /**
     * Works the same way as parseFloatArray, but reads each element with getAsInt. A numeric
     * string element such as "12" is parsed, while an element such as "x" throws and no array is
     * returned.
     */
    public static int[] parseIntArray(IDataDeserializer hander, JsonArray array, JsonDeserializationContext context) {
        int[] values = new int[array.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.get(i).getAsInt();
        }
        return values;
    }

    /**
     * Each element goes through context.deserialize as a Motion, so whatever adapters the calling
     * Gson instance has registered for Motion decide how one element is read.
     */
    public static Motion[] parseMotionArray(IDataDeserializer hander, JsonArray array, JsonDeserializationContext context) {
        Motion[] values = new Motion[array.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = context.deserialize(array.get(i), Motion.class);
        }
        return values;
    }

    // Copies primitive values; numbers are typed by the parser's data type for the key and skipped when it is unknown.
    public static Map<String, Object> jsonObjectToMap(JsonObject jo, IMapParser mapParser) {
        // A LinkedHashMap keeps the JSON key order. A later put on an existing key in
        // deserializeDataMap keeps that key's first position, and a new key is appended at the
        // end.
        Map<String, Object> result = new LinkedHashMap();
        for (Map.Entry<String, JsonElement> entry : jo.entrySet()) {
            String key = entry.getKey();
            JsonElement jV = entry.getValue();
            // Objects, arrays and JSON nulls are not primitives, so they are skipped here.
            // deserializeDataMap adds back only the non-primitive keys it knows.
            if (jV.isJsonPrimitive()) {
                JsonPrimitive p = (JsonPrimitive) jV;
                // Strings and booleans are copied whatever the type lookup says, so "5" under a
                // key typed Integer stays the String "5" in this map.
                if (p.isString()) {
                    result.put(key, p.getAsString());
                    continue;
                } else if (p.isBoolean()) {
                    result.put(key, p.getAsBoolean());
                    continue;
                } else {
                    // A number whose key the lookup does not know gets a null class and is left
                    // out of the map entirely, rather than stored in some default type.
                    Class fieldCls = mapParser.getDataType(key);
                    if(fieldCls == null) continue;
                    // The first check that passes wins, in the order Byte, Short, Integer, Long,
                    // Float, Double. For Long.class, the Byte, Short and Integer checks fail and
                    // the Long check passes, so the value is read with getAsLong. A class that
                    // matches none of them, such as String.class, leaves the number out.
                    if (fieldCls.isAssignableFrom(Byte.class)) {
                        result.put(key, p.getAsByte());
                        continue;
                    }
                    if (fieldCls.isAssignableFrom(Short.class)) {
                        result.put(key, p.getAsShort());
                        continue;
                    }
                    if (fieldCls.isAssignableFrom(Integer.class)) {
                        result.put(key, p.getAsInt());
                        continue;
                    }
                    if (fieldCls.isAssignableFrom(Long.class)) {
                        result.put(key, p.getAsLong());
                        continue;
                    }
                    if (fieldCls.isAssignableFrom(Float.class)) {
                        result.put(key, p.getAsFloat());
                        continue;
                    }
                    if (fieldCls.isAssignableFrom(Double.class)) {
                        result.put(key, p.getAsDouble());
                        continue;
                    }
                }
            }
        }
        return result;
    }


    /**
     * Returns null for a null object. Otherwise it returns the map from jsonObjectToMap after
     * overriding or adding each key listed below. Any listed key whose value cannot take its
     * conversion makes the whole call throw, with no partial map. The battery key and part of the
     * rr handling are the exceptions.
     */
    public static Map deserializeDataMap(IDataDeserializer dataHander, JsonObject v, Type beforeRemainingBytes, JsonDeserializationContext context) {
        // This is the only null check. Once an array key, a Motion array or EEAlgo is present, the
        // handler and the context are used without being checked.
        if (v == null
                || v.isJsonNull()) {
            return null;
        }
        // Known keys below are read again with their expected types.
        Map result = jsonObjectToMap(v, dataHander);
        // v.has is true even for a JSON null value, and a null value then throws in getAsLong. A
        // string such as "1700" is parsed to the Long 1700, which replaces the String that
        // jsonObjectToMap copied.
        if (v.has(DataType.DataKey.time))
            result.put(DataType.DataKey.time, v.get(DataType.DataKey.time).getAsLong());
        if (v.has(DataType.DataKey.receiveTime))
            result.put(DataType.DataKey.receiveTime, v.get(DataType.DataKey.receiveTime).getAsLong());
        // getAsBoolean returns true for a JSON true or for the string "true" in any case. It
        // returns false for any other string or number, so a numeric 1 gives false.
        if (v.has(DataType.DataKey.leadOn))
            result.put(DataType.DataKey.leadOn, v.get(DataType.DataKey.leadOn).getAsBoolean());
        if (v.has(DataType.DataKey.crc))
            result.put(DataType.DataKey.crc, v.get(DataType.DataKey.crc).getAsBoolean());
        if (v.has(DataType.DataKey.flash))
            result.put(DataType.DataKey.flash, v.get(DataType.DataKey.flash).getAsBoolean());
        if (v.has(DataType.DataKey.activity))
            result.put(DataType.DataKey.activity, v.get(DataType.DataKey.activity).getAsBoolean());
        // Integer keys are read with getAsInt, so a numeric string such as "3" becomes the Integer
        // 3, and a non-numeric string throws.
        if (v.has(DataType.DataKey.activityState))
            result.put(DataType.DataKey.activityState, v.get(DataType.DataKey.activityState).getAsInt());
        if (v.has(DataType.DataKey.activityScore))
            result.put(DataType.DataKey.activityScore, v.get(DataType.DataKey.activityScore).getAsInt());
        if (v.has(DataType.DataKey.posture))
            result.put(DataType.DataKey.posture, v.get(DataType.DataKey.posture).getAsInt());
        if (v.has(DataType.DataKey.magnification))
            result.put(DataType.DataKey.magnification, v.get(DataType.DataKey.magnification).getAsInt());
        // getAsJsonArray throws if the value is not an array. jsonObjectToMap never copies arrays,
        // so each array entry is appended after all the keys that the generic copy inserted.
        if (v.has(DataType.DataKey.acc)) {
            Motion[] acc = dataHander.parseMotionJsonArray(v.get(DataType.DataKey.acc).getAsJsonArray(), context);
            result.put(DataType.DataKey.acc, acc);
        }
        if (v.has(DataType.DataKey.accOffset)) {
            int[] accOffset = dataHander.parseIntJsonArray(v.get(DataType.DataKey.accOffset).getAsJsonArray(), context);
            result.put(DataType.DataKey.accOffset, accOffset);
        }
        if (v.has(DataType.DataKey.ecg)) {
            int[] ecg = dataHander.parseIntJsonArray(v.get(DataType.DataKey.ecg).getAsJsonArray(), context);
            result.put(DataType.DataKey.ecg, ecg);
        }
        if (v.has(DataType.DataKey.denoiseEcg)) {
            int[] denoiseEcg = dataHander.parseIntJsonArray(v.get(DataType.DataKey.denoiseEcg).getAsJsonArray(), context);
            result.put(DataType.DataKey.denoiseEcg, denoiseEcg);
        }
        // The two millivolt keys are float arrays, read through the handler's float parser, while
        // the other sample arrays above and below go through its int parser.
        if (v.has(DataType.DataKey.ecgInMillivolt)) {
            float[] ecgInMillivolt = dataHander.parseFloatJsonArray(v.get(DataType.DataKey.ecgInMillivolt).getAsJsonArray(), context);
            result.put(DataType.DataKey.ecgInMillivolt, ecgInMillivolt);
        }
        if (v.has(DataType.DataKey.smoothEcgInMillivolt)) {
            float[] smoothEcgInMillivolt = dataHander.parseFloatJsonArray(v.get(DataType.DataKey.smoothEcgInMillivolt).getAsJsonArray(), context);
            result.put(DataType.DataKey.smoothEcgInMillivolt, smoothEcgInMillivolt);
        }
        if (v.has(DataType.DataKey.rri)) {
            int[] rri = dataHander.parseIntJsonArray(v.get(DataType.DataKey.rri).getAsJsonArray(), context);
            result.put(DataType.DataKey.rri, rri);
        }
        if (v.has(DataType.DataKey.rwl)) {
            int[] rwl = dataHander.parseIntJsonArray(v.get(DataType.DataKey.rwl).getAsJsonArray(), context);
            result.put(DataType.DataKey.rwl, rwl);
        }
        // Boxed Integer values such as this one end up as Integer objects in the raw Map, whatever
        // number type jsonObjectToMap chose for the key.
        if (v.has(DataType.DataKey.hr)) {
            Integer hr = v.get(DataType.DataKey.hr).getAsInt();
            result.put(DataType.DataKey.hr, hr);
        }
        if (v.has(DataType.DataKey.rmssd)) {
            Integer rmssd = v.get(DataType.DataKey.rmssd).getAsInt();
            result.put(DataType.DataKey.rmssd, rmssd);
        }
        if (v.has(DataType.DataKey.rssi)) {
            result.put(DataType.DataKey.rssi, v.get(DataType.DataKey.rssi).getAsInt());
        }
        // Float values are read with getAsFloat, so a numeric string such as "36.5" also gives the
        // Float 36.5.
        if (v.has(DataType.DataKey.accTemperature)) {
            Float accTemperature = v.get(DataType.DataKey.accTemperature).getAsFloat();
            result.put(DataType.DataKey.accTemperature, accTemperature);
        }
        if (v.has(DataType.DataKey.timeDiff)) {
            Long timeDiff = v.get(DataType.DataKey.timeDiff).getAsLong();
            result.put(DataType.DataKey.timeDiff, timeDiff);
        }
        if (v.has(DataType.DataKey.rawSkinTemperature)) {
            Float rawSkinTemperature = v.get(DataType.DataKey.rawSkinTemperature).getAsFloat();
            result.put(DataType.DataKey.rawSkinTemperature, rawSkinTemperature);

        }
        if (v.has(DataType.DataKey.displayBodyTemperature)) {
            Float displayBodyTemperature = v.get(DataType.DataKey.displayBodyTemperature).getAsFloat();
            result.put(DataType.DataKey.displayBodyTemperature, displayBodyTemperature);
        }
        if (v.has(DataType.DataKey.calibratedTemp)) {
            Float calibratedTemp = v.get(DataType.DataKey.calibratedTemp).getAsFloat();
            result.put(DataType.DataKey.calibratedTemp, calibratedTemp);
        }
        if (v.has(DataType.DataKey.chipTemperature)) {
            Float chipTemperature = v.get(DataType.DataKey.chipTemperature).getAsFloat();
            result.put(DataType.DataKey.chipTemperature, chipTemperature);
        }
        if (v.has(DataType.DataKey.accActivity)) {
            Integer accActivity = v.get(DataType.DataKey.accActivity).getAsInt();
            result.put(DataType.DataKey.accActivity, accActivity);
        }
        if (v.has(DataType.DataKey.accStepOffset)) {
            Integer accStepOffset = v.get(DataType.DataKey.accStepOffset).getAsInt();
            result.put(DataType.DataKey.accStepOffset, accStepOffset);
        }
        if (v.has(DataType.DataKey.accStepTotal)) {
            Integer accStepTotal = v.get(DataType.DataKey.accStepTotal).getAsInt();
            result.put(DataType.DataKey.accStepTotal, accStepTotal);
        }
        // bp is kept as text: a JSON number 120 is stored as the String "120".
        if (v.has(DataType.DataKey.bp)) {
            String bp = v.get(DataType.DataKey.bp).getAsString();
            result.put(DataType.DataKey.bp, bp);
        }

        // rr may not be an integer; fall back to rounding it as a float
        if (v.has(DataType.DataKey.rr)) {
            try {
                // A value such as 72.6 or "72.6" has a fractional part, so intValueExact throws
                // ArithmeticException, and the fallback stores Math.round(72.6f) = 73. Both
                // branches store an Integer. If the float parse also fails, the exception leaves
                // this method.
                Integer rr = v.get(DataType.DataKey.rr).getAsBigDecimal().intValueExact();
                result.put(DataType.DataKey.rr, rr);
            } catch (Exception e) {
                Float rr = v.get(DataType.DataKey.rr).getAsFloat();
                result.put(DataType.DataKey.rr, Math.round(rr));
            }
        }
        if (v.has(DataType.DataKey.avRR)) {
            JsonElement avRRJV = v.get(DataType.DataKey.avRR);
            // A boolean avRR passes this check but throws from getAsNumber, which can only read a
            // number or a string.
            if (avRRJV.isJsonPrimitive()) {
                // An Integer is written as is and any other JSON number is rounded. A string avRR,
                // or an avRR that is not a primitive, leaves whatever jsonObjectToMap copied for
                // this key, or no entry at all.
                if (avRRJV.getAsNumber() instanceof Integer)
                    result.put(DataType.DataKey.avRR, avRRJV.getAsInt());
                else if (avRRJV.getAsJsonPrimitive().isNumber()) {
                    // Math.round rounds halves up. For example, 71.5 gives 72 and -71.5 gives -71,
                    // and the result is always an Integer.
                    Float rr = avRRJV.getAsFloat();
                    result.put(DataType.DataKey.avRR, Math.round(rr));
                }
            }
        }
        if (v.has(DataType.DataKey.temperature))
            result.put(DataType.DataKey.temperature, v.get(DataType.DataKey.temperature).getAsFloat());
        // EEAlgo must be a JSON object, or getAsJsonObject throws. It becomes an ETEResult through
        // the same Gson context, so that type's registered adapters apply.
        if (v.has(DataType.DataKey.EEAlgo)) {
            JsonObject algoJO = v.get(DataType.DataKey.EEAlgo).getAsJsonObject();
            ETEResult eteResult = context.deserialize(algoJO, ETEResult.class);
            result.put(DataType.DataKey.EEAlgo, eteResult);
        }
        // These frequency, count and time-zone keys are plain ints read with getAsInt, and each
        // one replaces any numeric type that jsonObjectToMap picked for it.
        if (v.has(DataType.DataKey.accAccuracy))
            result.put(DataType.DataKey.accAccuracy, v.get(DataType.DataKey.accAccuracy).getAsInt());
        if (v.has(DataType.DataKey.accFrequency))
            result.put(DataType.DataKey.accFrequency, v.get(DataType.DataKey.accFrequency).getAsInt());
        if (v.has(DataType.DataKey.ecgFrequency))
            result.put(DataType.DataKey.ecgFrequency, v.get(DataType.DataKey.ecgFrequency).getAsInt());
        if (v.has(DataType.DataKey.multiple))
            result.put(DataType.DataKey.multiple, v.get(DataType.DataKey.multiple).getAsInt());
        if (v.has(DataType.DataKey.timezone))
            result.put(DataType.DataKey.timezone, v.get(DataType.DataKey.timezone).getAsInt());
        if (v.has(DataType.DataKey.flashNumber))
            result.put(DataType.DataKey.flashNumber, v.get(DataType.DataKey.flashNumber).getAsInt());
        // Version and protocol keys are stored as Strings, so a JSON number is stored as its text
        // rather than as a number.
        if (v.has(DataType.DataKey.protocol))
            result.put(DataType.DataKey.protocol, v.get(DataType.DataKey.protocol).getAsString());
        if (v.has(DataType.DataKey.hwVer))
            result.put(DataType.DataKey.hwVer, v.get(DataType.DataKey.hwVer).getAsString());
        if (v.has(DataType.DataKey.fwVer))
            result.put(DataType.DataKey.fwVer, v.get(DataType.DataKey.fwVer).getAsString());
        // snr is the only key here read as a Double.
        if (v.has(DataType.DataKey.snr))
            result.put(DataType.DataKey.snr, v.get(DataType.DataKey.snr).getAsDouble());
        if (v.has(DataType.DataKey.timeDiff))
            result.put(DataType.DataKey.timeDiff, v.get(DataType.DataKey.timeDiff).getAsLong());
        if (v.has(DataType.DataKey.noise))
            result.put(DataType.DataKey.noise, v.get(DataType.DataKey.noise).getAsInt());

        // battery may also arrive as a string; it is dropped when it cannot be parsed
        if (v.has(DataType.DataKey.battery))
            try {
                result.put(DataType.DataKey.battery, v.get(DataType.DataKey.battery).getAsInt());
            } catch (Exception e) {
                try {
                    String battery = v.get(DataType.DataKey.battery).getAsString();
                    result.put(DataType.DataKey.battery, Integer.parseInt(battery));
                } catch (Exception innerException) {
                }
            }
        if (v.has(DataType.DataKey.timeZone))
            result.put(DataType.DataKey.timeZone, v.get(DataType.DataKey.timeZone).getAsInt());
        if (v.has(DataType.DataKey.deviceInfo))
            result.put(DataType.DataKey.deviceInfo, v.get(DataType.DataKey.deviceInfo).getAsString());

        // The CheckmeO2 keys follow: pi is a Float, the scalar keys are Integers, and waveform is
        // an int array read through the handler.
        if (v.has(CheckmeO2Constants.DataKeys.pi)) {
            Float pi = v.get(CheckmeO2Constants.DataKeys.pi).getAsFloat();
            result.put(CheckmeO2Constants.DataKeys.pi, pi);
        }
        if (v.has(CheckmeO2Constants.DataKeys.spo2)) {
            Integer spo2 = v.get(CheckmeO2Constants.DataKeys.spo2).getAsInt();
            result.put(CheckmeO2Constants.DataKeys.spo2, spo2);
        }
        if (v.has(CheckmeO2Constants.DataKeys.pr)) {
            Integer pr = v.get(CheckmeO2Constants.DataKeys.pr).getAsInt();
            result.put(CheckmeO2Constants.DataKeys.pr, pr);
        }
        if (v.has(CheckmeO2Constants.DataKeys.steps)) {
            Integer steps = v.get(CheckmeO2Constants.DataKeys.steps).getAsInt();
            result.put(CheckmeO2Constants.DataKeys.steps, steps);
        }
        if (v.has(CheckmeO2Constants.DataKeys.chargerStatus)) {
            Integer chargerStatus = v.get(CheckmeO2Constants.DataKeys.chargerStatus).getAsInt();
            result.put(CheckmeO2Constants.DataKeys.chargerStatus, chargerStatus);
        }
        if (v.has(CheckmeO2Constants.DataKeys.accVectorSum)) {
            Integer accVectorSum = v.get(CheckmeO2Constants.DataKeys.accVectorSum).getAsInt();
            result.put(CheckmeO2Constants.DataKeys.accVectorSum, accVectorSum);
        }

        if (v.has(CheckmeO2Constants.DataKeys.leadOnCheckMe)) {
            Integer leadOnCheckMe = v.get(CheckmeO2Constants.DataKeys.leadOnCheckMe).getAsInt();
            result.put(CheckmeO2Constants.DataKeys.leadOnCheckMe, leadOnCheckMe);
        }

        if (v.has(CheckmeO2Constants.DataKeys.pvi)) {
            Integer pvi = v.get(CheckmeO2Constants.DataKeys.pvi).getAsInt();
            result.put(CheckmeO2Constants.DataKeys.pvi, pvi);
        }

        if (v.has(CheckmeO2Constants.DataKeys.rrp)) {
            Integer rrp = v.get(CheckmeO2Constants.DataKeys.rrp).getAsInt();
            result.put(CheckmeO2Constants.DataKeys.rrp, rrp);
        }
        if (v.has(CheckmeO2Constants.DataKeys.waveform)) {
            int[] waveform = dataHander.parseIntJsonArray(v.get(CheckmeO2Constants.DataKeys.waveform).getAsJsonArray(), context);
            result.put(CheckmeO2Constants.DataKeys.waveform, waveform);
        }
        // The VV200 firmware and temperature text keys are read as Strings, so a number such as
        // 36.6 is stored as "36.6", while temperatureStatus is an Integer.
        if (v.has(VV200Constants.DataKeys.fw)) {
            String fw = v.get(VV200Constants.DataKeys.fw).getAsString();
            result.put(VV200Constants.DataKeys.fw, fw);
        }

        if (v.has(DataType.DataKey.rssi)) {
            result.put(DataType.DataKey.rssi, v.get(DataType.DataKey.rssi).getAsInt());
        }
        if (v.has(VV200Constants.DataKeys.displayTemp)) {
            String displayTemp = v.get(VV200Constants.DataKeys.displayTemp).getAsString();
            result.put(VV200Constants.DataKeys.displayTemp, displayTemp);
        }
        if (v.has(VV200Constants.DataKeys.rawTemp)) {
            String rawTemp = v.get(VV200Constants.DataKeys.rawTemp).getAsString();
            result.put(VV200Constants.DataKeys.rawTemp, rawTemp);
        }
        if (v.has(VV200Constants.DataKeys.temperatureStatus)) {
            Integer temperatureStatus = v.get(VV200Constants.DataKeys.temperatureStatus).getAsInt();
            result.put(VV200Constants.DataKeys.temperatureStatus, temperatureStatus);
        }
        // The BP5S pressure and rate keys are Integers. The two boolean keys follow the
        // getAsBoolean rule above and are boxed when they are put.
        if (v.has(BP5SConstant.DataKeys.sys)) {
            Integer sys = v.get(BP5SConstant.DataKeys.sys).getAsInt();
            result.put(BP5SConstant.DataKeys.sys, sys);
        }
        if (v.has(BP5SConstant.DataKeys.dia)) {
            Integer dia = v.get(BP5SConstant.DataKeys.dia).getAsInt();
            result.put(BP5SConstant.DataKeys.dia, dia);
        }
        if (v.has(BP5SConstant.DataKeys.arrhythmia)) {
            boolean arrhythmia = v.get(BP5SConstant.DataKeys.arrhythmia).getAsBoolean();
            result.put(BP5SConstant.DataKeys.arrhythmia, arrhythmia);
        }
        if (v.has(BP5SConstant.DataKeys.heartRate)) {
            Integer heartRate = v.get(BP5SConstant.DataKeys.heartRate).getAsInt();
            result.put(BP5SConstant.DataKeys.heartRate, heartRate);
        }
        if (v.has(BP5SConstant.DataKeys.hsdValue)) {
            boolean hsdValue = v.get(BP5SConstant.DataKeys.hsdValue).getAsBoolean();
            result.put(BP5SConstant.DataKeys.hsdValue, hsdValue);
        }
        // The BLE SIG glucose keys are read as Strings or Integers as listed. The nested context
        // object is not converted.
        if (v.has(BleSigGlucoseConstants.DataKeys.unit)) {
            String unit = v.get(BleSigGlucoseConstants.DataKeys.unit).getAsString();
            result.put(BleSigGlucoseConstants.DataKeys.unit, unit);
        }
        if (v.has(DataType.DataKey.deviceType)) {
            String deviceType = v.get(DataType.DataKey.deviceType).getAsString();
            result.put(DataType.DataKey.deviceType, deviceType);
        }
        if (v.has(BleSigGlucoseConstants.DataKeys.glucose)) {
            Integer glucose = v.get(BleSigGlucoseConstants.DataKeys.glucose).getAsInt();
            result.put(BleSigGlucoseConstants.DataKeys.glucose, glucose);
        }
        if (v.has(BleSigGlucoseConstants.DataKeys.bgmLocation)) {
            Integer bgmLocation = v.get(BleSigGlucoseConstants.DataKeys.bgmLocation).getAsInt();
            result.put(BleSigGlucoseConstants.DataKeys.bgmLocation, bgmLocation);
        }
        if (v.has(BleSigGlucoseConstants.DataKeys.bgmType)) {
            Integer bgmType = v.get(BleSigGlucoseConstants.DataKeys.bgmType).getAsInt();
            result.put(BleSigGlucoseConstants.DataKeys.bgmType, bgmType);
        }
        if (v.has(BleSigGlucoseConstants.DataKeys.sequenceNumber)) {
            Integer sequenceNumber = v.get(BleSigGlucoseConstants.DataKeys.sequenceNumber).getAsInt();
            result.put(BleSigGlucoseConstants.DataKeys.sequenceNumber, sequenceNumber);
        }
        // context is kept as a Gson JsonObject in the map, so callers read it with the Gson API. A
        // value that is not an object throws.
        if (v.has(BleSigGlucoseConstants.DataKeys.context)) {
            JsonObject ginContext = v.get(BleSigGlucoseConstants.DataKeys.context).getAsJsonObject();
            result.put(BleSigGlucoseConstants.DataKeys.context, ginContext);
        }
        if (v.has(BleSigGlucoseConstants.DataKeys.status)) {
            Integer status = v.get(BleSigGlucoseConstants.DataKeys.status).getAsInt();
            result.put(BleSigGlucoseConstants.DataKeys.status, status);
        }
        if (v.has(BleSigGlucoseConstants.DataKeys.productType)) {
            String productType = v.get(BleSigGlucoseConstants.DataKeys.productType).getAsString();
            result.put(BleSigGlucoseConstants.DataKeys.productType, productType);
        }
        if (v.has(BleSigGlucoseConstants.DataKeys.manufacturer)) {
            String manufacturer = v.get(BleSigGlucoseConstants.DataKeys.manufacturer).getAsString();
            result.put(BleSigGlucoseConstants.DataKeys.manufacturer, manufacturer);
        }
        // These BLE SIG blood-pressure keys come from their own constant class but are read the
        // same way: productType as a String and the block counters as Integers.
        if (v.has(BleSigBPConstants.DataKeys.productType)) {
            String productType = v.get(BleSigBPConstants.DataKeys.productType).getAsString();
            result.put(BleSigBPConstants.DataKeys.productType, productType);
        }
        if (v.has(BleSigBPConstants.DataKeys.userId)) {
            Integer userId = v.get(BleSigBPConstants.DataKeys.userId).getAsInt();
            result.put(BleSigBPConstants.DataKeys.userId, userId);
        }
        if (v.has(BleSigBPConstants.DataKeys.remainingBlocks)) {
            Integer remainingBlocks = v.get(BleSigBPConstants.DataKeys.remainingBlocks).getAsInt();
            result.put(BleSigBPConstants.DataKeys.remainingBlocks, remainingBlocks);
        }
        if (v.has(BleSigBPConstants.DataKeys.blockNumber)) {
            Integer blockNumber = v.get(BleSigBPConstants.DataKeys.blockNumber).getAsInt();
            result.put(BleSigBPConstants.DataKeys.blockNumber, blockNumber);
        }
        // The AOJ mode, index and threshold keys are all Integers read with getAsInt.
        if (v.has(AOJConstants.DataKeys.measureIndex)) {
            Integer measureIndex = v.get(AOJConstants.DataKeys.measureIndex).getAsInt();
            result.put(AOJConstants.DataKeys.measureIndex, measureIndex);
        }
        if (v.has(AOJConstants.DataKeys.measureMode)) {
            Integer measureMode = v.get(AOJConstants.DataKeys.measureMode).getAsInt();
            result.put(AOJConstants.DataKeys.measureMode, measureMode);
        }
        if (v.has(AOJConstants.DataKeys.HRLowThr)) {
            Integer hrLowThr = v.get(AOJConstants.DataKeys.HRLowThr).getAsInt();
            result.put(AOJConstants.DataKeys.HRLowThr, hrLowThr);
        }
        if (v.has(AOJConstants.DataKeys.HRHighThr)) {
            Integer hrHighThr = v.get(AOJConstants.DataKeys.HRHighThr).getAsInt();
            result.put(AOJConstants.DataKeys.HRHighThr, hrHighThr);
        }
        if (v.has(AOJConstants.DataKeys.CurOxiThr)) {
            Integer oxiThr = v.get(AOJConstants.DataKeys.CurOxiThr).getAsInt();
            result.put(AOJConstants.DataKeys.CurOxiThr, oxiThr);
        }
        // pef through mmef and deviceSN are stored as Strings, so numeric JSON values keep their
        // text form rather than being parsed.
        if (v.has(DataType.DataKey.pef)) {
            String pef = v.get(DataType.DataKey.pef).getAsString();
            result.put(DataType.DataKey.pef, pef);
        }
        if (v.has(DataType.DataKey.fev1)) {
            String fev1 = v.get(DataType.DataKey.fev1).getAsString();
            result.put(DataType.DataKey.fev1, fev1);
        }
        if (v.has(DataType.DataKey.fvc)) {
            String fvc = v.get(DataType.DataKey.fvc).getAsString();
            result.put(DataType.DataKey.fvc, fvc);
        }
        if (v.has(DataType.DataKey.mef75)) {
            String mef75 = v.get(DataType.DataKey.mef75).getAsString();
            result.put(DataType.DataKey.mef75, mef75);
        }
        if (v.has(DataType.DataKey.mef50)) {
            String mef50 = v.get(DataType.DataKey.mef50).getAsString();
            result.put(DataType.DataKey.mef50, mef50);
        }
        if (v.has(DataType.DataKey.mef25)) {
            String mef25 = v.get(DataType.DataKey.mef25).getAsString();
            result.put(DataType.DataKey.mef25, mef25);
        }
        if (v.has(DataType.DataKey.mmef)) {
            String mmef = v.get(DataType.DataKey.mmef).getAsString();
            result.put(DataType.DataKey.mmef, mmef);
        }
        if (v.has(DataType.DataKey.deviceSN)) {
            String deviceSN = v.get(DataType.DataKey.deviceSN).getAsString();
            result.put(DataType.DataKey.deviceSN, deviceSN);
        }
        // pefGroups is kept as a Gson JsonArray, not converted into a Java array, unlike the
        // sample arrays above.
        if (v.has(DataType.DataKey.pefGroups)) {
            JsonArray pefGroups = v.get(DataType.DataKey.pefGroups).getAsJsonArray();
            result.put(DataType.DataKey.pefGroups, pefGroups);
        }
        // Every weight-scale key is stored as a String. A JSON number 70.5 becomes "70.5", and a
        // nested object or array under one of these keys throws.
        if (v.has(WeightScaleConstants.DataKeys.vfr)) {
            String vfr = v.get(WeightScaleConstants.DataKeys.vfr).getAsString();
            result.put(WeightScaleConstants.DataKeys.vfr, vfr);
        }

        if (v.has(WeightScaleConstants.DataKeys.proteinRate)) {
            String proteinRate = v.get(WeightScaleConstants.DataKeys.proteinRate).getAsString();
            result.put(WeightScaleConstants.DataKeys.proteinRate, proteinRate);
        }
        if (v.has(WeightScaleConstants.DataKeys.weight)) {
            String weight = v.get(WeightScaleConstants.DataKeys.weight).getAsString();
            result.put(WeightScaleConstants.DataKeys.weight, weight);
        }
        if (v.has(WeightScaleConstants.DataKeys.boneMass)) {
            String boneMass = v.get(WeightScaleConstants.DataKeys.boneMass).getAsString();
            result.put(WeightScaleConstants.DataKeys.boneMass, boneMass);
        }
        if (v.has(WeightScaleConstants.DataKeys.bodyFatRate)) {
            String bodyFatRate = v.get(WeightScaleConstants.DataKeys.bodyFatRate).getAsString();
            result.put(WeightScaleConstants.DataKeys.bodyFatRate, bodyFatRate);
        }
        if (v.has(WeightScaleConstants.DataKeys.sex)) {
            String sex = v.get(WeightScaleConstants.DataKeys.sex).getAsString();
            result.put(WeightScaleConstants.DataKeys.sex, sex);
        }
        if (v.has(WeightScaleConstants.DataKeys.bodyAge)) {
            String bodyAge = v.get(WeightScaleConstants.DataKeys.bodyAge).getAsString();
            result.put(WeightScaleConstants.DataKeys.bodyAge, bodyAge);
        }
        if (v.has(WeightScaleConstants.DataKeys.fitness)) {
            String fitness = v.get(WeightScaleConstants.DataKeys.fitness).getAsString();
            result.put(WeightScaleConstants.DataKeys.fitness, fitness);
        }

        if (v.has(WeightScaleConstants.DataKeys.bodyWaterPercent)) {
            String bodyWaterPercent = v.get(WeightScaleConstants.DataKeys.bodyWaterPercent).getAsString();
            result.put(WeightScaleConstants.DataKeys.bodyWaterPercent, bodyWaterPercent);
        }
        if (v.has(WeightScaleConstants.DataKeys.height)) {
            String height = v.get(WeightScaleConstants.DataKeys.height).getAsString();
            result.put(WeightScaleConstants.DataKeys.height, height);
        }
        if (v.has(WeightScaleConstants.DataKeys.bmi)) {
            String bmi = v.get(WeightScaleConstants.DataKeys.bmi).getAsString();
            result.put(WeightScaleConstants.DataKeys.bmi, bmi);
        }
        if (v.has(WeightScaleConstants.DataKeys.age)) {
            String age = v.get(WeightScaleConstants.DataKeys.age).getAsString();
            result.put(WeightScaleConstants.DataKeys.age, age);
        }
        if (v.has(WeightScaleConstants.DataKeys.muscle)) {
            String muscle = v.get(WeightScaleConstants.DataKeys.muscle).getAsString();
            result.put(WeightScaleConstants.DataKeys.muscle, muscle);
        }
        if (v.has(WeightScaleConstants.DataKeys.bmr)) {
            String bmr = v.get(WeightScaleConstants.DataKeys.bmr).getAsString();
            result.put(WeightScaleConstants.DataKeys.bmr, bmr);
        }
        if (v.has(WeightScaleConstants.DataKeys.leanMass)) {
            String leanMass = v.get(WeightScaleConstants.DataKeys.leanMass).getAsString();
            result.put(WeightScaleConstants.DataKeys.leanMass, leanMass);
        }
        if (v.has(WeightScaleConstants.DataKeys.message)) {
            String message = v.get(WeightScaleConstants.DataKeys.message).getAsString();
            result.put(WeightScaleConstants.DataKeys.message, message);
        }

        // The returned map mixes Integer, Long, Float, Double, Boolean, String, Java arrays, an
        // ETEResult and raw Gson elements, so callers must know each key's type before casting.
        return result;
    }
}
