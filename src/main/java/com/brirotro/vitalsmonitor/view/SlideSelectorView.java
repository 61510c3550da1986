/*
 * A segmented selector: a row of text cells over a background, with an indicator view behind the
 * selected cell. Cells are 44dp wide with 24dp gaps, so cell i sits at i × 68dp. Tapping a cell
 * animates the indicator, updates position, then notifies the listener. Setting data rebuilds the
 * whole row.
 */
package com.brirotro.vitalsmonitor.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resources2.Drawables;
import app.bp.UnitConverter;

import java.util.List;

public class SlideSelectorView extends RelativeLayout {

    private List<String> items;
    private OnPositionChangeListener listener;
    private int position;
    private Context context;

    public SlideSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SlideSelectorView(Context context) {
        super(context);
        this.context = context;
    }

    private void rebuildItems() {
        removeAllViews();
        // A null or empty list leaves the view empty.
        if (items == null || items.size() == 0) {
            return;
        }

        RelativeLayout rl = new RelativeLayout(context);
        rl.setBackgroundResource(Drawables.slideSelectorBackground);
        LayoutParams plr = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Width is the cells plus the gaps plus 4dp padding on each side; 3 items give 4 + 132 +
        // 48 + 4 = 188dp.
        plr.width = UnitConverter.INSTANCE.dpToPx(4 + 44 * items.size() + (items.size() - 1) * 24 + 4);
        plr.height = UnitConverter.INSTANCE.dpToPx(33);
        rl.setLayoutParams(plr);
        rl.setPadding(UnitConverter.INSTANCE.dpToPx(4), UnitConverter.INSTANCE.dpToPx(4), UnitConverter.INSTANCE.dpToPx(4), UnitConverter.INSTANCE.dpToPx(4));
        final View v = new View(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The indicator is added before the labels so it draws underneath them.
        v.setBackgroundResource(Drawables.slideSelectorIndicator);

        lp.width = UnitConverter.INSTANCE.dpToPx(44);
        lp.height = UnitConverter.INSTANCE.dpToPx(33);
        // The starting offset equals the selected cell's left margin.
        lp.leftMargin = UnitConverter.INSTANCE.dpToPx(position * (44 + 24));
        v.setLayoutParams(lp);

        rl.addView(v);
        for (int i = 0; i < items.size(); i++) {
            TextView view = new TextView(context);
            LayoutParams lps = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            view.setText(items.get(i));
            view.setTextSize(16);
            view.setTextColor(Color.parseColor("#1E1E1E"));
            view.setGravity(Gravity.CENTER);

            lps.width = UnitConverter.INSTANCE.dpToPx(44);
            lps.height = UnitConverter.INSTANCE.dpToPx(33);
            lps.leftMargin = UnitConverter.INSTANCE.dpToPx(i * (44 + 24));

            view.setLayoutParams(lps);
            // A copy of i is made so the anonymous listener can capture it; Java requires captured
            // locals to be effectively final.
            final int index = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    // animateIndicator reads the old position as its start value, so it must run
                    // before position is overwritten.
                    animateIndicator(v, index);
                    position = index;
                    if (listener != null) {
                        listener.onPositionChanged(position);
                    }
                }
            });
            rl.addView(view);
        }

        addView(rl);
    }

    private void animateIndicator(final View indicator, int index) {
        // 68 equals 44 + 24, the same step used for cell margins; the left margin moves from the
        // current cell to the target over 300ms.
        ValueAnimator animator = ValueAnimator.ofInt(UnitConverter.INSTANCE.dpToPx(position * (68)), UnitConverter.INSTANCE.dpToPx(index * (44 + 24)));
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                // Fresh params each frame, with fixed size and only the left margin changing.
                LayoutParams lp = new LayoutParams(UnitConverter.INSTANCE.dpToPx(44), UnitConverter.INSTANCE.dpToPx(33));
                lp.setMargins(value, 0, 0, 0);
                indicator.setLayoutParams(lp);
            }
        });
        animator.start();
    }

    public void setDataWithPosition(List<String> data, int position) {
        this.items = data;
        this.position = position;
        // Positions at or past the end fall back to the first cell.
        if (position >= data.size()) {
            this.position = 0;
        }
        rebuildItems();
    }

    public int getPosition() {
        return position;
    }

    public void setData(List<String> data) {
        this.items = data;
        // Always selects the first cell; the listener is not called here, only on taps.
        this.position = 0;
        rebuildItems();
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        this.listener = listener;
    }

    public interface OnPositionChangeListener {
        void onPositionChanged(int position);
    }
}
