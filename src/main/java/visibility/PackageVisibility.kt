/*
 * Package-only visibility as a single object that normalizes to protected and shows as public with
 * a package marker.
 */
package visibility

import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities
import kotlin.reflect.jvm.internal.impl.descriptors.Visibility

/**
 * package 级别可见性。
 */
object PackageVisibility : Visibility("package", false) {

    /**
     * 相同返回 0，私有可见性返回 1，其余返回 -1
     */
    override fun compareTo(visibility: Visibility): Int? {
        // Because this is a singleton, identity is enough to detect the same visibility.
        if (this === visibility) return 0
        return if (Visibilities.INSTANCE.isPrivate(visibility)) 1
        else -1
    }

    override fun getInternalDisplayName(): String {
        return "public/*package*/"
    }

    override fun normalize(): Visibility {
        return Visibilities.Protected.INSTANCE
    }
}
