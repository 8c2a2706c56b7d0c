/*
 * Unpacks a zip document fully into memory as a list of name and byte-array pairs, one for each
 * file entry it can read in full. Directories are skipped, as are entries of 100,000,000 bytes or
 * more. Any error ends the scan quietly and returns whatever entries were already collected.
 */
package com.garleno.sharedlibrary;

import android.util.Log;

import com.garleno.sharedlibrary.backwards_compatibility.DocFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipFile {
    public byte[] bytes;
    public String name;

    /** Entries this size or larger are not read. */
    private static final int MAX_ENTRY_BYTES = 100000000;

    public static ArrayList<ZipFile> unzip(DocFile zipFile) {
        ArrayList<ZipFile> results = new ArrayList<>();
        try {
            ZipInputStream zis = new ZipInputStream(StaticApp.openInputStream(zipFile));
            try {
                ZipEntry ze;
                while ((ze = zis.getNextEntry()) != null) {
                    // A declared size of -1 (unknown) passes this check and is limited while
                    // reading instead.
                    if (!ze.isDirectory() && ze.getSize() < MAX_ENTRY_BYTES) {
                        ZipFile file = new ZipFile();
                        // An entry of unknown size (-1, sizes in a data descriptor) grows its buffer as it is read.
                        boolean unknownSize = ze.getSize() < 0;
                        // The cast cannot overflow because known sizes here are below
                        // MAX_ENTRY_BYTES.
                        file.bytes = new byte[unknownSize ? 65536 : (int) ze.getSize()];
                        file.name = ze.getName();
                        int bytesRead = 0, bytesJustRead;
                        long timeOfLastUnzipMessage = System.currentTimeMillis();
                        // The loop ends when read returns -1 at the end of the entry, or 0 once a
                        // known-size buffer is full and the requested length is 0.
                        while ((bytesJustRead = zis.read(file.bytes, bytesRead, (file.bytes.length - bytesRead))) > 0) {
                            bytesRead += bytesJustRead;
                            // An unknown-size buffer doubles when full, for example 65536 to
                            // 131072 to 262144, capped at 100,000,000; reaching the cap stops
                            // reading.
                            if (unknownSize && bytesRead == file.bytes.length) {
                                if (bytesRead >= MAX_ENTRY_BYTES) {
                                    break;
                                }
                                file.bytes = Arrays.copyOf(file.bytes, (int) Math.min(2L * bytesRead, MAX_ENTRY_BYTES));
                            }
                            // Progress is logged at most about once a second and only for declared
                            // sizes above 1,000,000, so unknown-size entries never log.
                            if (ze.getSize() > 1000000 && (System.currentTimeMillis() - timeOfLastUnzipMessage) > 1000) {
                                Log.d("Zip", "Decompressing " + file.name + " " + bytesRead + "/" + file.bytes.length + " " + (bytesRead * 100L / file.bytes.length) + "%");
                                timeOfLastUnzipMessage = System.currentTimeMillis();
                            }
                        }
                        if (unknownSize) {
                            // Trims the grown buffer to the bytes actually read.
                            file.bytes = Arrays.copyOf(file.bytes, bytesRead);
                        }
                        // A known-size entry that ended early is dropped, and so is an
                        // unknown-size one that hit the cap; a zero-byte entry has length 0 and
                        // bytesRead 0, so it is kept as empty.
                        if (bytesRead == file.bytes.length && bytesRead < MAX_ENTRY_BYTES) {
                            results.add(file);
                        }
                    }
                }
                zis.close();
            } catch (Exception e) {
                try {
                    zis.close();
                } catch (Exception e2) {
                }
            }
        } catch (Exception e) {
        }
        return results;
    }
}
