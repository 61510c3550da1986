/*
 * Declares a function type from P to R with no added members, as returned by createCacheMap.
 */
package app.lock

interface ValueMapper<P, R> : (P) -> R
