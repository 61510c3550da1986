/*
 * Lists the error conditions the device layer reports. Each one has a numeric code, a string
 * resource id and a plain-text message. Codes from a device or command are turned back into
 * entries with fromCode, which falls back to ERRO_NOT_FOUND. Several entries share one resource
 * id, so the displayed message alone does not identify the code.
 */
package app.devices

import app.resources2.ResourceIds2

/**
 * Every errCode value is distinct. The resource ids are not: they repeat for 9/10, 20/21, 31/32,
 * and for all three errUnknown entries.
 */
public enum class ErrorCode2 constructor(errCode: Int, msgRStrId: Int, defaultMsg: String) {
  INIT_ERROR(10001, ResourceIds2.errInitPem, "init pem file error, authentication not pass"), BPError0(
    0, ResourceIds2.errBpArmMovement, "Unable to take measurements due to arm/wrist movements"
  ),
  BPErrr1(1, ResourceIds2.errBpSystolic, "Failed to detect systolic pressure"), BPError2(
    2, ResourceIds2.errBpDiastolic, "Failed to detect diastolic pressure"
  ), BPError3(
    3, ResourceIds2.errBpBlocked, "Pneumatic system blocked or cuff is too tight during inflation"
  ), BPError4(
    4, ResourceIds2.errBpLeakage, "Pneumatic system leakage or cuff is too loose during inflation"
  ), BPError5(5, ResourceIds2.errBpOverPressure, "Cuff pressure reached over 300mmHg"), BPError6(
    6, ResourceIds2.errBpPressureTimeout, "Cuff pressure reached over 15 mmHg for more than 160 seconds"
  ), BPError7(
    7, ResourceIds2.errBpBluetoothReadWrite, "bluetooth read or write error"
  ),
  /**
   * BPError9 and BPError10 keep separate codes but show the same text.
   */
  BPError8(8, ResourceIds2.errBpBackupData, "three backup data error"), BPError9(
    9, ResourceIds2.errBpDataRetrieving, "Data retrieving error"
  ), BPError10(10, ResourceIds2.errBpDataRetrieving, "Data retrieving error"), BPError11(
    11, ResourceIds2.errBpCrc, "Communication CRC Error"
  ), BPError12(12, ResourceIds2.errBpConnection, "Communication Connection Error"), BPError13(
    13, ResourceIds2.errBpLowBattery, "Low Battery"
  ),
  BPError14(14, ResourceIds2.errBpBluetoothSet, "Device bluetooth set failed"), BPError15(
    15, ResourceIds2.errBpHighPressure, "Systolic exceeds 260mmHg or diastolic exceeds 199mmHg"
  ), BPError16(
    16, ResourceIds2.errBpLowPressure, "Systolic below 60mmHg or diastolic below 40mmHg"
  ),
  BPError17(17, ResourceIds2.errBpMovementRange, "Arm/wrist movement beyond range"), BPError18(
    18, ResourceIds2.errBpHeartRate, "Heart rate in measure result exceeds min limit"
  ), BPError19(
    19, ResourceIds2.errBpAverageLimit, "PP(Average BP) exceeds limit"
  ),
  BPError20(20, ResourceIds2.errBpUserStop, "User stop measure(for ABPM history measurement only)"), BPErrorUserStopMeasure(
    21, ResourceIds2.errBpUserStop, "User stop measure(for ABPM history measurement only)"
  ), BPNormalError(
    30, ResourceIds2.errBpDevice, "device error, error message displayed automatically"
  ),
  BPOverTimeError(31, ResourceIds2.errBpCommunication, "Abnormal communication"), BPNoRespondError(
    32, ResourceIds2.errBpCommunication, "Abnormal communication"
  ), BPBeyondRangeError(
    33, ResourceIds2.errBpOutOfRange, "device is out of communication range"
  ), BPDidDisconnect(
    34, ResourceIds2.errBpDisconnected, "device is disconnected"
  ),
  BPAskToStopMeasure(35, ResourceIds2.errBpStopped, "measurement has been stopped"), BPDeviceBusy(
    36, ResourceIds2.errBpBusy, "device is busy doing other things"
  ), BPInputParameterError(
    400, ResourceIds2.errBpInputParameter, "error input parameter"
  ),
  BPInvalidOperation(402, ResourceIds2.errBpInvalidOperation, "Invalid operation"), INVALID_STATE(
    101, ResourceIds2.errInvalidState, "Invalid state"
  ),
  DATA_JSON_ERROR(10002, ResourceIds2.errParser, "parser error"), OTHER_COMMAND_IS_PROCESSING(
    10003, ResourceIds2.errCommandProcessing, "other command is processing…"
  ),
  action_timeout(10004, ResourceIds2.errCommandTimeout, "command time out!"), UNKNOWN(
    100000, ResourceIds2.errUnknown, "unknown error"
  ),
  /**
   * Its own code, -1, also resolves to this entry. So fromCode(-1) and any unknown code give the
   * same result.
   */
  ERRO_NOT_FOUND(-1, ResourceIds2.errUnknown, "out of enums range"), ERRO_DEVICE_NOT_CONNECTED(
    3200, ResourceIds2.errUnknown, "device not connected"
  );

  public val errCode: Int
  public val msgRStrId: Int
  public val defaultMsg: String

  init {
    this.errCode = errCode
    this.msgRStrId = msgRStrId
    this.defaultMsg = defaultMsg
  }

  public companion object {
    /**
     * Runs a linear scan that stops at the first entry whose errCode is equal. For example,
     * fromCode(12) gives BPError12, while fromCode(999) finds nothing and returns the initial
     * ERRO_NOT_FOUND.
     */
    public fun fromCode(errCode: Int): ErrorCode2 {
      var ret = ERRO_NOT_FOUND
      val codes = values()
      val count = codes.size

      for (index in 0 until count) {
        val item = codes[index]
        if (item.errCode == errCode) {
          ret = item
          break
        }
      }

      return ret
    }
  }
}
