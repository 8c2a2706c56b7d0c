package com.garleno.sharedlibrary.expandable_row_list;

import java.util.ArrayList;

public interface RadioButtonRowCallbacks {
    /** The current option, or null when unknown; a value that is not in options checks nothing. */
    String getCurrentValue(ArrayList<String> options);

    /** value is the very String instance from the options list. */
    void onSelect(int index, String value);
}
