/*
 * Gives engineering screens one-call commands for a device. Each method builds a CommandRequest
 * with a 3000 ms timeout, a type code and its parameters, then passes it to execute. execute turns
 * the request into a RealCommand through EngineerFactory and queues it on the shared
 * DeviceCommandHelper. The four sampling switches use type 3006 (SwitchSamplingMode) with type
 * parameter 0. The accelerometer rate uses type 3012, and the history and RTS open/close pairs use
 * types 1024 and 1025 with an "open" flag.
 */
package com.brirotro.sdk.engineer;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.DeviceCommandHelper;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.engineer.command.ABPM_WriteAccSamplingFrequency;
import com.brirotro.sdk.engineer.command.EngineerFactory;
import com.brirotro.sdk.engineer.command.SwitchSamplingMode;
import com.brirotro.sdk.model.Device;

public class EnginerringHelper {

  /**
   * One factory per helper instance, reused by every execute call.
   */
  EngineerFactory engineerFactory = new EngineerFactory();

  /**
   * Mode strings must match names that SwitchSamplingMode maps; there VV330_128HZ becomes mode
   * byte 1 and VV330_250HZ byte 0.
   */
  public void clickSwitchTo128(Device device, Callback callback) {
    execute(device, new CommandRequest.Builder()
        .setTimeout(3000L)
        .setType(3006)
        .addParam(SwitchSamplingMode.KEY_mode, "VV330_128HZ")
        .addParam(SwitchSamplingMode.KEY_type, 0).build(), callback);
  }

  public void clickSwitchTo250(Device device, Callback callback) {
    execute(device, new CommandRequest.Builder()
        .setTimeout(3000L)
        .setType(3006)
        .addParam(SwitchSamplingMode.KEY_mode, "VV330_250HZ")
        .addParam(SwitchSamplingMode.KEY_type, 0).build(), callback);
  }

  /**
   * accFrequency is validated by ABPM_WriteAccSamplingFrequency and must be 5, 10, 25, 50, 125 or
   * 250.
   */
  public void clickSwitchToACCFrequency(Device device, int accFrequency, Callback callback) {
    execute(device, new CommandRequest.Builder()
        .setTimeout(3000L)
        .setType(3012)
        .addParam(ABPM_WriteAccSamplingFrequency.KEY_accFrequency, accFrequency).build(), callback);
  }

  public void clickSwitchToVV310(Device device, Callback callback) {
    execute(device, new CommandRequest.Builder()
        .setTimeout(3000L)
        .setType(3006)
        .addParam(SwitchSamplingMode.KEY_mode, "VV310")
        .addParam(SwitchSamplingMode.KEY_type, 0).build(), callback);
  }

  public void clickSwitchToVVBP(Device device, Callback callback) {
    execute(device, new CommandRequest.Builder()
        .setTimeout(3000L)
        .setType(3006)
        .addParam(SwitchSamplingMode.KEY_mode, "VVBP_128HZ")
        .addParam(SwitchSamplingMode.KEY_type, 0).build(), callback);
  }

  /**
   * Passes no callback, so the caller gets no result for this request.
   */
  public void closeHistoryData(Device device) {
    execute(device, new CommandRequest.Builder()
        .setTimeout(3000L)
        .setType(1024)
        .addParam("open", false).build(), null);
  }

  public void closeRTSData(Device device) {
    execute(device, new CommandRequest.Builder()
        .setTimeout(3000L)
        .setType(1025)
        .addParam("open", false).build(), null);
  }

  /**
   * Public so callers can send any request the factory can build, not only the prepared ones
   * above.
   */
  public void execute(Device device, CommandRequest commandRequest, Callback callback) {
    RealCommand realCommand = engineerFactory.createCommand(device, commandRequest, callback);
    DeviceCommandHelper.getInstance().execute(realCommand);
  }

  public void openHistoryData(Device device) {
    execute(device, new CommandRequest.Builder()
        .setTimeout(3000L)
        .setType(1024)
        .addParam("open", true).build(), null);
  }

  public void openRTSData(Device device) {
    execute(device, new CommandRequest.Builder()
        .setTimeout(3000L)
        .setType(1025)
        .addParam("open", true).build(), null);
  }
}
