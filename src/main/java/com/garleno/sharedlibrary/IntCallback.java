package com.garleno.sharedlibrary;

/**
 * Callback with an index, e.g. the row whose button was pressed.
 */
public interface IntCallback {
    void callback(int index);
}
