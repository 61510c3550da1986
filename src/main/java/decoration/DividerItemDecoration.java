/*
 * Reserves a gap after every item except the last in getItemOffsets and paints a rectangle into
 * that gap in onDraw, below each row for a vertical list or right of each column otherwise. Both
 * paths rely on isLast, and the setters change the paint and sizes that the next layout and draw
 * pass read.
 */
package decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A line between the items of a list (none after the last), of a given thickness and colour,
 * inset from the list's start and end. Colour 0 leaves only the gap.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final Paint paint = new Paint();
    private int dividerHeight = 1;
    private int insetStart;
    private int insetEnd;

    public DividerItemDecoration(int orientation) {
        this.orientation = orientation;
        paint.setColor(0xFFE0E0E0);
    }

    /** A vertical list's divider, 1 dp thick. */
    public DividerItemDecoration(Context context) {
        this(RecyclerView.VERTICAL);
        // The pixel size of 1 dp, at least 1: density 2.625 rounds to 3, and density 0.75 rounds
        // to 1.
        dividerHeight = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    public DividerItemDecoration withDivider() {
        return this;
    }

    public void setDividerColor(int color) {
        paint.setColor(color);
    }

    public void setDividerHeight(int height) {
        dividerHeight = height;
    }

    public void setInsetStart(int inset) {
        insetStart = inset;
    }

    public void setInsetEnd(int inset) {
        insetEnd = inset;
    }

    private boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // With no adapter every child counts as last, so no gap is reserved and nothing is drawn.
        return adapter == null || parent.getChildAdapterPosition(view) >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent)) {
            outRect.setEmpty();
        } else if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Only the colour value 0 skips drawing; a transparent colour with other colour bits set
        // is still drawn, and the gap stays either way.
        if (paint.getColor() == 0) return;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) continue;
            if (orientation == RecyclerView.VERTICAL) {
                int top = child.getBottom();
                // Insets shrink the line from the padded left and right edges of a vertical list,
                // or from the top and bottom of a horizontal one.
                canvas.drawRect(parent.getPaddingLeft() + insetStart, top,
                        parent.getWidth() - parent.getPaddingRight() - insetEnd, top + dividerHeight, paint);
            } else {
                int left = child.getRight();
                canvas.drawRect(left, parent.getPaddingTop() + insetStart,
                        left + dividerHeight, parent.getHeight() - parent.getPaddingBottom() - insetEnd, paint);
            }
        }
    }
}
