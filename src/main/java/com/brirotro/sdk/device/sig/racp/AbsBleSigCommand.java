/*
 * Runs one Record Access Control Point exchange over BLE. execute writes the subclass's
 * getRequestData bytes to the given service and characteristic. The device's reply is checked and
 * parsed by onRACPDataReceived. The constructor registers the instance with the event bus, and
 * onComplete, onCancel and onError each unregister it. onCancel and onError also forward to the
 * CommandPoster that holds the caller's callback. Subclasses supply the request bytes and may
 * override onNumberOfRecordsReceived to receive a record count.
 */
package com.brirotro.sdk.device.sig.racp;

import android.bluetooth.BluetoothGattCharacteristic;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.ble.BleManager;
import com.brirotro.sdk.common.ble.connect.request.CharacterWrite;
import com.brirotro.sdk.common.utils.EventBusHelper;
import com.brirotro.sdk.model.Device;

import java.util.Objects;
import java.util.UUID;

import com.brirotro.sdk.common.ble.BpPayloadReader;

//Record Access Control Point
public abstract class AbsBleSigCommand {

  /**
   * Only replies whose first byte is 5 or 6 are accepted, and their second byte must equal
   * OPERATOR_NULL.
   */
  public static final int OP_CODE_NUMBER_OF_STORED_RECORDS_RESPONSE = 5;
  public static final int OP_CODE_RESPONSE_CODE = 6;
  public static final int OPERATOR_NULL = 0;

  /**
   * Response codes read from byte 3 of a response-code reply; NO_RECORDS_FOUND counts as
   * completion, and codes 7, 8 and 9 fall to the generic 4032 error.
   */
  public static final int RACP_ERROR_OP_CODE_NOT_SUPPORTED = 2;
  public static final int RACP_EEROR_INVALID_OPERATOR = 3;
  public static final int RACP_ERROR_OPERATOR_NOT_SUPPORTED = 4;
  public static final int RACP_ERROR_INVALID_OPERAND = 5;
  public static final int RACP_ERROR_NO_RECORDS_FOUND = 6;
  public static final int RACP_ERROR_ABORT_UNSUCCESSFUL = 7;
  public static final int RACP_ERROR_PROCEDURE_NOT_COMPLETED = 8;
  public static final int RACP_ERROR_OPERAND_NOT_SUPPORTED = 9;

  public static final int RACP_RESPONSE_SUCCESS = 0x01;

  // OP CODE
  public static final int RACP_OP_CODE_REPORT_STORED_RECORDS = 0x01;
  public static final int RACP_OP_CODE_DELETE_STORED_RECORDS = 0x02;
  /**
   * The only request opcode checked on reply, so that a successful abort ends in onCancel instead
   * of onComplete.
   */
  public static final int RACP_OP_CODE_ABORT_OPERATION = 0x03;
  public static final int RACP_OP_CODE_REPORT_NUMBER_OF_RECORDS = 0x04;

  protected RealCommand.CommandPoster poster;
  protected Device device;
  protected UUID characteristic;
  protected UUID service;

  /**
   * device and callback must be non-null, but service and characteristic are not checked.
   */
  public AbsBleSigCommand(Device device, UUID service, UUID characteristic, Callback callback) {
    Objects.requireNonNull(device);
    Objects.requireNonNull(callback);
    this.device = device;
    this.service = service;
    this.characteristic = characteristic;
    poster = new RealCommand.CommandPoster();
    poster.registerCallback(callback);
    EventBusHelper.getDefault().register(this);
  }

  /**
   * The write's own completion is ignored because the result arrives later as an RACP reply; write
   * errors go through this class's onError, which also drops the bus registration.
   */
  public void execute() {
    BleManager.getInstance()
        .writeCharacter(device.getId(), service, characteristic, getRequestData(),
            new CharacterWrite.CharacterWriteListener() {
              @Override
              public void onStart() {
                poster.onStart();
              }

              @Override
              public void onComplete(BluetoothGattCharacteristic characteristic, int status,
                  byte[] value) {

              }

              @Override
              public void onError(int errorCode, String reason) {
                AbsBleSigCommand.this.onError(errorCode, reason);
              }
            }, true);
  }

