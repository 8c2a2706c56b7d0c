package com.garleno.sharedlibrary.backwards_compatibility;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Provides access to functionality only available in newer versions of Android and automatically makes it
 * available on old versions. This class is a wrapper for android.support.v7.widget.AppCompatImageView.
 */
public class BackwardsCompatibilityImageView extends AppCompatImageView {
    /**
     * The three constructors mirror the standard View constructors, so the view can be created in
     * code or inflated from XML layouts with styles.
     */
    public BackwardsCompatibilityImageView(Context context) {
        super(context);
    }

    public BackwardsCompatibilityImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackwardsCompatibilityImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
