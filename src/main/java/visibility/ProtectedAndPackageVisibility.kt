package visibility

import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities
import kotlin.reflect.jvm.internal.impl.descriptors.Visibility

/**
 * protected 且 package 级别可见性。
 */
object ProtectedAndPackageVisibility : Visibility("protected_and_package", true) {

    /**
     * 相同返回 0，与 Visibilities.Internal 无法比较时返回 null，私有可见性返回 1，其余返回 -1
     */
    override fun compareTo(visibility: Visibility): Int? {
        if (this == visibility) return 0
        // Unordered against Visibilities.Internal, so null is returned instead of a rank.
        if (visibility === Visibilities.Internal.INSTANCE) return null
        if (Visibilities.INSTANCE.isPrivate(visibility)) return 1
        return -1
    }

    override fun getInternalDisplayName(): String {
        // Rendered as protected; the combined level appears only in the block comment.
        return "protected/*protected and package*/"
    }

    override fun normalize(): Visibility {
        return Visibilities.Protected.INSTANCE
    }
}
