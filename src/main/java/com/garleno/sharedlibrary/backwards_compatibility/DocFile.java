/*
 * Wraps a support-library DocumentFile in a class with the same method names, forwarding each call
 * to the wrapped object. Methods that return another document wrap the result in a new DocFile.
 * They return null instead when the underlying call returned null, so callers test for null
 * exactly as with DocumentFile. No state is kept besides the single wrapped reference.
 */
package com.garleno.sharedlibrary.backwards_compatibility;

import android.content.Context;
import android.net.Uri;
import android.support.v4.provider.DocumentFile;

import java.io.File;

/**
 * Provides access to functionality only available in newer versions of Android and automatically makes it
 * available on old versions. This file is a wrapper for android.support.v4.provider.DocumentFile, aiming to
 * provide an identical API.
 */
public class DocFile {

    /**
     * The wrapped document; every method reads it and none replaces it after construction.
     */
    private DocumentFile internalFile;

    public DocFile(DocumentFile file) {
        internalFile = file;
    }

    public DocFile createDirectory(String displayName) {
        DocumentFile created = this.internalFile.createDirectory(displayName);
        // Stays null when creation fails, so a failed create never yields a DocFile around a null
        // document.
        DocFile wrapped = null;
        if(created != null)
            wrapped = new DocFile(created);
        return wrapped;
    }

    public DocFile createFile(String mimeType, String displayName) {
        DocumentFile created = this.internalFile.createFile(mimeType, displayName);
        DocFile wrapped = null;
        if(created != null)
            wrapped = new DocFile(created);
        return wrapped;
    }

    public boolean delete() {
        return this.internalFile.delete();
    }

    public boolean exists() {
        return this.internalFile.exists();
    }

    /**
     * Returns null when no child has this display name; otherwise the match is wrapped.
     */
    public DocFile findFile(String displayName) {
        DocumentFile found = this.internalFile.findFile(displayName);
        DocFile wrapped = null;
        if(found != null)
            wrapped = new DocFile(found);
        return wrapped;
    }

    /**
     * Wraps a plain filesystem File so callers can use the same API as for content URIs.
     */
    public static DocFile fromFile(File file) {
        DocumentFile created = DocumentFile.fromFile(file);
        DocFile wrapped = null;
        if(created != null)
            wrapped = new DocFile(created);
        return wrapped;
    }

    /**
     * Null from the library for this URI comes back as null, not as a wrapper.
     */
    public static DocFile fromSingleUri(Context context, Uri singleUri) {
        DocumentFile created = DocumentFile.fromSingleUri(context, singleUri);
        DocFile wrapped = null;
        if(created != null)
            wrapped = new DocFile(created);
        return wrapped;
    }

    public static DocFile fromTreeUri(Context context, Uri treeUri) {
        DocumentFile created = DocumentFile.fromTreeUri(context, treeUri);
        DocFile wrapped = null;
        if(created != null)
            wrapped = new DocFile(created);
        return wrapped;
    }

    public String getName() {
        return this.internalFile.getName();
    }

    public Uri getUri() {
        return this.internalFile.getUri();
    }

    public boolean isDirectory() {
        return this.internalFile.isDirectory();
    }

    public boolean isFile() {
        return this.internalFile.isFile();
    }

    public long lastModified() {
        return this.internalFile.lastModified();
    }

    public long length() {
        return this.internalFile.length();
    }

    /**
     * Builds a new array the same length as the children list, wrapping each child in order; an
     * empty directory yields an empty array.
     */
    public DocFile[] listFiles() {
        DocumentFile[] subFiles = this.internalFile.listFiles();
        DocFile[] wrappedFiles = new DocFile[subFiles.length];
        for(int i = 0; i < subFiles.length; ++i)
            wrappedFiles[i] = new DocFile(subFiles[i]);
        return wrappedFiles;
    }

    /**
     * Result comes straight from the wrapped document, with false meaning the rename did not
     * happen.
     */
    public boolean renameTo(String displayName) {
        return this.internalFile.renameTo(displayName);
    }

}
