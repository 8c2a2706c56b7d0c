/*
 * Writes drone telemetry as CSV rows into log files named with the flight_log_ prefix, a start
 * timestamp and an .in_progress.csv suffix, and renames each to plain .csv once finished. The
 * constructor builds the header text, then selectFlightLogFile finalizes stale in-progress files
 * and may resume the newest one. After that, setLoggingState opens or finalizes files and
 * noteState appends throttled rows through a shared writer chain. Which optional column blocks a
 * file has is chosen when its header is written, and recorded in the logging flags. noteState
 * reads those flags so every row lines up with the header. For a resumed file, the flags are
 * rebuilt by scanning its header line.
 */
package com.garleno.sharedlibrary.logging;

import android.media.MediaScannerConnection;

import com.garleno.sharedlibrary.CharArray;
import com.garleno.sharedlibrary.Drone;
import com.garleno.sharedlibrary.R;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.backwards_compatibility.DocFile;
import com.garleno.sharedlibrary.payload.ignis.Ignis;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

/**
 * One instance owns at most one open log file at a time; the header strings are static, so a later
 * construction replaces them for every instance.
 */
public class FlightLogger
{
    /**
     * Compared with >= in noteState: a call 89 ms after the last row is skipped and one 90 ms
     * after is written, unless the caller forces the row.
     */
    private static final long loggingPeriod = 90; // Log every X milliseconds minimum
    /**
     * 120000 ms is two minutes; used both when deciding at startup whether to resume an
     * in-progress file and in setLoggingState to decide whether a pause ends the current file.
     */
    private static final long timeBreakBetweenLogs = 120000; // If it has been more than X milliseconds since the last log, create a new one

    /**
     * Header text up to the optional blocks; it ends with a comma so the rangefinder, water
     * sampler and camera blocks can follow directly.
     */
    private static String headerCommonFields1;
    /**
     * Trailing header part for the per-file identity columns, which only the first row after a
     * fresh header fills; it ends with the newline that closes the header line.
     */
    private static String headerCommonFields2;

