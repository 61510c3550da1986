/*
 * Maps stored integer app modes to enum constants.
 */
package app.bp

enum class DeviceMode(value: Int) {//AppMode
    ZERO(0),
    ONE(1),
    TWO(2),
    THREE(3),
    FOUR(4),
    FIVE(5),
    DCT(6),
    SEVEN(7);


    companion object {
        /**
         * Null and any value outside 0..7 both yield THREE, e.g. fromValue(9) == THREE.
         */
        fun fromValue(value: Int?): DeviceMode {
            return when (value) {
                0 -> ZERO
                1 -> ONE
                2 -> TWO
                3 -> THREE
                4 -> FOUR
                5 -> FIVE
                6 -> DCT
                7 -> SEVEN
                else -> THREE
            }
        }
    }
}
