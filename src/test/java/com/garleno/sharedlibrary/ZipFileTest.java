/*
 * Builds a small KMZ-style zip in memory with java.util.zip, writes it to a temporary file, and
 * checks that ZipFile.unzip returns each file entry's name and full bytes in archive order,
 * without the folder entry. It then checks that a truncated archive, a missing file and a null
 * argument each give back a list instead of throwing.
 */
package com.garleno.sharedlibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garleno.sharedlibrary.backwards_compatibility.DocFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZipFileTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void entriesAreReadWholeAndReadingNeverThrows() throws Exception {
        byte[] kml = "<kml/>".getBytes("UTF-8"), icon = new byte[70000];
        // Random bytes from a fixed seed barely compress, so the icon fills most of the archive
        // and halving its size cuts inside the icon's data, while every run sees the same bytes.
        new Random(1).nextBytes(icon);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // A stored entry with its size in its header, a folder, then a compressed entry whose size follows its data.
            ZipEntry stored = new ZipEntry("doc.kml");
            // ZipOutputStream needs the size and CRC of a STORED entry before putNextEntry, so
            // both are taken from the kml bytes first.
            stored.setMethod(ZipEntry.STORED);
            stored.setSize(kml.length);
            CRC32 crc = new CRC32();
            crc.update(kml);
            stored.setCrc(crc.getValue());
            zip.putNextEntry(stored);
            zip.write(kml);
            zip.putNextEntry(new ZipEntry("files/"));
            // This entry keeps the default DEFLATED method, so its size and CRC are written in a
            // descriptor after the data.
            zip.putNextEntry(new ZipEntry("files/icon.png"));
            zip.write(icon);
        }
        File kmz = temp.newFile("a.kmz");
        Files.write(kmz.toPath(), bytes.toByteArray());
        ArrayList<ZipFile> entries = ZipFile.unzip(DocFile.fromFile(kmz));
        // Two, not three: the "files/" folder entry is not returned.
        assertEquals(2, entries.size());
        assertEquals("doc.kml", entries.get(0).name);
        assertArrayEquals(kml, entries.get(0).bytes);
        assertEquals("files/icon.png", entries.get(1).name);
        assertArrayEquals(icon, entries.get(1).bytes);

        // An archive cut in the icon's data gives the entries read before the cut; a missing file gives none.
        Files.write(kmz.toPath(), Arrays.copyOf(bytes.toByteArray(), bytes.size() / 2));
        entries = ZipFile.unzip(DocFile.fromFile(kmz));
        // Only doc.kml, which lies wholly before the cut, comes back; the partly written icon is
        // dropped.
        assertEquals(1, entries.size());
        assertEquals("doc.kml", entries.get(0).name);
        assertTrue(ZipFile.unzip(DocFile.fromFile(new File(temp.getRoot(), "none.kmz"))).isEmpty());
        assertTrue(ZipFile.unzip(null).isEmpty());
    }
}
