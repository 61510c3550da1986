package com.brirotro.sdk.command.bp_abpm;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.command.bp_abpm.base.BaseCommand;
import com.brirotro.sdk.command.checkmeo2.PackageData;
import com.brirotro.sdk.model.Device;

import java.util.Calendar;

/**
 * Sets the cuff's clock to the phone's time: operation 0x00 of the 0x2A time command with year -
 * 1900, month, day, hour, minute, second. The cuff sends no reply, so the command completes once
 * the write is done.
 */
public class BP_ABPM_SetTime extends BaseCommand {

    public BP_ABPM_SetTime(Device device, CommandRequest cmdRequest, Callback callback) {
        super(device, cmdRequest, callback);
    }

    @Override
    public int getType() {
        return 10011;
    }

    @Override
    public byte[] getRequestData() {
        Calendar cal = Calendar.getInstance();
        PackageData pd = new PackageData();
        pd.addBytes((byte) 0x09);
        pd.addBytes((byte) 0x01);
        pd.addBytes((byte) 0x2A);
        pd.addBytes((byte) 0x00);
        pd.addBytes((byte) (cal.get(Calendar.YEAR) - 1900));
        pd.addBytes((byte) (cal.get(Calendar.MONTH) + 1));
        pd.addBytes((byte) cal.get(Calendar.DAY_OF_MONTH));
        pd.addBytes((byte) cal.get(Calendar.HOUR_OF_DAY));
        pd.addBytes((byte) cal.get(Calendar.MINUTE));
        pd.addBytes((byte) cal.get(Calendar.SECOND));
        return pd.getData();
    }

    @Override
    public void onCharacterWriteComplete(byte[] data) {
        onComplete();
    }

    @Override
    public void onResponse(byte[] data) {
        onComplete();
    }
}
