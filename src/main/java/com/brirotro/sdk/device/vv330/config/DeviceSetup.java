/*
 * Persists SDK settings in the default MMKV store through one process-wide instance. Some keys are
 * global, others are per device, built from the device id plus a suffix. The ETE result flag reads
 * a device key and falls back to a global key when the device has none. Changing the heartbeat or
 * the fast-send flag also tells VitalClient.
 */
package com.brirotro.sdk.device.vv330.config;

import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.open.VivaLINKMMKV;

public class DeviceSetup {
    private static final String KEY_WEBSOCKET_HEART_BEAT = "websocket_heart_beat";
    private static final String KEY_FAST_SEND_ENABLE = "fast_send_enable";
    public int getWebsocketHeartBeat() {
        // Returns 300 when nothing has been stored.
        return VivaLINKMMKV.defaultMMKV().getInt(KEY_WEBSOCKET_HEART_BEAT, 300);
    }

    public void setWebsocketHeartBeat(int websocketHeartBeat) {
        // Writes and sends the heartbeat event only on a change; setting the current value again
        // sends nothing.
        if (getWebsocketHeartBeat() != websocketHeartBeat) {
            VivaLINKMMKV.defaultMMKV().putInt(KEY_WEBSOCKET_HEART_BEAT, websocketHeartBeat);
            VitalClient.getInstance().sendHeartBeatAppEvent();
        }
    }

    /**
     * The client builder is updated before the flag is stored, so the upload setting takes effect
     * even though only the stored value is read back later.
     */
    public void setFastSendEnable(boolean allow){
        VitalClient.getInstance().getBuilder().allowUploadRTSDataToCloud(allow);
        VivaLINKMMKV.defaultMMKV().putBoolean(KEY_FAST_SEND_ENABLE, allow);
    }
    public boolean isFastSendEnable(){
        return VivaLINKMMKV.defaultMMKV().getBoolean(KEY_FAST_SEND_ENABLE, false);
    }
    public void setSpo2ChannelCheckEnable(boolean enable){
        VivaLINKMMKV.defaultMMKV().putBoolean("channelCheck",enable);
    }
    public boolean isSpo2ChannelCheckEnable(){
        // Defaults to true when unset, unlike the other flags here.
        return VivaLINKMMKV.defaultMMKV().getBoolean("channelCheck",true);
    }
    public void setPulsewaveEnable(boolean enable){
        VivaLINKMMKV.defaultMMKV().putBoolean(getKeyPulsewaveEnable(),enable);
    }
    public boolean isPulsewaveEnable(){
        return VivaLINKMMKV.defaultMMKV().getBoolean(getKeyPulsewaveEnable(),false);
    }
    private String getKeyPulsewaveEnable(){
        return "all_pulsewaveEnable";
    }

    public void setEteResultEnable(Device device, boolean enable){
        VivaLINKMMKV.defaultMMKV().putBoolean(getKeyEteResultEnable(device),enable);
    }
    /**
     * Example: setEteResultEnable(null, true) stores under "all"; a device with no own key then
     * reads true, until its own key is written, which then wins.
     */
    public boolean isEteResultEnable(Device device){
        if (!VivaLINKMMKV.defaultMMKV().contains(getKeyEteResultEnable(device))) {
            return VivaLINKMMKV.defaultMMKV().getBoolean(getKeyEteResultEnable(null), false);
        }else {
            return VivaLINKMMKV.defaultMMKV().getBoolean(getKeyEteResultEnable(device), false);
        }
    }
    /**
     * A null device maps to the shared key "all".
     */
    private String getKeyEteResultEnable(Device device){
        return device==null?"all":device.getId()+"_eteResult_enable";
    }

    public void setAllowABPMAccUpload(boolean allow){
        VivaLINKMMKV.defaultMMKV().putBoolean(getKeyAllowABPMAccUpload(),allow);
    }
    public boolean isAllowABPMAccUpload(){
        return VivaLINKMMKV.defaultMMKV().getBoolean(getKeyAllowABPMAccUpload(), false);
    }
    private String getKeyAllowABPMAccUpload(){
        return "abpm_allow_acc_upload";
    }

    public void setAnimalHrAlgoEnable(Device device, boolean enable){
        VivaLINKMMKV.defaultMMKV().putBoolean(getKeyFromAnimalHrAlgoEnable(device),enable);
    }

    public Boolean isAnimalHrAlgoEnable(Device device) {
        return VivaLINKMMKV.defaultMMKV().getBoolean(getKeyFromAnimalHrAlgoEnable(device),false);
    }

    /**
     * The device must be non-null; a null device throws NullPointerException here.
     */
    private String getKeyFromAnimalHrAlgoEnable(Device device){
        return device.getId()+"_AnimalHrAlgo";
    }

    public void setCloseTenFSInputRRAlgo(Device device, boolean close){
        VivaLINKMMKV.defaultMMKV().putBoolean(getKeyFromTenRRAlgoEnable(device),close);
    }

    public Boolean isCloseTenFSInputRRAlgo(Device device) {
        return VivaLINKMMKV.defaultMMKV().getBoolean(getKeyFromTenRRAlgoEnable(device),false);
    }

    /**
     * Per-device key; a null device throws NullPointerException.
     */
    private String getKeyFromTenRRAlgoEnable(Device device){
        return device.getId()+"_TenRRAlgoEnable";
    }

    public static final DeviceSetup getInstance() {
        return DeviceSetup.SingletonHolder.instance();
    }

    /**
     * INSTANCE is built on the first getInstance call, and JVM class initialization makes that
     * creation thread-safe.
     */
    private static class SingletonHolder {
        private static final DeviceSetup INSTANCE = new DeviceSetup();

        static DeviceSetup instance() {
            return INSTANCE;
        }
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private DeviceSetup() {

    }

}
