/*
 * After the list draws its rows, dispatchDraw finds the header of the section at the top and draws
 * that header over the list. It asks the adapter for the header view, measures it to the list's
 * inner width and draws it at the top padding, or higher when the next header is close. An adapter
 * that is not a PinnedSectionListAdapter leaves this a plain ListView.
 */
package com.quatkhoi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the header row of the section in view pinned at its top while the list
 * scrolls. The next header pushes the pinned one up as it arrives.
 */
public class PinnedSectionListView extends ListView {

    /** Implemented by the adapter: whether rows of this view type are section headers. */
    public interface PinnedSectionListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * The header view drawn on top, passed back to the adapter as convertView for reuse;
     * pinnedPosition is the adapter position it shows, -1 before the first pin.
     */
    private View pinnedView;
    private int pinnedPosition = -1;
    private boolean shadowVisible;
    private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0x50000000, 0x00000000});

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Draws a shadow under the pinned header. */
    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
        invalidate();
    }

    private boolean isHeader(ListAdapter adapter, int position) {
        return ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        if (!(adapter instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        int header = first;
        // Walks up from the first visible row to its section's header; isHeader's cast holds
        // because of the instanceof check above.
        while (header >= 0 && !isHeader(adapter, header)) {
            header--;
        }
        // No section above the top row, or its header stands fully in place: nothing to pin.
        if (header < 0 || (header == first && getChildAt(0).getTop() >= getPaddingTop())) {
            return;
        }
        // The header view is fetched again only when the section changes, so scrolling within one
        // section reuses it.
        if (pinnedView == null || header != pinnedPosition) {
            pinnedView = adapter.getView(header, pinnedView, this);
            pinnedPosition = header;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = pinnedView.getMeasuredHeight();
        pinnedView.layout(0, 0, width, height);

        int top = getPaddingTop();
        // If a later header is in view, the pinned one is drawn just above it. With top padding 0,
        // a height of 48 and the next header at top 30, the pin is drawn at -18, half pushed out.
        for (int i = 1; i < getChildCount(); i++) {
            if (isHeader(adapter, first + i)) {
                top = Math.min(top, getChildAt(i).getTop() - height);
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), top);
        pinnedView.draw(canvas);
        if (shadowVisible) {
            // The shadow is 4 dp tall and starts at the header's bottom edge; at density 2 that is
            // 8 px.
            shadow.setBounds(0, height, width, height + (int) (4 * getResources().getDisplayMetrics().density));
            shadow.draw(canvas);
        }
        canvas.restore();
    }
}
