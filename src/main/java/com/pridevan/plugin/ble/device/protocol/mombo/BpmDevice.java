/*
 * Runs the connection session for one blood-pressure monitor on top of BleDeviceProtocol. Each
 * connection builds a fixed step queue: read device info, enable notifications, write UTC time,
 * get status, then wait for disconnect. The read and enable steps move on from characteristic
 * state callbacks, and the two write steps move on through an ActionRunnable posted 800 ms after a
 * write completes. Notifications are decoded by AojPacket and passed to callbackDeviceData;
 * measurement results are acknowledged and, when needed, given the last reported user number.
 * Setting commands from outside are accepted only in the waiting step and are tracked in
 * pendingSettings until a write or an enable or disable completion reports their result.
 */
package com.pridevan.plugin.ble.device.protocol.mombo;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pridevan.plugin.ble.data.BTConnectState;
import com.pridevan.plugin.ble.data.BTDeviceInfo;
import com.pridevan.plugin.ble.data.BTErrorCode;
import com.pridevan.plugin.ble.data.IDeviceData;
import com.pridevan.plugin.ble.data.bpm.AHBpmCmd;
import com.pridevan.plugin.ble.data.bpm.AHBpmConfig;
import com.pridevan.plugin.ble.data.bpm.AHBpmConfigData;
import com.pridevan.plugin.ble.data.bpm.AHBpmConfigSetting;
import com.pridevan.plugin.ble.data.bpm.AHBpmData;
import com.pridevan.plugin.ble.data.bpm.AHBpmStatus;
import com.pridevan.plugin.ble.device.logic.setting.SettingCommand;
import com.pridevan.plugin.ble.device.protocol.BleDeviceProtocol;
import com.pridevan.plugin.ble.device.protocol.DeviceAction;
import com.pridevan.plugin.ble.device.protocol.ProtoMessage;
import com.pridevan.plugin.ble.link.log.LogLevel;
import com.pridevan.plugin.ble.link.gatt.ConnectParams;
import com.pridevan.plugin.ble.link.gatt.ConnectStateMapper;
import com.pridevan.plugin.ble.link.gatt.DisconnectInfo;
import com.pridevan.plugin.ble.link.gatt.GattClient;
import com.pridevan.plugin.ble.link.gatt.GattConfig;
import com.pridevan.plugin.ble.link.gatt.GattCharacteristic;
import com.pridevan.plugin.ble.link.gatt.GattOperation;
import com.pridevan.plugin.ble.link.gatt.GattWriteResult;
import com.pridevan.plugin.ble.utils.HexUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;

import static com.pridevan.plugin.ble.device.protocol.DeviceAction.ENABLE_CHARACTERISTIC;
import static com.pridevan.plugin.ble.device.protocol.DeviceAction.GET_HISTORY_DATA;
import static com.pridevan.plugin.ble.device.protocol.DeviceAction.GET_STATUS;
import static com.pridevan.plugin.ble.device.protocol.DeviceAction.READ_DEVICE_INFO;
import static com.pridevan.plugin.ble.device.protocol.DeviceAction.WAITING_FOR_DISCONNECT;
import static com.pridevan.plugin.ble.device.protocol.DeviceAction.WRITE_UTC_TIME;
import static com.pridevan.plugin.ble.device.protocol.ProtocolUuids.CHARACTERISTIC_UUID_WRITE_AOJ;
import static com.pridevan.plugin.ble.device.protocol.ProtocolUuids.DEVICEINFO_SERVICE_SERIAL_NUMBER_CHARACTERISTIC_UUID;
import static com.pridevan.plugin.ble.device.protocol.ProtocolUuids.DEVICEINFO_SERVICE_UUID;
import static com.pridevan.plugin.ble.device.protocol.ProtocolUuids.SERVICE_UUID_AOJ;

/**
 * 蓝牙BPM设备
 */
public class BpmDevice extends BleDeviceProtocol {

    /**
     * Epoch seconds at init; a measurement with a later UTC is treated as taken in this session
     * when its user number is filled in.
     */
    private long startTimeSeconds;
    /**
     * Maps a setting command code, written as two upper-case hex digits, to the message key to
     * report; it is recreated on each connection.
     */
    private Map<String, String> pendingSettings;
    /**
     * Current user from the last AHBpmStatus frame, 0 until one arrives.
     */
    private int currentUser;

    public BpmDevice(String mac) {
        super(mac);
    }

