/*
 * Models the three package kinds of mode three: HEADER, BODY and END. Body and End carry rri, and
 * the base carries time and an isFlash flag.
 */
package com.brirotro.sdk.dataparser.entries;

public class DataStructure_ModeThree {
    public enum PackageType{
        HEADER, BODY, END
    }

    public static class Package{

        public long time;

        public PackageType type;

        public boolean isFlash;
    }

    public static class Header extends Package{

        {
            type = PackageType.HEADER;
        }

        public boolean isLeadOn;

        /**
         * This field hides Package.time, so a read through a Package-typed reference returns the
         * inherited field, not this one.
         */
        public long time;

    }

    public static class Body extends Package{
        {
            type = PackageType.BODY;
        }

        public int[] rri;
    }

    public static class End extends Package{
        {
            type = PackageType.END;
        }

        public int[] rri;
    }
}
