/*
 * Subclass of a_2 whose overridden i() returns Ids.wheelLayoutId; the constructor only forwards
 * the context.
 */
package app.picker;

import android.content.Context;
import com.github.gzuliyujiang.wheelpicker.widget.a_2;
import app.resources2.Ids;

public class ThemedWheelView extends a_2 {
    public ThemedWheelView(Context context) {
        super(context);
    }

    @Override
    protected int i() {
        return Ids.wheelLayoutId;
    }
}
