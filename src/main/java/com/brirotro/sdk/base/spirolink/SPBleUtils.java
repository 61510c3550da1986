/*
 * Static helpers for a comma-separated text exchange with a BLE device. translate splits an
 * incoming message into a PefDataFromBleBean. judgeState grades its PEF, FEV1 and FEV1/FVC values
 * against reference values from a BleDetectedBean, and receiveDataCallback turns those grades into
 * a reply line. firstMatch builds the reply sent after matching, stamped by getCurrentTime, while
 * byteToHexString and toStringHex convert between bytes and hex text.
 */
package com.brirotro.sdk.base.spirolink;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SPBleUtils {

    private static final String TAG = "SPBleUtils";
    /**
     * Not final: assigning another pattern changes what getCurrentTime returns on every later
     * call.
     */
    public static String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * byte转16进制数据
     */
    public static String byteToHexString(byte[] b) {
        // An empty array yields null, not an empty string.
        if (b.length == 0) {
            return null;
        }

        StringBuilder ret = new StringBuilder("");
        for (int i = 0; i < b.length; i++) {
            // Masking turns a negative byte into 0..255, so (byte) 0xFF becomes 255 and prints as
            // "ff" instead of a sign-extended value.
            int v = b[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Pads single hex digits, so each byte takes two lowercase characters: {0x0A, (byte)
            // 0xFF} gives "0aff".
            if (hv.length() < 2) {
                ret.append(0);
            }
            ret.append(hv);
        }
        return ret.toString();
    }


    /**
     * 匹配到蓝牙后给BLE返回设置的内容
     */
    public static String[] firstMatch(String[] strings, BleDetectedBean bleBean) {
        StringBuffer sb = new StringBuffer();
        //将原来的内容加到返回内容中去
        for (int i = 0; i < strings.length - 2; i++) {
            sb.append(strings[i] + ",");
        }
        //再加上设置上传的内容
        sb.append("19,1" + bleBean.toString() + getCurrentTime() + ",0,\r\n");
        return sb.toString().split(",");
    }

    /**
     * 返回按TIME_FORMAT格式化的当前时间
     */
    public static String getCurrentTime() {
        // A new formatter per call means no SimpleDateFormat instance is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
        return sdf.format(new Date());
    }

    /**
     * 分析PEF值，FEV1(%)值，FEV1/FVC（%）值分析情况
     * 返回的是String数组，[0]代表PEF情况，[1]代表FEV1(%)，[2]代表FEV1/FVC（%）；
     */
    public static String[] judgeState(PefDataFromBleBean pefDataFromBleBean, BleDetectedBean bleBean) {
        if (pefDataFromBleBean == null | bleBean == null) {
            return null;
        }
        String[] state = new String[3];
        String pefState = "";
        String fev1State = "";
        String fev1FvcState = "";

        //PEF值分析情况
        Float currentPef = pefDataFromBleBean.getPefValue() / Float.valueOf(bleBean.getPEF());
        if (currentPef > 0.80F) {
            pefState = "0";
        } else if (currentPef > 0.60F) {
            pefState = "1";
        } else {
            pefState = "2";
        }

        //FEV1(%)值分析情况
        Float currentFEV1 = pefDataFromBleBean.getFev1Value() / Float.valueOf(bleBean.getFEV1());
        // Four grades from the FEV1 ratio; a ratio of exactly 0.50 is not above 0.50 and falls to
        // "2".
        if (currentFEV1 > 0.80F) {
            fev1State = "0";
        } else if (currentFEV1 > 0.50F) {
            fev1State = "1";
        } else if (currentFEV1 > 0.30F) {
            fev1State = "2";
        } else {
            fev1State = "3";
        }

        //FEV1/FVC（%）值分析情况
        Float currentFEV1FVC = pefDataFromBleBean.getFev1Value() / Float.valueOf(pefDataFromBleBean
                .getFvcValue());
        // A measured FEV1/FVC above 0.70 gives "0"; otherwise grades 1..4 come from the FEV1 ratio
        // above, so FEV1/FVC 0.65 with an FEV1 ratio of 0.55 gives "2".
        if (currentFEV1FVC > 0.70F) {
            fev1FvcState = "0";
        } else if (currentFEV1 > 0.80F) {
            fev1FvcState = "1";
        } else if (currentFEV1 > 0.50F) {
            fev1FvcState = "2";
        } else if (currentFEV1 > 0.30F) {
            fev1FvcState = "3";
        } else {
            fev1FvcState = "4";
        }
        state[0] = pefState;
        state[1] = fev1State;
        state[2] = fev1FvcState;
        return state;
    }

    /**
     * 向BLE返回结果
     */
    public static String receiveDataCallback(String[] strings, PefDataFromBleBean pefDataFromBleBean, BleDetectedBean bleBean) {
        // strings needs at least five elements for the reply; fewer throw
        // ArrayIndexOutOfBoundsException.
        if (strings == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        String[] states = judgeState(pefDataFromBleBean, bleBean);
        if (states == null) {
            return null;
        }
        // Example: strings a..e with grades 0, 1, 0 give "a,b,c,d,e,11,1,0,1,0,0,\r\n".
        String dataSend = strings[0] + "," + strings[1] + "," + strings[2] + "," + strings[3] +
                "," + strings[4] + "," + "11,1," + states[0] + "," + states[1] + "," + states
                [2] + "," + "0,\r\n";
        sb.append(dataSend);
        return "" + sb.toString();
    }

    /**
     * 16进制转字符串
     */
    public static String toStringHex(String s) {
        // Two hex characters per byte; an odd trailing character is ignored.
        byte[] baKeyword = new byte[s.length() / 2];
        for (int i = 0; i < baKeyword.length; i++) {
            try {
                baKeyword[i] = (byte) (0xff & Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16));
            } catch (Exception e) {
                // A pair that is not valid hex is logged and left as byte 0, and decoding goes on
                // with the next pair.
                e.printStackTrace();
            }
        }
        try {
            // Decodes the bytes as UTF-8, so "4142" gives "AB"; if this throws, the input string
            // is returned unchanged.
            s = new String(baKeyword, "utf-8");//使用这个构造函数时有可能会出现乱码
        } catch (Exception e1) {
        }
        return s;
    }

    /**
     * 将逗号分隔的数据解析为PefDataFromBleBean，字段不足时返回null
     */
    public static PefDataFromBleBean translate(StringBuffer buffer) {
        PefDataFromBleBean pefDataFromBleBean = new PefDataFromBleBean();
        // Field 0 is skipped. split drops trailing empty strings, so an empty last CRC field makes
        // the array too short and the method returns null.
        String[] strings = buffer.toString().split(",");
        try {
            pefDataFromBleBean.setType(strings[1]);
            pefDataFromBleBean.setImei(strings[2]);
            pefDataFromBleBean.setProtocolVersion(strings[3]);
            pefDataFromBleBean.setChanneling(strings[4]);
            pefDataFromBleBean.setLength(strings[5]);
            pefDataFromBleBean.setSum(strings[6]);
            pefDataFromBleBean.setNum(strings[7]);
            pefDataFromBleBean.setDate(strings[8]);
            pefDataFromBleBean.setGender(strings[9]);
            pefDataFromBleBean.setAge(strings[10]);
            pefDataFromBleBean.setHeight(strings[11]);
            pefDataFromBleBean.setWeight(strings[12]);
            // Non-numeric text here throws NumberFormatException, which is not caught, unlike a
            // short array.
            pefDataFromBleBean.setPefValue(Float.parseFloat(strings[13]));
            pefDataFromBleBean.setFev1Value(Float.parseFloat(strings[14]));
            pefDataFromBleBean.setFvcValue(Float.parseFloat(strings[15]));
            pefDataFromBleBean.setMef75Value(Float.parseFloat(strings[16]));
            pefDataFromBleBean.setMef50Value(Float.parseFloat(strings[17]));
            pefDataFromBleBean.setMef25Value(Float.parseFloat(strings[18]));
            pefDataFromBleBean.setMmefValue(Float.parseFloat(strings[19]));
            pefDataFromBleBean.setReserve(strings[20]);
            // setData also decodes pefGroups from this field.
            pefDataFromBleBean.setData(strings[21]);
            pefDataFromBleBean.setCRC(strings[22]);
            return pefDataFromBleBean;
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }
}
