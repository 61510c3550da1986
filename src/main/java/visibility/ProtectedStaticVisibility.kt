package visibility

import zg.j1_2
import zg.k1_2

/**
 * protected static 可见性。
 */
object ProtectedStaticVisibility : k1_2("protected_static", true) {

    /**
     * Rendered as protected; the static part appears only as a comment.
     */
    override fun b(): String {
        return "protected/*protected static*/"
    }

    override fun d(): k1_2 {
        return j1_2.g_2.c
    }
}
