/*
 * Three variance kinds whose toString gives their keyword text, with INV printing nothing.
 */
package typing

enum class Variance(private val presentation: String) {
    IN("in"),
    OUT("out"),
    INV("");

    override fun toString(): String = presentation
}
