/*
 * Callback that receives the SymptomItemData of a clicked symptom row.
 */
package adapter

interface OnSymptomSelectListener {
    fun onSymptomSelected(item: SymptomItemData)
}
