package battery;

import com.brirotro.sdk.dataparser.battery.IBatteryParse;

/**
 * 两个方法均为空实现
 */
public final class BatteryParseUtil {

    /**
     * @param parser 解析器
     */
    public static void registerParser(IBatteryParse parser) {
    }

    /**
     * @param parser 解析器
     */
    public static void unregisterParser(IBatteryParse parser) {
    }

}
