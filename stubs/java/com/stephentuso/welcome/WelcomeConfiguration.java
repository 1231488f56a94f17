// Stand-in for the Welcome library (com.stephentuso:welcome), which no registry serves.
package com.stephentuso.welcome;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What a welcome screen shows: its pages, their default background and which buttons appear.
 */
public class WelcomeConfiguration {

    private final Context context;
    private final int defaultBackgroundColorRes;
    private final List<FragmentWelcomePage> pages;
    private final boolean swipeToDismiss;
    private final boolean showPrevButton;
    private final boolean showNextButton;
    private final boolean canSkip;

    private WelcomeConfiguration(Builder builder) {
        this.context = builder.context;
        this.defaultBackgroundColorRes = builder.defaultBackgroundColorRes;
        this.pages = Collections.unmodifiableList(new ArrayList<>(builder.pages));
        this.swipeToDismiss = builder.swipeToDismiss;
        this.showPrevButton = builder.showPrevButton;
        this.showNextButton = builder.showNextButton;
        this.canSkip = builder.canSkip;
    }

    List<FragmentWelcomePage> getPages() {
        return pages;
    }

    /**
     * The background colour of the page at the given position, resolved to a colour value.
     */
    int getBackgroundColor(int position) {
        Integer colorRes = position < pages.size()
                ? pages.get(position).getBackgroundColorRes() : null;
        int res = colorRes != null ? colorRes : defaultBackgroundColorRes;
        return res != 0 ? ContextCompat.getColor(context, res) : 0;
    }

    boolean isSwipeToDismiss() {
        return swipeToDismiss;
    }

    boolean isShowPrevButton() {
        return showPrevButton;
    }

    boolean isShowNextButton() {
        return showNextButton;
    }

    boolean isCanSkip() {
        return canSkip;
    }

    /**
     * Collects the pages and options; build() makes the configuration.
     */
    public static class Builder {

        private final Context context;
        private int defaultBackgroundColorRes;
        private final List<FragmentWelcomePage> pages = new ArrayList<>();
        private boolean swipeToDismiss;
        private boolean showPrevButton;
        private boolean showNextButton = true;
        private boolean canSkip = true;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Sets the background colour resource of pages that set none of their own.
         */
        public Builder defaultBackgroundColor(int colorRes) {
            this.defaultBackgroundColorRes = colorRes;
            return this;
        }

        /**
         * Adds a page after the ones added so far.
         */
        public Builder page(FragmentWelcomePage page) {
            pages.add(page);
            return this;
        }

        /**
         * Whether swiping past the last page closes the screen.
         */
        public Builder swipeToDismiss(boolean swipeToDismiss) {
            this.swipeToDismiss = swipeToDismiss;
            return this;
        }

        public Builder showPrevButton(boolean show) {
            this.showPrevButton = show;
            return this;
        }

        public Builder showNextButton(boolean show) {
            this.showNextButton = show;
            return this;
        }

        /**
         * Whether a Skip button lets the user close the screen before the last page.
         */
        public Builder canSkip(boolean canSkip) {
            this.canSkip = canSkip;
            return this;
        }

        public WelcomeConfiguration build() {
            return new WelcomeConfiguration(this);
        }
    }
}
