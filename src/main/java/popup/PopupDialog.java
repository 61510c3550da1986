/*
 * Builds the popup's view tree by hand in a white vertical frame: the close mark first, then the
 * title, the caller's content and the confirm button. Setters store state and, once the frame
 * exists, reapply it through setupButtons. Each step is guarded, so repeated calls neither rebuild
 * the frame nor add a view twice. The PopupWindow is created once, and dismiss, isShowing and
 * setCancelable act on it only after that.
 */
package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A centred popup over {@code parent}: its {@code title} (unless it only repeats the button's word) above the
 * caller's content view, then a confirm button (labelled by {@link #setConfirmText}) and an optional close button. Confirming closes it and tells the {@link PopupListener}. The steps
 * (init, setupContent, setupButtons, attach) run on {@link #show()} and may be called earlier.
 */
public class PopupDialog {
    private final Context context;
    private final View parent;
    private final View contentView;
    private final CharSequence title;
    private CharSequence confirmText;
    private boolean confirmEnabled = true;
    private boolean cancelable = true;
    /**
     * This flag only sets visibility, because the close view is always part of the frame.
     */
    private boolean closeButton;
    private PopupListener listener;
    private LinearLayout frame;
    private Button confirmButton;
    private TextView closeView;
    private TextView titleView;
    /**
     * Stays null until attach runs.
     */
    private PopupWindow window;

    public PopupDialog(Context context, View parent, CharSequence title, View contentView) {
        this.context = context;
        this.parent = parent;
        this.title = title;
        this.contentView = contentView;
    }

    /**
     * Before init this only stores the text, because setupButtons returns early until the frame
     * exists.
     */
    public void setConfirmText(CharSequence text) {
        confirmText = text;
        setupButtons();
    }

    public void setConfirmEnabled(boolean enabled) {
        confirmEnabled = enabled;
        setupButtons();
    }

    /** A popup that is not cancelable closes only through its buttons. */
    public void setCancelable(boolean cancelable) {
        // A window that already exists is updated in place. Otherwise attach reads the flag when
        // it creates the window.
        this.cancelable = cancelable;
        if (window != null) {
            window.setOutsideTouchable(cancelable);
            window.setFocusable(cancelable);
            window.update();
        }
    }

    public void showCloseButton() {
        closeButton = true;
        setupButtons();
    }

    public void setListener(PopupListener listener) {
        this.listener = listener;
    }

    public void init() {
        if (frame != null) return;
        frame = new LinearLayout(context);
        frame.setOrientation(LinearLayout.VERTICAL);
        frame.setBackgroundColor(Color.WHITE);
        // Sixteen density-independent pixels, truncated: 32 px at density 2.0.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        frame.setPadding(pad, pad, pad, pad);
        closeView = new TextView(context);
        closeView.setText("\u00d7");
        closeView.setGravity(Gravity.END);
        confirmButton = new Button(context);
        frame.addView(closeView);
        titleView = new TextView(context);
        titleView.setText(title);
        frame.addView(titleView);
    }

    public void setupContent() {
        init();
        // The parent check stops a second call from adding the view again. It also skips a content
        // view that already sits in another layout.
        if (contentView != null && contentView.getParent() == null) {
            // Inserting right after the title keeps the content above the confirm button, whatever
            // order the steps ran in.
            frame.addView(contentView, frame.indexOfChild(titleView) + 1);
        }
    }

    public void setupButtons() {
        if (frame == null) return;
        // The button is attached and the click listeners are wired only on the first call after
        // init. Later calls only refresh the state below.
        if (confirmButton.getParent() == null) {
            frame.addView(confirmButton);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes before the listener runs.
                    dismiss();
                    if (listener != null) listener.onConfirm();
                }
            });
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        if (confirmText != null) confirmButton.setText(confirmText);
        confirmButton.setEnabled(confirmEnabled);
        closeView.setVisibility(closeButton ? View.VISIBLE : View.GONE);
        // TextUtils.equals treats two nulls as equal, so with no title and no confirm text the
        // title view is hidden as well.
        titleView.setVisibility(TextUtils.equals(title, confirmText) ? View.GONE : View.VISIBLE);
    }

    public void build() {
        setupContent();
        setupButtons();
    }

    public void attach() {
        build();
        if (window != null) return;
        // 85% of the screen width: 1080 px gives 918.
        int width = (int) (parent.getResources().getDisplayMetrics().widthPixels * 0.85f);
        // The last argument makes the window focusable only when the popup is cancelable.
        window = new PopupWindow(frame, width, ViewGroup.LayoutParams.WRAP_CONTENT, cancelable);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(cancelable);
    }

    public void show() {
        attach();
        window.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void dismiss() {
        if (window != null) window.dismiss();
    }
}
