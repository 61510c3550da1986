/*
 * Models the packages of the 0x40/0x41 stream as a HEADER, eight BODY kinds and an END, each as
 * its own subclass. Every subclass fixes its type in an instance initializer, so the enum value
 * always matches the class and can drive a switch-and-cast. The shared base adds a crcBytes array
 * to the subN, rawContent and command fields.
 */
package com.brirotro.sdk.dataparser.entries;

public class DataStructure_0x40_41 {
    public enum PackageType {
        HEADER, BODY_1, BODY_2, BODY_3, BODY_4, BODY_5, BODY_6, BODY_7, BODY_8,END
    }

    public static class Package {
        public PackageType type;

        public int subN;

        public byte[] rawContent;

        public int command;

        public byte[] crcBytes;
    }

    public static class Header extends Package {

        {
            type = PackageType.HEADER;
        }

        public boolean leadOn;
        public long seconds;
        public long millis;
        public int[] rri;
    }

    public static class Body_1 extends Package {

        {
            type = PackageType.BODY_1;
        }

        public int[] ecg;

    }

    public static class Body_2 extends Package {

        {
            type = PackageType.BODY_2;
        }

        public byte[] accBytes;

        public int length;

        public int[] ecg;
    }

    public static class Body_3 extends Package {

        {
            type = PackageType.BODY_3;
        }

        public byte[] accBytes;
    }

    /**
     * Body_4 is one of two package kinds with a crc16 field; End is the other. Both also inherit
     * the crcBytes array from Package.
     */
    public static class Body_4 extends Package {

        {
            type = PackageType.BODY_4;
        }

        public byte[] accBytes;

        public int crc16;

    }

    /**
     * Body_5 repeats the seconds, millis and leadOn fields of Header, together with a length and
     * acc bytes, so those values also arrive in a body package.
     */
    public static class Body_5 extends Package {

        {
            type = PackageType.BODY_5;
        }

        public long seconds;
        public long millis;
        public boolean leadOn;
        public int length;
        public byte[] accBytes;
    }

    public static class Body_6 extends Package {

        {
            type = PackageType.BODY_6;
        }

        public byte[] accBytes;
    }
    /**
     * Body_7, Body_8 and End carry time as raw timeBytes, not as the decoded seconds and millis
     * held by Header and Body_5.
     */
    public static class Body_7 extends Package {

        {
            type = PackageType.BODY_7;
        }

        public byte[] accBytes;
        public byte[] timeBytes;
    }
    public static class Body_8 extends Package {

        {
            type = PackageType.BODY_8;
        }
        public byte[] timeBytes;
    }

    public static class End extends Package {

        {
            type = PackageType.END;
        }
        public byte[] timeBytes;
        public int crc16;
    }
}
