/*
 * Models the four package kinds of the 250 Hz stream: HEADER, BODY_1, BODY_2 and END. Each
 * subclass sets type in an instance initializer for switch-and-cast use. Header holds seconds,
 * flags, a Motion and rri. Ecg samples run from Body_1 to End.
 */
package com.brirotro.sdk.dataparser.entries;

import com.brirotro.sdk.model.Motion;

public class DataStructure_250HZ {
    public enum PackageType{
        HEADER, BODY_1, BODY_2,END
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


    public static class End extends Package{
        {
            type = PackageType.END;
        }

        /**
         * Unlike the 128 Hz layout, millis is carried by End here, next to the final ecg samples
         * and crc16.
         */
        public int millis;

        public int[] ecg;

        public int crc16;
    }
}
