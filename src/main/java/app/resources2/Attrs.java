package app.resources2;

import com.brirotro.vitalsmonitor.R;

/**
 * Each value is the name's hex suffix in decimal: 0x7f010029 = 2130772009.
 */
public final class Attrs {
    public static int res_7f010029 = 2130772009;
    public static int res_7f01002a = 2130772010;

    // Named entries that callers read, set from the generated R.
    public static int defaultFrameHeight = R.attr.defaultFrameHeight;
    public static int defaultFrameWidth = R.attr.defaultFrameWidth;
}
