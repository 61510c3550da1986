/*
 * Pages a fixed array of prebuilt LinearLayouts. instantiateItem adds the view at that position to
 * the container and returns the view itself as the page key, so isViewFromObject matches by
 * equality and destroyItem just removes it.
 */
package vitals.ui.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter

class LinearLayoutPagerAdapter(
    private val context: Context,
    private val views: Array<LinearLayout>,
) :
    PagerAdapter() {

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View?)
    }

    override fun getCount(): Int {
        return views.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = views[position]
        // A view still attached to another parent would make addView throw, so each page must be
        // removed on destroy before it can be added again.
        container.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }
}
