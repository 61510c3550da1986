/*
 * Wraps PopupWindow around a layout inflated without a parent, sized to its content and focusable.
 * The caller gets the content view to wire its buttons, may set the animation and width, and then
 * calls show, which places the popup over the stored parent view.
 */
package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup holding an inflated layout whose buttons the caller wires, shown over {@code parent}
 * at a gravity, optionally dimming the screen behind it.
 */
public class ActionPopupWindow extends PopupWindow {
    private final View parent;

    public ActionPopupWindow(Context context, View parent, int layoutRes) {
        super(LayoutInflater.from(context).inflate(layoutRes, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.parent = parent;
        // With a background drawable set and outside touches enabled, a touch outside the popup
        // dismisses it. The transparent colour keeps the layout's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void setAnimStyle(int animationStyle) {
        setAnimationStyle(animationStyle);
    }

    public void setPopupWidth(int width) {
        setWidth(width);
    }

    public void show(boolean dimBehind, int gravity) {
        showAtLocation(parent, gravity, 0, 0);
        // Dimming must come after showAtLocation, because only then is the content attached to the
        // popup's window root, whose WindowManager params get the dim flag at half strength.
        if (dimBehind) {
            View root = getContentView().getRootView();
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                lp.dimAmount = 0.5f;
                ((WindowManager) root.getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(root, lp);
            }
        }
    }
}
