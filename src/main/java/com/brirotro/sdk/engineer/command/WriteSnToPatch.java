package com.brirotro.sdk.engineer.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.engineer.command.base.EngineerCommand;
import com.brirotro.sdk.model.Device;

/**
 * Function: -------- Write Serial Number To Patch --------
 * <p/>
 * Usage: In the engineer mode, use this function to write serial number to
 * patch to set serial number of patch.
 */
public class WriteSnToPatch extends EngineerCommand {
	private static final String KEY_sn = "sn";

	private String sn;

	public WriteSnToPatch(Device device, CommandRequest command, Callback callback) {
		super(device, command, callback);
	}

	@Override
	public byte[] getRequestData() {
		sn = (String) params.get(KEY_sn);

		int[] serial = new int[20];
		serial[0] = 0xFF;
		serial[1] = 0xFE;
		serial[2] = 0x0A;

		// Assumes isParameterOK passed. With at most 15 chars the copy stays within indexes 3 to
		// 17 of the 20 slots.
		for (int i = 0; i < sn.length(); i++) {
			serial[i + 3] = sn.charAt(i);
		}

		RealCommand.initCheckSum(serial);
		return ByteUtils.intArray2ByteArray(serial);
	}

	@Override
	public int getType() {
		return 3002;
	}

	@Override
	public boolean isParameterOK() {
		// The length limit of 15 keeps the copied chars inside the 20-slot frame.
		return isASCIIStringOK(params.get(KEY_sn), KEY_sn, 15);
	}

	@Override
	public void onResponse(byte[] data) {
		// Accepted only as 7 bytes with 0x0a and 0x0d at indexes 2 and 3. Anything else, including
		// null, is a parse error.
		if ((data != null) && (data.length == 7) &&
				((data[2] & 0xFF) == 0x0a) && ((data[3] & 0xFF) == 0x0d)) {
			onComplete();
		} else {
			onDataParseError(data);
		}
	}
}
