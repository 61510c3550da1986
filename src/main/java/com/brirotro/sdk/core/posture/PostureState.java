package com.brirotro.sdk.core.posture;

/**
 * Each constant carries the int returned by detect_posture; fromValue maps it back.
 */
public enum PostureState {
    /**
     * State of sitting calibration.
     */
    sitting_calibrating(0),

    /**
     * State of lying calibration.
     */
    lying_calibrating(1),

    posture_calculating(2),
    sitting_straight(3),
    lying_supine(4),
    lying_prone(5),
    lying_left(6),
    lying_right(7),

    /**
     * Unknown state
     */
    unknown(8);

    private int value;

    PostureState(int value) {
        this.value = value;
    }

    /**
     * Constructs a PostureState from an integer value.
     *
     * @param value int ,Posture State.
     * @return PostureState
     */
    public static PostureState fromValue(int value) {
        // Scans all nine constants, so any value outside 0 to 8 gives unknown.
        for (PostureState postureState : PostureState.values()) {
            if (postureState.value == value) {
                return postureState;
            }
        }
        return PostureState.unknown;
    }
}
