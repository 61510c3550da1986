/*
 * Builds the engineer-mode frame that writes a 15-character ASCII security key to the patch and
 * checks its reply. doWriteCharacter refuses the command with UNSUPPORTED_COMMAND on old-ack
 * devices or when the firmware version check fails; otherwise sending proceeds as in the parent.
 * getRequestData fills a 20-slot frame with opcode 0x37. onResponse accepts only a seven-byte
 * reply whose bytes 2 and 3 equal 0x0a and 0x38.
 */
package com.brirotro.sdk.engineer.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.ReadHelper;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.VersionUtils;
import com.brirotro.sdk.engineer.command.base.EngineerCommand;
import com.brirotro.sdk.exception.VitalCode;
import com.brirotro.sdk.model.Device;

/**
 * Function: -------- Write Security Key --------
 * <p/>
 * Usage: In the engineer mode, use this function to write security key to
 * patch to set security of patch.
 */
public class WriteSecurityKey extends EngineerCommand {
	private static final String KEY_SCURITY = "key";
	private static final int SECURITY_LENGTH = 15;

	private String securityKey;

	public WriteSecurityKey(Device device, CommandRequest command, Callback callback) {
		super(device, command, callback);
	}

	@Override
	public void doWriteCharacter() {
		if (!ReadHelper.isOldAck(device) && VersionUtils.compareVersion("1.2.1.0022", device.getFwVersion()) <= 0) {
			super.doWriteCharacter();
		} else {
			onError(VitalCode.UNSUPPORTED_COMMAND, "unsupport command");
		}
	}

	@Override
	public byte[] getRequestData() {
		securityKey = (String) params.get(KEY_SCURITY);

		int[] serial = new int[20];
		serial[0] = 0xFF;
		serial[1] = 0xFE;
		serial[2] = 0x37;

		// A 15-character key fills indices 3 to 17, leaving 18 and 19 zero before initCheckSum
		// runs.
		for (int i = 0; i < securityKey.length(); i++) {
			serial[i + 3] = securityKey.charAt(i);
		}

		RealCommand.initCheckSum(serial);
		return ByteUtils.intArray2ByteArray(serial);
	}

	@Override
	public int getType() {
		return 3004;
	}

	@Override
	public boolean isParameterOK() {
		return isASCIIStringOK(params.get(KEY_SCURITY), KEY_SCURITY, SECURITY_LENGTH);
	}

	@Override
	public void onResponse(byte[] data) {
		if ((data != null) && (data.length == 7) &&
				((data[2] & 0xFF) == 0x0a) && ((data[3] & 0xFF) == 0x38)) {
			onComplete();
		} else {
			onDataParseError(data);
		}
	}
}
