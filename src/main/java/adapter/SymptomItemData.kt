/*
 * Holds one symptom row's label text, image resource id, alias and an id.
 */
package adapter

class SymptomItemData(private val itemID: Int, val alias: String, val imageId: Int, val text: String)
