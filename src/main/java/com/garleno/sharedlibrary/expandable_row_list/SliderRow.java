package com.garleno.sharedlibrary.expandable_row_list;

import android.content.Context;
import android.widget.SeekBar;

/**
 * An expandable row holding a slider. Each time the row opens, the slider takes its max and
 * position from the callbacks; every change the user makes is handed back raw as
 * onProgressChanged(progress, max).
 */
public class SliderRow extends Row {
    final SeekBar seekBar;
    private final SliderRowCallbacks callbacks;

    SliderRow(Context context, String title, SliderRowCallbacks callbacks) {
        super(context, title);
        this.callbacks = callbacks;
        type = TYPE_EXPANDABLE;
        seekBar = new SeekBar(context);
        seekBar.setPadding(px(16), px(12), px(16), px(12));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) SliderRow.this.callbacks.onProgressChanged(progress, bar.getMax());
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        contents.addView(seekBar);
    }

    @Override
    public void expand() {
        seekBar.setMax(callbacks.getCurrentMax());
        seekBar.setProgress(callbacks.getCurrentProgress());
        super.expand();
    }
}
