/*
 * Translates enum values from Kotlin's protobuf class metadata into the matching descriptor and
 * type-variance enums, using one when expression per kind of value.
 */
package metadata.mapping

import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind
import kotlin.reflect.jvm.internal.impl.descriptors.Modality
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.Class as ProtoClass
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.Modality as ProtoModality
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.Type as ProtoType
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.TypeParameter as ProtoTypeParameter
import kotlin.reflect.jvm.internal.impl.types.Variance as TypeVariance

/**
 * Maps protobuf metadata enum values to descriptor enum values.
 */
internal object DescriptorMapper {

    /**
     * Null or any unlisted kind falls back to CLASS; objects and companion objects both become
     * OBJECT, so the companion distinction is lost here.
     */
    fun mapClassKind(kind: ProtoClass.Kind?) = when (kind) {
        ProtoClass.Kind.CLASS -> ClassKind.CLASS
        ProtoClass.Kind.INTERFACE -> ClassKind.INTERFACE
        ProtoClass.Kind.ENUM_CLASS -> ClassKind.ENUM_CLASS
        ProtoClass.Kind.ENUM_ENTRY -> ClassKind.ENUM_ENTRY
        ProtoClass.Kind.ANNOTATION_CLASS -> ClassKind.ANNOTATION_CLASS
        ProtoClass.Kind.OBJECT, ProtoClass.Kind.COMPANION_OBJECT -> ClassKind.OBJECT
        else -> ClassKind.CLASS
    }

    /**
     * Null or any unlisted modality defaults to FINAL, as kinds default to CLASS.
     */
    fun mapModality(kind: ProtoModality?) = when (kind) {
        ProtoModality.FINAL -> Modality.FINAL
        ProtoModality.OPEN -> Modality.OPEN
        ProtoModality.ABSTRACT -> Modality.ABSTRACT
        ProtoModality.SEALED -> Modality.SEALED
        else -> Modality.FINAL
    }

    fun mapProjectionVariance(projection: ProtoType.Argument.Projection) = when (projection) {
        ProtoType.Argument.Projection.IN -> TypeVariance.IN_VARIANCE
        ProtoType.Argument.Projection.OUT -> TypeVariance.OUT_VARIANCE
        ProtoType.Argument.Projection.INV -> TypeVariance.INVARIANT
        // Star projections have no variance, so callers must handle STAR before calling; otherwise
        // IllegalArgumentException is thrown with the value in its message.
        ProtoType.Argument.Projection.STAR ->
            throw IllegalArgumentException("Only IN, OUT and INV are supported. Actual argument: $projection")
    }

    /**
     * Every constant is listed and the parameter is non-null, so no fallback branch is needed.
     */
    fun mapTypeParameterVariance(variance: ProtoTypeParameter.Variance) = when (variance) {
        ProtoTypeParameter.Variance.IN -> TypeVariance.IN_VARIANCE
        ProtoTypeParameter.Variance.OUT -> TypeVariance.OUT_VARIANCE
        ProtoTypeParameter.Variance.INV -> TypeVariance.INVARIANT
    }
}