    @Override
    public void init(Context context, Handler workerHandler, GattConfig gattConfig) {
        super.init(context, workerHandler, gattConfig);
        startTimeSeconds = System.currentTimeMillis() / 1000L;
    }

    @Override
    public void onCancel(int action) {
        super.onCancel(action);
    }

    @Override
    public void onConnected(GattClient client, ConnectParams connectParams, int action) {
        super.onConnected(client, connectParams, action);
        deviceInfo = (BTDeviceInfo) client.getDeviceInfo();
        // Per-connection state is reset before the first step runs: notifications are marked off,
        // no settings are pending, and a fresh queue is built whose head, READ_DEVICE_INFO, is
        // removed and handled at once.
        characteristicEnabled = false;
        pendingSettings = new ConcurrentSkipListMap<>();
        actionQueue = buildActionQueue();
        currentStep = actionQueue.remove();
        currentAction = currentStep.getAction();
        handleAction(currentAction);
    }

    @Override
    public void onDisconnect(DisconnectInfo disconnectInfo) {
        super.onDisconnect(disconnectInfo);
    }

    @Override
    protected void postCharacteristicActionStateChange(GattCharacteristic actionState, UUID serviceUuid, UUID charUuid) {
        // A read completion advances the sequence only during READ_DEVICE_INFO, but device info is
        // passed to callers after every read.
        if (GattCharacteristic.ReadDone == actionState) {
            if (currentAction == READ_DEVICE_INFO) {
                handleAction(nextStep());
            }
            callbackDeviceData(deviceInfo);
        } else if (GattCharacteristic.EnableDone == actionState) {
            characteristicEnabled = true;
            if (currentAction == ENABLE_CHARACTERISTIC) {
                handleAction(nextStep());
            }
            // After an enable, a pending setting is confirmed only in WAITING_FOR_DISCONNECT, so
            // an enable completed during setup returns here.
            if (currentAction != WAITING_FOR_DISCONNECT) {
                return;
            }
            // Looks up the pending setting stored under the EnableCharacteristic code.
            handlePushConfirm(GattCharacteristic.EnableCharacteristic.getValue(), true);
        } else if (GattCharacteristic.DisableDone == actionState) {
            characteristicEnabled = false;
            // A disable completion confirms a pending DisableCharacteristic setting in any step.
            handlePushConfirm(GattCharacteristic.DisableCharacteristic.getValue(), true);
        }
    }

    @Override
    protected boolean getReconnectPermission(int action) {
        // Reconnecting is allowed for every action.
        return true;
    }

    @Override
    protected void postHandleMessage(Message msg) {

    }

    @Override
    protected void postPushMessage(SettingCommand cmd) {
        // A null command is logged and dropped without calling onSettingPushResults.
        if (cmd == null) {
            printLogMessage(
                    getGeneralLogInfo(mDeviceAddress, "failed to send setting cmd,no data.", LogLevel.Warning_Message, null, true));
            return;
        }

        // Outside the waiting step the command is refused and reported as failed with
        // ManagerStateError.
        if (currentAction != WAITING_FOR_DISCONNECT) {
            printLogMessage(
                    getGeneralLogInfo(mDeviceAddress, "failed to send setting cmd,state error." + currentAction, LogLevel.Warning_Message, null, true));
            onSettingPushResults(mDeviceAddress, cmd.getMsgKey(), false, BTErrorCode.ManagerStateError);
            return;
        }

        // Example: command code 0x0A is stored under "0A", the same format that handlePushConfirm
        // uses for lookup; a second command with the same code replaces the earlier key.
        pendingSettings.put(String.format("%02X", cmd.getCmd()), cmd.getMsgKey());
        pushSettingCmd(cmd.getCmd(), cmd.getCmdBytes(), cmd.getMsgKey());
    }

    @Override
    protected void postMtuChanged(BluetoothGatt gatt, int mtu, int status) {

    }

    @Override
    protected void postCharacteristicRead(UUID serviceUuid, UUID charUuid, byte[] data) {
        // Device information reads other than the serial number go to handleDeviceInfo; the serial
        // number and reads from other services only trigger the next GATT event.
        if (DEVICEINFO_SERVICE_UUID.equals(serviceUuid) && charUuid != null) {
            if (!charUuid.equals(DEVICEINFO_SERVICE_SERIAL_NUMBER_CHARACTERISTIC_UUID)) {
                handleDeviceInfo(serviceUuid, charUuid, data);
            }
        }
        handleNextBluetoothGattEvent();
    }

