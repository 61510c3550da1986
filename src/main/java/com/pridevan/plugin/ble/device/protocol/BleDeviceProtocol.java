/*
 * Shared base for device protocols built on the GATT handler. It keeps a queue of protocol
 * messages and the step being run, maps the GATT client's state to a connection state, and copies
 * device information service readings into the device info object. Subclasses fill actionQueue,
 * set currentStep, then call nextStep to advance. getCurrentStatus turns the current action into
 * the status text that sendResponsePacket adds to its failure logs before a write reaches
 * writePacket.
 */
package com.pridevan.plugin.ble.device.protocol;

import android.text.TextUtils;

import com.pridevan.plugin.ble.data.BTConnectState;
import com.pridevan.plugin.ble.data.BTDeviceInfo;
import com.pridevan.plugin.ble.link.gatt.IBGattHandler;
import com.pridevan.plugin.ble.link.log.BleLogger;
import com.pridevan.plugin.ble.link.log.LogLevel;
import com.pridevan.plugin.ble.utils.HexUtils;
import com.pridevan.plugin.ble.utils.UuidUtils;

import java.util.Queue;
import java.util.UUID;

public abstract class BleDeviceProtocol extends IBGattHandler {

    public static final int PRODUCT_OLD = 0x01AF;
    public static final int WRITE_CHARACTERISTIC_TIMEOUT = 15 * 1000;
    public static final String MOMBO_PLUS_COMMAND_VERSION = "AA01";
    public static final int MSG_WRITE_FILE_DATA = 0x01;
    public static final int MSG_PARSE_DATA_PACKAGE = 0x02;
    public static final int MSG_CALLBACK_UPGRADE_PROGRESS = 0x03;
    public static final String KEY_CHARACTERISTIC_UUID = "DataCharacteristic";
    public static final String KEY_SERVICE_UUID = "DataService";
    public static final String KEY_DATA = "DataBytes";
    public final String enableValue = "01";
    public final String disableValue = "00";
    public final String defaultValue = "8000";
    public final int typeOne = 1;
    public final int typeTwo = 2;
    public final int typeThree = 3;
    public final int typeFour = 4;
    public final int typeFive = 5;
    /**
     * Step state shared with subclasses: actionQueue holds the pending messages, currentStep is
     * the message being run and currentAction is its action. deviceInfo receives the version
     * strings copied in handleDeviceInfo.
     */
    protected boolean characteristicEnabled;
    protected Queue<ProtoMessage> actionQueue;
    protected ProtoMessage currentStep;
    protected DeviceAction currentAction;
    protected BTDeviceInfo deviceInfo;

    public BleDeviceProtocol(String deviceAddress) {
        super(deviceAddress);
    }

    /**
     * With no GATT client yet the state is Unknown; otherwise the client's raw state value is
     * mapped through BTConnectState.
     */
    public BTConnectState getConnectState() {
        if (gattClient != null) {
            return BTConnectState.getConnectionStatus(gattClient.getConnectState().getValue());
        } else {
            return BTConnectState.Unknown;
        }
    }

    /**
     * The finished step is removed and the next one is only peeked, so it stays queued until the
     * following call removes it; e.g. with queue [A, B, C] and currentStep A, this drops A and
     * returns B's action while B is still queued. If the queue runs dry, currentStep becomes null
     * and null is returned, but currentAction keeps its old value; only a missing queue clears
     * both. Synchronized so two callbacks cannot interleave their remove and peek.
     */
    public synchronized DeviceAction nextStep() {
        if (actionQueue != null) {
            actionQueue.remove(currentStep);
            currentStep = actionQueue.peek();
            if (currentStep != null && currentStep.getAction() != null) {
                currentAction = currentStep.getAction();
                BleLogger.log(this, "next step is :" + currentAction, 3);
            } else {
                BleLogger.log(this, "failed to get next protocol message from queue >> " + currentStep, 1);
                return null;
            }
        } else {
            currentStep = null;
            currentAction = null;
            BleLogger.log(this, "failed to get next protocol message froma queue,is empty...", 1);
            return null;
        }
        return currentAction;
    }

