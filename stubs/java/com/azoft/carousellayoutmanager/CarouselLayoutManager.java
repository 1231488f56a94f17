// Stand-in for the carousel layout manager library (com.azoft.carousellayoutmanager), which no registry serves.
package com.azoft.carousellayoutmanager;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A linear layout manager that lays items out in one row (or column) and, when a
 * {@link CarouselZoomPostLayoutListener} is set, re-applies it to every child after each layout and scroll.
 */
public class CarouselLayoutManager extends LinearLayoutManager {

    /** Items in one horizontal row. */
    public static final int HORIZONTAL = LinearLayoutManager.HORIZONTAL;

    private CarouselZoomPostLayoutListener postLayoutListener;

    /**
     * @param orientation {@link #HORIZONTAL} or {@link LinearLayoutManager#VERTICAL}
     */
    public CarouselLayoutManager(int orientation) {
        super(null, orientation, false);
    }

    /** Sets the listener applied to the children after every layout and scroll. */
    public void setPostLayoutListener(CarouselZoomPostLayoutListener listener) {
        postLayoutListener = listener;
        requestLayout();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        applyPostLayout();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        applyPostLayout();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        applyPostLayout();
        return scrolled;
    }

    private void applyPostLayout() {
        if (postLayoutListener == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null) {
                postLayoutListener.apply(child, this);
            }
        }
    }

    /** Centre of the area the items are laid out in, along the scroll axis. */
    int getLayoutCentre() {
        if (getOrientation() == HORIZONTAL) {
            return (getPaddingLeft() + getWidth() - getPaddingRight()) / 2;
        }
        return (getPaddingTop() + getHeight() - getPaddingBottom()) / 2;
    }

    /** Size of the area the items are laid out in, along the scroll axis. */
    int getLayoutSize() {
        if (getOrientation() == HORIZONTAL) {
            return getWidth() - getPaddingLeft() - getPaddingRight();
        }
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /** Centre of a child along the scroll axis, in the layout's coordinates. */
    int getChildCentre(View child) {
        if (getOrientation() == HORIZONTAL) {
            return (getDecoratedLeft(child) + getDecoratedRight(child)) / 2;
        }
        return (getDecoratedTop(child) + getDecoratedBottom(child)) / 2;
    }

    /**
     * Distance from the layout centre to the centre of the child nearest to it (positive when that child
     * lies after the centre), or 0 when there are no children.
     */
    int getOffsetToNearestChild() {
        int centre = getLayoutCentre();
        int best = 0;
        boolean found = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            int offset = getChildCentre(child) - centre;
            if (!found || Math.abs(offset) < Math.abs(best)) {
                best = offset;
                found = true;
            }
        }
        return best;
    }
}
