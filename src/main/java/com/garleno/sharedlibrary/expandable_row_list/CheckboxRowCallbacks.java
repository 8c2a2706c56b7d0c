/*
 * Lets a check box read its starting state and report user clicks.
 */
package com.garleno.sharedlibrary.expandable_row_list;

public interface CheckboxRowCallbacks {
    boolean getCurrentValue(Row row);

    void onCheckedChanged(Row row, boolean isChecked);
}