    @Override
    protected String getCurrentStatus() {
        try {
            if (currentAction == null) {
                return "null";
            }
            if (TextUtils.isEmpty(currentAction.toString())) {
                return "null";
            }
            // Gives the action name in lower-case path form, e.g. an action printed as
            // READ_DEVICE_INFO becomes read/device/info, and any XOR in the name becomes default.
            // A null action or an empty name gives "null", and any exception gives "exception".
            return new String(currentAction.toString()).replace('_', '/').replace("XOR", "default").toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "exception";
    }

    /**
     * Does nothing until deviceInfo has been set. Hardware, firmware and software revisions are
     * converted with HexUtils.bytesToString and stored. The serial number is only logged as hex at
     * warning level, and the ANCS text characteristic is printed to standard error.
     */
    protected void handleDeviceInfo(UUID serviceUUID, UUID characterUUID, byte[] values) {
        if (deviceInfo == null) {
            return;
        }
        if (characterUUID.equals(ProtocolUuids.DEVICEINFO_SERVICE_MANUFACTURER_CHARACTERISTIC_UUID)) {
            // manufacturer name is not used
        } else if (characterUUID.equals(ProtocolUuids.DEVICEINFO_SERVICE_MODEL_CHARACTERISTIC_UUID)) {
            String modelNumber = new String(values);
        } else if (characterUUID.equals(ProtocolUuids.DEVICEINFO_SERVICE_SERIAL_NUMBER_CHARACTERISTIC_UUID)) {
            String dataInfo = "#OnCharacteristicRead.Undefined=" + HexUtils.bytesToHex(values);
            printLogMessage(getGeneralLogInfo(mDeviceAddress, dataInfo, LogLevel.Warning_Message, null, false));
        } else if (characterUUID.equals(ProtocolUuids.DEVICEINFO_SERVICE_HARDWARE_REVISION_CHARACTERISTIC_UUID)) {
            deviceInfo.setHardwareVersion(HexUtils.bytesToString(values));
        } else if (characterUUID.equals(ProtocolUuids.DEVICEINFO_SERVICE_FIRMWARE_REVISION_CHARACTERISTIC_UUID)) {
            String firmwareVersion = HexUtils.bytesToString(values);
            deviceInfo.setFirmwareVersion(firmwareVersion);
        } else if (characterUUID.equals(ProtocolUuids.DEVICEINFO_SERVICE_SOFTWARE_REVISION_CHARACTERISTIC_UUID)) {
            deviceInfo.setSoftwareVersion(HexUtils.bytesToString(values));
        } else if (characterUUID.equals(ProtocolUuids.CHARACTERISTIC_UUID_ANCS_TEXT_READ)) {
            System.err.println("unhandle device info===" + HexUtils.formatBytes(values));
        }

    }

    /**
     * Bad input is logged together with the current status and never written: empty or null data,
     * or a null service or characteristic UUID. writeType 1 is logged as a write without response,
     * and any other value as a write with response.
     */
    protected synchronized void sendResponsePacket(byte[] data,
                                                   UUID mServiceUUID, UUID mCharacteristicUUID, int writeType,
                                                   int commandType, String settingKey) {

        LogLevel mLevel = 1 == writeType ? LogLevel.Write_No_Response : LogLevel.Write_Response;
        String charName = UuidUtils.toShortName(mCharacteristicUUID);
        if (data == null || data.length == 0) {
            String dataInfo = "failed to write response packet" + " with null," + "status >>" + getCurrentStatus();
            printLogMessage(getGeneralLogInfo(mDeviceAddress, dataInfo, mLevel, charName, false));
            return;
        }
        if (mServiceUUID == null || mCharacteristicUUID == null) {
            String dataInfo = new StringBuilder()
                    .append("failed to write response packet")
                    .append(" with error service or characteristic,")
                    .append("status")
                    .append(" >>")
                    .append(getCurrentStatus())
                    .toString();
            printLogMessage(getGeneralLogInfo(mDeviceAddress, dataInfo, mLevel, charName, false));
            return;
        }
        /**
         * check device connect state
         */
        BTConnectState currentConnectState = getConnectState();
        // The packet goes to writePacket only while the link is connecting, GATT-connected or
        // fully connected. In any other state, e.g. Disconnect, it is dropped and that state is
        // logged.
        if (currentConnectState == BTConnectState.ConnectSuccess ||
                currentConnectState == BTConnectState.GattConnected ||
                currentConnectState == BTConnectState.Connecting
                ) {
            writePacket(data, mServiceUUID, mCharacteristicUUID, writeType,
                    commandType, settingKey);
        } else {
            String dataInfo = "failed to add response packet,"
                    + "device is not connected...";
            dataInfo += currentConnectState;
            dataInfo += " ," + "status >>" + getCurrentStatus();
            printLogMessage(getGeneralLogInfo(mDeviceAddress, dataInfo, mLevel, charName, false));
        }
    }


}
