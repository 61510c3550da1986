/*
 * Models the five package kinds of the 0x64 stream: HEADER, three BODY kinds and END. Each
 * subclass sets type in an instance initializer, so the enum always matches the class. Header
 * holds a single Motion, while Body_1 holds an array of them. Ecg samples appear in all three body
 * kinds.
 */
package com.brirotro.sdk.dataparser.entries;

import com.brirotro.sdk.model.Motion;

public class DataStructure_0x64 {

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

        public boolean leadOn;

        public boolean activity;

        public long seconds;

        public int[] rri;

        public Motion motion;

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

        public int millis;

        public int[] rwl;

        public int [] ecg;

        public int Troy_HR;

        /**
         * The crc arrives as two separate byte fields: this high byte and End's crcLowByte. Both
         * packages are needed to form the full value.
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
