/*
 * Adjusts the temperature reading carried by each sample and derives extra temperature fields from
 * it. Firmware below 2.3.0 gets an offset from the ECG device master added before smoothing. Newer
 * firmware smooths the raw reading unchanged. On firmware 2.2.0 or later, when the master's
 * skip-calibration value is not -1, the raw reading and a calibrated value (smoothed reading plus
 * that value) are also stored. `shouldIntercept` limits processing to samples with a positive time
 * and a temperature, and to devices that `RealCommand` reports as over 2.2.0.
 */
package com.brirotro.sdk.data.stream.process;

import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.DeviceMaster;
import com.brirotro.sdk.base.DeviceMaster_ECG;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.common.utils.VersionUtils;
import com.brirotro.sdk.core.temperature.TemperatureDetector;
import com.brirotro.sdk.data.stream.DataInterceptor;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;

public class TemperatureCompensationInterceptor extends DataInterceptor {

    /**
     * Keeps smoothing state across samples, so one instance must see one device's samples in time
     * order.
     */
    private TemperatureDetector mTemperatureDetector;
    private DeviceMaster_ECG deviceMaster;
    /**
     * Computed once in the constructor from the firmware version at that moment; later firmware
     * changes on the device object are not picked up.
     */
    private boolean isUnderV2_2_0;


    public TemperatureCompensationInterceptor(Device device, boolean isFlash, DeviceMaster_ECG deviceMaster) {
        super(device, isFlash);

        this.deviceMaster = deviceMaster;
        this.mTemperatureDetector = new TemperatureDetector();
        isUnderV2_2_0 = isUnder_V2_2_0(device);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public DeviceMaster_ECG getEcgDeviceMaster() {
        DeviceMaster master = DeviceHub.getInstance().getDeviceMaster(mDevice);
        if (master != null && master instanceof DeviceMaster_ECG) {
            return (DeviceMaster_ECG) master;
        }
        return null;
    }


    public boolean isUnder_V2_2_0(Device device) {
        // A negative comparison means the firmware version sorts before "2.2.0".
        return VersionUtils.compareVersion(DeviceInfoUtils.getFwVersion(device), "2.2.0") < 0;
    }


    @Override
    public SampleData process(SampleData data) {
        // Firmware below 2.3.0 needs the master's compensation added here before smoothing; from
        // 2.3.0 on the reading is smoothed as delivered.
        if (VersionUtils.compareVersion(DeviceInfoUtils.getFwVersion(mDevice), "2.3.0") < 0) {
            float temperature = data.getData(DataType.DataKey.temperature);
            float compensation;
            if (!isUnderV2_2_0 && deviceMaster.getSkipTempCalibration() != -1) {
                // The unsmoothed reading is stored as a string, not a float.
                data.putData(DataType.DataKey.rawTemp, temperature + "");
            }
            compensation = deviceMaster.getTemperatureCompensation();
            data.putData(DataType.DataKey.tempCompensation, compensation);
            // For example, a reading of 30.0 with compensation 1.5 stores 31.5 as
            // `tempInCompensation`, and 31.5 is what gets smoothed.
            data.putData(DataType.DataKey.tempInCompensation, temperature + compensation);
            long time = data.recordTime;
            temperature = (new Double(mTemperatureDetector.calculateSmoothTemperature(time, temperature + compensation))).floatValue();
            data.putData(DataType.DataKey.temperature, temperature);
        } else {
            float temperature = data.getData(DataType.DataKey.temperature);
            if (!isUnderV2_2_0 && deviceMaster.getSkipTempCalibration() != -1) {
                data.putData(DataType.DataKey.rawTemp, temperature + "");
            }
            int compensation = (int) mDevice.getExtraInfo("accChipTempCalibration");
            long time = data.recordTime;
            temperature = (new Double(mTemperatureDetector.calculateSmoothTemperature(time, temperature))).floatValue();
            data.putData(DataType.DataKey.temperature, temperature);
        }
        // -1 marks a missing or invalid temperature and is kept as -1 rather than offset; any
        // other smoothed value, e.g. 36.2 with a skip value of 0.5, becomes 36.7.
        if (!isUnderV2_2_0 && deviceMaster.getSkipTempCalibration() != -1) {
            if ((float) (data.getData(DataType.DataKey.temperature)) == -1) {
                data.putData(DataType.DataKey.calibratedTemp, -1f);
            } else {
                data.putData(DataType.DataKey.calibratedTemp, (float) (data.getData(DataType.DataKey.temperature)) + deviceMaster.getSkipTempCalibration());
            }
        }
        return data;
    }

    @Override
    public boolean shouldIntercept(SampleData data) {
        Long time = data.getData(DataType.DataKey.time);
        Float temperature = data.getData(DataType.DataKey.temperature);

        // A null, zero or negative time marks a broken sample, which passes through unprocessed.
        if (time == null || time <= 0) {
            // discard exception data
            return false;
        }
        if (temperature == null) {
            return false;
        }

        if (!RealCommand.isOver_V2_2_0(mDevice)) {
            return false;
        }

        return super.shouldIntercept(data);
    }
}
