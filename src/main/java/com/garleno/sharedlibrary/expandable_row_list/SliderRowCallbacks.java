package com.garleno.sharedlibrary.expandable_row_list;

/** Supplies and receives a SliderRow's raw slider values (0..max); the caller maps them to units. */
public interface SliderRowCallbacks {
    int getCurrentMax();

    int getCurrentProgress();

    void onProgressChanged(int progress, int max);
}
