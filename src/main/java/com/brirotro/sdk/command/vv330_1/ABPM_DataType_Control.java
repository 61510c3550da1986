/*
 * Builds a seven-byte request that carries one DataType value, and completes when the device
 * answers with a matching seven-byte reply. getRequestData reads the enum from the params map,
 * isParameterOK checks its type, and onResponse only checks the reply before calling onComplete,
 * so no data is returned to the caller.
 */
package com.brirotro.sdk.command.vv330_1;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.command.base.AbsABPMCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.model.Device;

public class ABPM_DataType_Control extends AbsABPMCommand {
    public static final String KEY_dataType = "dataType";

    public ABPM_DataType_Control(Device device, CommandRequest commandRequest, Callback callback) {
        super(device, commandRequest, callback);
    }

    @Override
    public byte[] getRequestData() {
        // The cast and the field access throw if the entry is missing, so this relies on
        // isParameterOK having accepted a DataType under this key.
        DataType dataType = (DataType) params.get(KEY_dataType);
        int[] rawData = new int[7];
        rawData[0] = 0xFF;
        rawData[1] = 0xFE;
        rawData[2] = 52;
        rawData[3] = 4;
        // ECG sends 0 and ACC sends 1 at byte 4. Bytes 5 and 6 are still zero when initCheckSum
        // runs.
        rawData[4] = dataType.value;
        RealCommand.initCheckSum(rawData);
        return ByteUtils.intArray2ByteArray(rawData);
    }

    @Override
    public int getType() {
        return 2017;
    }

    @Override
    public boolean isParameterOK() {
        return isTypeParameterOK(DataType.class, params.get(KEY_dataType), KEY_dataType);
    }

    @Override
    public void onResponse(byte[] body) {
        // The reply must be exactly seven bytes with 10 at byte 2 and 53 at byte 3. Anything else,
        // including null, goes to onDataParseError.
        if (body == null || body.length != 7
                || (body[2] & 0xff) != 10
                || (body[3] & 0xff) != 53) {
            onDataParseError(body);
            return;
        }

        onComplete();
    }

    public enum DataType {
        ECG(0), ACC(1);

        DataType(int i) {
            this.value = i;
        }

        public int value;

        /**
         * This overloads the compiler-generated valueOf(String). An unmatched number such as 5
         * falls back to ECG instead of throwing.
         */
        public static DataType valueOf(int value) {
            for (DataType dateType : DataType.values()) {
                if (dateType.value == value) {
                    return dateType;
                }
            }
            return ECG;
        }
    }
}
