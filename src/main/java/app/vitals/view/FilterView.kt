/*
 * Contract for asking whether a subtype string is supported and for showing the filter.
 */
package app.vitals.view

interface FilterView : mvp.BasePresenter {

    fun isSupported(subType: String): Boolean

    fun showFilter()

}
