// Stand-in for the carousel layout manager library (com.azoft.carousellayoutmanager), which no registry serves.
package com.azoft.carousellayoutmanager;

import android.support.v7.widget.RecyclerView;

/**
 * When a carousel stops scrolling, smoothly scrolls the item nearest to the centre into the centre.
 * It acts only on lists laid out by a {@link CarouselLayoutManager}; on other lists it does nothing.
 */
public class CenterScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof CarouselLayoutManager)) {
            return;
        }
        CarouselLayoutManager carousel = (CarouselLayoutManager) layoutManager;
        int offset = carousel.getOffsetToNearestChild();
        if (offset == 0) {
            return;
        }
        // Only scroll when the list can move that way, so the first and last items (which cannot reach
        // the centre) do not start an endless series of empty scrolls.
        int direction = offset > 0 ? 1 : -1;
        if (carousel.getOrientation() == CarouselLayoutManager.HORIZONTAL) {
            if (recyclerView.canScrollHorizontally(direction)) {
                recyclerView.smoothScrollBy(offset, 0);
            }
        } else if (recyclerView.canScrollVertically(direction)) {
            recyclerView.smoothScrollBy(0, offset);
        }
    }
}
