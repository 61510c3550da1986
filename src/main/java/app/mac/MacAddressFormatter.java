/*
 * Converts a raw hex MAC string into colon-separated form by cutting its first twelve characters
 * into six two-character pairs and joining them.
 */
package app.mac;

import android.text.TextUtils;

public class MacAddressFormatter {


    //取前12位，每两位之间以冒号分隔；输入为空或不足12位时返回空串
    public static String format(String inMacAddr) {
        if(inMacAddr == null  || TextUtils.isEmpty(inMacAddr) || inMacAddr.length() < 12) {
            return "";
        }
        String addr[] = new String[6];
        for(int i = 0; i <= 5; ++i) {
            addr[i] = inMacAddr.substring(i * 2, i * 2 + 2);
        }

        // E.g. "a1b2c3d4e5f6xx" gives "a1:b2:c3:d4:e5:f6"; characters past the twelfth are
        // dropped.
        StringBuilder macAddress = new StringBuilder(addr[0]);
        for (int i = 1; i < addr.length; i++) {
            macAddress.append(":");
            macAddress.append(addr[i]);
        }
        return macAddress.toString();
    }
}
