/*
 * Builds the BP_ABPM command object for a request type from 10001 to 10013. Each command's
 * arguments are taken from the request's parameter map by key and cast to the type its constructor
 * takes. Setter types read values from the map, most reader types need none, and an unknown type
 * yields null so the caller can look elsewhere.
 */
package com.brirotro.sdk.command.adapter;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.command.bp_abpm.BP_ABPM_GetAccelerationRaw;
import com.brirotro.sdk.command.bp_abpm.BP_ABPM_ReadDisplay;
import com.brirotro.sdk.command.bp_abpm.BP_ABPM_ReadSectionInterval;
import com.brirotro.sdk.command.bp_abpm.BP_ABPM_ReadSectionStartTime;
import com.brirotro.sdk.command.bp_abpm.BP_ABPM_ReadSleepMode;
import com.brirotro.sdk.command.bp_abpm.BP_ABPM_ReadStartEndTime;
import com.brirotro.sdk.command.bp_abpm.BP_ABPM_SetDisplay;
import com.brirotro.sdk.command.bp_abpm.BP_ABPM_SetName;
import com.brirotro.sdk.command.bp_abpm.BP_ABPM_SetSectionInterval;
import com.brirotro.sdk.command.bp_abpm.BP_ABPM_SetSectionStartTime;
import com.brirotro.sdk.command.bp_abpm.BP_ABPM_SetSleepMode;
import com.brirotro.sdk.command.bp_abpm.BP_ABPM_SetStartEndTime;
import com.brirotro.sdk.command.bp_abpm.BP_ABPM_SetTime;
import com.brirotro.sdk.command.bp_abpm.base.BaseCommand;
import com.brirotro.sdk.model.Device;

public class ABPMBP_CommandSet implements ICreator {

    @Override
    public RealCommand createCommand(Device device, final CommandRequest commandRequest, Callback callback) {
        BaseCommand result;
        // Every parameter is fetched with a cast, so a value of the wrong class throws
        // ClassCastException, while a missing key passes null into the constructor.
        switch (commandRequest.getType()) {
            // BP
            case 10001:
                Boolean display = (Boolean) commandRequest.getParams().get("display");
                result = new BP_ABPM_SetDisplay(device, commandRequest, display, callback);
                break;
            case 10002:
                Boolean isSleepMode = (Boolean) commandRequest.getParams().get("is_sleep_mode");
                result = new BP_ABPM_SetSleepMode(device, commandRequest, isSleepMode, callback);
                break;
            case 10003:
                // section is declared in this case and reused by cases 10004, 10008 and 10009,
                // each of which assigns it again before use.
                Integer section = (Integer) commandRequest.getParams().get("section");
                Integer startTime = (Integer) commandRequest.getParams().get("start_time");
                result = new BP_ABPM_SetSectionStartTime(device, commandRequest, section, startTime, callback);
                break;
            case 10004:
                section = (Integer) commandRequest.getParams().get("section");
                Integer interval = (Integer) commandRequest.getParams().get("interval");
                result = new BP_ABPM_SetSectionInterval(device, commandRequest, section, interval, callback);
                break;
            case 10005:
                // The key start_time is read as an Integer in 10003 but as a Long here, so the
                // caller must store the class that matches the request type.
                final Long start = (Long) commandRequest.getParams().get("start_time");
                final Long end = (Long) commandRequest.getParams().get("end_time");
                result = new BP_ABPM_SetStartEndTime(device, commandRequest, start, end, callback);
                break;

            // The read commands from here through 10011 take no map values, except the section for
            // 10008 and 10009.
            case 10006:
                result = new BP_ABPM_ReadDisplay(device, commandRequest, callback);
                break;
            case 10007:
                result = new BP_ABPM_ReadSleepMode(device, commandRequest, callback);
                break;
            case 10008:
                section = (Integer) commandRequest.getParams().get("section");
                result = new BP_ABPM_ReadSectionStartTime(device, commandRequest, section, callback);
                break;
            case 10009:
                section = (Integer) commandRequest.getParams().get("section");
                result = new BP_ABPM_ReadSectionInterval(device, commandRequest, section, callback);
                break;
            case 10010:
                result = new BP_ABPM_ReadStartEndTime(device, commandRequest, callback);
                break;
            case 10011:
                result = new BP_ABPM_SetTime(device, commandRequest, callback);
                break;

            case 10012:
                // Both flags reach the constructor as boxed Booleans and are null when their keys
                // are absent.
                Boolean is_next = (Boolean) commandRequest.getParams().get("is_next");
                Boolean allow_upload = (Boolean) commandRequest.getParams().get("allow_upload");
                result = new BP_ABPM_GetAccelerationRaw(device, commandRequest, is_next, allow_upload, callback);
                break;
            // SetName takes no map values here; its constructor receives only the request and
            // callback.
            case 10013:
                result = new BP_ABPM_SetName(device, commandRequest, callback);
                break;

            // Null tells the caller that this set has no command for the type, as ICreator
            // documents.
            default:
                result = null;
                break;
        }
        return result;
    }
}
