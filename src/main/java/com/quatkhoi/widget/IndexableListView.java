/*
 * Adds nothing to ListView except the constructor that layout inflation calls; section jumps come
 * from the adapter and from fast scroll.
 */
package com.quatkhoi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the main screen. With fast scroll enabled, its adapter, as a SectionIndexer, gives
 * the sections ("#" and A to Z) that the scroller jumps between.
 */
public class IndexableListView extends ListView {
    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
