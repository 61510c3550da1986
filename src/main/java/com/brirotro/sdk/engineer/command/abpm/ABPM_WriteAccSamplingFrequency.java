/*
 * Sends the ABPM command that sets the accelerometer sampling frequency and checks the reply.
 * doWriteCharacter first rejects the command with code 4024 in three cases: old-ack devices,
 * devices that ABPMUtils.isVV330_1 does not accept for their firmware and model, and firmware
 * comparing below 2.1.0.0007. Only then does the parent write run. getRequestData puts the
 * validated frequency after opcode 0x43 in a six-slot frame.
 */
package com.brirotro.sdk.engineer.command.abpm;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.ReadHelper;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.command.abpm.ABPMUtils;
import com.brirotro.sdk.command.base.AbsABPMCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.VersionUtils;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;

public class ABPM_WriteAccSamplingFrequency extends AbsABPMCommand {

	public static final String KEY_accFrequency = "accFrequency";

	public ABPM_WriteAccSamplingFrequency(Device device, CommandRequest command, Callback callback) {
		super(device, command, callback);
	}

	@Override
	protected void doWriteCharacter() {
		if (ReadHelper.isOldAck(device) ||
				!ABPMUtils.isVV330_1(DeviceInfoUtils.getFwVersion(device), device.getModel()) ||
				VersionUtils.compareVersion(DeviceInfoUtils.getFwVersion(device), "2.1.0.0007") < 0) {
			onError(4024,"unsupported command");
			return;
		}
		super.doWriteCharacter();
	}

	@Override
	public byte[] getRequestData() {
		// This unboxing cast relies on isParameterOK having confirmed an Integer, since a null
		// would throw here.
		int accFrequency = (int) params.get(KEY_accFrequency);
		int[] write = new int[6];
		write[0] = 0xFF;
		write[1] = 0xFE;
		write[2] = 0x43;
		write[3] = accFrequency;
		RealCommand.initCheckSum(write);
		return ByteUtils.intArray2ByteArray(write);
	}

	@Override
	public int getType() {
		return 3012;
	}

	@Override
	public boolean isParameterOK() {
		if (!isTypeParameterOK(Integer.class, params.get(KEY_accFrequency), KEY_accFrequency)) {
			return false;
		}
		int accFrequency = (int) params.get(KEY_accFrequency);
		// Only these six rates are accepted; any other value, such as 100, is reported with code
		// 5000.
		if ((accFrequency != 5) && (accFrequency != 10) &&
				(accFrequency != 25) && (accFrequency != 50) && (accFrequency != 125) && (accFrequency != 250)) {
			onError(5000, "accFrequency must be one of [5, 10, 25, 50, 125, 250], input accFrequency = " + accFrequency);
			return false;
		}
		return true;
	}

	@Override
	public void onResponse(byte[] data) {
		if ((data != null) && (data.length == 7) &&
				((data[2] & 0xFF) == 0x0a) && ((data[3] & 0xFF) == 0x42)) {
			onComplete();
		} else {
			onDataParseError(data);
		}
	}
}
