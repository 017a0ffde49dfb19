/*
 * Gives every grid cell the same inset on all four sides, so two neighbouring cells end up
 * separated by twice that inset, which is the full requested gap.
 */
package com.mivorio.dev375438.app351313;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts an even gap between the cells of a grid
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    /**
     * @param context Context used for the display density
     * @param spacingDp Gap between two cells in dp
     */
    public GridSpacingDecoration(Context context, float spacingDp) {
        // The dp value is converted to pixels, then halved and truncated: 5 dp at density 1.5 is
        // 7.5 px, so each side gets 3 px and the gap is 6 px.
        halfSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
