/*
 * LinearLayout that inflates the tip layout into itself at construction, so the view is ready once
 * created.
 */
package vitals.ui.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.resources2.Ids

class TipView(
    context: Context,
) : LinearLayout(context) {

    init {
        inflateLayout()
    }

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(Ids.layout_tip, this, true)
    }

}
