// Stand-in for the carousel layout manager library (com.azoft.carousellayoutmanager), which no registry serves.
package com.azoft.carousellayoutmanager;

import android.view.View;

/**
 * Scales each item by its distance from the centre of the carousel: full size in the middle, shrinking
 * towards the edges.
 */
public class CarouselZoomPostLayoutListener {

    /** Scale of an item half the carousel's size or more away from the centre. */
    private static final float MIN_SCALE = 0.7f;

    /** Scales one child after the manager has laid it out. */
    void apply(View child, CarouselLayoutManager manager) {
        int half = manager.getLayoutSize() / 2;
        float fraction = 0f;
        if (half > 0) {
            int distance = Math.abs(manager.getChildCentre(child) - manager.getLayoutCentre());
            fraction = Math.min(1f, distance / (float) half);
        }
        float scale = 1f - (1f - MIN_SCALE) * fraction;
        child.setScaleX(scale);
        child.setScaleY(scale);
    }
}