  public void onCancel() {
    EventBusHelper.getDefault().unregister(this);
    poster.onCancel();
  }

  /**
   * Only unregisters from the event bus; nothing is posted to the callback here.
   */
  public void onComplete() {
    EventBusHelper.getDefault().unregister(this);
  }

  public void onError(int errCode, String msg) {
    EventBusHelper.getDefault().unregister(this);
    poster.onError(errCode, msg);
  }

  /**
   * Byte 0 is the response opcode, byte 1 the operator and the rest the operand, so a reply
   * shorter than 3 bytes fails with 3110.
   */
  public void onRACPDataReceived(BpPayloadReader data) {
    if (data.size() < 3) {
      onError(3110, "data length < 3, data = " + data);
      return;
    }
    // format 17 = uint8, 18 = uint16, 20 = uint32
    int code = data.getIntValue(17, 0);
    //check opcode
    if (code != OP_CODE_NUMBER_OF_STORED_RECORDS_RESPONSE && code != OP_CODE_RESPONSE_CODE) {
      onError(3110, "invalid response code, data = " + data);
      return;
    }
    //check operator
    int op = data.getIntValue(17, 1);
    if (op != OPERATOR_NULL) {
      onError(3110, "OPERATOR_NULL, data = " + data);
      return;
    }

    switch (code) {
      case OP_CODE_NUMBER_OF_STORED_RECORDS_RESPONSE:
        int number = 0, size = data.size();
        // Operand width is size minus 2. For example, a 3-byte reply [5,0,7] is read as uint8 7, a
        // 4-byte reply as uint16 at offset 2, a 6-byte reply as uint32, and a 5-byte reply is
        // rejected.
        switch (size - 2) {
          case 1:
            number = data.getIntValue(17, 2);
            break;
          case 2:
            number = data.getIntValue(18, 2);
            break;
          case 4:
            number = data.getIntValue(20, 2);
            break;
          default:
            onError(3110, "Other field sizes are not supported, data = " + data);
            return;
        }
        onNumberOfRecordsReceived(device, number);
        break;
      case OP_CODE_RESPONSE_CODE:
        // A response-code reply must be exactly opcode, operator, request opcode and response
        // code.
        if (data.size() != 4) {
          onError(3110, "opCode response data.size != 4, data = " + data);
          return;
        }
        int requestOpCode = data.getIntValue(17, 2);
        int responseCode = data.getIntValue(17, 3);
        // Examples: [6,0,3,1] is a successful abort and calls onCancel, [6,0,1,1] calls
        // onComplete, and [6,0,1,6] (no records) also calls onComplete.
        switch (responseCode) {
          case RACP_RESPONSE_SUCCESS:
            if (requestOpCode == RACP_OP_CODE_ABORT_OPERATION) {
              onCancel();
            } else {
              onComplete();
            }
            break;
          case RACP_ERROR_NO_RECORDS_FOUND:
            onComplete();
            break;
          case RACP_ERROR_OP_CODE_NOT_SUPPORTED:
            onError(4024, "RACP error opCode not supported");
            break;
          case RACP_EEROR_INVALID_OPERATOR:
            onError(4032, "RACP error: invalid operator");
            break;
          case RACP_ERROR_OPERATOR_NOT_SUPPORTED:
            onError(4032, "RACP error: operator not supported");
            break;
          case RACP_ERROR_INVALID_OPERAND:
            onError(4032, "RACP error: invalid operand");
            break;
          default:
            onError(4032, "RACP error: failed");
            break;
        }
        break;
    }
  }

  /**
   * Default does nothing; only the number-of-records reply reaches it, and the base class does not
   * end the exchange after calling it.
   */
  protected void onNumberOfRecordsReceived(Device device, int value) {
  }

  /**
   * Bytes that execute writes to the characteristic.
   */
  public abstract byte[] getRequestData();
}