    @Override
    protected void postCharacteristicWrite(UUID serviceUuid, UUID charUuid, byte[] val, GattWriteResult writeResult) {
        // Success is reported for a setting command once its last packet is written (for example 3
        // of 3), not after each packet.
        if (null != writeResult && writeResult.isSettingCmd() && writeResult.getWrittenPackets() == writeResult.getTotalPackets()) {
            onSettingPushResults(mDeviceAddress, writeResult.getMsgKey(), true, BTErrorCode.Success);
        }
        handleNextBluetoothGattEvent();

        // In these two setup steps the delayed ActionRunnable moves the sequence on, 800 ms after
        // the write completes.
        if (currentAction == WRITE_UTC_TIME || currentAction == GET_STATUS) {
            mWorkerHandler.postDelayed(new ActionRunnable(this), 800L);
        }
    }

    @Override
    protected void postGattOperationTimeout(GattCharacteristic char_reason, GattOperation operation) {

    }

    @Override
    protected void postCharacteristicChange(UUID serviceUuid, UUID charUuid, byte[] data) {
        // Every notification, from any characteristic, is parsed as an AojPacket; frames that
        // decode to nothing are logged as hex and dropped.
        AojPacket aojPacket = new AojPacket(data);
        if (aojPacket.getDataObj() == null) {
            printLogMessage(
                    getGeneralLogInfo(mDeviceAddress, "failed to parse bpm packet,undefined=" + HexUtils.toHexString(aojPacket.getSrcData()), LogLevel.Warning_Message, null, true));
            return;
        }
        IDeviceData deviceData = aojPacket.getDataObj();
        // Each measurement result is answered with a Response config command before it is passed
        // on.
        if (deviceData.getCmd() == AHBpmCmd.MeasurementResults.getValue()) {
            AHBpmConfigSetting cmd = new AHBpmConfigSetting(AHBpmConfig.Response);
            pushSettingCmd(cmd.getCmd(), cmd.encodeCmdBytes(), cmd.getMsgKey());

            if (deviceData instanceof AHBpmData) {
                AHBpmData bpmData = ((AHBpmData) deviceData);
                printLogMessage(
                        getGeneralLogInfo(mDeviceAddress, String.format("#Data.User=%d,Utc=%d,Time=%d", bpmData.getUserNumber(), deviceData.getUtc(), this.startTimeSeconds), LogLevel.Warning_Message, null, true));
                // A reading with user 0 and a UTC later than init takes the user from the latest
                // status. Example: start 1000, utc 1200 and status user 2 gives user 2, while utc
                // 900 keeps 0.
                if (deviceData.getUtc() > this.startTimeSeconds && bpmData.getUserNumber() == 0) {
                    bpmData.setUserNumber(currentUser);
                }
            }
        }

        if (deviceData instanceof AHBpmConfigData) {

        } else if (deviceData instanceof AHBpmStatus) {
            AHBpmStatus status = (AHBpmStatus) deviceData;
            // Remembered for later readings that arrive without a user number.
            currentUser = status.getCurrentUser();
            printLogMessage(
                    getGeneralLogInfo(mDeviceAddress, "#Device.User=" + currentUser + "; Mac=" + mDeviceAddress, LogLevel.Warning_Message, null, true));
        }
        // All decoded data, including status and config frames, reaches callers.
        callbackDeviceData(deviceData);
    }

    @Override
    protected String getWriteCharacteristicStatus() {
        return null;
    }

    @Override
    protected void syncNextFile(String fileName) {

    }

    @Override
    protected boolean checkFileDataPrintPermission(UUID pacChar, int fileCharIndex, byte[] data) {
        return true;
    }

    /**
     * Steps run in insertion order, so WRITE_UTC_TIME comes before GET_STATUS, and
     * GET_HISTORY_DATA is not queued.
     */
    private Queue<ProtoMessage> buildActionQueue() {
        Queue<ProtoMessage> queue = new LinkedList<>();
        ProtoMessage readDevice = new ProtoMessage(READ_DEVICE_INFO);
        ProtoMessage enable = new ProtoMessage(ENABLE_CHARACTERISTIC);
        ProtoMessage status = new ProtoMessage(GET_STATUS);
        ProtoMessage writeUtc = new ProtoMessage(WRITE_UTC_TIME);
        ProtoMessage waiting = new ProtoMessage(WAITING_FOR_DISCONNECT);

        queue.add(readDevice);
        queue.add(enable);
        queue.add(writeUtc);
        queue.add(status);
        queue.add(waiting);
        return queue;
    }

