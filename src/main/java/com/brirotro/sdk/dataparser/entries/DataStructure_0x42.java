/*
 * Models the parsed packages of the 0x42 stream as one class per package kind, in enum order
 * HEADER, BODY_1 to BODY_5, END. Each subclass sets type in an instance initializer, so a consumer
 * can switch on it and cast safely to the matching class. Header holds the lead and activity
 * flags, a time and rri. The bodies hold acc bytes with a length, times and ecg.
 */
package com.brirotro.sdk.dataparser.entries;

public class DataStructure_0x42 {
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

        public boolean leadOn;
        public   boolean activity;

        public long time;

        /** rr interval*/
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

    /**
     * End is the only package kind here with a crc16 field, and it also carries ecg samples.
     */
    public static class End extends Package {

        {
            type = PackageType.END;
        }

        public int crc16;

        public int[] ecg;
    }
}
