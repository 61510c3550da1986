/*
 * Protected static visibility as a single object that normalizes to protected and keeps the
 * base-class compareTo for ordering.
 */
package visibility

import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities
import kotlin.reflect.jvm.internal.impl.descriptors.Visibility

/**
 * protected static 可见性。
 */
object ProtectedStaticVisibility : Visibility("protected_static", true) {

    override fun getInternalDisplayName(): String {
        return "protected/*protected static*/"
    }

    override fun normalize(): Visibility {
        return Visibilities.Protected.INSTANCE
    }
}
