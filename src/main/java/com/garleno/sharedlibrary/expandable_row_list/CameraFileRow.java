package com.garleno.sharedlibrary.expandable_row_list;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garleno.sharedlibrary.IntCallback;
import com.garleno.sharedlibrary.R;

/**
 * A media file on a camera's SD card: thumbnail, name and details, a download button (in
 * buttonsContainer) that calls back with the row's index, and a progress bar (in
 * downloadInfoContainer). The caller decides which of the two containers shows.
 */
public class CameraFileRow extends Row {
    public View buttonsContainer;
    public View downloadInfoContainer;
    public ProgressBar downloadProgressBar;

    CameraFileRow(Context context, String title, final int index, final IntCallback onDownload) {
        super(context, title);
        LinearLayout buttons = new LinearLayout(context);
        contents.addView(buttons);
        buttonsContainer = buttons;
        buttons.addView(newButton(context.getString(R.string.row_download), WHITE, new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDownload.callback(index);
            }
        }));

        LinearLayout info = new LinearLayout(context);
        info.setVisibility(GONE);
        downloadProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        info.addView(downloadProgressBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        contents.addView(info, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        downloadInfoContainer = info;
        expand();
    }
}
