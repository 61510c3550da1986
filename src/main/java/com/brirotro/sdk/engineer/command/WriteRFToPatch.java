/*
 * Builds the engineer-mode frame that sets the patch's RF channel and power, and checks the reply.
 * isParameterOK confirms that "channel" and "power" are Integers within range. getRequestData
 * places them after the header and opcode 0x0C in a seven-slot frame. onResponse completes only on
 * a seven-byte reply whose bytes 2 and 3 are 0x0A and 0x0E.
 */
package com.brirotro.sdk.engineer.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.engineer.command.base.EngineerCommand;
import com.brirotro.sdk.exception.VitalCode;
import com.brirotro.sdk.model.Device;

/**
 * Function: -------- Write RF To Patch --------
 * <p/>
 * Usage: In the engineer mode, use this function to write patch rf.
 */
public class WriteRFToPatch extends EngineerCommand {

	private static final String KEY_channel = "channel";
	private static final String KEY_power = "power";

	private int channel;
	private int power;

	public WriteRFToPatch(Device device, CommandRequest command, Callback callback) {
		super(device, command, callback);
	}

	@Override
	public byte[] getRequestData() {
		channel = (Integer) params.get(KEY_channel);
		power = (Integer) params.get(KEY_power);

		// The seven slots hold the header 0xFF 0xFE, the opcode, the channel and the power, with
		// two slots left zero before RealCommand.initCheckSum is applied; for example, channel 39
		// and power 7 give FF FE 0C 27 07 00 00 before that call.
		int[] serial = new int[7];
		serial[0] = 0xFF;
		serial[1] = 0xFE;
		serial[2] = 0x0C;
		serial[3] = channel;
		serial[4] = power;

		RealCommand.initCheckSum(serial);
		return ByteUtils.intArray2ByteArray(serial);
	}

	@Override
	public int getType() {
		return 3001;
	}

	@Override
	public boolean isParameterOK() {
		// Each type check comes before its cast and range test.
		if (!isTypeParameterOK(Integer.class, params.get(KEY_channel), KEY_channel)) {
			return false;
		}
		int channel = (Integer) params.get(KEY_channel);
		if ((channel < 0) || (channel > 39)) {
			onError(VitalCode.PARAMETER_ERROR, "channel must in [0, 39], input channel = " + channel);
			return false;
		}
		if (!isTypeParameterOK(Integer.class, params.get(KEY_power), KEY_power)) {
			return false;
		}
		int power = (Integer) params.get(KEY_power);
		if ((power < 1) || (power > 7)) {
			onError(VitalCode.PARAMETER_ERROR, "power must in [1, 7], input power = " + power);
			return false;
		}
		return true;
	}

	@Override
	public void onResponse(byte[] data) {
		if ((data != null) && (data.length == 7) &&
				((data[2] & 0xFF) == 0x0A) && ((data[3] & 0xFF) == 0x0E)) {

			onComplete();
		} else {
			onDataParseError(data);
		}
	}
}
