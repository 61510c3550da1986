package com.brirotro.baselibrary.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;

/**
 * The screens' title bar: a Toolbar with a centred title and a back (navigation) icon that can
 * be replaced or hidden. The base screens set its navigation click.
 */
public class CustomToolbar extends Toolbar {
    private TextView titleView;
    private Drawable backIcon;

    public CustomToolbar(Context context) {
        this(context, null);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.toolbarStyle);
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getTitleView();
        setBackIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
    }

    /** Created on first use, since Toolbar's constructor may already set a title. */
    public TextView getTitleView() {
        if (titleView == null) {
            titleView = new TextView(getContext());
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            addView(titleView, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return titleView;
    }

    @Override
    public void setTitle(CharSequence title) {
        getTitleView().setText(title);
    }

    @Override
    public CharSequence getTitle() {
        return getTitleView().getText();
    }

    /** Replaces the back icon and shows it. */
    public void setBackIcon(int resId) {
        backIcon = AppCompatResources.getDrawable(getContext(), resId);
        setNavigationIcon(backIcon);
    }

    public void setShowBack(boolean show) {
        setNavigationIcon(show ? backIcon : null);
    }
}
