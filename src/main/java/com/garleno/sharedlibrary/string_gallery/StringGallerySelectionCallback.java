package com.garleno.sharedlibrary.string_gallery;

public interface StringGallerySelectionCallback {
    /** The user settled the gallery on the string at index. */
    void onSelection(int index);
}
