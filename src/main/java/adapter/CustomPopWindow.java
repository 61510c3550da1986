/*
 * Wraps a PopupWindow whose settings the nested builder collects and the private constructor,
 * called from create, applies once. The builder's defaults give a focusable, wrap-content, clipped
 * popup that outside touches may close. Turning off outside dismissal installs a touch interceptor
 * that consumes outside touches instead. showAtLocation shows the window and then, if a dark
 * background was asked for, adds dimming to the popup's own window layout, so dimming relies on
 * the popup already being shown. A dismiss listener given to the builder is forwarded from the
 * platform's dismiss callback.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow set up through {@link CustomPopWindowBuilder}: content view, size, focus, outside
 * touches, clipping, animation, and an optional darkened background behind it.
 */
public class CustomPopWindow {
    private final Context context;
    private final PopupWindow popupWindow;
    /**
     * Whether to dim and how much brightness to leave; both are read only in showAtLocation.
     */
    private final boolean backgroundDark;
    private final float bgDarkAlpha;

    public interface PopupWindowDismissListener {
        void onDismiss();
    }

    private CustomPopWindow(CustomPopWindowBuilder builder) {
        context = builder.context;
        backgroundDark = builder.backgroundDark;
        bgDarkAlpha = builder.bgDarkAlpha;
        popupWindow = new PopupWindow(builder.view, builder.width, builder.height, builder.focusable);
        // A transparent drawable gives the popup a background with nothing visible behind the
        // content.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(builder.outsideTouchable);
        popupWindow.setClippingEnabled(builder.clippingEnabled);
        // -1 means no style was chosen, so the platform's default animation is kept.
        if (builder.animationStyle != -1) {
            popupWindow.setAnimationStyle(builder.animationStyle);
        }
        if (!builder.outsideTouchableDismiss) {
            // Touches outside the content are swallowed, so they cannot close the popup.
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The coordinates are relative to the popup's view, so a negative value, or
                    // one at or past its width or height, lies outside it.
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    boolean outside = x < 0 || y < 0 || x >= v.getWidth() || y >= v.getHeight();
                    // Returning true consumes the event: ACTION_OUTSIDE and a press outside the
                    // bounds are swallowed here, while touches inside are left to the popup.
                    return event.getAction() == MotionEvent.ACTION_OUTSIDE
                            || (event.getAction() == MotionEvent.ACTION_DOWN && outside);
                }
            });
        }
        // Copied into a final local so the anonymous callback can capture it; with no listener, no
        // dismiss callback is set.
        final PopupWindowDismissListener listener = builder.dismissListener;
        if (listener != null) {
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    listener.onDismiss();
                }
            });
        }
    }

    /**
     * Shows the popup; with a dark background the screen behind it is dimmed to bgDarkAlpha for as
     * long as the popup's own window exists.
     */
    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
        if (backgroundDark) {
            // The root of the shown content carries the popup window's layout params; when they
            // are not WindowManager params, no dimming is applied.
            View root = popupWindow.getContentView().getRootView();
            ViewGroup.LayoutParams params = root.getLayoutParams();
            if (params instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) params;
                // FLAG_DIM_BEHIND darkens the screen behind the popup's window; the edited params
                // take effect only when updateViewLayout applies them.
                lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                // dimAmount is the opposite of the brightness kept, so the default 0.7 gives 0.3.
                lp.dimAmount = 1f - bgDarkAlpha;
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(root, lp);
            }
        }
        // Returns itself, so a chain such as create().showAtLocation(...) still leaves a handle
        // for dismiss.
        return this;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Each setter returns the builder for chaining; any field not set keeps the default declared
     * here.
     */
    public static class CustomPopWindowBuilder {
        private final Context context;
        private View view;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean focusable = true;
        private boolean outsideTouchable = true;
        private boolean outsideTouchableDismiss = true;
        private boolean clippingEnabled = true;
        private boolean backgroundDark;
        private float bgDarkAlpha = 0.7f;
        /**
         * -1 is the marker for "no animation style chosen", checked in the constructor.
         */
        private int animationStyle = -1;
        private PopupWindowDismissListener dismissListener;

        public CustomPopWindowBuilder(Context context) {
            this.context = context;
        }

        public CustomPopWindowBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public CustomPopWindowBuilder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public CustomPopWindowBuilder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public CustomPopWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public CustomPopWindowBuilder enableOutsideTouchableDismiss(boolean dismiss) {
            this.outsideTouchableDismiss = dismiss;
            return this;
        }

        public CustomPopWindowBuilder setClippingEnable(boolean enable) {
            this.clippingEnabled = enable;
            return this;
        }

        public CustomPopWindowBuilder enableBackgroundDark(boolean dark) {
            this.backgroundDark = dark;
            return this;
        }

        /** Brightness left behind a dark background, from 0 (black) to 1 (unchanged). */
        public CustomPopWindowBuilder setBgDarkAlpha(float alpha) {
            this.bgDarkAlpha = alpha;
            return this;
        }

        public CustomPopWindowBuilder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public CustomPopWindowBuilder setOnDismissListener(PopupWindowDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /**
         * Each call makes a new, independent popup from the current settings, so one builder can
         * produce several.
         */
        public CustomPopWindow create() {
            return new CustomPopWindow(this);
        }
    }
}
