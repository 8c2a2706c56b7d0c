package com.garleno.sharedlibrary.expandable_row_list;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;

/**
 * An expandable row with one radio button per option. updateDescription() shows the callbacks'
 * current value and checks the option equal to it; a tap on an option calls onSelect.
 */
public class RadioButtonRow extends Row {
    final RadioGroup group;
    final ArrayList<String> options = new ArrayList<>();
    private final RadioButtonRowCallbacks callbacks;

    RadioButtonRow(Context context, String title, ArrayList<String> options, RadioButtonRowCallbacks callbacks) {
        super(context, title);
        this.callbacks = callbacks;
        type = TYPE_EXPANDABLE;
        group = new RadioGroup(context);
        contents.addView(group);
        updateOptions(options);
    }

    /**
     * Rebuilds the buttons only when the list differs, element by element by identity, from the
     * options shown: callers pass the same list every frame, or refill one list in place.
     */
    public void updateOptions(ArrayList<String> newOptions) {
        boolean same = newOptions.size() == options.size();
        for (int i = 0; same && i < options.size(); i++) same = newOptions.get(i) == options.get(i);
        if (same) return;
        options.clear();
        options.addAll(newOptions);
        group.removeAllViews();
        for (int i = 0; i < options.size(); i++) {
            RadioButton b = new RadioButton(getContext());
            b.setText(options.get(i));
            b.setTextColor(WHITE);
            b.setId(View.generateViewId());
            b.setOnClickListener(new OnClickListener() {
                int index;

                OnClickListener initialize(int index) {
                    this.index = index;
                    return this;
                }

                @Override
                public void onClick(View v) {
                    if (index < options.size()) callbacks.onSelect(index, options.get(index));
                }
            }.initialize(i));
            group.addView(b);
        }
    }

    public void updateDescription() {
        String value = callbacks.getCurrentValue(options);
        setDescription(value);
        int index = value == null ? -1 : options.indexOf(value);
        int id = index < 0 ? -1 : group.getChildAt(index).getId();
        if (group.getCheckedRadioButtonId() != id) {
            if (id == -1) group.clearCheck();
            else group.check(id);
        }
    }
}
