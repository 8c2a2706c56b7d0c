package com.garleno.sharedlibrary.expandable_row_list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Empty space at the end of a list, e.g. so the last rows can scroll clear of a camera view. */
public class SpacerView extends View {
    SpacerView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public void setHeight(int px) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp.height != px) {
            lp.height = px;
            setLayoutParams(lp);
        }
    }
}
