/*
 * Shared key for attaching user data to callable descriptors, matched by identity.
 */
package typereference

import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor

val typeReference: CallableDescriptor.UserDataKey<Any> = object : CallableDescriptor.UserDataKey<Any> {}
