/*
 * Screen contract for refreshing its data or showing an empty state.
 */
package app.vitals.view

interface DashboardView : BaseView {

    fun refreshData()

    fun showEmpty()

}
