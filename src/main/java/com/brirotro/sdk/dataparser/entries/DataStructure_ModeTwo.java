/*
 * Models the four package kinds of mode two: HEADER, SUBHEAD, BODY and END. Each subclass sets
 * type in an instance initializer. Header carries rwl and lead state, SubHead carries rri, and
 * Body and End carry ecg.
 */
package com.brirotro.sdk.dataparser.entries;

public class DataStructure_ModeTwo {
    public enum PackageType{
        HEADER, SUBHEAD, BODY, END
    }

    public static class Package{
        public PackageType type;

        public long time;
    }

    public static class Header extends Package{
        {
            type = PackageType.HEADER;
        }

        public int[] rwl;

        public boolean isLeadOn;

        /**
         * This field hides Package.time, so a read through a Package-typed reference sees the
         * inherited field instead.
         */
        public long time;

    }

    public static class SubHead extends Package{
        {
            type = PackageType.SUBHEAD;
        }

        public int[] rri;
    }

    public static class Body extends Package{
        {
            type = PackageType.BODY;
        }

        public int[] ecg;

    }

    public static class End extends Package{
        {
            type = PackageType.END;
        }

        public int[] ecg;
    }
}
