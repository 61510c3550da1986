/*
 * Models the three package kinds of mode one: HEADER, BODY and END. Each subclass sets type in an
 * instance initializer. Header holds lead state, rri and time, while the later packages hold
 * Motion acc arrays with rri or rwl.
 */
package com.brirotro.sdk.dataparser.entries;

import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.model.Motion;

public class DataStructure_ModeOne {

    public enum PackageType{
        HEADER, BODY, END
    }

    public static class Package{
        public PackageType type;

        public int subN;

        public byte[] rawContent;

        public int command;

        /**
         * Decodes the number from the first two bytes of rawContent through ByteUtils instead of
         * reading the subN field. rawContent must be non-null and hold at least two bytes, or the
         * array access throws.
         */
        public int getSubN() {
            return ByteUtils.byte2UnsignedInt(new byte[]{rawContent[0], rawContent[1]});
        }

        /**
         * True only when command equals 2.
         */
        public boolean isFlash(){
            return command==2;
        }
    }

    public static class Header extends Package{
        {
            type = PackageType.HEADER;
        }

        public boolean isLeadOn;

        public int[] rri;

        public long time;

    }

    public static class Body extends Package{
        {
            type = PackageType.BODY;
        }

        public Motion[] acc;

        public int[] rri;
    }

    public static class End extends Package{
        {
            type = PackageType.END;
        }

        public Motion[] acc;

        public int[] rwl;
    }
}
