// Stand-in for the Welcome library (com.stephentuso:welcome), which no registry serves.
package com.stephentuso.welcome;

import android.support.v4.app.Fragment;

/**
 * One page of a welcome screen, showing the fragment that fragment() makes.
 */
public abstract class FragmentWelcomePage {

    private Integer backgroundColorRes;

    /**
     * Makes the fragment this page shows.
     */
    protected abstract Fragment fragment();

    /**
     * Sets the page's background from a colour resource.
     */
    public FragmentWelcomePage background(int colorRes) {
        this.backgroundColorRes = colorRes;
        return this;
    }

    /**
     * The background colour resource, or null when the configuration's default applies.
     */
    Integer getBackgroundColorRes() {
        return backgroundColorRes;
    }

    Fragment createFragment() {
        return fragment();
    }
}
