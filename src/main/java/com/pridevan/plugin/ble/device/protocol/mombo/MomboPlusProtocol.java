/*
 * Drives one device type from connection to a steady state, then carries setting pushes. On
 * connect it builds a three-step queue: read device information, enable notifications on the
 * notify characteristics, then wait for disconnect. processStep starts each step, and nextStep
 * advances when the matching read or enable completion arrives; reaching the waiting step reports
 * ConnectSuccess. Settings are accepted only in that step: notify on/off commands are confirmed
 * through the enable and disable completions, and other commands are written to the AOJ
 * characteristic. Incoming notifications are parsed as AojPacket and passed on as device data.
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
import com.pridevan.plugin.ble.device.logic.setting.SettingCommand;
import com.pridevan.plugin.ble.device.protocol.BleDeviceProtocol;
import com.pridevan.plugin.ble.device.protocol.DeviceAction;
import com.pridevan.plugin.ble.device.protocol.ProtoMessage;
import com.pridevan.plugin.ble.device.protocol.ProtocolUuids;
import com.pridevan.plugin.ble.link.gatt.ConnectParams;
import com.pridevan.plugin.ble.link.gatt.ConnectStateMapper;
import com.pridevan.plugin.ble.link.gatt.DisconnectInfo;
import com.pridevan.plugin.ble.link.gatt.GattCharacteristic;
import com.pridevan.plugin.ble.link.gatt.GattClient;
import com.pridevan.plugin.ble.link.gatt.GattConfig;
import com.pridevan.plugin.ble.link.gatt.GattOperation;
import com.pridevan.plugin.ble.link.gatt.GattWriteResult;
import com.pridevan.plugin.ble.link.log.LogLevel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;

public class MomboPlusProtocol extends BleDeviceProtocol {

    /**
     * Maps a setting command id, written as two upper-case hex digits, to the key of the setting
     * awaiting confirmation; e.g. command id 10 is stored under "0A". A second push with the same
     * id replaces the first key. It is recreated empty on each connection.
     */
    private Map<String, String> pendingPushes;

    public MomboPlusProtocol(String deviceAddress) {
        super(deviceAddress);
    }

    /**
     * The order matters: enabling starts only after the read completes, and WAITING_FOR_DISCONNECT
     * must come last because it is the only step in which postPushMessage accepts settings.
     */
    private Queue<ProtoMessage> createInitQueue() {
        Queue<ProtoMessage> actionQueue = new LinkedList();
        actionQueue.add(new ProtoMessage(DeviceAction.READ_DEVICE_INFO));
        actionQueue.add(new ProtoMessage(DeviceAction.ENABLE_CHARACTERISTIC));
        actionQueue.add(new ProtoMessage(DeviceAction.WAITING_FOR_DISCONNECT));
        return actionQueue;
    }

    @Override
    protected boolean checkFileDataPrintPermission(UUID charID, int type, byte[] data) {
        return true;
    }

    @Override
    protected boolean getReconnectPermission(int eventCode) {
        return true;
    }

    @Override
    protected String getWriteCharacteristicStatus() {
        return null;
    }

    @Override
    public void init(Context context, Handler handler, GattConfig entity) {
        super.init(context, handler, entity);


    }

    @Override
    public void onCancel(int operationID) {
        super.onCancel(operationID);

    }

    /**
     * Resets per-connection state before any step runs: the device info comes from the client,
     * notifications count as disabled and pending pushes are cleared. The first step is taken off
     * the queue with remove, so the next nextStep finds nothing to drop and simply peeks
     * ENABLE_CHARACTERISTIC.
     */
    @Override
    public void onConnected(GattClient client, ConnectParams params, int connectTimes) {
        super.onConnected(client, params, connectTimes);
        deviceInfo = (BTDeviceInfo) client.getDeviceInfo();
        characteristicEnabled = false;
        pendingPushes = new ConcurrentSkipListMap();
        actionQueue = createInitQueue();

        currentStep = actionQueue.remove();
        currentAction = currentStep.getAction();
        processStep(currentAction);
    }

    @Override
    public void onDisconnect(DisconnectInfo disconnectInfo) {
        super.onDisconnect(disconnectInfo);
    }

    @Override
    protected void postMtuChanged(BluetoothGatt gatt, int mtu, int status) {

    }

    @Override
    protected void postHandleMessage(Message message) {

    }

    @Override
    protected void postGattOperationTimeout(GattCharacteristic operation, GattOperation type) {

    }

    /**
     * Only packets that yield a data object are reported; the others are dropped without a log.
     */
    @Override
    protected void postCharacteristicChange(UUID charUUID, UUID serviceUUID, byte[] data) {
        AojPacket dataPacket = new AojPacket(data);
        if (dataPacket.getDataObj() != null) {
            callbackDeviceData(dataPacket.getDataObj());
        }
    }

    /**
     * Within the device information service, serial number reads are kept out of handleDeviceInfo.
     * Reads from other services are ignored, but each read still lets the next queued GATT event
     * run.
     */
    @Override
    protected void postCharacteristicRead(UUID serviceUUID, UUID charUUID, byte[] data) {
        if (ProtocolUuids.DEVICEINFO_SERVICE_UUID.equals(serviceUUID)) {
            if (charUUID != null &&
                    !charUUID.equals(ProtocolUuids.DEVICEINFO_SERVICE_SERIAL_NUMBER_CHARACTERISTIC_UUID)) {
                handleDeviceInfo(serviceUUID, charUUID, data);
            }
        }
        handleNextBluetoothGattEvent();
    }

    @Override
    protected void postCharacteristicWrite(UUID serviceUUID, UUID characteristic, byte[] value, GattWriteResult operation) {
            // A push command counts as successful when the write with a packet index equal to its
            // packet count completes, so a multi-packet push reports once, on its final packet.
            if (operation!=null && operation.isPushCommand()) {
                if (operation.getPacketIndex() == operation.getPacketCount()) {
                    onSettingPushResults(mDeviceAddress, operation.getSettingKey(), true, BTErrorCode.Success);
                }
            }
            handleNextBluetoothGattEvent();
            /**
             * receive result,move to next action
             */
            if(currentAction==DeviceAction.GET_HISTORY_DATA || currentAction==DeviceAction.SYNC_STATUS
                    || currentAction==DeviceAction.WRITE_UTC_TIME){
                // For the history, status and UTC-time actions, the next step starts 1000 ms after
                // the write on the worker handler, not inline in this callback.
                mWorkerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        processStep(nextStep());
                    }
                },1000);
            }
    }

    /**
     * Completion events drive the init sequence, and ReadDone reports deviceInfo on every read
     * completion. On EnableDone during ENABLE_CHARACTERISTIC, nextStep moves currentAction to
     * WAITING_FOR_DISCONNECT, so the check just below also matches. confirmPushResult then returns
     * at once, because pendingPushes is still empty: pushes are refused before that step.
     */
    @Override
    protected void postCharacteristicActionStateChange(GattCharacteristic actionType, UUID mServiceUUID, UUID mCharacteristicUUID) {
        if (GattCharacteristic.ReadDone == actionType) {
            if (currentAction == DeviceAction.READ_DEVICE_INFO) {
                processStep(nextStep());
            }
            callbackDeviceData(deviceInfo);
        } else if (GattCharacteristic.EnableDone == actionType) {
            characteristicEnabled = true;
            if (currentAction == DeviceAction.ENABLE_CHARACTERISTIC) {
                processStep(nextStep());
            }
            if (currentAction == DeviceAction.WAITING_FOR_DISCONNECT) {
                confirmPushResult(GattCharacteristic.EnableCharacteristic.getCode(), true);
            }
        } else if (GattCharacteristic.DisableDone == actionType) {
            // DisableDone only clears the flag and confirms a pending disable push; it never
            // advances the queue.
            characteristicEnabled = false;
            if (currentAction == DeviceAction.WAITING_FOR_DISCONNECT) {
                confirmPushResult(GattCharacteristic.DisableCharacteristic.getCode(), true);
            }
        }
    }

    @Override
    protected void syncNextFile(String lastFile) {

    }

    /**
     * A null setting is only logged. A setting that arrives outside WAITING_FOR_DISCONNECT is
     * reported as failed with ManagerStateError.
     */
    @Override
    protected void postPushMessage(SettingCommand setting) {
        if (setting == null) {
            String messageInfo = "failed to send setting cmd,no data.";
            printLogMessage(getGeneralLogInfo(mDeviceAddress,messageInfo,LogLevel.Warning_Message,null,true));
            return;
        }
        if(currentAction!=DeviceAction.WAITING_FOR_DISCONNECT){
            String messageInfo = "failed to send setting cmd,state error.";
            messageInfo+=currentAction;
            printLogMessage(getGeneralLogInfo(mDeviceAddress,messageInfo,LogLevel.Warning_Message,null,true));
            onSettingPushResults(mDeviceAddress, setting.getKey(), false, BTErrorCode.ManagerStateError);
            return;
        }

        // The pending entry is stored before dispatch so the completion callbacks can find it. An
        // enable or disable request that matches the current flag is confirmed at once without
        // touching the device. Otherwise the change is requested on all notify characteristics and
        // confirmed by the EnableDone or DisableDone callback. Any other command id is written as
        // a raw command.
        String itemKey = String.format("%02X", setting.getCommandId());
        pendingPushes.put(itemKey, setting.getKey());
        if (setting.getCommandId() == GattCharacteristic.DisableCharacteristic.getCode()) {
            if (!characteristicEnabled) {
                confirmPushResult(setting.getCommandId(), true);
                return;
            }
            disableCharacteristic(null,mDeviceGattService.getNotifyCharacteristics());
        } else if (setting.getCommandId() == GattCharacteristic.EnableCharacteristic.getCode()) {
            if (characteristicEnabled) {
                confirmPushResult(setting.getCommandId(), true);
                return;
            }
            enableCharacteristic(null,mDeviceGattService.getNotifyCharacteristics());
        }else {
            writeAojCommand(setting.getCommandId(), setting.getData(), setting.getKey());//device command
        }
    }



    /**
     * Looks up the pending push by the same two-digit hex key used in postPushMessage and removes
     * its entry. A missing or empty map returns without a log. An id with no entry is logged as
     * Key=null and reports nothing. particular true reports Success; false reports
     * DeviceUnsupported.
     */
    private void confirmPushResult(int settingID, boolean particular) {
        if (pendingPushes == null) {
            return;
        }
        if (pendingPushes.size() == 0) {
            return;
        }
        String itemKey = String.format("%02X", settingID);
        itemKey = pendingPushes.remove(itemKey);
        //confirm push result
        String dataInfo = "#PushConfirm.Cmd=" + String.format("%02X", settingID) + "; Key="
                + itemKey + "; State=" + particular;
        printLogMessage(getGeneralLogInfo(mDeviceAddress, dataInfo, LogLevel.Warning_Message, null, true));
        if (null == itemKey) {
            return;
        }
        if (particular) {
            this.onSettingPushResults(mDeviceAddress, itemKey, true, BTErrorCode.Success);
        } else {
            this.onSettingPushResults(mDeviceAddress, itemKey, false, BTErrorCode.DeviceUnsupported);
        }
    }

    /**
     * write aoj command
     */
    private void writeAojCommand(int commandId, byte[] settingCommand, String settingKey) {
        if (settingCommand!=null && settingCommand.length != 0) {
            this.writeCommandPacket(commandId, settingCommand, ProtocolUuids.SERVICE_UUID_AOJ,
                    ProtocolUuids.CHARACTERISTIC_UUID_WRITE_AOJ, settingKey);
        }
    }

    /**
     * Sends with writeType 1, which sendResponsePacket treats as a write without response, then
     * lets the next queued GATT event run.
     */
    @SuppressLint("InlinedApi")
    private synchronized void writeCommandPacket(int commandId,
                                                 byte[] settingValue, UUID serviceUUID,
                                                 UUID characteristicUUID, String settingKey) {
        if (settingValue == null || settingValue.length == 0) {
            String dataInfo = "#OnCommandWrite.Failed = No Data!";
            printLogMessage(getGeneralLogInfo(mDeviceAddress, dataInfo, LogLevel.Warning_Message, null, true));
            return;
        }
        this.sendResponsePacket(settingValue, serviceUUID, characteristicUUID,
                1, commandId, settingKey);
        handleNextBluetoothGattEvent();
    }

    /**
     * Only the connecting, connected, disconnect and failure states are passed on, after mapping
     * through ConnectStateMapper; other states are dropped.
     */
    private void notifyConnectState(BTConnectState state) {
        if (BTConnectState.ConnectSuccess == state ||
                BTConnectState.Disconnect == state ||
                BTConnectState.ConnectFailure == state ||
                BTConnectState.Connecting == state) {
            callbackConnectState(ConnectStateMapper.toConnectState(state.getStatus()));
        }
    }

    /**
     * Starts the GATT work for one step. Its completion arrives later in
     * postCharacteristicActionStateChange, which advances the queue. A null action, which nextStep
     * returns once the queue runs out, is only logged.
     */
    private void processStep(DeviceAction action) {
        if (action == null) {
            String messageInfo = "failed to handle msg action,is null.";
            printLogMessage(getGeneralLogInfo(mDeviceAddress, messageInfo, LogLevel.Warning_Message, null, true));
            return;
        }
        if (action == DeviceAction.READ_DEVICE_INFO) {
            List<String> readCharacteristics = new ArrayList();
            readCharacteristics.add("2A23");
            readCharacteristic(readCharacteristics);
        } else if (action == DeviceAction.ENABLE_CHARACTERISTIC) {
            enableCharacteristic(null,mDeviceGattService.getNotifyCharacteristics());

        } else if (action == DeviceAction.WAITING_FOR_DISCONNECT) {
            //report connected and wait for disconnect action
            notifyConnectState(BTConnectState.ConnectSuccess);
        } else {
            String messageInfo = "failed to handle msg action,undefined=" + action;
            printLogMessage(getGeneralLogInfo(mDeviceAddress, messageInfo, LogLevel.Warning_Message, null, true));
        }
    }
}
