/*
 * Four work modes; valueOf(int) matches a code to the ordinal, so 2 gives TWO_RRIECG, and any code
 * outside 0 to 3 gives ONE_RRIACC.
 */
package com.brirotro.sdk.model;

public enum WorkMode {
    ZERO_ECGACC,
    ONE_RRIACC,
    TWO_RRIECG,
    THREE_RRI,
    ;

    public static WorkMode valueOf(int type) {
        for (WorkMode workMode : values()) {
            if (workMode.ordinal() == type)
                return workMode;
        }

        return ONE_RRIACC;
    }

}
