/*
 * Caches the JVM line separator once; !! throws if the property is absent.
 */
package text

internal object LineSeparator {

	val LINE_SEPARATOR: String = System.getProperty("line.separator")!!
}
