package app.resources2;

import com.brirotro.vitalsmonitor.R;

/**
 * All values here, 2131951940 to 2131951990, are larger than every value in ResourceIds2, whose
 * largest is 2131887422. The two classes therefore share no values.
 */
public final class ResourceIdsExtra {
    /**
     * The names resIda to resIde also appear in ResourceIds2 with different values. For example,
     * ResourceIds2.resIda is 2131886081, while this one is 2131951940. Statically importing both
     * classes makes an unqualified use ambiguous, so callers should qualify these names with the
     * class.
     */
    public static int resIda = 2131951940;
    public static int resIdb = 2131951941;
    public static int resIdc = 2131951942;
    public static int resIdd = 2131951957;
    public static int resIde = 2131951990;

    // Named entries that callers read, set from the generated R.
    public static int popupAnimation = R.style.PopupAnimation;
}
