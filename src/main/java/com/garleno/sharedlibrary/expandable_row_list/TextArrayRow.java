package com.garleno.sharedlibrary.expandable_row_list;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * An expandable row whose contents start with numbered text slots that the caller rewrites every
 * frame: setText(...) for each slot it wants, then doneSettingText(), which hides every slot not
 * written since the previous doneSettingText(). Buttons added with addButton come after the slots.
 */
public class TextArrayRow extends Row {
    final ArrayList<TextView> slots = new ArrayList<>();
    private final ArrayList<Boolean> written = new ArrayList<>();
    private final LinearLayout slotContainer;

    TextArrayRow(Context context, String title, boolean startExpanded) {
        super(context, title);
        type = TYPE_EXPANDABLE;
        slotContainer = new LinearLayout(context);
        slotContainer.setOrientation(VERTICAL);
        contents.addView(slotContainer);
        if (startExpanded) expand();
    }

    /** Slots below index that were never written are created hidden. Sizes and paddings are in px. */
    public void setText(int index, String text, float textSizePx, int color, int padLeft, int padTop, int padRight, int padBottom, boolean bold, boolean centered) {
        while (slots.size() <= index) {
            TextView t = new TextView(getContext());
            t.setVisibility(GONE);
            slotContainer.addView(t);
            slots.add(t);
            written.add(false);
        }
        TextView t = slots.get(index);
        setTextIfChanged(t, text);
        if (t.getTextSize() != textSizePx) t.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        t.setTextColor(color);
        t.setPadding(padLeft, padTop, padRight, padBottom);
        t.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
        t.setGravity(centered ? Gravity.CENTER_HORIZONTAL : Gravity.START);
        t.setVisibility(VISIBLE);
        written.set(index, true);
    }

    public void doneSettingText() {
        for (int i = 0; i < slots.size(); i++) {
            if (!written.get(i)) slots.get(i).setVisibility(GONE);
            written.set(i, false);
        }
    }
}
