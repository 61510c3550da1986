/*
 * Models the five package kinds of the 128 Hz stream: HEADER, BODY_1 to BODY_3 and END. Each
 * subclass sets type in an instance initializer, so the enum matches the class. Header holds a
 * single Motion, seconds, flags and rri. Ecg samples fill every body kind, and End holds only
 * crc16.
 */
package com.brirotro.sdk.dataparser.entries;

import com.brirotro.sdk.model.Motion;

public class DataStructure_128HZ {
    public enum PackageType{
        HEADER, BODY_1, BODY_2, BODY_3,END
    }

    public static class Package{
        public PackageType type;

        public int subN;

        public byte[] rawContent;

        public int command;
    }

    public static class Header extends Package{
        {
            type = PackageType.HEADER;
        }

        public long seconds;

        public boolean leadOn;

        public boolean activity;

        public Motion motion;

        public int[] rri;
    }

    public static class Body_1 extends Package{
        {
            type = PackageType.BODY_1;
        }

        public int[] ecg;

        public Motion[] motions;

    }

    public static class Body_2 extends Package{
        {
            type = PackageType.BODY_2;
        }

        public int[] ecg;

    }

    public static class Body_3 extends Package{
        {
            type = PackageType.BODY_3;
        }

        /**
         * Body_3 is the only package kind with a millis value, kept as an int, while Header keeps
         * seconds as a long.
         */
        public int millis;

        public int[] ecg;
    }

    public static class End extends Package{
        {
            type = PackageType.END;
        }

        public int crc16;
    }
}
