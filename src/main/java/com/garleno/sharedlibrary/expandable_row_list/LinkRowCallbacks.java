/*
 * Receives every header tap of a LinkRow; such a row never expands.
 */
package com.garleno.sharedlibrary.expandable_row_list;

public interface LinkRowCallbacks {
    void onClick();
}