    /**
     * Timestamp format embedded in file names; selectFlightLogFile parses it back from the text
     * after the prefix to get the takeoff time, so names and this pattern must stay in step.
     */
    public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
    /**
     * Row timestamp in the device's default zone; that zone's display name also appears in the
     * header's local time column.
     */
    public static final SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Same pattern as local, but switched to UTC in the static block below to give the UTC column.
     */
    public static final SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    static
    {
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    /**
     * Every log file name starts with this; selectFlightLogFile only considers files with it and
     * strips it before parsing the timestamp.
     */
    static final String prefix = "flight_log_";

    // If fileIsNew, the next logged row also writes drone name, firmware versions and app info
    private DocFile currentLogFile = null;
    /**
     * Epoch milliseconds of the time encoded in the open file's name; 0 when no file is open.
     */
    public long currentLogFileTakeoffTimeFromFilename = 0;
    /**
     * Epoch milliseconds of the last row written or of the file open; it drives both the 90 ms
     * throttle and the two-minute gap check.
     */
    private long lastLogTime = 0;
    /**
     * Writer chain: fos is wrapped by a UTF-8 OutputStreamWriter, then a BufferedWriter, then out.
     * All four are set together in openFileForLogging and nulled in closeLoggingFile, and a
     * non-null out is what lets noteState write.
     */
    private OutputStream fos = null;
    private OutputStreamWriter  outputStreamWriter = null;
    private BufferedWriter bufferedWriter = null;
    private PrintWriter out = null;
    /**
     * Set after a fresh header is written; noteState then appends the identity values on the next
     * row and clears it. A resumed file leaves it false, so that file gets no second identity row.
     */
    private boolean fileIsNew = false;

    /**
     * Each flag records whether the open file's header contains the matching optional block, and
     * noteState appends that block's values only when its flag is set. They are set by
     * startNewLogFile for new files and recovered from the header for resumed ones.
     */
    boolean loggingCamera0Fov = false;
    boolean loggingCamera1Fov = false;
    boolean loggingCustomCameraFov = false;
    boolean loggingWaterSampler = false;
    boolean loggingRangeFinders = false;

    /**
     * Output array reused for getCroppedImageFov, holding horizontal then vertical field of view
     * in radians; each camera call overwrites it.
     */
    private double[] outputHorizontalAndVerticalFov = new double[2];

    // Holds the start of a resumed .in_progress.csv file to detect which optional columns its header has
    private byte[] checkFirstLineBuffer;

    /**
     * Builds the header strings, sizes the header scan buffer and then looks for an in-progress
     * log to resume, so a logger may already have an open file when construction returns.
     */
    public FlightLogger()
    {
        StaticApp app = StaticApp.getInstance();

        // The local time column title includes the zone's long display name, using daylight or
        // standard time according to the moment of construction.
        headerCommonFields1 = "Unix Time (ms),UTC,Local Time ("+local.getTimeZone().getDisplayName(local.getTimeZone().inDaylightTime(new Date()), TimeZone.LONG)+"),"+
                "Latitude,Longitude,Home Latitude,Home Longitude,Altitude (meters above takeoff point),Altitude (meters above ground level),"+
                "Altitude (meters above mean sea level (computed from elevation map)),"+
                "Altitude (meters above mean sea level (from inputted takeoff elevation)),"+
                "Altitude (meters above mean sea level (sensitive altimeter)),"+
                "Sensitive Altimeter setting (pressure at mean sea level in hPa),"+
                "Pitch (degrees up),Roll (degrees right),Yaw (degrees clockwise from north),"+
                "Velocity North (m/s),Velocity East (m/s),Velocity Down (m/s),"+
                "Gimbal Pitch (degrees above horizon),Gimbal Roll (degrees right),Gimbal Yaw (degrees clockwise from north),"+
                "Going Home,Following Waypoints,Flying along active segment of waypoint mission,"+
                "Recording Video,Video Timestamp (s),"+
                "Photo Info,"+
                "Battery 1 Energy Remaining (%),Battery 1 Temperature (C),Battery 1 Voltage (mV),Battery 1 Current (mA),Battery 1 Full Charge Energy (mAh),"+
                "Battery 2 Energy Remaining (%),Battery 2 Temperature (C),Battery 2 Voltage (mV),Battery 2 Current (mA),Battery 2 Full Charge Energy (mAh),"+
                "Battery 3 Energy Remaining (%),Battery 3 Temperature (C),Battery 3 Voltage (mV),Battery 3 Current (mA),Battery 3 Full Charge Energy (mAh),"+
                "Battery 4 Energy Remaining (%),Battery 4 Temperature (C),Battery 4 Voltage (mV),Battery 4 Current (mA),Battery 4 Full Charge Energy (mAh),"+
                "Battery 5 Energy Remaining (%),Battery 5 Temperature (C),Battery 5 Voltage (mV),Battery 5 Current (mA),Battery 5 Full Charge Energy (mAh),"+
                "Battery 6 Energy Remaining (%),Battery 6 Temperature (C),Battery 6 Voltage (mV),Battery 6 Current (mA),Battery 6 Full Charge Energy (mAh),"+
                "Number of GPS Satellites,GPS Signal Strength (0-5),Uplink Signal Strength (%),Downlink Signal Strength (%),Flight Controller Mode,Diagnostics,";
        // The Ignis columns go into the common part, right after Diagnostics; noteState checks the
        // same isPayloadEnabled condition when writing rows.
        if(app.isPayloadEnabled() )
        {
            headerCommonFields1 += "Ignis Status,Ignis Temperature (C),Ignis Battery Voltage (V),Ignis Drop Count,";
        }
        headerCommonFields2 = "Drone Name,Drone Model Enum Name,Drone Model Display Name,Flight Controller Serial Number,"+
                "Flight Controller Firmware Version,Remote Controller Name,Remote Controller Serial Number,Remote Controller Firmware Version,"+
                "App Name,App Package Name,App Version\n";

        // Room for the common header plus 300 bytes for optional columns. The buffer is grown
        // when resuming if the header line doesn't fit.
        checkFirstLineBuffer = new byte[headerCommonFields1.length()+headerCommonFields2.length()+300];

        selectFlightLogFile();
    }

    /**
     * Cleans up the log folder at startup: every in-progress log except the newest is renamed to
     * .csv. The newest is resumed if it was modified less than two minutes ago, and otherwise
     * renamed too. Resuming reopens the file for append and rebuilds the optional-column flags
     * from its header line.
     */
    private void selectFlightLogFile()
    {
        DocFile lastInProgressFile = null;
        long lastInProgressFileLastModifiedTime = 0;
        // A null folder skips the scan, leaving nothing to resume.
        DocFile flightLogsDirectory = StaticApp.getInstance().getGarleNoSubFolder(StaticApp.getStr(R.string.flight_logs_directory));
        if(flightLogsDirectory != null)
        {
            DocFile[] flightLogsInGarleNo = flightLogsDirectory.listFiles();
            // Newest first: a log visited before a newer one would otherwise be left in progress.
            Arrays.sort(flightLogsInGarleNo, new Comparator<DocFile>()
            {
                @Override
                public int compare(DocFile a, DocFile b)
                {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            // Because of the sort, the first in-progress match becomes the resume candidate. Later
            // matches have an equal or earlier time, so they fall through to renaming. A file
            // reporting a modification time of 0 would not exceed the starting value and is
            // renamed as well.
            for(int i=0; i<flightLogsInGarleNo.length; ++i)
            {
                if(flightLogsInGarleNo[i].getName().startsWith(prefix) && flightLogsInGarleNo[i].getName().endsWith(".in_progress.csv"))
                {
                    long lastModified = flightLogsInGarleNo[i].lastModified();
                    if(lastModified > lastInProgressFileLastModifiedTime) // Newest in_progress file found so far
                    {
                        lastInProgressFile = flightLogsInGarleNo[i];
                        lastInProgressFileLastModifiedTime = lastModified;
                    }
                    else // Older than an in_progress file already found, so finalize it as a .csv
                    {
                        // Strips the in_progress.csv suffix and appends csv while keeping the dot
                        // before it, so flight_log_X.in_progress.csv becomes flight_log_X.csv.
                        String newName = flightLogsInGarleNo[i].getName().substring(0,
                                flightLogsInGarleNo[i].getName().length()-"in_progress.csv".length())+"csv";
                        flightLogsInGarleNo[i].renameTo(newName);
                        // Has the media scanner pick up the file at this path so the finished log
                        // shows up outside the app.
                        MediaScannerConnection.scanFile(StaticApp.getContext(), new String[]{flightLogsInGarleNo[i].getUri().getPath()}, null, null);
                    }
                }
            }
        }

        if(lastInProgressFile != null)
        {
            long now = System.currentTimeMillis();
            // Example: a file modified 60 s ago gives 60000 < 120000, so logging continues in it;
            // one modified 3 minutes ago is finalized instead.
            if(now-lastInProgressFileLastModifiedTime < timeBreakBetweenLogs)
            {
                try
                {
                    // SimpleDateFormat.parse(String) parses from the start of the text and ignores
                    // what follows, so the .in_progress.csv tail after the timestamp does not
                    // cause a failure. A name that doesn't parse throws ParseException, which
                    // skips resuming and leaves the file in progress.
                    long currentLogFileTakeoffTimeFromFilename
                            = sdf.parse(lastInProgressFile.getName().substring(prefix.length())).getTime();
                    // Reset before scanning so a column block absent from this header is not
                    // carried over from earlier state.
                    loggingCamera0Fov = false;
                    loggingCamera1Fov = false;
                    loggingCustomCameraFov = false;
                    loggingWaterSampler = false;
                    loggingRangeFinders = false;

                    try
                    {
                        int read = 0;
                        int n;
                        InputStream is = StaticApp.openInputStream(lastInProgressFile);
                        // Reads until the buffered bytes contain a newline, the stream ends or a
                        // read returns no bytes. If the buffer fills before a newline it doubles,
                        // so a header longer than the constructor's estimate is still read whole.
                        while((n = is.read(checkFirstLineBuffer, read, checkFirstLineBuffer.length - read)) > 0)
                        {
                            read += n;
                            if(CharArray.indexOf(checkFirstLineBuffer, 0, read, "\n") >= 0)
                            {
                                break;
                            }
                            if(read == checkFirstLineBuffer.length)
                            {
                                checkFirstLineBuffer = Arrays.copyOf(checkFirstLineBuffer, checkFirstLineBuffer.length * 2);
                            }
                        }
                        if(read > 0)
                        {
                            int newlineIndex = CharArray.indexOf(checkFirstLineBuffer, 0, read, "\n");
                            if (newlineIndex >= 0)
                            {
                                // The custom camera columns also contain the text Horizontal FOV,
                                // so when they are present the search limit is cut back to where
                                // they start. startNewLogFile writes the rangefinder, water
                                // sampler and camera blocks before them, so the later searches
                                // still cover those blocks.
                                int customCameraIndex = CharArray.indexOf(checkFirstLineBuffer, 0,
                                        newlineIndex, "Horizontal FOV Custom Camera");
                                if (customCameraIndex >= 0)
                                {
                                    loggingCustomCameraFov = true;
                                    newlineIndex = customCameraIndex;
                                }

                                int fovIndex = CharArray.indexOf(checkFirstLineBuffer, 0, newlineIndex, "Horizontal FOV");
                                if (fovIndex >= 0)
                                {
                                    loggingCamera0Fov = true;
                                    // 14 is the length of Horizontal FOV, so the second search
                                    // starts past the first match and finds camera 1's column if
                                    // there is one.
                                    int nextFovIndex = CharArray.indexOf(checkFirstLineBuffer, fovIndex + 14,
                                            newlineIndex, "Horizontal FOV");
                                    if (nextFovIndex >= 0) // Must be two Horizontal FOV
                                    {
                                        loggingCamera1Fov = true;
                                    }
                                }

                                // Water Sampler Status and Bottom Rangefinder (cm) are the first
                                // column titles of their blocks, so finding either marks the whole
                                // block as present.
                                int waterSamplerIndex = CharArray.indexOf(checkFirstLineBuffer, 0, newlineIndex, "Water Sampler");
                                if(waterSamplerIndex >= 0)
                                {
                                    loggingWaterSampler = true;
                                }

                                int rangeFinderIndex = CharArray.indexOf(checkFirstLineBuffer, 0, newlineIndex, "Bottom Rangefinder (cm)");
                                if(rangeFinderIndex >= 0)
                                {
                                    loggingRangeFinders = true;
                                }
                            }
                        }
                        // An IOException while reading keeps whatever flags were set so far, and
                        // the file is still reopened below.
                        is.close();
                    }
                    catch(IOException e)
                    {}

                    // Reopening in append mode also sets lastLogTime to now. The next line
                    // replaces it with the file's modification time, so the two-minute gap is
                    // measured from the last row actually written.
                    openFileForLogging(lastInProgressFile, currentLogFileTakeoffTimeFromFilename);
                    this.lastLogTime = lastInProgressFileLastModifiedTime;
                    if(out != null) // Separate what new info we will write, from the previous info
                    {
                        out.write('\n');
                        out.flush();
                    }
                }
                catch (ParseException e)
                {
                }
            }
            else
            {
                // Too old to continue, so it is finalized the same way as the older files above.
                String newName = lastInProgressFile.getName().substring(0,
                        lastInProgressFile.getName().length()-"in_progress.csv".length())+"csv";
                lastInProgressFile.renameTo(newName);
                MediaScannerConnection.scanFile(StaticApp.getContext(), new String[]{lastInProgressFile.getUri().getPath()}, null, null);
            }
        }
    }

    /**
     * Creates a file named from the current time, opens it, then writes a header whose optional
     * blocks are chosen now and recorded in the logging flags. After the common part the order is
     * rangefinders, water sampler, camera 0, camera 1, custom camera, then the identity columns.
     * noteState appends values in that same order.
     */
    private void startNewLogFile(Drone drone)
    {
        lastLogTime = System.currentTimeMillis();
        String dateTimeString = sdf.format(new Date(lastLogTime));
        DocFile f = StaticApp.getInstance().openFileWithinGarleNoFolder(StaticApp.getStr(R.string.flight_logs_directory), null,
                prefix+dateTimeString+".in_progress.csv", "text/csv", true);
        // lastLogTime is passed as the takeoff time, so the name and
        // currentLogFileTakeoffTimeFromFilename agree.
        openFileForLogging(f, lastLogTime);

        loggingCamera0Fov = false;
        loggingCamera1Fov = false;
        loggingCustomCameraFov = false;
        loggingWaterSampler = false;
        loggingRangeFinders = false;

        // If the file could not be opened, no header is written and the flags and fileIsNew stay
        // false.
        if(out != null)
        {
            out.write(headerCommonFields1);
            // Rangefinder columns are included only if a reading arrived within the last 10 s
            // (10*1000 ms); a reading 12 s old leaves them out for the whole file.
            if( (System.currentTimeMillis()-StaticApp.getInstance().payload.lastTimeRecivedRangefinder) < 10*1000 )
            {
                out.write("Bottom Rangefinder (cm),Front Rangefinder (cm),Camera Rangefinder (cm),");
                loggingRangeFinders = true;
            }
            if(StaticApp.getInstance().payload.payloadType == 3) // Water sampler payload
            {
                out.write("Water Sampler Status,Water Temperature (C),Water Pressure (hPa),Raw Conductivity Sensor Reading,Raw Temperature Sensor Reading,Raw Pressure Sensor Reading,");
                loggingWaterSampler = true;
            }
            if (drone.hasCamera(0))
            {
                // A known camera name goes into both column titles, and otherwise a generic Camera
                // 0 title is used. Either way the title begins with Horizontal FOV, which the
                // resume scan relies on.
                String cameraName = drone.getCameraNameOrNullIfUnknown(0);
                if(cameraName != null)
                {
                    out.write("Horizontal FOV ");
                    out.write(cameraName);
                    out.write(" (degrees),Vertical FOV ");
                    out.write(cameraName);
                    out.write(" (degrees),");
                }
                else
                {
                    out.write("Horizontal FOV Camera 0 (degrees),Vertical FOV Camera 0 (degrees),");
                }
                loggingCamera0Fov = true;
            }
            if (drone.hasCamera(1))
            {
                String cameraName = drone.getCameraNameOrNullIfUnknown(1);
                if(cameraName != null)
                {
                    out.write("Horizontal FOV ");
                    out.write(cameraName);
                    out.write(" (degrees),Vertical FOV ");
                    out.write(cameraName);
                    out.write(" (degrees),");
                }
                else
                {
                    out.write("Horizontal FOV Camera 1 (degrees),Vertical FOV Camera 1 (degrees),");
                }
                loggingCamera1Fov = true;
            }
            // A mapping camera parameter setting of -1 selects the custom camera columns.
            if(StaticApp.getInstance().preferences.getCameraParametersSetForMapping() == -1)
            {
                out.write("Horizontal FOV Custom Camera (degrees),Vertical FOV Custom Camera (degrees),");
                loggingCustomCameraFov = true;
            }
            out.write(headerCommonFields2);
            out.flush();
            // Makes the next row carry the values for the identity columns in headerCommonFields2.
            fileIsNew = true;
        }
    }

    /**
     * Closes the writer chain outermost first, then renames the file from .in_progress.csv to .csv
     * and clears the per-file state. With nothing open it only clears fileIsNew.
     */
    private void closeLoggingFile()
    {
        if(out != null)
        {
            // Closing the PrintWriter also closes the writers and stream it wraps. The later close
            // calls then act on already closed objects, and any IOException they raise is ignored.
            out.close();
            out = null;
        }
        if(bufferedWriter != null)
        {
            try
            {
                bufferedWriter.close();
            }
            catch (IOException e) {}
            bufferedWriter = null;
        }
        if(outputStreamWriter != null)
        {
            try
            {
                outputStreamWriter.close();
            }
            catch(IOException e) {}
            outputStreamWriter = null;
        }
        if(fos != null)
        {
            try
            {
                fos.close();
            }
            catch(IOException e) {}
            fos = null;
        }
        if(currentLogFile != null)
        {
            // Change .in_progress.csv to .csv now that file is complete
            String newName = currentLogFile.getName().substring(0,
                    currentLogFile.getName().length()-"in_progress.csv".length())+"csv";
            currentLogFile.renameTo(newName);
            MediaScannerConnection.scanFile(StaticApp.getContext(), new String[]{currentLogFile.getUri().getPath()}, null, null);

            // With lastLogTime at 0 and no current file, the gap check in setLoggingState does not
            // apply until a new file is opened.
            currentLogFile = null;
            currentLogFileTakeoffTimeFromFilename = 0;
            lastLogTime = 0;
        }
        fileIsNew = false;
    }

    /**
     * Closes any open file first, which finalizes it, then opens f for appending so existing
     * content such as a resumed header and rows is kept.
     */
    private void openFileForLogging(DocFile f, long takeoffTime)
    {
        closeLoggingFile();
        currentLogFile = f;
        currentLogFileTakeoffTimeFromFilename = takeoffTime;
        lastLogTime = System.currentTimeMillis(); // Default to creation date of file
        try
        {
            fos = StaticApp.openOutputStreamAppend(f);
            outputStreamWriter = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            out = new PrintWriter(bufferedWriter);
        }
        catch(IOException e)
        {
            // currentLogFile is already f here, so the teardown also renames f to .csv. out stays
            // null, so noteState writes nothing.
            closeLoggingFile();
        }
    }

    /**
     * Turning logging off finalizes the open file. Turning it on keeps the open file unless more
     * than two minutes have passed since its last row; then it is finalized and a new file with a
     * fresh header is started. Example: last row at t, a call at t+130 s starts a new file, while
     * a call at t+100 s continues the current one.
     */
    public void setLoggingState(Drone drone, boolean loggingDesired)
    {
        if(!loggingDesired)
        {
            closeLoggingFile();
        }
        else
        {
            // Check if we are still in same mission flight
            if(currentLogFile != null && System.currentTimeMillis() - lastLogTime > timeBreakBetweenLogs)
            {
                closeLoggingFile();
            }

            if(currentLogFile == null)
            {
                startNewLogFile(drone);
            }
        }
    }

    /**
     * Throttled row with no note and no forced fields.
     */
    public void noteState(Drone drone)
    {
        noteState(drone, false, null);
    }

    /**
     * Appends one CSV row if a file is open and either the row is forced, a note is given or at
     * least 90 ms have passed since the last row. Empty fields mark values reported as NaN. Column
     * order follows the header built in the constructor and startNewLogFile, and the optional
     * blocks are driven by the same flags.
     */
    public void noteState(Drone drone, boolean logEverything, String extraNote)
    {
        if(out != null)
        {
            long now = System.currentTimeMillis();
            if(logEverything || extraNote != null || now-lastLogTime>=loggingPeriod)
            {
                // Updating here also keeps the two-minute gap check in setLoggingState measured
                // from the last row.
                lastLogTime = now;
                Ignis ignis = StaticApp.getInstance().payload.ignis;

                StringBuilder builder = new StringBuilder();


                builder.append(now); // Unix time

                builder.append(',');
                builder.append(utc.format(new Date(now))); // UTC

                builder.append(',');
                builder.append(local.format(new Date(now))); // Local time

                builder.append(',');
                double droneLatitude = drone.getDroneLatitude();
                if(!Double.isNaN(droneLatitude))
                {
                    builder.append(droneLatitude);
                }

                builder.append(',');
                double droneLongitude = drone.getDroneLongitude();
                if(!Double.isNaN(droneLongitude))
                {
                    builder.append(droneLongitude);
                }

                builder.append(',');
                double homeLatitude = drone.getHomeLatitude();
                if(!Double.isNaN(homeLatitude))
                {
                    builder.append(homeLatitude);
                }

                builder.append(',');
                double homeLongitude = drone.getHomeLongitude();
                if(!Double.isNaN(homeLongitude))
                {
                    builder.append(homeLongitude);
                }

                builder.append(',');
                double altitudeAboveReferenceLocation = drone.getAltitudeAboveReferenceLocation();
                if(!Double.isNaN(altitudeAboveReferenceLocation))
                {
                    builder.append(altitudeAboveReferenceLocation);
                }

                // Above-ground altitude is the height over takeoff plus the home terrain elevation
                // minus the terrain elevation under the drone. Example: 50 m above takeoff, home
                // ground at 200 m and ground below the drone at 230 m give 20 m. The field is left
                // empty if any input or either elevation is NaN.
                builder.append(',');
                if(!Double.isNaN(homeLatitude) && !Double.isNaN(homeLongitude) &&
                        !Double.isNaN(droneLatitude) && !Double.isNaN(droneLongitude) &&
                        !Double.isNaN(altitudeAboveReferenceLocation))
                {
                    double homeElevation = StaticApp.getInstance().elevationMapManager.getHeight(homeLatitude, homeLongitude);
                    double droneElevation = StaticApp.getInstance().elevationMapManager.getHeight(droneLatitude, droneLongitude);
                    if(!Double.isNaN(homeElevation) &&
                            !Double.isNaN(droneElevation))
                    {
                        builder.append(altitudeAboveReferenceLocation+homeElevation-droneElevation);
                    }
                }

                // Mean-sea-level altitude from the elevation map is the home terrain elevation
                // plus the height over takeoff, e.g. 200 + 50 = 250 m.
                builder.append(',');
                if(!Double.isNaN(homeLatitude) && !Double.isNaN(homeLongitude) &&
                        !Double.isNaN(altitudeAboveReferenceLocation))
                {
                    double homeElevation = StaticApp.getInstance().elevationMapManager.getHeight(homeLatitude, homeLongitude);
                    if(!Double.isNaN(homeElevation))
                    {
                        builder.append(homeElevation+altitudeAboveReferenceLocation);
                    }
                }

                // Same sum, but using the stored takeoff elevation preference instead of the map.
                builder.append(',');
                if(!Double.isNaN(altitudeAboveReferenceLocation))
                {
                    builder.append(altitudeAboveReferenceLocation + StaticApp.getInstance().preferences.takeoffElevationPreference.get());
                }

                builder.append(',');
                // Unlike the fields around it, this value and the altimeter setting are appended
                // without a NaN check.
                builder.append(drone.getSensitiveAltitude(StaticApp.getInstance().preferences.getAltimeterSettingPreference()));

                builder.append(',');
                builder.append(StaticApp.getInstance().preferences.getAltimeterSettingPreference());

                builder.append(',');
                double pitch = drone.getPitch();
                if(!Double.isNaN(pitch))
                {
                    builder.append(pitch);
                }

                builder.append(',');
                double roll = drone.getRoll();
                if(!Double.isNaN(roll))
                {
                    builder.append(roll);
                }

                builder.append(',');
                double yaw = drone.getYaw();
                if(!Double.isNaN(yaw))
                {
                    builder.append(yaw);
                }

                builder.append(',');
                double velocityNorth = drone.getVelocityNorth();
                if(!Double.isNaN(velocityNorth))
                {
                    builder.append(velocityNorth);
                }

                builder.append(',');
                double velocityEast = drone.getVelocityEast();
                if(!Double.isNaN(velocityEast))
                {
                    builder.append(velocityEast);
                }

                builder.append(',');
                double velocityDown = drone.getVelocityDown();
                if(!Double.isNaN(velocityDown))
                {
                    builder.append(velocityDown);
                }

                builder.append(',');
                double gimbalPitch = drone.getGimbalPitch();
                if(!Double.isNaN(gimbalPitch))
                {
                    builder.append(gimbalPitch);
                }

                builder.append(',');
                double gimbalRoll = drone.getGimbalRoll();
                if(!Double.isNaN(gimbalRoll))
                {
                    builder.append(gimbalRoll);
                }

                builder.append(',');
                double gimbalYaw = drone.getGimbalYaw();
                if(!Double.isNaN(gimbalYaw))
                {
                    builder.append(gimbalYaw);
                }

                builder.append(',');
                if(drone.isGoingHome())
                {
                    builder.append('1');
                }
                else
                {
                    builder.append('0');
                }

                builder.append(',');
                if(drone.isFollowingWaypoints())
                {
                    builder.append('1');
                }
                else
                {
                    builder.append('0');
                }

                builder.append(',');
                // The active-segment flag requires both following waypoints and the waypoints
                // manager reporting activation.
                if(drone.isFollowingWaypoints() &&
                        StaticApp.getInstance().waypointsManager.isUasActivated())
                {
                    builder.append('1');
                }
                else
                {
                    builder.append('0');
                }

                builder.append(',');
                if(drone.camera0Recording)
                {
                    builder.append('1');
                }
                else
                {
                    builder.append('0');
                }

                builder.append(',');
                // The video timestamp is filled only while camera 0 records; otherwise the field
                // is empty.
                if(drone.camera0Recording)
                {
                    builder.append(drone.camera0RecordingTime);
                }

                builder.append(',');
                // The note fills the Photo Info column as given.
                if(extraNote!=null)
                {
                    builder.append(extraNote);
                }

                builder.append(',');
                // Six battery slots of five fields each, always 30 columns. A present battery
                // appends five values each followed by a comma, and an absent slot appends five
                // commas, so the field count is the same either way. Batteries beyond the sixth
                // are not logged.
                for (int i = 0; i < 6; ++i)
                {
                    if(i<drone.getNumBatteries())
                    {
                        builder.append(drone.getBatteryEnergyPercentRemaining(i));
                        builder.append(',');
                        builder.append(drone.getBatteryTemperature(i));
                        builder.append(',');
                        builder.append(drone.getBatteryVoltage(i));
                        builder.append(',');
                        builder.append(drone.getBatteryCurrentDraw(i));
                        builder.append(',');
                        builder.append(drone.getBatteryFullChargeEnergy(i));
                        builder.append(',');
                    }
                    else
                    {
                        builder.append(",,,,,");
                    }
                }

                // No leading comma here, because the battery loop already ended with one.
                builder.append(drone.getNumGpsSatellites());

                builder.append(',');
                builder.append(drone.getGpsSignalStrength());

                builder.append(',');
                builder.append(drone.getUplinkSignalStrengthPercent());

                builder.append(',');
                builder.append(drone.getDownlinkSignalStrengthPercent());

                builder.append(',');
                builder.append(drone.getFlightControllerSpecificMode());

                builder.append(',');
                // Diagnostics text is made to fit one CSV field: commas become semicolons and
                // newlines become spaces, so they cannot split columns or rows. Double quotes
                // (char 34) are counted, and an odd count gets a closing quote; for example, Motor
                // "hot gets one more quote so the quoting stays balanced.
                String diagnostics = drone.getCurrentDiagnostics();
                if(diagnostics != null)
                {
                    int charAsInt;
                    char charAsChar;
                    int quoteCount = 0;
                    for (int k = 0; k < diagnostics.length(); ++k)
                    {
                        charAsChar = diagnostics.charAt(k);
                        if (charAsChar == ',')
                        {
                            charAsChar = ';';
                            builder.append(charAsChar);
                        }
                        else if (charAsChar == '\n')
                        {
                            charAsChar = ' ';
                            builder.append(charAsChar);
                        }
                        else
                        {
                            charAsInt = Character.valueOf(charAsChar);
                            if (charAsInt == 34)
                            {
                                ++quoteCount;
                            }

                            builder.append(charAsChar);
                        }
                    }
                    if ((quoteCount & 1) == 1) // If quoteCount is odd
                    {
                        charAsChar = '\"';
                        builder.append(charAsChar);
                    }
                }

                // No comma follows Diagnostics, so each optional block below starts with its own
                // comma, in the header's order. The drop count is written only on forced rows,
                // leaving the field empty otherwise.
                if(StaticApp.getInstance().isPayloadEnabled())
                {
                    builder.append(',');
                    builder.append(ignis.getStatus()); // Ignis Status

                    builder.append(',');
                    builder.append(ignis.getTemperatureCelsius()); // Ignis Temperature

                    builder.append(',');
                    builder.append(ignis.getBatteryVoltage()); // Ignis Voltage

                    builder.append(',');
                    if(logEverything)
                    {
                        builder.append(ignis.getDropCount());
                    }
                }

                if(loggingRangeFinders)
                {
                    builder.append(',');
                    builder.append(StaticApp.getInstance().payload.downwardRangefinder); // Downward rangefinder

                    builder.append(',');
                    builder.append(StaticApp.getInstance().payload.forwardRangefinder); // Forward rangefinder

                    builder.append(',');
                    builder.append(StaticApp.getInstance().payload.cameraRangefinder); // Camera rangefinder
                }
                if(loggingWaterSampler)
                {
                    builder.append(',');
                    builder.append(StaticApp.getInstance().payload.waterSampler.getStatus());

                    builder.append(',');
                    // The temperature is stored in tenths of a degree, so 235 becomes 23.5.
                    builder.append(StaticApp.getInstance().payload.waterSampler.pressureTempTenthsC/10.0); // Temperature

                    builder.append(',');
                    builder.append(StaticApp.getInstance().payload.waterSampler.pressureMillibar); // Pressure

                    builder.append(',');
                    builder.append(StaticApp.getInstance().payload.waterSampler.rawWaterConductivity); // Raw conductivity

                    builder.append(',');
                    builder.append(StaticApp.getInstance().payload.waterSampler.rawTemperature); // Raw temp

                    builder.append(',');
                    builder.append(StaticApp.getInstance().payload.waterSampler.rawPressure); // Raw pressure
                }
                if(loggingCamera0Fov)
                {
                    builder.append(',');
                    // getCroppedImageFov fills the shared array with radians for the current
                    // recording size and zoom, and multiplying by 180/π converts them, e.g. 1.0
                    // rad gives about 57.3 degrees. Both values are appended before camera 1's
                    // call reuses the array.
                    drone.getCameraSpecs(0).getCroppedImageFov(drone.getRecordedVideoWidth(0), drone.getRecordedVideoHeight(0), drone.getCameraOpticalZoom(0), outputHorizontalAndVerticalFov);
                    builder.append((outputHorizontalAndVerticalFov[0] * 180.0) / Math.PI); // Horizontal

                    builder.append(',');
                    builder.append((outputHorizontalAndVerticalFov[1] * 180.0) / Math.PI); // Vertical
                }
                if(loggingCamera1Fov)
                {
                    builder.append(',');
                    drone.getCameraSpecs(1).getCroppedImageFov(drone.getRecordedVideoWidth(1), drone.getRecordedVideoHeight(1), drone.getCameraOpticalZoom(1), outputHorizontalAndVerticalFov);
                    builder.append((outputHorizontalAndVerticalFov[0] * 180.0) / Math.PI); // Horizontal

                    builder.append(',');
                    builder.append((outputHorizontalAndVerticalFov[1] * 180.0) / Math.PI); // Vertical
                }
                if(loggingCustomCameraFov)
                {
                    builder.append(',');
                    // The custom camera values come from preferences and are converted from
                    // radians the same way.
                    builder.append((StaticApp.getInstance().preferences.getCustomCameraHorizontalFovForMapping() * 180.0) / Math.PI); // Horizontal
                    builder.append(',');
                    builder.append((StaticApp.getInstance().preferences.getCustomCameraVerticalFovForMapping() * 180.0) / Math.PI); // Vertical
                }

                if(fileIsNew) // Also write name of drone, its type, and app version
                {
                    builder.append(',');
                    String droneName = drone.getDroneName();
                    if(droneName != null)
                    {
                        builder.append(droneName);
                    }

                    builder.append(',');
                    builder.append(drone.getModelName());

                    builder.append(',');
                    builder.append(drone.getModelNameLocalized());

                    builder.append(',');
                    builder.append(drone.getFlightControllerSerialNumber());

                    builder.append(',');
                    builder.append(drone.getFlightControllerFirmwareVersion());

                    builder.append(',');
                    builder.append(drone.getRemoteControllerName());

                    builder.append(',');
                    builder.append(drone.getRemoteControllerSerialNumber());

                    builder.append(',');
                    builder.append(drone.getRemoteControllerFirmwareVersion());

                    builder.append(',');
                    builder.append(StaticApp.getInstance().appName);

                    builder.append(',');
                    builder.append(StaticApp.getInstance().packageName);

                    builder.append(',');
                    builder.append(StaticApp.getInstance().version);

                    // Cleared so the identity values appear only on the first row after a fresh
                    // header; later rows stop earlier and leave those columns empty.
                    fileIsNew = false;
                }

                builder.append('\n');

                // Flushing each row keeps the file on disk current and its modification time at
                // the last row, which selectFlightLogFile uses after a restart to decide whether
                // to resume.
                out.print(builder.toString());
                out.flush();
            }
        }
    }
}
