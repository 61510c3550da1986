/*
 * Stand-in for the AndroidPicker wheel-picker library (com.github.gzuliyujiang), which no served
 * registry carries: only the members the app calls, built on Android widgets.
 */
package com.github.gzuliyujiang.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A dialog with a header (cancel, title, ok) above a body view; ok confirms, both close it. */
public abstract class ModalDialog extends Dialog {
    private final LinearLayout headerView;
    private final TextView cancelView;
    private final TextView titleView;
    private final TextView okView;
    private final View bodyView;

    protected ModalDialog(Activity activity) {
        super(activity);
        headerView = new LinearLayout(activity);
        cancelView = new TextView(activity);
        titleView = new TextView(activity);
        okView = new TextView(activity);
        cancelView.setText(android.R.string.cancel);
        okView.setText(android.R.string.ok);
        titleView.setGravity(Gravity.CENTER);
        headerView.addView(cancelView);
        headerView.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        headerView.addView(okView);
        bodyView = createBodyView(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(headerView);
        root.addView(bodyView);
        setContentView(root);
        cancelView.setOnClickListener(v -> dismiss());
        okView.setOnClickListener(v -> {
            onOk();
            dismiss();
        });
    }

    protected abstract View createBodyView(Activity activity);

    protected abstract void onOk();

    public View getHeaderView() {
        return headerView;
    }

    public TextView getCancelView() {
        return cancelView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getOkView() {
        return okView;
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /** Body width in dp. */
    public void setBodyWidth(int widthDp) {
        ViewGroup.LayoutParams lp = bodyView.getLayoutParams();
        lp.width = (int) (widthDp * getContext().getResources().getDisplayMetrics().density);
        bodyView.setLayoutParams(lp);
    }
}
