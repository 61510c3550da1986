/*
 * Empty marker contract that extends BaseView2 with no members of its own.
 */
package app.vitals.view

interface SecondaryView : BaseView2 {

}
