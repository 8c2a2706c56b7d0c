/*
 * Lists the media files of one camera, picked by the "index" intent extra, and lets the user
 * download each one into a per-drone media folder. Each periodic render asks the SDK wrapper to
 * refresh its file list and keeps asking the camera to enter media-download mode while it is in
 * any other mode. It then reuses or creates one row per file, and keeps a DownloadInfo list in
 * step with the rows, so row i, downloadInfos entry i and media file i refer to the same file. A
 * download click starts an SDK fetch whose listener writes into the matching DownloadInfo, and the
 * next render shows that state as progress, the saved path or the error.
 */
package com.garleno.djisharedlibrary;

import android.os.Bundle;
import android.view.View;

import com.garleno.sharedlibrary.Drone;
import com.garleno.sharedlibrary.IntCallback;
import com.garleno.sharedlibrary.PeriodicRenderingActivity;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.expandable_row_list.CameraFileRow;
import com.garleno.sharedlibrary.expandable_row_list.ExpandableRowListView;
import com.garleno.sharedlibrary.units.UnitFormatter;

import dji.common.error.DJIError;
import dji.sdk.media.DownloadListener;
import dji.sdk.media.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CameraFilesActivity extends PeriodicRenderingActivity {
    /**
     * Download states stored in DownloadInfo.state; render picks each row's layout and description
     * from them.
     */
    private static int NOT_DOWNLOADED = 0;
    private static int DOWNLOADING = 1;
    private static int DOWNLOADED = 2;
    private static int FAILED = 3;

    private DjiStaticApp app = DjiStaticApp.getInstance();
    private int cameraIndex = 0;
    /**
     * Built once, when the activity object is created, from the shared app folder, the
     * media-directory string and the drone name from djiApi, so djiApi must already exist at that
     * point.
     */
    private File mediaDirectory = new File(StaticApp.getGarleNoFolderPath() + "/" + StaticApp.getStr(com.garleno.sharedlibrary.R.string.media_directory) + "/" + app.djiApi.getDroneName());
    /**
     * Kept in step with list.rows: render appends entry i together with row i, so a row's click
     * index also indexes this list.
     */
    private ArrayList<DownloadInfo> downloadInfos = new ArrayList<>();
    private ExpandableRowListView list;

    /**
     * Row click handler; index is the position given to addCameraFileRow, which is also the file's
     * position in the media list.
     */
    private IntCallback onDownloadClick = new IntCallback() {
        @Override
        public void callback(final int index) {
            List<MediaFile> mediaFiles = null;
            // Only cameras 0 and 1 have lists; any other index leaves mediaFiles null and the
            // click does nothing.
            if (cameraIndex == 0) mediaFiles = app.djiApi.mediaFiles0;
            else if (cameraIndex == 1) mediaFiles = app.djiApi.mediaFiles1;
            if (mediaFiles != null) {
                MediaFile tempMediaFile = null;
                try {
                    // The list may have shrunk since the row was drawn; an out-of-range index or a
                    // failed get leaves tempMediaFile null, so no download starts.
                    if (index < mediaFiles.size()) tempMediaFile = mediaFiles.get(index);
                } catch (Exception e) {
                    tempMediaFile = null;
                }
                if (tempMediaFile != null) {
                    try {
                        final MediaFile mediaFile = tempMediaFile;
                        // Creates the folder and its parents on the first download; an existing
                        // folder is left as it is.
                        mediaDirectory.mkdirs();
                        // Stored before the fetch starts so the DOWNLOADED branch in render can
                        // show where the file was written.
                        downloadInfos.get(index).downloadFileName = mediaDirectory.getPath() + "/" + mediaFile.getFileName();
                        DownloadListener downloadListener = new DownloadListener<String>() {
                            // Each listener keeps its own row index, set through initialize, so
                            // its callbacks update that row's DownloadInfo even while other
                            // downloads run.
                            int index;


                            DownloadListener<String> initialize(int index) {
                                this.index = index;
                                return this;
                            }

                            @Override
                            public void onStart() {
                                // Resets progress and error and moves the row to DOWNLOADING, so
                                // render swaps its buttons for the progress area.
                                downloadInfos.get(index).signalStart();
                            }

                            @Override
                            public void onRateUpdate(long total, long current, long persize) {

                            }

                            @Override
                            public void onProgress(long total, long current) {
                                // The SDK passes (total, current), while DownloadInfo takes
                                // (progress, total), hence the swapped order.
                                downloadInfos.get(index).signalProgress(current, total);
                            }

                            @Override
                            public void onRealtimeDataUpdate(byte[] data, long size, boolean end) {

                            }

                            @Override
                            public void onSuccess(String s) {
                                downloadInfos.get(index).signalSuccess();
                            }

                            @Override
                            public void onFailure(DJIError djiError) {
                                // A null error still marks the row failed, and render then shows
                                // "Download Failed: null".
                                if (djiError == null) {
                                    downloadInfos.get(index).signalFailure(null);
                                } else {
                                    downloadInfos.get(index).signalFailure(djiError.getDescription());
                                }
                            }
                        }.initialize(index);
                        // Results come back only through the listener's callbacks.
                        mediaFile.fetchFileData(mediaDirectory, null, downloadListener);
                    } catch (Exception e) {
                    }
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_files);

        // Defaults to camera 0 when the extra is absent.
        cameraIndex = getIntent().getIntExtra("index", 0);
        list = findViewById(R.id.camera_files_list);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Reused for every row and frame and cleared with setLength(0) before each row.
     */
    private StringBuilder descriptionStringBuilder = new StringBuilder();
    @Override
    protected void render() {
        app.djiApi.updateMediaFilesList(cameraIndex);

        Drone.CameraMode cameraMode = app.djiApi.getCameraMode(cameraIndex);
        // Sent again on every render while the camera reports another mode.
        if (Drone.CameraMode.MEDIA_DOWNLOAD != cameraMode) app.djiApi.setCameraModeMediaDownload(cameraIndex);

        List<MediaFile> mediaFiles = null;
        if (cameraIndex == 0) mediaFiles = app.djiApi.mediaFiles0;
        else if (cameraIndex == 1) mediaFiles = app.djiApi.mediaFiles1;
        int nMediaFiles = 0;
        if (mediaFiles != null) nMediaFiles = mediaFiles.size();

        int i = 0;
        for (i = 0; i < nMediaFiles; ++i) {
            MediaFile mediaFile = mediaFiles.get(i);
            CameraFileRow mediaFileRow = null;
            // Rows are only ever added, so existing ones are updated in place.
            if (i < list.rows.size()) {
                mediaFileRow = (CameraFileRow)list.rows.get(i);
            } else {
                // The "Unknown" title is replaced just below; the DownloadInfo appended with it
                // keeps both lists the same length.
                mediaFileRow = list.addCameraFileRow("Unknown", i, onDownloadClick);
                downloadInfos.add(new DownloadInfo());
            }
            mediaFileRow.setTitle(mediaFile.getFileName());
            descriptionStringBuilder.setLength(0);
            descriptionStringBuilder.append(mediaFile.getDateCreated());
            descriptionStringBuilder.append("   ");
            descriptionStringBuilder.append(UnitFormatter.formatBytes(mediaFile.getFileSize()));
            mediaFileRow.setIcon(mediaFile.getThumbnail());
            mediaFileRow.setVisibility(View.VISIBLE);

            DownloadInfo dlInfo = downloadInfos.get(i);
            if (dlInfo.state == NOT_DOWNLOADED) {
                mediaFileRow.downloadInfoContainer.setVisibility(View.GONE);
                mediaFileRow.buttonsContainer.setVisibility(View.VISIBLE);
            } else if (dlInfo.state == DOWNLOADING) {
                mediaFileRow.downloadInfoContainer.setVisibility(View.VISIBLE);
                mediaFileRow.buttonsContainer.setVisibility(View.GONE);
                descriptionStringBuilder.append('\n');
                descriptionStringBuilder.append("Downloading...   ");
                // total stays 0 until the first progress callback, so the bar is indeterminate
                // until a size is known.
                if (dlInfo.total != 0) {
                    descriptionStringBuilder.append(UnitFormatter.formatBytes(dlInfo.progress));
                    descriptionStringBuilder.append(" / ");
                    descriptionStringBuilder.append(UnitFormatter.formatBytes(dlInfo.total));
                    mediaFileRow.downloadProgressBar.setIndeterminate(false);
                    mediaFileRow.downloadProgressBar.setMax(10000);
                    // Progress in hundredths of a percent against a max of 10000; for example
                    // 3,000,000 of 12,000,000 bytes gives 3000000*10000/12000000 = 2500, a
                    // quarter-full bar.
                    long progressPermyriad = dlInfo.progress * 10000 / dlInfo.total;
                    mediaFileRow.downloadProgressBar.setProgress((int)progressPermyriad);
                } else {
                    mediaFileRow.downloadProgressBar.setIndeterminate(true);
                }
            } else if (dlInfo.state == DOWNLOADED) {
                mediaFileRow.downloadInfoContainer.setVisibility(View.GONE);
                mediaFileRow.buttonsContainer.setVisibility(View.VISIBLE);
                descriptionStringBuilder.append("\nSaved to " + dlInfo.downloadFileName);

            } else if (dlInfo.state == FAILED) {
                mediaFileRow.downloadInfoContainer.setVisibility(View.GONE);
                mediaFileRow.buttonsContainer.setVisibility(View.VISIBLE);
                descriptionStringBuilder.append("\nDownload Failed: " + dlInfo.errorString);
            }
            mediaFileRow.setDescription(descriptionStringBuilder.toString());
        }
        // i continues from the file count; rows past it belong to files no longer listed and are
        // hidden.
        for (; i < list.rows.size(); ++i) {
            list.rows.get(i).setVisibility(View.GONE);
        }
    }

    /**
     * Download state of one row, written by its SDK listener and read by render.
     */
    private class DownloadInfo {
        public int state = NOT_DOWNLOADED;
        public long progress = 0;
        public long total = 0;
        public String errorString = null;
        public String downloadFileName = null;

        public void signalStart() {
            state = DOWNLOADING;
            progress = 0;
            total = 0;
            errorString = null;
        }

        public void signalProgress(long progress, long total) {
            // Negative values are stored as 0.
            if (progress >= 0) this.progress = progress;
            else this.progress = 0;

            if (total >= 0) this.total = total;
            else this.total = 0;
        }

        /**
         * progress and total keep their last reported values.
         */
        public void signalSuccess() {
            state = DOWNLOADED;
            errorString = null;
        }

        public void signalFailure(String errorString) {
            state = FAILED;
            this.errorString = errorString;
        }
    }
}
