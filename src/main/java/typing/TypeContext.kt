/*
 * Declares a type-system context that is itself a TypeSystemContext and gives it a set of default
 * helpers. Each helper in TypeContextDefaults takes the TypeContext explicitly as its first
 * argument. It forwards that context unchanged, with the receiver and any index or constructor, to
 * the same-named function in TypeSystemContext.TypeSystemContextDefaults. Results and any
 * exceptions are therefore exactly those of the TypeSystemContext defaults, with nothing checked
 * or cached here.
 */
package typing

interface TypeContext : TypeSystemContext {
    /**
     * Every helper needs an explicit context argument. A TypeContext is accepted by the
     * TypeSystemContext defaults because TypeContext extends TypeSystemContext.
     */
    object TypeContextDefaults {
        fun supertypes(
            context: TypeContext,
            receiver: SimpleTypeMarker,
            constructor: TypeConstructorMarker
        ): List<SimpleTypeMarker> = TypeSystemContext.TypeSystemContextDefaults.supertypes(context, receiver, constructor)

        /**
         * getArgument reads from an argument-list marker, while getArgumentOrNull below takes a
         * simple type. Whether an out-of-range index throws or yields null is decided entirely by
         * the delegated defaults.
         */
        fun getArgument(
            context: TypeContext,
            receiver: TypeArgumentListMarker,
            index: Int
        ): TypeArgumentMarker = TypeSystemContext.TypeSystemContextDefaults.getArgument(context, receiver, index)

        fun getArgumentOrNull(
            context: TypeContext,
            receiver: SimpleTypeMarker,
            index: Int
        ): TypeArgumentMarker? = TypeSystemContext.TypeSystemContextDefaults.getArgumentOrNull(context, receiver, index)

        fun isCapturedType(
            context: TypeContext,
            receiver: KotlinTypeMarker
        ): Boolean = TypeSystemContext.TypeSystemContextDefaults.isCapturedType(context, receiver)

        fun isDenotable(
            context: TypeContext,
            receiver: KotlinTypeMarker
        ): Boolean = TypeSystemContext.TypeSystemContextDefaults.isDenotable(context, receiver)

        fun isErrorType(
            context: TypeContext,
            receiver: SimpleTypeMarker
        ): Boolean = TypeSystemContext.TypeSystemContextDefaults.isErrorType(context, receiver)

        fun isIntersection(
            context: TypeContext,
            receiver: KotlinTypeMarker
        ): Boolean = TypeSystemContext.TypeSystemContextDefaults.isIntersection(context, receiver)

        fun isNothing(
            context: TypeContext,
            receiver: KotlinTypeMarker
        ): Boolean = TypeSystemContext.TypeSystemContextDefaults.isNothing(context, receiver)

        fun isNullableType(
            context: TypeContext,
            receiver: SimpleTypeMarker
        ): Boolean = TypeSystemContext.TypeSystemContextDefaults.isNullableType(context, receiver)

        fun isProjectionNotAny(
            context: TypeContext,
            receiver: KotlinTypeMarker
        ): Boolean = TypeSystemContext.TypeSystemContextDefaults.isProjectionNotAny(context, receiver)

        fun isStubType(
            context: TypeContext,
            receiver: KotlinTypeMarker
        ): Boolean = TypeSystemContext.TypeSystemContextDefaults.isStubType(context, receiver)

        /**
         * The lower and upper flexible-bound helpers each narrow a KotlinTypeMarker to a
         * SimpleTypeMarker purely through the delegated defaults.
         */
        fun lowerBoundIfFlexible(
            context: TypeContext,
            receiver: KotlinTypeMarker
        ): SimpleTypeMarker = TypeSystemContext.TypeSystemContextDefaults.lowerBoundIfFlexible(context, receiver)

        fun argumentsCount(
            context: TypeContext,
            receiver: TypeArgumentListMarker
        ): Int = TypeSystemContext.TypeSystemContextDefaults.argumentsCount(context, receiver)

        fun typeConstructor(
            context: TypeContext,
            receiver: KotlinTypeMarker
        ): TypeConstructorMarker = TypeSystemContext.TypeSystemContextDefaults.typeConstructor(context, receiver)

        fun upperBoundIfFlexible(
            context: TypeContext,
            receiver: KotlinTypeMarker
        ): SimpleTypeMarker = TypeSystemContext.TypeSystemContextDefaults.upperBoundIfFlexible(context, receiver)
    }
}
