/*
 * Builds the engineer-mode frame that writes a two-digit hardware version string to the patch and
 * checks the patch's reply. isParameterOK validates the "hwVersion" parameter, then getRequestData
 * reads the same key again to fill a 20-slot frame. onResponse completes the command only on the
 * expected seven-byte acknowledgement.
 */
package com.brirotro.sdk.engineer.command;

import android.text.TextUtils;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.engineer.command.base.EngineerCommand;
import com.brirotro.sdk.exception.VitalCode;
import com.brirotro.sdk.model.Device;

/**
 * Function: -------- Write Hardware Version --------
 * <p/>
 * Usage: In the engineer mode, use this function to write hardware version to
 * patch to set hardware version of patch.
 */
public class WriteHWVersion extends EngineerCommand {
	private static final String KEY_HW_VERSION = "hwVersion";
	private static final int HW_VERSION_LENGTH = 2;

	private String hwVersion;

	public WriteHWVersion(Device device, CommandRequest command, Callback callback) {
		super(device, command, callback);
	}

	@Override
	public byte[] getRequestData() {
		// Relies on isParameterOK having accepted the value; a null here would throw at
		// hwVersion.length().
		hwVersion = (String) params.get(KEY_HW_VERSION);

		int[] serial = new int[20];
		serial[0] = 0xFF;
		serial[1] = 0xFE;
		serial[2] = 0x05;

		// Each character goes in as its char code, so "12" puts 0x31 at index 3 and 0x32 at index
		// 4, and slots 5 onward stay zero.
		for (int i = 0; i < hwVersion.length(); i++) {
			serial[i + 3] = hwVersion.charAt(i);
		}

		RealCommand.initCheckSum(serial);
		return ByteUtils.intArray2ByteArray(serial);
	}

	@Override
	public int getType() {
		return 3003;
	}

	@Override
	public boolean isParameterOK() {
		String hwVersion = (String) params.get(KEY_HW_VERSION);
		if ((hwVersion == null) || !TextUtils.isDigitsOnly(hwVersion) || (hwVersion.length() != HW_VERSION_LENGTH)) {
			onError(VitalCode.PARAMETER_ERROR, "parameter should be two digit number string!");
			return false;
		}
		return true;
	}

	@Override
	public void onResponse(byte[] data) {
		if ((data != null) && (data.length == 7) &&
				((data[2] & 0xFF) == 0x0a) && ((data[3] & 0xFF) == 0x0a)) {
			onComplete();
		} else {
			onDataParseError(data);
		}
	}
}
