/*
 * Sends the ABPM command that sets a sampling frequency multiple of 1, 2 or 4, and checks the
 * reply. It extends RealCommand directly and gates the two-UUID doWriteCharacter. Old-ack devices,
 * devices that ABPMUtils.isVV330_1 rejects, and firmware comparing at or below 2.2.2 get
 * UNSUPPORTED_COMMAND with the firmware version in the message. Otherwise getRequestData builds a
 * six-slot frame with opcode 0x51, and onResponse completes on a matching reply.
 */
package com.brirotro.sdk.engineer.command.abpm;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.ReadHelper;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.command.abpm.ABPMUtils;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.VersionUtils;
import com.brirotro.sdk.exception.VitalCode;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;

import java.util.UUID;

public class WriteSamplingFrequencyMultiple extends RealCommand {

	public static final String KEY_samplingFrequencyMultiple = "multiple";

	public WriteSamplingFrequencyMultiple(Device device, CommandRequest command, Callback callback) {
		super(device, command, callback);
	}

	@Override
	protected void doWriteCharacter(UUID service, UUID character) {
		String fwVersion = DeviceInfoUtils.getFwVersion(device);
		if (ReadHelper.isOldAck(device)
				|| !ABPMUtils.isVV330_1(DeviceInfoUtils.getFwVersion(device), device.getModel())
				|| VersionUtils.compareVersion(fwVersion, "2.2.2") <= 0) {
			onError(VitalCode.UNSUPPORTED_COMMAND,"unsupported command, fwVersion = " + fwVersion);
			return;
		}
		super.doWriteCharacter(service, character);
	}

	@Override
	public byte[] getRequestData() {
		int samplingFrequencyMultiple = (int) params.get(KEY_samplingFrequencyMultiple);

		int[] write = new int[6];
		write[0] = 0xFF;
		write[1] = 0xFE;
		write[2] = 0x51;
		// With multiple 4 the frame is FF FE 51 04 followed by two zero slots before
		// RealCommand.initCheckSum is applied.
		write[3] = samplingFrequencyMultiple;
		RealCommand.initCheckSum(write);
		return ByteUtils.intArray2ByteArray(write);
	}

	@Override
	public int getType() {
		return 2025;
	}

	@Override
	public boolean isParameterOK() {
		if (!isTypeParameterOK(Integer.class, params.get(KEY_samplingFrequencyMultiple), KEY_samplingFrequencyMultiple)) {
			return false;
		}
		int samplingFrequencyMultiple = (int) params.get(KEY_samplingFrequencyMultiple);
		if ((samplingFrequencyMultiple != 1) && (samplingFrequencyMultiple != 2) && (samplingFrequencyMultiple != 4)) {
			onError(VitalCode.PARAMETER_ERROR, "multiple must be one of [1, 2, 4], input samplingFrequencyMultiple = " + samplingFrequencyMultiple);
			return false;
		}
		return true;
	}

	@Override
	public void onResponse(byte[] data) {
		// The header bytes 0xFF 0xFE are checked here too, in addition to the 0x0a and 0x51
		// markers.
		if ((data != null) && (data.length == 7) &&
				((data[0] & 0xFF) == 0xFF) && ((data[1] & 0xFF) == 0xFE) && ((data[2] & 0xFF) == 0x0a) && ((data[3] & 0xFF) == 0x51)) {
			onComplete();
		} else {
			onDataParseError(data);
		}
	}
}
