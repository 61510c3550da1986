/*
 * Declares no members beyond those BaseView brings, including requestPermission.
 */
package app.vitals.view

interface LifecycleView : BaseView
