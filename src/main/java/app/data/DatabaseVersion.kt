package app.data

/**
 * Database version,
 * NOTE: To add new table ,you should modify version too,
 * otherwise new table will not be created.
 */
private val VERSION = 9

/**
 * Bump this with every schema change, because onUpgrade runs only when it exceeds the stored
 * version.
 */
fun getVersion(): Int {
    return VERSION
}
