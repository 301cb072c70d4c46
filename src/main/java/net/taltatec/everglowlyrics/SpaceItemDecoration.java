/*
 * Gives every grid item the same inset on all four sides. Two neighbours therefore end up one full
 * space apart, and the grid's edges get half a space.
 */
package net.taltatec.everglowlyrics;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the given number of dp between a grid's items: half of it on each side of every item.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpace;

    public SpaceItemDecoration(Context context, float spaceDp) {
        // Converts dp to px, then halves it. For example, 4 dp at density 2 gives 4 px per side.
        halfSpace = Math.round(spaceDp * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
    }
}
