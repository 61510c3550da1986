/*
 * Models the three package kinds of mode zero: HEADER, BODY and END. Each carries an ecg array and
 * a time from the base, and Header alone adds one Motion acc. Each subclass fixes type in an
 * instance initializer.
 */
package com.brirotro.sdk.dataparser.entries;

import com.brirotro.sdk.model.Motion;

public class DataStructure_ModeZero {
    public enum PackageType{
        HEADER, BODY, END
    }

    public static class Package{
        public PackageType type;

        public long time;
    }

    public static class Header extends Package{
        {
            type = PackageType.HEADER;
        }

        public int[] ecg;

        public Motion acc;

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
