/*
 * Turns a row into a link: the header shows an arrow, and each tap goes to the callbacks instead
 * of expanding.
 */
package com.garleno.sharedlibrary.expandable_row_list;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** A row whose tap calls LinkRowCallbacks.onClick(), e.g. to open another screen. */
public class LinkRow extends Row {
    private final LinkRowCallbacks callbacks;

    LinkRow(Context context, String title, LinkRowCallbacks callbacks) {
        super(context, title);
        this.callbacks = callbacks;
        type = TYPE_LINK;
        // The arrow comes after the weighted title block, so it sits at the header's right end.
        TextView arrow = newText("\u203A", 24, GREY);
        arrow.setGravity(Gravity.CENTER);
        header.addView(arrow);
    }

    @Override
    void onHeaderClick() {
        callbacks.onClick();
    }
}
