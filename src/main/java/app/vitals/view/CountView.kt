/*
 * Contract through which a caller reads an integer count from the screen.
 */
package app.vitals.view

interface CountView : BaseView2 {

    fun getCount(): Int

}
