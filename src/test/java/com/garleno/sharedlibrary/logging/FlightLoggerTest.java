/*
 * Checks what constructing a FlightLogger does with in-progress CSV logs left in the flight-logs
 * folder: a log written recently is resumed, and older ones are renamed to plain .csv. The log
 * helper sets each file's age through its modification time. The logger is constructed twice, and
 * the resumed file is re-aged in between so that the second construction finalises it.
 */
package com.garleno.sharedlibrary.logging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garleno.ignisflight.Program;
import com.garleno.sharedlibrary.StaticApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FlightLoggerTest {
    /**
     * Writes the text to flight_log_<time>.in_progress.csv and moves its modification time back by
     * age milliseconds. The assert makes the test fail, rather than run on files of the wrong age,
     * if the time can't be set.
     */
    private static File log(File folder, String time, String text, long age) throws Exception {
        File f = new File(folder, "flight_log_" + time + ".in_progress.csv");
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        assertTrue(f.setLastModified(System.currentTimeMillis() - age));
        return f;
    }

    @Test
    public void interruptedLogsAreResumedOrFinalisedAtStart() throws Exception {
        Program.pickGarleNoFolder();
        File folder = new File(StaticApp.getGarleNoFolderPath(), StaticApp.getStr(com.garleno.sharedlibrary.R.string.flight_logs_directory));
        // mkdirs returns false for a folder that already exists, so this also asserts that the
        // folder starts absent.
        assertTrue(folder.mkdirs());
        // The three ages are 15 minutes, 5 minutes and 30 seconds; only the 30-second log is
        // inside the 2-minute window.
        log(folder, "2024_05_01_08_00_00", "a\n", 900000);
        String header = "Unix Time (ms),Bottom Rangefinder (cm),Front Rangefinder (cm),Camera Rangefinder (cm),"
                + "Horizontal FOV FC6310 (degrees),Vertical FOV FC6310 (degrees),Water Sampler Status\n1,2,3,4,5,6,7\n";
        log(folder, "2024_05_01_10_00_00", "b\n", 300000);
        File fresh = log(folder, "2024_05_01_11_00_00", header, 30000);

        // What the program's start does (StaticApp.onCreate): the newest log, written 30 s ago, is resumed.
        FlightLogger logger = new FlightLogger();
        String[] names = folder.list();
        Arrays.sort(names);
        assertArrayEquals(new String[]{"flight_log_2024_05_01_08_00_00.csv", "flight_log_2024_05_01_10_00_00.csv",
                "flight_log_2024_05_01_11_00_00.in_progress.csv"}, names);
        // The resumed log keeps its header and row and gains one more newline.
        assertEquals(header + "\n", new String(Files.readAllBytes(fresh.toPath()), StandardCharsets.UTF_8));
        // The take-off time is the time in the resumed file's name, parsed with the logger's own
        // format.
        assertEquals(FlightLogger.sdf.parse("2024_05_01_11_00_00").getTime(), logger.currentLogFileTakeoffTimeFromFilename);
        // The flags follow the header columns: the rangefinders, one camera's FOV and the water
        // sampler are present, and no second camera's FOV.
        assertTrue(logger.loggingRangeFinders && logger.loggingCamera0Fov && !logger.loggingCamera1Fov && logger.loggingWaterSampler);

        // A log left more than 2 minutes ago belongs to another flight: it is finalised.
        assertTrue(fresh.setLastModified(System.currentTimeMillis() - 180000));
        new FlightLogger();
        assertTrue(new File(folder, "flight_log_2024_05_01_11_00_00.csv").exists());
    }
}
