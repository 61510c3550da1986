/*
 * Models the four package kinds of the 0x70 stream: HEADER, BODY_1, BODY_2 and END. Each subclass
 * sets type in an instance initializer. No class here has an ecg field, and Header has no activity
 * flag, unlike the other numbered layouts.
 */
package com.brirotro.sdk.dataparser.entries;

import com.brirotro.sdk.model.Motion;

public class DataStructure_0x70 {
    public enum PackageType{
        HEADER, BODY_1, BODY_2, END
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

        public int[] rri;

        /**
         * The hr value is split across packages: this high byte here and hrLowByte in Body_1.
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

        public Motion[] motions;
    }

    public static class End extends Package{
        {
            type = PackageType.END;
        }
        public int crc16;
    }
}
