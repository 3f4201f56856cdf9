/*
 * Adds offsets to each item so a grid of spanCount columns gets even gaps, working from each
 * item's adapter position.
 */
package com.raldeto.maiysdk.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格间距：列间距 hSpacing、行间距 vSpacing 均分到每一格，includeEdge 时四周也留间距
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int hSpacing;
    private final int vSpacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int hSpacing, int vSpacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.hSpacing = hSpacing;
        this.vSpacing = vSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The column comes from the position modulo spanCount, which takes one span per item.
        int column = position % spanCount;
        if (includeEdge) {
            // Example with 3 columns and 12 px: column 0 gets left 12 and right 4, column 1 gets 8
            // and 8, column 2 gets 4 and 12, so every gap and both edges add up to 12.
            outRect.left = hSpacing - column * hSpacing / spanCount;
            outRect.right = (column + 1) * hSpacing / spanCount;
            if (position < spanCount) {
                outRect.top = vSpacing;
            }
            outRect.bottom = vSpacing;
        } else {
            // The same case without edges gives 0/8, 4/4 and 8/0, so the gaps are 12 and the outer
            // edges 0.
            outRect.left = column * hSpacing / spanCount;
            outRect.right = hSpacing - (column + 1) * hSpacing / spanCount;
            if (position >= spanCount) {
                outRect.top = vSpacing;
            }
        }
    }
}
