/*
 * Reads a pair of timestamps from the device with a four-byte request and converts them to epoch
 * milliseconds. The 14-byte reply holds two five-byte groups at bytes 4-8 and 9-13, each giving
 * year, month, day, hour and minute. Both are built on one Calendar and reported as "start_time"
 * and "end_time". Any other reply length fails with -3.
 */
package com.brirotro.sdk.command.bp_abpm;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.command.bp_abpm.base.BaseCommand;
import com.brirotro.sdk.command.checkmeo2.PackageData;
import com.brirotro.sdk.model.Device;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class BP_ABPM_ReadStartEndTime extends BaseCommand {

    public BP_ABPM_ReadStartEndTime(Device device, CommandRequest cmdRequest, Callback callback) {
        super(device, cmdRequest, callback);
    }

    @Override
    public int getType() {
        return 10010;
    }

    @Override
    public byte[] getRequestData() {
        PackageData pd = new PackageData();
        pd.addBytes((byte) 0x03);
        pd.addBytes((byte) 0x01);
        pd.addBytes((byte) 0x2A);
        pd.addBytes((byte) 0x03);
        return pd.getData();
    }

    @Override
    public void onResponse(byte[] data) {
        if (data.length == 14) {

            Map<String, Object> extras = new HashMap<>();
            extras.put("type", getType());
            // A first year byte of 0x80 or more reads as negative and yields -1 for both times, so
            // only year offsets 0-127 from 1900 are decoded.
            if (data[4] < 0) {
                extras.put("start_time", -1L);
                extras.put("end_time", -1L);
            } else {
                // The same Calendar is reused for the end time; every field is set again, so no
                // start value carries over, and the default time zone applies to both.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, (data[4 + 0] & 0xFF) + 1900);
                cal.set(Calendar.MONTH, (data[4 + 1] & 0xFF) - 1);
                cal.set(Calendar.DAY_OF_MONTH, data[4 + 2] & 0xFF);
                cal.set(Calendar.HOUR_OF_DAY, data[4 + 3] & 0xFF);
                cal.set(Calendar.MINUTE, data[4 + 4] & 0xFF);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                extras.put("start_time", cal.getTime().getTime());

                cal.set(Calendar.YEAR, (data[4 + 5] & 0xFF) + 1900);
                cal.set(Calendar.MONTH, (data[4 + 6] & 0xFF) - 1);
                cal.set(Calendar.DAY_OF_MONTH, data[4 + 7] & 0xFF);
                cal.set(Calendar.HOUR_OF_DAY, data[4 + 8] & 0xFF);
                cal.set(Calendar.MINUTE, data[4 + 9] & 0xFF);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                extras.put("end_time", cal.getTime().getTime());
            }
            onComplete(extras);
        } else {
            onError(-3, "unkonw");
        }

    }
}
