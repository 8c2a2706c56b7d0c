package com.garleno.sharedlibrary.expandable_row_list;

import android.content.Context;
import android.view.View;

import com.garleno.sharedlibrary.R;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.kmz.Kmz;
import com.garleno.sharedlibrary.maps.MapCanvasView;

/**
 * A KMZ in the exported-KMZ folder, in the KMZ editor's save list: tap to show the button that
 * saves the editor's drawing over this file. The flight screen hands the row its Kmz every frame,
 * because rows do not follow the cache's order.
 */
public class ExportedKmzRow extends Row {
    Kmz kmz;

    ExportedKmzRow(Context context) {
        super(context, "");
        type = TYPE_EXPANDABLE;
        addButton(context.getString(R.string.row_save_over_file), WHITE, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kmz != null) StaticApp.getInstance().kmzEditor.saveKmz(kmz);
            }
        });
    }

    public void update(Kmz k, MapCanvasView map) {
        kmz = k;
        setTitle(k.getFileName());
        setDescription(k.getLastModifiedTimeString());
        setIcon(k.icon);
    }
}
