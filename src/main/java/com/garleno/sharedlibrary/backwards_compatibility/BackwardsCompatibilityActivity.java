package com.garleno.sharedlibrary.backwards_compatibility;

import android.support.v7.app.AppCompatActivity;

/**
 * Allows usage of features that aren't present on older Android devices. Wrapper for
 * android.support.v7.app.AppCompatActivity.
 */
public class BackwardsCompatibilityActivity extends AppCompatActivity {
}
