package app.text

import android.widget.TextView

/** Sets or clears the icon drawn beside a text view's text (the battery icons of the device tiles). */
object TextDrawables {
    /** The side index of the compound drawables (left 0, top 1, right 2, bottom 3). */
    const val RIGHT = 2

    /** Puts [resId] on the given [side] and clears the other sides. */
    fun setDrawable(view: TextView, resId: Int, side: Int) {
        val ids = IntArray(4)
        ids[side] = resId
        view.setCompoundDrawablesWithIntrinsicBounds(ids[0], ids[1], ids[2], ids[3])
    }

    fun clearDrawable(view: TextView) {
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }
}
