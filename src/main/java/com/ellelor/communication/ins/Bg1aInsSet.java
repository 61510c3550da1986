/*
 * Exchanges command and reply frames with a test-strip meter, and turns the decoded reply bytes
 * into JSON notifications for the caller. Each public command method builds a short byte array of
 * 0xA2, a command byte and any arguments, arms a timeout through startTimeout, and hands the array
 * to the protocol object created in the constructor. That protocol delivers replies back to
 * haveNewData, keyed by reply code. haveNewData stops the pending timeout, decodes big-endian
 * fields, and reports through insCallback.onNotify with an action name. Identification is a
 * handshake: identify sends a request, reply 251 is deciphered with deviceKey and echoed back, and
 * 253 or 254 ends it with a connection-state report or a disconnect. Device times are counted as
 * seconds from 2000-01-01.
 */
package com.ellelor.communication.ins;

import android.content.Context;

import com.ellelor.communication.base.framing.BpRecordTutorialsView;
import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.base.comm.NewDataCallback;
import com.ellelor.communication.base.protocol.BaseCommProtocol;
import com.ellelor.communication.cloud.report.Sequence;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.DateUtils;
import com.ellelor.communication.utils.Log;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bg1 指令集
 */

public class Bg1aInsSet extends IdentifyIns2 implements NewDataCallback {

    private static final String TAG = "BG1AInsSet";

    private Context context;
    private String mac;
    private String address;
    private String deviceKey;
    private BaseComm comm;

    /**
     * Receives every JSON notification built from device replies, each tagged with an action name
     * such as action_measure_result or action_error.
     */
    private InsCallback insCallback;
    /**
     * Frames and sends every outgoing command via packageData; it is built in the constructor with
     * this object as its reply callback.
     */
    private BaseCommProtocol protocol;
    /**
     * Used only after reply 253, to report connection state 1 for this address.
     */
    private BaseCommCallback commCallback;

    /**
     * Stores the link details, then builds the protocol and registers everything with the
     * superclass; the protocol must exist first because setInsSetCallback receives it.
     */
    public Bg1aInsSet(String mac, BaseComm comm, Context context, String address, String deviceKey, BaseCommCallback commCallback, InsCallback insCallback) {
        this.mac = mac;
        this.comm = comm;
        this.context = context;
        this.address = address;
        this.deviceKey = deviceKey;
        this.insCallback = insCallback;
        this.commCallback = commCallback;
        // Passing this as the callback routes decoded replies into haveNewData; 0xA2 is also the
        // leading byte every command below writes first.
        protocol = new BpRecordTutorialsView(context, comm, address, (byte) 0xA2, this);
        setInsSetCallback(insCallback, address, deviceKey, comm, protocol, context);
    }

