/*
 * Models the four package kinds of the 0x65 stream: HEADER, BODY_1, BODY_2 and END. Each subclass
 * sets type in an instance initializer for switch-and-cast use. Header holds time as seconds and
 * millis, rri and the lead and activity flags. Ecg samples run through the body packages into End,
 * which also holds crc16.
 */
package com.brirotro.sdk.dataparser.entries;

import com.brirotro.sdk.model.Motion;

public class DataStructure_0x65 {
    public enum PackageType{
        HEADER, BODY_1, BODY_2,END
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

        public int[] rri;

        /**
         * The hr value is split across two packages: this high byte here and hrLowByte in Body_1.
         * A consumer needs both Header and Body_1 to rebuild it.
         */
        public byte hrHighByte;

        public boolean activity;

        public boolean leadOn;
    }

    public static class Body_1 extends Package{
        {
            type = PackageType.BODY_1;
        }

        public Motion[] motions;

        public byte hrLowByte;

        public int[] ecg;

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

        public int[] ecg;

        public int crc16;

    }
}
