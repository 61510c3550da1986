/*
 * Models the five package kinds of the 0x67 stream: HEADER, BODY_1 to BODY_3 and END. Each
 * subclass sets type in an instance initializer for switch-and-cast use. Header holds seconds,
 * millis, lead and activity flags and rri. Motion arrays sit in Body_1 and Body_2, raw ecgBytes
 * run from Body_2 to End, and End adds crc16.
 */
package com.brirotro.sdk.dataparser.entries;

import com.brirotro.sdk.model.Motion;

public class DataStructure_0x67 {
    public enum PackageType{
        HEADER, BODY_1, BODY_2, BODY_3,END
    }

    public static class Package{
        public PackageType type;

        public int subN;

        public byte[] rawBytes;

        public int command;

        public byte[] crcBytes;

    }

    public static class Header extends Package{
        {
            type = PackageType.HEADER;
        }

        public long seconds;

        public long millis;

        public boolean leadOn;

        public boolean activity;

        public int[] rri;

        /**
         * The hr value is split across two packages: this high byte here and hrLowByte in Body_1.
         */
        public byte hrHighByte;
    }

    public static class Body_1 extends Package{
        {
            type = PackageType.BODY_1;
        }

        public int[] rwl;

        public Motion[] motions;

        public byte hrLowByte;
    }

    public static class Body_2 extends Package{
        {
            type = PackageType.BODY_2;
        }

        public byte[] ecgBytes;

        public Motion[] motions;
    }

    public static class Body_3 extends Package{
        {
            type = PackageType.BODY_3;
        }

        public byte[] ecgBytes;
    }
    public static class End extends Package{
        {
            type = PackageType.END;
        }

        public byte[] ecgBytes;

        public int crc16;
    }
}
