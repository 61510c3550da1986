/*
 * Shows a scale reading; the model may be null.
 */
package app.vitals.view

import com.brirotro.vitalsmonitor.model.ScaleModel

interface ScaleView : BaseView2 {

    fun showScale(scale: ScaleModel?)
}
