package adapter

/**
 * Told which row of a list was tapped; the row's item is handed over as it stands.
 */
interface OnItemClickListener<T> {
    fun onFieldSelected(field: T?)
}
