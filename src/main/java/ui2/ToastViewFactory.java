/*
 * Builds the toast view as a single centred TextView with a rounded background, padding and
 * elevation. Width, alpha, dim amount and animation values come from ViewStyles. Each visual value
 * sits in its own protected method, so a subclass can change one of them without rewriting
 * createView. Sizes are converted from dp or sp to pixels using the context's display metrics.
 */
package ui2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import toast.ViewFactory;
import toast.ViewStyles;

public class ToastViewFactory implements ViewFactory<View> {
    @Override
    public int getWidth() {
        return ViewStyles.getWidth(this);
    }

    @Override
    public float getAlpha() {
        return ViewStyles.getAlpha(this);
    }

    @Override
    public View createView(Context context) {
        TextView view = new TextView(context);
        // Gives the view the platform's standard message id, so it can be looked up by that id.
        view.setId(android.R.id.message);
        view.setGravity(gravity(context));
        view.setTextColor(textColor(context));
        // textSize already returns pixels converted from sp, so the unit here is PX to avoid
        // converting a second time.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize(context));
        int hPadding = horizontalPadding(context);
        int vPadding = verticalPadding(context);
        // Relative padding uses start and end, so the horizontal padding follows right-to-left
        // layouts as well.
        view.setPaddingRelative(hPadding, vPadding, hPadding, vPadding);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        view.setBackground(createBackground(context));
        // Raises the view by elevation's pixel value, which lets the rounded background cast a
        // shadow.
        view.setZ(elevation(context));
        return view;
    }

    @Override
    public float getDimAmount() {
        return ViewStyles.getDimAmount(this);
    }

    @Override
    public int getAnimationStyle() {
        return ViewStyles.getAnimationStyle(this);
    }

    @Override
    public int getAnimationDuration() {
        return ViewStyles.getAnimationDuration(this);
    }

    protected Drawable createBackground(Context context) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xB3000000);
        // 20 dp corner radius; on a display with density 2.0 this is 40 px.
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, context.getResources().getDisplayMetrics()));
        return background;
    }

    protected int horizontalPadding(Context context) {
        // The result is truncated to int; for example, 24 dp at density 1.5 gives 36 px.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24.0f, context.getResources().getDisplayMetrics());
    }

    protected int textColor(Context context) {
        return 0xEEFFFFFF;
    }

    protected int gravity(Context context) {
        return Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
    }

    protected float textSize(Context context) {
        // sp scaling includes the user's font-size setting, so 15 sp gets bigger when the system
        // text size is larger.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15.0f, context.getResources().getDisplayMetrics());
    }

    protected float elevation(Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, context.getResources().getDisplayMetrics());
    }

    protected int verticalPadding(Context context) {
        // The result is truncated to int; for example, 12 dp at density 2.75 gives 33 px.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0f, context.getResources().getDisplayMetrics());
    }
}