    /**
     * Dispatches one decoded reply by its unsigned reply code. The cases read fixed byte offsets,
     * so receiveData must reach the highest offset each case reads, or an
     * ArrayIndexOutOfBoundsException escapes, since only JSONException is caught. Replies 162,
     * 163, 169 and 171 are answered with an ack frame.
     */
    @Override
    public void haveNewData(int key, int index, byte[] receiveData) {

        // Called for every key before the switch, including keys that fall to default; it pairs
        // with the startTimeout calls made when commands are sent.
        stopTimeout(key);

        JSONObject resultObject = new JSONObject();

        switch (key) {
            case 251: // 识别指令的返回，解密后回复
                // The payload of reply 251 (0xFB) is deciphered with deviceKey and the 0xA2 type
                // byte, and the result is sent straight back.
                byte[] encryData = deciphering(receiveData, deviceKey, (byte) 0xA2);

                // Armed before the answer is sent, under key 0xFC, expecting 0xFD (253) or 0xFE
                // (254) within 4000 ms.
                startTimeout(0xFC,
                        4000L,
                        new int[]{0xFD, 0xFE});
                // Unlike the command methods, this answer is packaged with a null address.
                protocol.packageData(null, encryData);
                break;
            case 253:
                // Reply 253 (0xFD) is reported as connection state 1 through commCallback rather
                // than insCallback.
                commCallback.onConnectionStateChange(address, deviceKey, 1, 0, null);
                break;
            case 254: // 断开连接并上报认证日志
                // Reply 254 (0xFE) drops the link first, then records a certification log entry of
                // type 1011.
                comm.disconnect();
                uploadCertificationLog(1011, "FE", "certification");
                break;

            case 160: // 报告设备参数
                reportDeviceInfo(receiveData);
                break;

            case 161: // 设置测量模式的返回值
                resultObject = new JSONObject();
                // Byte 0 is the device's answer to setMeasureMode. 240 (0xF0) means the change was
                // refused and is reported as an error; any other value is passed on as status.
                int status = receiveData[0] & 0xff;
                try {
                    if (status == 240 /*0xF0*/) {
                        //报告错误
                        resultObject.put("error_num", status);
                        resultObject.put("error_description", "Reject Change MeasureType");
                        insCallback.onNotify(address, deviceKey, "action_error",
                                resultObject.toString());
                    } else {
                        resultObject.put("status", status);
                        insCallback.onNotify(address, deviceKey, "action_set_measure_mode",
                                resultObject.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 162: // 试纸状态
                // State 7 carries a 16-bit error code in bytes 1-2, so 07 00 0C gives 12 and the
                // "Waste test strip" text; any other state is handled as a strip insertion report.
                int state = receiveData[0] & 0xff;
                if (0x07 == state) { // 错误报告
                    reportErrorDescription((receiveData[1]&0xff)*256+(receiveData[2]&0xff));
                } else { // 插入试纸报告
                    reportStripInsertion(receiveData);
                }
                // (byte) -94 is 0xA2, so the ack frame is A2 A2 00 00; it is sent whichever branch
                // ran.
                sendAck(-94);
                break;

            case 163: // 测量结果
                resultObject = new JSONObject();
                //测量数据  成功或者失败
                int errorNum = receiveData[0] & 0xff;
                int mode = receiveData[1] & 0xff;
                // Big-endian 16-bit value from bytes 2-3, so 00 7B gives 123. With error byte 0, a
                // value of 0 is reported as error 401 and 65535 (FF FF) as error 402.
                int result = (receiveData[2] & 0xff)*256 + (receiveData[3] & 0xff);
                try {
                    // Only error byte 0 carries a reading; a non-zero byte is itself the code
                    // passed to reportErrorDescription.
                    if (errorNum == 0) {
                        if (result == 0) { //result 字段为0 表示 测量结果异常，结果太低
                            resultObject.put("error_num", 401);
                            resultObject.put("error_description", "Result is too low");
                            insCallback
                                    .onNotify(address, deviceKey, "action_error", resultObject.toString());
                        } else if (result == 65535) { // 0xFFFF ，表示结果异常，结果太高
                            resultObject.put("error_num", 402);
                            resultObject.put("error_description", "Result is too high");
                            insCallback
                                    .onNotify(address, deviceKey, "action_error", resultObject.toString());
                        } else { // 否则测量结果正常
                            resultObject.put("result", result);
                            resultObject.put("mode", mode);
                            insCallback.onNotify(address, deviceKey, "action_measure_result",
                                    resultObject.toString());
                        }
                    } else {
                        // 报告错误描述
                        reportErrorDescription(errorNum);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // (byte) -93 is 0xA3; the result frame is acknowledged even when a JSONException
                // was caught above.
                sendAck(-93);
                break;

            case 164: // 设置仪器时间的返回值
                insCallback.onNotify(address, deviceKey, "action_set_device_time","");
                break;

            case 165: // 获取历史数据的返回值
                // Byte 0 gives how many records follow.
                int count = receiveData[0];
                JSONArray array = new JSONArray();
                try {
                    // Records start at offset 1 and sit 42 bytes apart, but only the first 9 bytes
                    // of each are read, so record i is parsed only if byte 9 + 42i exists. With 52
                    // bytes and a count of 3, records 0 and 1 (bytes 1-9 and 43-51) are parsed,
                    // and record 2 is dropped because 94 > 52.
                    for (int i = 0; i < count && 10 + i * 42 <= receiveData.length; ++i) {
                        JSONObject object = new JSONObject();
                        int measureTimeIsError = receiveData[1 + i * 42];
                        object.put("measure_time_is_error", measureTimeIsError & 0xff);

                        //测量时间 / 秒
                        long measureTime = (receiveData[2 + i * 42] & 0xff) * 256L * 256L * 256L + (receiveData[3 + i * 42] & 0xff) * 256L * 256L +
                                (receiveData[4 + i * 42] & 0xff) * 256L + (receiveData[5 + i * 42] & 0xff);

                        //计算基准时间 单位/S
                        String beginSeconddateString = "2000/01/01 00:00:00";
                        // Bytes 2-5 hold big-endian seconds since 2000-01-01. Parsing that base in
                        // the default time zone and adding its epoch seconds turns the count into
                        // epoch seconds; if parsing fails, the raw count is used as if it started
                        // at 1970.
                        SimpleDateFormat beginSecondFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
                        Date beginSecondDat = null;
                        try {
                            beginSecondDat = beginSecondFormat.parse(beginSeconddateString);
                            measureTime += beginSecondDat.getTime() / 1000;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // measureTime is turned back into milliseconds and formatted in the
                        // default locale and time zone.
                        String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(
                                new Date(measureTime * 1000));
                        object.put("measure_time_device", dateString);

                        // Byte 6 is the record's error number, byte 7 the mode and bytes 8-9 a
                        // big-endian 16-bit result, in the same order as the live result of reply
                        // 163.
                        int errorNumber = receiveData[6 + i * 42] & 0xff;
                        object.put("error_num", errorNumber);
                        object.put("mode", receiveData[7 + i * 42] & 0xff);
                        object.put("result", (receiveData[8 + i * 42] & 0xff)*256 + (receiveData[9 + i * 42] & 0xff));
                        array.put(object);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent even when no record fits, as an empty array; after a JSONException it holds
                // the records already added.
                insCallback.onNotify(address, deviceKey, "action_measure_result_history",
                        array.toString());
                break;

            case 166: // 删除历史纪录的返回值
                insCallback.onNotify(address, deviceKey, "action_delete_history_result","");
                break;

            case 170: // 设置试纸码 返回
                parseCodeReply(receiveData);
                break;

            case 169: // 获取试纸码 返回
                JSONObject object = new JSONObject();
                // Byte 0 echoes the strip code type and byte 1 is a status: 0xFF busy, 0xFE
                // success, 0xFD failure, 0xFC unsupported. Any other status leaves describe unset.
                int stripCodeType = receiveData[0] & 0xff;
                int describe_code = receiveData[1] & 0xff;
                try {
                    object.put("strip_code_type", stripCodeType);
                    switch (describe_code){
                        case 0xFF:
                            object.put("describe", "device is busy");
                            break;
                        case 0xFE:
                            //查询成功，返回试纸码数据
                            byte[] jzdata = new byte[211];
                            // On success the 211-byte code follows from offset 2, so this reply
                            // must be at least 213 bytes long; the code is reported as a hex
                            // string.
                            System.arraycopy(receiveData, 2, jzdata, 0, 211);
                            object.put("describe", "query code ok   code:" + ByteBufferUtil.Bytes2HexString(jzdata));
                            break;
                        case 0xFD:
                            object.put("describe", "query code fail");
                            break;
                        case 0xFC:
                            object.put("describe", "query is not support");
                            break;
                    }
                    // (byte) 169 is 0xA9; the ack echoes the status byte and is sent before the
                    // notification.
                    sendAckWithArg(169, describe_code);
                    insCallback.onNotify(address, deviceKey, "action_get_device_code",
                            object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            case 171: // 设置试纸码的返回值
                object = new JSONObject();
                stripCodeType = receiveData[0] & 0xff;
                describe_code = receiveData[1] & 0xff;
                try {
                    object.put("strip_code_type", stripCodeType);
                    switch (describe_code){
                        case 0xFF:
                            object.put("describe", "device is busy");
                            break;
                        case 0xFE:
                            object.put("describe", "set code ok");
                            break;
                        case 0xFD:
                            object.put("describe", "set code fail");
                            break;
                        case 0xFC:
                            object.put("describe", "query is not support");
                            break;
                    }
                    // Same status decoding as reply 169 but with no code payload; the ack is 0xAB
                    // followed by the status byte.
                    sendAckWithArg(171, describe_code);
                    insCallback.onNotify(address, deviceKey, "action_set_device_code",
                            object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 194: // 工厂值
                // Reply 194 opens with five big-endian 32-bit values at bytes 0-3, 4-7, 8-11,
                // 12-15 and 16-19. Long arithmetic keeps values of 0x80000000 and above positive.
                object = new JSONObject();
                //测量数据
                long zkzc = (receiveData[0] & 0xff) * 256L * 256L * 256L + (receiveData[1] & 0xff) * 256L * 256L +
                        (receiveData[2] & 0xff) * 256L + (receiveData[3] & 0xff);
                long batchnum = (receiveData[4] & 0xff) * 256L * 256L * 256L + (receiveData[5] & 0xff) * 256L * 256L +
                        (receiveData[6] & 0xff) * 256L + (receiveData[7] & 0xff);
                long zczczx = (receiveData[8] & 0xff) * 256L * 256L * 256L + (receiveData[9] & 0xff) * 256L * 256L +
                        (receiveData[10] & 0xff) * 256L + (receiveData[11] & 0xff);
                long xm1 = (receiveData[12] & 0xff) * 256L * 256L * 256L + (receiveData[13] & 0xff) * 256L * 256L +
                        (receiveData[14] & 0xff) * 256L + (receiveData[15] & 0xff);
                long xm2 = (receiveData[16] & 0xff) * 256L * 256L * 256L + (receiveData[17] & 0xff) * 256L * 256L +
                        (receiveData[18] & 0xff) * 256L + (receiveData[19] & 0xff);
                try {
                    object.put("factory_data_impedance_channel", zkzc);
                    object.put("factory_data_disruptor", batchnum);
                    object.put("factory_data_sampling", zczczx);
                    object.put("factory_data_xm1", xm1);
                    object.put("factory_data_xm2", xm2);
                    // The log block is taken from offset 2, so it overlaps the values above.
                    // analyzeLogData reads 33 bytes of it, which needs a reply of at least 35
                    // bytes, and adds its keys to the same object.
                    byte[] logData = new byte[receiveData.length - 2];
                    System.arraycopy(receiveData, 2, logData, 0, receiveData.length - 2);
                    JSONObject data = analyzeLogData(object, logData);
                    insCallback.onNotify(address, deviceKey, "action_factory_data_ctl",
                            data.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 195: // 温度上报
                object = new JSONObject();
                // Big-endian 16-bit temperature from bytes 0-1.
                int factoryTemperature = (receiveData[0] & 0xff) * 256 + (receiveData[1] & 0xff);
                try {
                    object.put("factory_data_temperature", factoryTemperature);
                    insCallback.onNotify(address, deviceKey, "action_factory_data_temperature",
                            object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 196: // 校准数据上报
                // Reply 196 starts with a one-byte calibration step, followed by five big-endian
                // 32-bit values at bytes 1-4, 5-8, 9-12, 13-16 and 17-20, reported under the same
                // key names as reply 194.
                object = new JSONObject();
                //测量数据
                int step = receiveData[0] & 0xff;
                long chubf = (receiveData[1] & 0xff) * 256L * 256L * 256L + (receiveData[2] & 0xff) * 256L * 256L +
                        (receiveData[3] & 0xff) * 256L + (receiveData[4] & 0xff);
                long batchfc = (receiveData[5] & 0xff) * 256L * 256L * 256L + (receiveData[6] & 0xff) * 256L * 256L +
                        (receiveData[7] & 0xff) * 256L + (receiveData[8] & 0xff);
                long actfc = (receiveData[9] & 0xff) * 256L * 256L * 256L + (receiveData[10] & 0xff) * 256L * 256L +
                        (receiveData[11] & 0xff) * 256L + (receiveData[12] & 0xff);
                long actxm1 = (receiveData[13] & 0xff) * 256L * 256L * 256L + (receiveData[14] & 0xff) * 256L * 256L +
                        (receiveData[15] & 0xff) * 256L + (receiveData[16] & 0xff);
                long actxm2 = (receiveData[17] & 0xff) * 256L * 256L * 256L + (receiveData[18] & 0xff) * 256L * 256L +
                        (receiveData[19] & 0xff) * 256L + (receiveData[20] & 0xff);
                try {

                    object.put("factory_data_calibration_step", step);
                    object.put("factory_data_impedance_channel", chubf);
                    object.put("factory_data_disruptor", batchfc);
                    object.put("factory_data_sampling", actfc);
                    object.put("factory_data_xm1", actxm1);
                    object.put("factory_data_xm2", actxm2);

                    // As in reply 194, the log block starts at offset 2 and overlaps the values
                    // above, so the reply needs at least 35 bytes.
                    byte[] logData = new byte[receiveData.length - 2];
                    System.arraycopy(receiveData, 2, logData, 0, receiveData.length - 2);
                    JSONObject data = analyzeLogData(object, logData);
                    insCallback.onNotify(address, deviceKey, "action_factory_data_calibration",
                            data.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 197: // 校准结果
                object = new JSONObject();
                // Byte 0 is the calibration step and byte 1 its result flag, both passed through
                // unchanged.
                int step1 = receiveData[0] & 0xff;
                int abnormal = receiveData[1] & 0xff;
                try {
                    object.put("factory_data_calibration_step", step1);
                    object.put("factory_data_calibration_result", abnormal);
                    insCallback.onNotify(address, deviceKey, "action_factory_data_calibration_result",
                            object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Wraps the certification log save so that any exception is printed instead of leaving
     * haveNewData. The numeric type is sent as its decimal string, so 1011 becomes "1011".
     */
    private void uploadCertificationLog(int certificationType,String defaultMac,String result){

        try {
            Sequence.getInstance().saveCertificationLog(address, deviceKey, ""+certificationType,defaultMac,result);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Left empty; replies arrive through haveNewData.
     */
    @Override
    public void haveNewDataUuid(String uuid, byte[] data) {

    }

    public void identify() {
        // Arms a 4-second wait under 0xFA that reply 0xFB, 0xFD or 0xFE satisfies, then sends the
        // identify frame built for type 0xA2.
        startTimeout(0xFA,
                4000L,
                new int[]{0xFB, 0xFD, 0xFE});
        byte[] indencode = identify((byte) 0xA2);
        protocol.packageData(address, indencode);
    }

    // 删除历史数据
    public void deleteHistoryData() {
        Log.p(TAG, Log.Level.INFO, "deleteHistoryData");
        // Two-byte frame A2 A6; -90 is the signed byte form of 0xA6, and the reply is handled as
        // 166.
        byte[] code = new byte[2];
        code[0] = (byte) 0xA2;
        code[1] = (byte) 0xA6;
        startTimeout(-90, 4000L, new int[]{-90});
        protocol.packageData(address, code);
    }

    // 获取设备信息
    public void getDeviceInfo() {
        Log.p(TAG, Log.Level.INFO, "getDeviceInfo");
        byte[] code = new byte[2];
        code[0] = (byte) 0xA2;
        code[1] = (byte) 0xA0;
        // Frame A2 A0; -96 is the signed byte form of 0xA0, whose reply 160 is decoded by
        // reportDeviceInfo.
        startTimeout(-96, 4000L, new int[]{-96});
        protocol.packageData(address, code);
    }

    // 获取历史数据
    public void getHistoryData() {
        Log.p(TAG, Log.Level.INFO, "getHistoryData");
        byte[] code = new byte[2];
        code[0] = (byte) 0xA2;
        code[1] = (byte) 0xA5;
        // Frame A2 A5, with the wait under -91 (0xA5); reply 165 carries the records.
        startTimeout(-91, 4000L, new int[]{-91});
        protocol.packageData(address, code);
    }

    // 获取试纸码
    public void queryDeviceCode(int type) {
        Log.p(TAG, Log.Level.INFO, "queryDeviceCode");
        // Frame A2 A8 followed by the type as one byte, so only the low 8 bits of type are sent.
        // The wait is under -88 (0xA8) or 169 (0xA9), the code reply.
        byte[] code = new byte[3];
        code[0] = (byte) 0xA2;
        code[1] = (byte) 0xA8;
        code[2] = (byte) type;
        startTimeout(-88, 4000L, new int[]{-88,169});
        protocol.packageData(address, code);
    }

    // 设置仪器时间
    public void setDeviceTime(long time) {
        Log.p(TAG, Log.Level.INFO, "setDeviceTime");
        // Converts the millisecond time into device seconds since 2000-01-01 before encoding.
        time = toDeviceSeconds(time);
        byte[] timeData = new byte[4];
        // Writes the low 32 bits big-endian: i = 4 stores bits 0-7 in timeData[3] and i = 1 stores
        // bits 24-31 in timeData[0], so 0x12345678 becomes 12 34 56 78.
        for (int i = 4; i > 0; i--) {
            timeData[i - 1] = (byte) ((time >> ((4 - i) * 8)) & 0xFF);
        }
        byte[] code = new byte[6];
        code[0] = (byte) 0xA2;
        code[1] = (byte) 0xA4;
        code[2] = timeData[0];
        code[3] = timeData[1];
        code[4] = timeData[2];
        code[5] = timeData[3];
        // The wait is under -92, the signed form of the 0xA4 command byte.
        startTimeout(-92, 4000L, new int[]{-92});
        protocol.packageData(address, code);
    }

    // 设置测量模式
    public void setMeasureMode(int modeParam) {
        Log.p(TAG, Log.Level.INFO, "setMeasureMode");
        byte[] code = new byte[4];
        code[0] = (byte) 0xA2;
        code[1] = (byte) 0xA1;

        // Mode 1 writes 0x01. Mode 0 and any other value leave byte 2 at 0x00, and byte 3 always
        // stays 0.
        if (modeParam == 0) {
            code[2] = (byte) 0x00;
        } else if (modeParam == 1) {
            code[2] = (byte) 0x01;
        }
        // -95 is the signed byte form of 0xA1.
        startTimeout(-95, 4000L, new int[]{-95});
        protocol.packageData(address, code);
    }

    // 设置设备试纸码
    public void setDeviceCode(int type, byte[] code) {
        Log.p(TAG, Log.Level.INFO, "setDeviceCode");
        // Builds a 214-byte frame: A2 AA, the type byte, then exactly 211 code bytes. A code array
        // shorter than 211 throws ArrayIndexOutOfBoundsException, and a longer one is cut at 211.
        byte[] message = new byte[3 + 211];
        message[0] = (byte) 0xA2;
        message[1] = (byte) 0xAA;
        message[2] = (byte) type;
        for (int i = 0; i < 211; i++) {
            message[3 + i] = code[i];
        }
        // Waits under -86 (0xAA) or 171 (0xAB); reply 171 carries the status, and reply 170 is
        // read by parseCodeReply.
        startTimeout(-86, 4000L, new int[]{-86,171});
        protocol.packageData(address, message);
    }

    // 进入工厂模式
    public void setFactoryMode(int mode) {
        Log.p(TAG, Log.Level.INFO, "setFactoryMode");
        byte[] code = new byte[4];
        code[0] = (byte) 0xA2;
        code[1] = (byte) 0xC1;
        // Only modes 3, 4 and 9 set byte 2; any other mode sends 0x00. The wait is under -63, the
        // signed form of 0xC1.
        if (mode == 3) {
            code[2] = (byte) 0x03;
        } else if (mode == 4) {
            code[2] = (byte) 0x04;
        } else if (mode == 9) {
            code[2] = (byte) 0x09;
        }
        startTimeout(-63, 4000L, new int[]{-63});
        protocol.packageData(address, code);
    }

    // 收到的回应
    private void sendAck(int index) {
        Log.p(TAG, Log.Level.INFO, "ack");
        // Four-byte frame of 0xA2, the low byte of index and two zero bytes; no timeout is armed
        // for it.
        byte[] code = new byte[4];
        code[0] = (byte) 0xA2;
        code[1] = (byte) index;
        protocol.packageData(address, code);
    }

    // 收到的回应（这里专门为试纸码返回值）
    private void sendAckWithArg(int index, int state) {
        Log.p(TAG, Log.Level.INFO, "ack");
        byte[] code = new byte[4];
        code[0] = (byte) 0xA2;
        code[1] = (byte) index;
        // Same as sendAck, but byte 2 carries the status being acknowledged, so only byte 3 stays
        // zero.
        code[2] = (byte) state;
        protocol.packageData(address, code);
    }

    // 报告设备参数    (通知)
    private void reportDeviceInfo(byte[] data) {
        // Reply 160 layout: byte 0 is the battery, byte 5 is reported as info_history_status_bg1a,
        // bytes 6-9 are the device time, and fixed-position text fields follow. The 3-byte copies
        // below need at least 54 bytes.
        int battery = data[0] & 0xff;
        int second = data[5] & 0xff;
        //测量时间 / 秒
        long time = (data[6] & 0xff) * 256L * 256L * 256L + (data[7] & 0xff) * 256L * 256L +
                (data[8] & 0xff) * 256L + (data[9] & 0xff);
        // Bytes 6-9 are big-endian seconds since 2000-01-01, shifted to epoch seconds with the
        // same base and fallback as the history records.
        String beginSeconddateString = "2000/01/01 00:00:00";
        SimpleDateFormat beginSecondFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
        Date beginSecondDat = null;
        try {
            beginSecondDat = beginSecondFormat.parse(beginSeconddateString);
            time += beginSecondDat.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(
                new Date(time * 1000));

        byte[] dataver = new byte[3];
        byte[] softver = new byte[3];
        System.arraycopy(data, 10, dataver, 0, 3);
        System.arraycopy(data, 13, softver, 0, 3);

        // %c prints each byte as a character, so the bytes '1' '0' '2' give "1.0.2".
        String ver1 = String.format("%c.%c.%c", dataver[0], dataver[1], dataver[2]);
        String ver2 = String.format("%c.%c.%c", softver[0], softver[1], softver[2]);

        // 协议版本 16~31
        int protocolLen = readFieldLength(data, 16);
        // Each text field is 16 bytes wide and zero-terminated. readFieldLength gives the length
        // up to the first zero byte, capped at 16 and at the end of data.
        byte[] protocol = new byte[protocolLen];

        // 附件名 32~47
        int accessoryNameLen = readFieldLength(data, 32);
        byte[] accessoryName = new byte[accessoryNameLen];

        // 固件软件版本
        byte[] firmversion = new byte[3];
        byte[] hardversion = new byte[3];
        // 制造商 54~69
        int manufacturerLen = readFieldLength(data, 54);
        byte[] manufacturer = new byte[manufacturerLen];

        // 模块型号 70~85
        int modelNumLen = readFieldLength(data, 70);
        byte[] modelNumber = new byte[modelNumLen];

        // 序列号 86~top
        int serialNumLen = readFieldLength(data, 86);
        byte[] serialNum = new byte[serialNumLen];

        // The copies run only after all lengths are known. Each text length stays within data, so
        // only the fixed 3-byte version copies depend on the reply length.
        System.arraycopy(data, 16, protocol, 0, protocolLen);
        System.arraycopy(data, 32, accessoryName, 0, accessoryNameLen);
        System.arraycopy(data, 48, firmversion, 0, 3);
        System.arraycopy(data, 51, hardversion, 0, 3);
        System.arraycopy(data, 54, manufacturer, 0, manufacturerLen);
        System.arraycopy(data, 70, modelNumber, 0, modelNumLen);
        System.arraycopy(data, 86, serialNum, 0, serialNumLen);

        JSONObject object = new JSONObject();
        String info_protocol;
        String info_accessoryname;
        String info_firmware_version;
        String info_hardware_version;
        String info_manufacture;
        String info_modenumber;
        String info_serialnumber;
        try {
            info_protocol = new String(protocol, "UTF-8");
            info_accessoryname = new String(accessoryName, "UTF-8");
            info_firmware_version = String.format("%c.%c.%c",
                    firmversion[0],
                    firmversion[1],
                    firmversion[2]);
            info_hardware_version = String.format("%c.%c.%c",
                    hardversion[0],
                    hardversion[1],
                    hardversion[2]);
            info_manufacture = new String(manufacturer, "UTF-8");
            info_modenumber = new String(modelNumber, "UTF-8");
            info_serialnumber = new String(serialNum, "UTF-8");
            object.put("protocol", info_protocol);
            object.put("accessoryname", info_accessoryname);
            object.put("firmwareversion", info_firmware_version);
            object.put("hardwareversion", info_hardware_version);
            object.put("manufacture", info_manufacture);
            object.put("modenumber", info_modenumber);
            object.put("serialnumber", info_serialnumber);
            object.put("battery", battery);
            object.put("info_history_status_bg1a", second);
            object.put("info_local_time", dateString);
            insCallback.onNotify(address, deviceKey, "action_get_device_info",
                    object.toString());
        } catch (JSONException e) {
            Log.p(TAG, Log.Level.WARN, "Exception", e.getMessage());
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new RuntimeException(e);
        }
    }

    // 报告错误描述
    private void reportErrorDescription(int code) {
        JSONObject object = new JSONObject();
        try {
            object.put("error_num", code);
            // Codes 0x01-0x17 and 240 have fixed texts. An unlisted code, such as 0x07 or 0x13, is
            // still reported with error_num but without error_description.
            switch (code) {
                case 0x01:
                    object.put("error_description", "The calculation result is zero");
                    break;
                case 0x02:
                    object.put("error_description", "Abnormal low current");
                    break;
                case 0x03:
                    object.put("error_description", "Algorithm connection error");
                    break;
                case 0x04:
                    object.put("error_description", "Blood-sucking timeout");
                    break;
                case 0x05:
                    object.put("error_description", "Missing XM1 error");
                    break;
                case 0x06:
                    object.put("error_description", "Sample exception");
                    break;
                case 0x0A:
                    object.put("error_description", "Self-inspection error");
                    break;
                case 0x0B:
                    object.put("error_description", "Unrecognized test paper type error");
                    break;
                case 0x0C:
                    object.put("error_description", "Waste test strip");
                    break;
                case 0x0E:
                    object.put("error_description", "Low power alarm (<2.6V)");
                    break;
                case 0x0F:
                    object.put("error_description", "High voltage alarm (>4V)");
                    break;
                case 0x10:
                    object.put("error_description", "Temperature low out of range");
                    break;
                case 0x11:
                    object.put("error_description", "Temperature high out of range");
                    break;
                case 0x12:
                    object.put("error_description", "Flash write failed");
                    break;
                case 0x14:
                    object.put("error_description", "No calibration inspection mark");
                    break;
                case 0x15:
                    object.put("error_description", "No calibration recheck inspection mark");
                    break;
                case 0x16:
                    object.put("error_description", "No test paper socket inspection mark");
                    break;
                case 0x17:
                    object.put("error_description", "Early blood-sucking");
                    break;

                case 240:
                    object.put("error_description", "Reject Change MeasureType");
                    break;
                default:
                    break;
            }
            insCallback.onNotify(address, deviceKey, "action_error", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 插入试纸报告    (通知)
    private void reportStripInsertion(byte[] data) {
        JSONObject object = new JSONObject();
        try {
            int status = data[0] & 0xff;
            object.put("status", status);
            // Statuses 0 and 1 both add a big-endian 16-bit stripType from bytes 1-2; other
            // statuses report only status.
            switch (status) {
                case 0:
                    int stripType = (data[1]&0xff)*256 + (data[2]&0xff);
                    try {
                        object.put("stripType", stripType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    int code = (data[1]&0xff)*256+(data[2]&0xff);
                    object.put("stripType", code);
                    break;
                default:
                    break;
            }
            insCallback.onNotify(address, deviceKey, "action_strip_insertion_status",
                    object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 设置设备试纸码的返回值校验，只有 0xFE (set code ok) 返回 true
    private boolean parseCodeReply(byte[] bytes) {
        JSONObject object = new JSONObject();
        try {
            // Null or empty input returns false before any byte is read.
            if (bytes == null || bytes.length < 1) {
                return false;
            }
            switch (bytes[0] & 0xff) {
                case 0xFF:
                    object.put("describe", "device is busy");
                    break;
                case 0xFE:
                    object.put("describe", "set code ok");
                    return true;
                case 0xFD:
                    object.put("describe", "set code fail");
                    break;
                case 0xFC:
                    object.put("describe", "query is not support");
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private long toDeviceSeconds(long ms) {
        // Formats the instant as wall-clock text in the default time zone, then passes it and the
        // 2000-01-01 00:00:00 text, with their shared pattern, to
        // DateUtils.getSecondsOfDistanceTimes, whose value is returned.
        String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(
                new Date(ms));
        Log.e(TAG, "getDistanceFromDate()  currentDateTimeString: " + currentDateTimeString);
        String beginDateTimeString = "2000-01-01 00:00:00";
        long time = DateUtils.getSecondsOfDistanceTimes(currentDateTimeString, beginDateTimeString,
                "yyyy-MM-dd HH:mm:ss");
        Log.e(TAG, "getDistanceFromDate()  time: " + time);
        return time;
    }

    // 获取数据长度
    private int readFieldLength(byte[] data, int off) {
        // Counts non-zero bytes from off, stopping at a zero byte, at the end of data, or when the
        // count passes 15, so the result is at most 16. "ABC" followed by 0 gives 3, and 20
        // non-zero bytes break out at 16; an off at or past the end gives 0.
        int len = 0;
        for (int i = off; i < data.length && data[i] != 0; i++) {
            if (++len > 15) {
                break;
            }
        }
        return len;
    }

    /**
     * 解析log数据
     */
    public JSONObject analyzeLogData(JSONObject object, byte[] logData) {

        // Reads a fixed 33-byte big-endian layout, so logData must be at least 33 bytes long: type
        // and unit bytes, 16-bit battery voltage and temperature, five 32-bit values (resistance,
        // I0-I3), three flag bytes and two 16-bit counters. The 32-bit values use int arithmetic,
        // so a top byte of 0x80 or more gives a negative number; 80 00 00 00 becomes -2147483648.
        Log.p(TAG, Log.Level.INFO, "analyzeLogData");
        // 试纸类型  1 个字节
        int strip_type = logData[0] & 0xff;
        //测量单位  1 个字节
        int measureUnit = logData[1] & 0xff;
        //电池电压  2 个字节
        int battery_voltage = (logData[2] & 0xff)*256+  (logData[3] & 0xff);
        //测量温度  2 个字节
        int temperature = (logData[4] & 0xff)*256 + (logData[5] & 0xff);
        //阻值    4 个字节
        int resistance = (logData[6] & 0xff) * 256 * 256 * 256 + (logData[7] & 0xff) * 256 * 256 +
                (logData[8] & 0xff) * 256 + (logData[9] & 0xff);
        //I0 4 个字节
        int i0 = (logData[10] & 0xff) * 256 * 256 * 256 + (logData[11] & 0xff) * 256 * 256 +
                (logData[12] & 0xff) * 256 + (logData[13] & 0xff);
        //I1   4 个字节
        int i1 = (logData[14] & 0xff) * 256 * 256 * 256 + (logData[15] & 0xff) * 256 * 256 +
                (logData[16] & 0xff) * 256 + (logData[17] & 0xff);
        //I2   4 个字节
        int i2 = (logData[18] & 0xff) * 256 * 256 * 256 + (logData[19] & 0xff) * 256 * 256 +
                (logData[20] & 0xff) * 256 + (logData[21] & 0xff);
        //I3   4 个字节
        int i3 = (logData[22] & 0xff) * 256 * 256 * 256 + (logData[23] & 0xff) * 256 * 256 +
                (logData[24] & 0xff) * 256 + (logData[25] & 0xff);
        //I0是否是平均值    1 个字节
        int is_avg = logData[26] & 0xff;
        int is_ctl = logData[27] & 0xff;
        //error_code   1 个字节
        int error_code = logData[28] & 0xff;
        //xm遇到次数
        int time_xm = (logData[29] & 0xff) * 256 + (logData[30] & 0xff);
        //开路次数
        int time_open = (logData[31] & 0xff) * 256 + (logData[32] & 0xff);

        // A null object gets a fresh one; otherwise the keys are added to the caller's object,
        // which is also the one returned, so replies 194 and 196 receive one merged object.
        if (object == null) {
            object = new JSONObject();
        }
        try {
            object.put("data_log_strip_type", strip_type);
            object.put("data_log_unit", measureUnit);
            object.put("data_log_battery_voltage", battery_voltage);
            object.put("data_log_temperature", temperature);
            object.put("data_log_resistance", resistance);
            object.put("data_log_i0", i0);
            object.put("data_log_i1", i1);
            object.put("data_log_i2", i2);
            object.put("data_log_i3", i3);
            object.put("data_log_is_avg", is_avg);
            object.put("data_log_is_ctl", is_ctl);
            object.put("data_log_error_code", error_code);
            object.put("data_log_time_xm", time_xm);
            object.put("data_log_time_open", time_open);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returned even after a JSONException, holding whichever keys were already set.
        return object;
    }
}
