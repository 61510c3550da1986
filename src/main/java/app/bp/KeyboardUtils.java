/*
 * Hides the soft keyboard for the window that holds the given view, optionally clearing the view's
 * focus first; a null view does nothing, and an inactive input method is left alone.
 */
package app.bp;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    public static void hideKeyboard(View view, boolean clearFocus) {
        if (view != null) {
            if (clearFocus) {
                view.clearFocus();
            }

            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
