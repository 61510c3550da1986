package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, not served): a dialog with
 * one wheel over the first option column; confirm reports the picked position.
 */
public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String submitText;
    private final String cancelText;
    private List<T> options;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String submitText, String cancelText) {
        this.context = context;
        this.listener = listener;
        this.submitText = submitText;
        this.cancelText = cancelText;
    }

    /**
     * Ignores options2 and options3: the library shows them as linked second and third wheels,
     * while this stub shows one wheel and always reports 0 for them.
     */
    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options = options1;
    }

    public void show() {
        if (options == null || options.isEmpty()) return;
        String[] labels = new String[options.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(options.get(i));
        NumberPicker wheel = new NumberPicker(context);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setWrapSelectorWheel(false);
        new AlertDialog.Builder(context)
                .setView(wheel)
                .setPositiveButton(submitText, (dialog, which) -> listener.onOptionsSelect(wheel.getValue(), 0, 0, wheel))
                .setNegativeButton(cancelText, null)
                .show();
    }
}
