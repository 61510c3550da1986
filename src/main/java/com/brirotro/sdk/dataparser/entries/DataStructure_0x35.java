/*
 * Models the parsed packages of the 0x35 stream as one class per package kind, in enum order
 * HEADER, BODY_1 to BODY_5, END. Every subclass sets its inherited type field in an instance
 * initializer, which runs before any constructor body, so the type always matches the concrete
 * class and a consumer can switch on it and cast. Header carries time, lead and activity flags and
 * rri. The later packages carry acc bytes, times, ecg samples and, in End only, a crc16.
 */
package com.brirotro.sdk.dataparser.entries;

public class DataStructure_0x35 {
    public enum PackageType {
        HEADER, BODY_1, BODY_2, BODY_3, BODY_4, BODY_5, END
    }

    public static class Package {
        public PackageType type;

        public int subN;

        public byte[] rawContent;

        public int command;
    }

    public static class Header extends Package {

        {
            type = PackageType.HEADER;
        }

        public long time;
        public boolean leadOn;
        public boolean activity;
        public int[] rri;
    }

    public static class Body_1 extends Package {

        {
            type = PackageType.BODY_1;
        }

        public byte[] accBytes;
        public int accLength;
    }

    public static class Body_2 extends Package {

        {
            type = PackageType.BODY_2;
        }

        public byte[] accBytes;
    }

    public static class Body_3 extends Package {

        {
            type = PackageType.BODY_3;
        }

        public byte[] accBytes;
        public int[] times;
    }

    public static class Body_4 extends Package {

        {
            type = PackageType.BODY_4;
        }

        public int[] times;
    }

    public static class Body_5 extends Package {

        {
            type = PackageType.BODY_5;
        }

        public int[] ecg;
    }

    public static class End extends Package {

        {
            type = PackageType.END;
        }

        public int crc16;

        public int[] ecg;
    }
}
