package com.garleno.sharedlibrary.backwards_compatibility;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Allows usage of features that aren't present on older Android devices. Wrapper for
 * android.support.v4.view.ViewPager.
 */
public class BackwardsCompatibilityViewPager extends ViewPager {
    /**
     * The one-argument constructor is for creating the pager in code.
     */
    public BackwardsCompatibilityViewPager(Context context) {
        super(context);
    }

    /**
     * The two-argument constructor is required for inflation from XML layouts.
     */
    public BackwardsCompatibilityViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
