/*
 * Wraps one AOJ blood-pressure device. The constructor checks the model and fetches the device
 * master from DeviceHub. Each public operation then forwards to that master along with the
 * caller's callback. init, initProfile and destroy use the IManager defaults. History sync and
 * history deletion never take a user argument and always send the User.All code.
 */
package com.brirotro.sdk.device.aoj;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.aoj.DeviceMaster_AOJ_BP;
import com.brirotro.sdk.device.IManager;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceModel;

import java.util.Map;

public class AOJ_BPManager implements IManager {


    /**
     * User codes sent to the master: All is 0x00, User1 is 0x01 and User2 is 0x02.
     */
    public enum User {
        All(0x00),
        User1(0x01),
        User2(0x02);

        private int user;

        User(int user) {
            this.user = user;
        }

        public int getUser() {
            return user;
        }

        /**
         * Package-private helper that returns the same value as getUser.
         */
        static int toUserCode(User user) {
            return user.user;
        }
    }

    Device mDevice;

    DeviceMaster_AOJ_BP master;

    public AOJ_BPManager(Device device) {
        mDevice = device;
        DeviceModel model = mDevice.getModel();
        // Rejects any other model before the cast below, so a wrong device fails with this message
        // instead of a ClassCastException.
        if(model != DeviceModel.AOJ_BP){
            throw new RuntimeException("not a aoj bp device");
        }
        // The cast holds only if DeviceHub returns a DeviceMaster_AOJ_BP for an AOJ_BP device.
        master = (DeviceMaster_AOJ_BP) DeviceHub.getInstance()
                .getDeviceMaster(mDevice);
    }


    @Override
    public void init(Callback callback, Map... args) {
        IManager.super.init(callback, args);
    }

    @Override
    public void initProfile(Callback callback, Map... args) {
        IManager.super.initProfile(callback, args);
    }

    @Override
    public void destroy() {
        IManager.super.destroy();
    }

    public void disconnect() {
        master.disconnect();
    }

    /**
     * 查询历史数据（同步）
     */
    public void syncBPHistoryData(Callback callback) {
        // Always passes code 0x00 (User.All), so callers cannot choose a single user's history.
        master.syncBPHistoryData(User.toUserCode(User.All),callback);
    }

    /**
     * 同步设备时间
     */
    public void syncBPDeviceTime(Callback callback) {
        master.syncBPDeviceTime(callback);
    }

    /**
     * 切换用户
     */
    public void switchBPDeviceUser(int user,Callback callback) {
        // Takes a raw int, not the User enum. A caller can pass, for example, User.User1.getUser()
        // (1). The value is forwarded unchecked.
        master.switchBPDeviceUser(user,callback);
    }


    /**
     * 开始测量
     */
    public void startBPMeasuring(Callback callback) {
        master.startBPMeasuring(callback);
    }

    /**
     * 停止测量
     */
    public void stopBPMeasuring(Callback callback) {
        master.stopBPMeasuring(callback);
    }


    /**
     * 删除历史数据
     */
    public void deleteBPHistoryData(Callback callback) {
        // Like the history sync, this is fixed to code 0x00 (User.All).
        master.deleteBPHistoryData(User.toUserCode(User.All),callback);
    }


    /**
     * 查询设备状态
     */
    public void queryBPDeviceStatus(Callback callback) {
        master.queryBPDeviceStatus(callback);
    }




}
