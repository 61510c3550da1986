package visibility

import zg.j1_2
import zg.k1_2

/**
 * protected 且 package 级别可见性。
 */
object ProtectedAndPackageVisibility : k1_2("protected_and_package", true) {

    /**
     * 相同返回 0，与 j1_2.b_2.c 无法比较时返回 null，私有可见性返回 1，其余返回 -1
     */
    override fun a(visibility: k1_2): Int? {
        if (this == visibility) return 0
        // Unordered against j1_2.b_2.c, so null is returned instead of a rank.
        if (visibility === j1_2.b_2.c) return null
        if (j1_2.a.b(visibility)) return 1
        return -1
    }

    override fun b(): String {
        // Rendered as protected; the combined level appears only in the block comment.
        return "protected/*protected and package*/"
    }

    override fun d(): k1_2 {
        return j1_2.g_2.c
    }
}
