/*
 * Routes device command requests to the shared DeviceHub. Each request is bound to its device and
 * turned into a RealCommand by the command factory, using the SDK's view of that device. The
 * command then goes to DeviceHub.execute, which passes it to that device's master. Public execute
 * calls first let VitalHelper.handleRequest claim the request; internalExecute skips that step and
 * sets an internal flag in the command's params.
 */
package com.brirotro.sdk.base;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.device.vv330.helper.VitalHelper;
import com.brirotro.sdk.model.Device;

public class DeviceCommandHelper {

    /**
     * Built once in the constructor and the only source of RealCommand objects here, so it decides
     * which requests are supported.
     */
    private CommandFactory mCommandFactory;
    private DeviceHub mDeviceHub;

    public static DeviceCommandHelper getInstance() {
        return SingletonHolder.getInstance4();
    }

    /**
     * Tries to load and instantiate EngineerFactory by reflection. Any Throwable, including a
     * missing class, falls back to the plain CommandFactory, so the helper always ends up with a
     * factory.
     */
    private DeviceCommandHelper() {
        try {
            String cls = "com.brirotro.sdk.engineer.command.EngineerFactory";
            mCommandFactory = (CommandFactory) Class.forName(cls).getConstructor().newInstance();
        } catch (Throwable throwable) {
            mCommandFactory = new CommandFactory();
        }
        mDeviceHub = DeviceHub.getInstance();
    }

    /**
     * Holder class: the JVM creates INSTANCE once, on the first call to getInstance, under
     * class-initialization locking.
     */
    private static class SingletonHolder {
        private static final DeviceCommandHelper INSTANCE = new DeviceCommandHelper();

        static DeviceCommandHelper getInstance4() {
            return INSTANCE;
        }
    }

    public void internalExecute(Device device, CommandRequest request, Callback callback) {
        realExecute(device, request, callback, true);
    }

    public void internalExecute(RealCommand command){
        realExecute(command,true);
    }

    /**
     * When VitalHelper.handleRequest returns true, the request counts as handled and no command is
     * built.
     */
    public void execute(Device device, CommandRequest request, Callback callback) {
        if (VitalHelper.handleRequest(device, request, callback)) {
            return;
        }
        realExecute(device, request, callback, false);
    }

    /**
     * Overwrites the request's device before the factory runs. A null command means the factory
     * does not support the request: the callback, if there is one, gets error 4024 and a warning
     * is logged.
     */
    private void realExecute(Device device, CommandRequest request, Callback callback, boolean internal) {
        request.setDevice(device);
        Device sdkDevice = VitalClient.getInstance().getSDKDevice(device);
        RealCommand command = mCommandFactory.createCommand(sdkDevice, request, callback);
        if (null == command) {
            if (null != callback) {
                callback.onError(4024, "unsupported command");
            }
            LogUtils.w("VitalClient.realExecute: null call, request = " + request);
        } else {
            realExecute(command, internal);
        }
    }

    public void execute(RealCommand command) {
        if (VitalHelper.handleRequest(command)) {
            return;
        }
        realExecute(command, false);
    }

    /**
     * Only internal calls write internal=true into the params. If reading or writing the params
     * throws, the error is logged and the command still goes to the hub.
     */
    private void realExecute(RealCommand command, boolean internal) {
        if (internal) {
            try {
                command.getRequest().getParams().put("internal", internal);
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
        mDeviceHub.execute(command);
    }
}
