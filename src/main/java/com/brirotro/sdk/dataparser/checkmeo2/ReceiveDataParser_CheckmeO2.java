/*
 * Adapts CheckmeO2 parsing to ParserInterface. Incoming bytes and the reset and destroy calls are
 * forwarded to one DataParser built in the constructor. Voltage, battery and sampling-frequency
 * calls go to the static ParserDelegates helpers, with this parser passed as the first argument.
 * The constructor also registers the instance through EventBusHelper. destroy tears down the
 * DataParser and undoes that registration, so it should be the last call made on an instance.
 */
package com.brirotro.sdk.dataparser.checkmeo2;

import com.brirotro.sdk.base.DeviceDataListener;
import org.greenrobot.eventbus.Subscribe;
import com.brirotro.sdk.common.utils.EventBusHelper;
import com.brirotro.sdk.dataparser.ParserDelegates;
import com.brirotro.sdk.dataparser.ParserInterface;
import com.brirotro.sdk.model.BatteryInfo;
import com.brirotro.sdk.model.Device;

public class ReceiveDataParser_CheckmeO2 implements ParserInterface {

    private Device device;
    /**
     * Package-private, and created once per instance with the same device and listener as this
     * parser. The forwarding methods rely on it being non-null.
     */
    DataParser mDataParser;

    private DeviceDataListener listener;

    public ReceiveDataParser_CheckmeO2(Device device, DeviceDataListener listener) {
        this.device = device;
        this.listener = listener;
        mDataParser = new DataParser(device, listener);
        EventBusHelper.register(this);
    }

    public void destroy() {
        mDataParser.destroy();
        EventBusHelper.unregister(this);
    }

    @Subscribe
    public void onEvent(Object event) {
    }

    @Override
    public void dispatch(byte[] data) {
        mDataParser.dispatch(data);
    }

    public void resetRuntimeParameters() {
        mDataParser.resetRuntimeParameters();
    }

    @Override
    public void resetVoltage() {
        ParserDelegates.resetVoltage(this);
    }

    @Override
    public void parseBatteryData(byte[] bytes) {
        ParserDelegates.parseBatteryData(this, bytes);
    }

    @Override
    public BatteryInfo parseBatteryInfo(byte type, byte mode, byte[] bytes) {
        return ParserDelegates.parseBatteryInfo(this, type, mode, bytes);
    }

    @Override
    public void setSamplingFrequencyMultiple(int multiple) {
        ParserDelegates.setSamplingFrequencyMultiple(this, multiple);
    }
}
