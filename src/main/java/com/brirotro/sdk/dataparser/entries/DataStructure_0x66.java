/*
 * Models the six package kinds of the 0x66 stream: HEADER, BODY_1 to BODY_4 and END. Each subclass
 * sets type in an instance initializer, so the enum always matches the class. Header and Body_1
 * both carry rwl, and Body_1 adds an int HR and Motion data. Body_2 to Body_4 carry raw ecgBytes
 * rather than decoded samples.
 */
package com.brirotro.sdk.dataparser.entries;

import com.brirotro.sdk.model.Motion;

public class DataStructure_0x66 {
    public enum PackageType{
        HEADER, BODY_1, BODY_2, BODY_3, BODY_4, END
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

        public int[] rwl;
    }

    public static class Body_1 extends Package{
        {
            type = PackageType.BODY_1;
        }

        public int HR;

        public int[] rwl;

        public Motion[] motions;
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

    public static class Body_4 extends Package{
        {
            type = PackageType.BODY_4;
        }

        public byte[] ecgBytes;

        /**
         * The crc arrives as two byte fields, this high byte and End's crcLowByte. Body_4 and End
         * must both be received to rebuild it.
         */
        public byte crcHighByte;
    }
    public static class End extends Package{
        {
            type = PackageType.END;
        }

        public byte crcLowByte;
    }
}
