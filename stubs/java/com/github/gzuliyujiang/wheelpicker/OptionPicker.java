/*
 * Stand-in for the AndroidPicker wheel-picker library (com.github.gzuliyujiang), which no served
 * registry carries: only the members the app calls, built on Android widgets.
 */
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.view.View;

import com.github.gzuliyujiang.dialog.ModalDialog;
import com.github.gzuliyujiang.wheelpicker.contract.OnOptionPickedListener;
import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

import java.util.Arrays;
import java.util.List;

/** Picks one of a list of options; ok tells the listener the selected position and option. */
public class OptionPicker extends ModalDialog {
    private OptionWheelLayout wheelLayout;
    private OnOptionPickedListener onOptionPickedListener;

    public OptionPicker(Activity activity) {
        super(activity);
    }

    @Override
    protected View createBodyView(Activity activity) {
        wheelLayout = new OptionWheelLayout(activity);
        return wheelLayout;
    }

    public OptionWheelLayout getWheelLayout() {
        return wheelLayout;
    }

    public WheelView getWheelView() {
        return wheelLayout.getWheelView();
    }

    public void setData(List<?> data) {
        getWheelView().setData(data);
    }

    public void setData(Object... data) {
        setData(Arrays.asList(data));
    }

    public void setDefaultPosition(int position) {
        getWheelView().setDefaultPosition(position);
    }

    public void setOnOptionPickedListener(OnOptionPickedListener listener) {
        onOptionPickedListener = listener;
    }

    @Override
    protected void onOk() {
        if (onOptionPickedListener != null) {
            int position = getWheelView().getCurrentPosition();
            List<Object> data = getWheelView().getData();
            onOptionPickedListener.onOptionPicked(position, position < data.size() ? data.get(position) : null);
        }
    }
}
