/*
 * Front end for VV330 devices that sends data frames and most runtime calls to a DataParser, and
 * battery calls to DataParserBatteryInfo, both built with the same device and listener. The
 * constructor registers this object through EventBusHelper, so posted DataFeedEvents reach
 * DataParser.onHandle. onDestroy tears down both parsers and unregisters, and it must be called
 * for events to stop arriving.
 */
package com.brirotro.sdk.dataparser.vv330;

import com.brirotro.sdk.base.DeviceDataListener;
import com.brirotro.sdk.base.DeviceMaster_ECG;
import org.greenrobot.eventbus.Subscribe;
import com.brirotro.sdk.common.utils.EventBusHelper;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.dataparser.ParserInterface;
import com.brirotro.sdk.dataparser.newparser.DataParser;
import com.brirotro.sdk.dataparser.newparser.bean.DataSummaryInfo;
import com.brirotro.sdk.model.BatteryInfo;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.Profile;
import com.brirotro.sdk.model.SampleData;

/**
 * Receive data parser for VV330, combining the battery info parser and the data parser
 */

public class ReceiveDataParser_VV330 implements ParserInterface {

    private Device device;
    DataParserBatteryInfo mBatteryInfoParser;
    DataParser mDataParser;

    public ReceiveDataParser_VV330(DeviceMaster_ECG deviceMaster_ecg, Device device, DeviceDataListener deviceDataListener) {
        this.device = device;
        mDataParser = new DataParser(device, deviceMaster_ecg, deviceDataListener);
        mBatteryInfoParser = new DataParserBatteryInfo(deviceMaster_ecg, device, deviceDataListener);
        // Registration comes last, so an event delivered to onDataFeedEvent always finds
        // mDataParser set.
        EventBusHelper.register(this);
    }

    /**
     * receive data
     */
    @Override
    public void dispatch(byte[] data) {
        mDataParser.dispatch(data);
    }

    /**
     * destroy the parsers and unregister from the event bus
     */
    public void onDestroy() {
        mDataParser.onDestroy();
        mBatteryInfoParser.destroy();

        EventBusHelper.unregister(this);
    }

    public void onDeviceReady() {
        mDataParser.onDeviceReady();
    }

    /**
     * parse data from battery
     *
     * @param data byte array from battery
     */
    @Override
    public void parseBatteryData(byte[] data) {
        mBatteryInfoParser.parseBatteryData(data);
    }

    /**
     * the data included type, result, and the array
     *
     * @return battery info
     */
    @Override
    public BatteryInfo parseBatteryInfo(byte type, byte result, byte[] data) {
        return mBatteryInfoParser.parseBatteryInfo(type, result, data);
    }

    /**
     * reset voltage
     */
    @Override
    public void resetVoltage() {
        mBatteryInfoParser.resetVoltage();
    }

    /**
     * set the multiple of the sampling frequency
     */
    @Override
    public void setSamplingFrequencyMultiple(int multiple) {
        mDataParser.setSamplingFrequencyMultiple(multiple);
    }

    /**
     * whether the bytes are a data frame
     */
    public boolean isDataFrame(byte[] data) {
        return mDataParser.isDataFrame(data);
    }

    /**
     * reset runtime parameters
     */
    public void resetRuntimeParameters() {
        mDataParser.resetRuntimeParameters();
    }

    public void setAutoAck(boolean autoAck) {
        mDataParser.setAutoAck(autoAck);
    }

    public boolean isAutoAck() {
        return mDataParser.isAutoAck();
    }

    public void initDataChain(Device device, boolean autoAck) {
        mDataParser.initDataChain(device, autoAck);
    }

    public void startAckRunnable(long a, long b, long c) {
        mDataParser.startAckRunnable(a, b, c);
    }

    public void initProfile(Profile profile) {
        mDataParser.initProfile(profile);
    }

    /**
     * This and the following accessors return 0 or null instead of forwarding when no DataParser
     * is present.
     */
    public void resetAllAboutFlashFileds() {
        if (mDataParser != null) {
            mDataParser.resetAllAboutFlashFileds();
        }
    }

    public void resetDataIntegrityCacheData() {
        if (mDataParser != null) {
            mDataParser.resetDataIntegrityCacheData();
        }
    }

    public double gerUploadSpeed() {
        if (mDataParser != null) {
            return mDataParser.gerUploadSpeed();
        }
        return 0;
    }

    public long getConsumeFlashNum() {
        if (mDataParser != null) {
            return mDataParser.getConsumeFlashNum();
        }
        return 0;
    }

    public DataSummaryInfo getDataIntegritySummaryInfo() {
        if (mDataParser != null) {
            return mDataParser.getDataIntegritySummaryInfo();
        }
        return null;
    }

    /**
     * Static, so any code can post a BaselineOpen event on the default bus without a parser
     * instance.
     */
    public static void postBaselineEvent(Device device, boolean baselineOpen) {
        EventBusHelper.getDefault().post(new BaselineOpen(device, baselineOpen));
    }

    @Subscribe
    public void onDataFeedEvent(DataFeedEvent dataFeedEvent) {
        mDataParser.onHandle(dataFeedEvent.sampleData);
        LogUtils.d("on data feed: " + dataFeedEvent.sampleData);
    }

    public void setUseAlgorithm(boolean enable) {
        mDataParser.setUseAlgorithm(enable);
    }

    /**
     * Event payload with public fields; other code fills it in and posts it, and this class reads
     * only sampleData.
     */
    public static class DataFeedEvent {
        public SampleData sampleData;
        public Device device;
    }

    /**
     * Event carrying a device and whether baseline is open, posted by postBaselineEvent.
     */
    public static class BaselineOpen {
        public boolean baselineOpen;
        public Device device;

        public BaselineOpen(Device device, boolean baselineOpen) {
            this.baselineOpen = baselineOpen;
            this.device = device;
        }
    }

}
