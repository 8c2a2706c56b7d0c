package com.garleno.sharedlibrary.expandable_row_list;

import android.content.Context;
import android.widget.CheckBox;

/** A row with a check box at its end; tapping anywhere on the row toggles it. */
public class CheckboxRow extends Row {
    final CheckBox checkBox;

    CheckboxRow(Context context, String title, CheckboxRowCallbacks callbacks) {
        super(context, title);
        checkBox = newCheckBox(null, callbacks);
        header.addView(checkBox);
    }

    @Override
    void onHeaderClick() {
        checkBox.performClick();
    }
}
