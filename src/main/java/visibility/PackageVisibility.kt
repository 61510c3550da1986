package visibility

import zg.j1_2
import zg.k1_2

/**
 * package 级别可见性。
 */
object PackageVisibility : k1_2("package", false) {

    /**
     * 相同返回 0，私有可见性返回 1，其余返回 -1
     */
    override fun a(visibility: k1_2): Int? {
        // Identity is checked first, so comparing with itself gives 0 before the private test.
        if (this === visibility) return 0
        return if (j1_2.a.b(visibility)) 1
        else -1
    }

    override fun b(): String {
        return "public/*package*/"
    }

    override fun d(): k1_2 {
        return j1_2.g_2.c
    }
}
