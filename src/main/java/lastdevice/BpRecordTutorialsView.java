package lastdevice;

import com.brirotro.vdireaderimpl.CommonFunction;

/**
 * The thermometer reader's last connected device, kept in the reader's preferences so that it is
 * connected again when it is seen.
 */
public final class BpRecordTutorialsView {
    private static final String KEY = "vdi_last_connected_device";

    private BpRecordTutorialsView() {
    }

    public static void saveLastConnected(String address) {
        CommonFunction.saveStringPreferenceValue(KEY, address);
    }

    public static boolean isLastConnected(String address) {
        return address != null && address.equals(CommonFunction.getStringPreferenceValue(KEY, ""));
    }

    public static void removeLastConnected(String address) {
        if (isLastConnected(address)) {
            clearLastConnected();
        }
    }

    public static void clearLastConnected() {
        CommonFunction.saveStringPreferenceValue(KEY, "");
    }
}
