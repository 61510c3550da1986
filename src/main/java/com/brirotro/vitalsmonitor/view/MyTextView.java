/*
 * Inflates a two-view layout into a vertical LinearLayout and fills its title and hint from the
 * XML attributes text and hint. Reading those attributes ends by disabling the sub text, so it
 * starts read-only until setSubEnabled(true) is called. The remaining methods pass titles, text,
 * listeners and watchers straight to the two inner views.
 */
package com.brirotro.vitalsmonitor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brirotro.vitalsmonitor.databinding.LayoutUiMenuBinding;

/**
 * A labelled field: a title above a sub text (layout_ui_menu). The title comes from android:text,
 * the sub text's hint from android:hint. The sub text is read-only here; MyInputView makes it
 * editable.
 */
public class MyTextView extends LinearLayout {
    /**
     * The indexes 0 and 1 read in applyAttributes follow this array's order.
     */
    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.hint};

    private final LayoutUiMenuBinding binding;

    public MyTextView(Context context) {
        this(context, null);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Passing this as parent attaches the layout's views directly as children, so the title
        // sits above the sub text.
        binding = LayoutUiMenuBinding.inflate(LayoutInflater.from(context), this);
        // Called from the constructor, so an override in a subclass runs before that subclass's
        // own fields are initialised.
        applyAttributes(attrs, defStyleAttr, 0);
    }

    protected void applyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // A missing attribute reads back as null, which leaves the title empty or the hint unset.
        TypedArray a = getContext().obtainStyledAttributes(attrs, ATTRS, defStyleAttr, defStyleRes);
        binding.title.setText(a.getText(0));
        binding.subTitle.setHint(a.getText(1));
        // The TypedArray is released here, so every read from it must come before this line.
        a.recycle();
        setSubEnabled(false);
    }

    public void setTitle(int resId) {
        binding.title.setText(resId);
    }

    public String getSubTitle() {
        return binding.subTitle.getText().toString();
    }

    public void setSubTitle(String text) {
        binding.subTitle.setText(text);
    }

    /** The sub text as typed or set. */
    public CharSequence getText() {
        // Unlike getSubTitle, this returns the view's live text rather than a String copy.
        return binding.subTitle.getText();
    }

    public EditText getSubTextView() {
        return binding.subTitle;
    }

    public void setSubEnabled(boolean enabled) {
        binding.subTitle.setEnabled(enabled);
        // Focus follows enabled so that a read-only field neither takes focus nor opens the
        // keyboard when tapped.
        binding.subTitle.setFocusable(enabled);
        binding.subTitle.setFocusableInTouchMode(enabled);
    }

    public void setSubTitleOnFocusChangeListener(OnFocusChangeListener listener) {
        binding.subTitle.setOnFocusChangeListener(listener);
    }

    public void setSubTitleOnTextChanged(TextWatcher watcher) {
        // Watchers accumulate: each call adds one more and none are removed here.
        binding.subTitle.addTextChangedListener(watcher);
    }
}
