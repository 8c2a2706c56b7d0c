package com.garleno.sharedlibrary.backwards_compatibility;

import android.support.v4.view.PagerAdapter;

/**
 * Allows usage of features that aren't present on older Android devices. Wrapper for
 * android.support.v4.view.PagerAdapter.
 */
public abstract class BackwardsCompatibilityPagerAdapter extends PagerAdapter {
}