    private void handlePushConfirm(int cmd, boolean result) {
        // With nothing pending, confirmations are ignored without logging.
        if (pendingSettings == null || pendingSettings.size() == 0) {
            return;
        }

        String key = String.format("%02X", cmd);
        // The entry is removed, so each pending setting is reported at most once; a code with no
        // entry is logged and then ignored.
        String val = pendingSettings.remove(key);
        printLogMessage(
                getGeneralLogInfo(mDeviceAddress, "#PushConfirm.Cmd=" + key + "; Key=" + val + "; State=" + result, LogLevel.Warning_Message,
                        null, true));

        if (val == null) {
            return;
        }

        if (result) {
            onSettingPushResults(mDeviceAddress, val, true, BTErrorCode.Success);
        } else {
            // A false result is reported as DeviceUnsupported.
            onSettingPushResults(mDeviceAddress, val, false, BTErrorCode.DeviceUnsupported);
        }
    }

    private void pushSettingCmd(int msgIndex, byte[] data, String key) {
        // Empty commands are dropped without a log, and all commands go to the AOJ write
        // characteristic.
        if (data == null || data.length == 0) {
            return;
        }

        writeCommand(msgIndex, data, SERVICE_UUID_AOJ, CHARACTERISTIC_UUID_WRITE_AOJ, key);
    }

    @SuppressLint("InlinedApi")
    private synchronized void writeCommand(int msgIndex, byte[] data, UUID serviceUuid, UUID charUuid, String msgKey) {
        if (data == null || data.length == 0) {
            printLogMessage(getGeneralLogInfo(mDeviceAddress, "#OnCommandWrite.Failed = No Data!", LogLevel.Warning_Message, null, true));
            return;
        }

        sendResponsePacket(data, serviceUuid, charUuid, 1, msgIndex, msgKey);
        handleNextBluetoothGattEvent();
    }

    private void notifyConnectState(BTConnectState connectState) {
        // Only these four states are forwarded, mapped through their status value.
        if (BTConnectState.ConnectSuccess == connectState ||
                BTConnectState.Disconnect == connectState ||
                BTConnectState.ConnectFailure == connectState ||
                BTConnectState.Connecting == connectState) {
            callbackConnectState(ConnectStateMapper.fromStatus(connectState.getStatus()));
        }
    }

    /**
     * 根据消息的action做处理；
     */
    void handleAction(DeviceAction action) {
        if (action == null) {
            printLogMessage(
                    getGeneralLogInfo(mDeviceAddress, "failed to handle msg action,is null.", LogLevel.Warning_Message, null, true));
            return;
        }
        if (action == READ_DEVICE_INFO) {
            List<String> charValues = new ArrayList<>();
            // Characteristics are named as hex strings, and only this one is read in this step.
            charValues.add("2A23");
            readCharacteristic(charValues);
        } else if (action == ENABLE_CHARACTERISTIC) {
            // Enables every notify characteristic of the discovered service.
            enableCharacteristic(null, mDeviceGattService.getNotifyCharacteristics());
        } else if (action == WRITE_UTC_TIME) {
            AHBpmConfigSetting cmd = new AHBpmConfigSetting(AHBpmConfig.TimeSync);
            // Sent with a null message key; this step moves on through the delayed ActionRunnable
            // after the write.
            pushSettingCmd(cmd.getCmd(), cmd.encodeCmdBytes(), null);
        } else if (action == GET_STATUS) {
            AHBpmConfigSetting cmd = new AHBpmConfigSetting(AHBpmConfig.StatusSync);
            pushSettingCmd(cmd.getCmd(), cmd.encodeCmdBytes(), null);
        } else if (action == GET_HISTORY_DATA) {
            // GET_HISTORY_DATA sends the same StatusSync command as GET_STATUS.
            AHBpmConfigSetting cmd = new AHBpmConfigSetting(AHBpmConfig.StatusSync);
            pushSettingCmd(cmd.getCmd(), cmd.encodeCmdBytes(), null);
        } else if (action == WAITING_FOR_DISCONNECT) {
            // Connection success is reported to callers here, after the setup steps have run.
            notifyConnectState(BTConnectState.ConnectSuccess);
        } else {
            printLogMessage(
                    getGeneralLogInfo(mDeviceAddress, "failed to handle msg action,undefined=" + action, LogLevel.Warning_Message, null, true));
        }
    }
}
