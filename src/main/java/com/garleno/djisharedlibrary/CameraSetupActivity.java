/*
 * Presents and edits the settings of one drone camera, chosen by the "index" intent extra, through
 * the shared app.djiApi wrapper, with a live camera view beneath the list. onCreate builds every
 * row of an ExpandableRowListView; each radio or slider row carries callbacks that translate
 * between list positions and SDK enum values, so the row reads its current value from the drone
 * and writes the user's choice back. render, which keeps previous-call flags and so is written to
 * be called repeatedly, refreshes row descriptions, shows thermal-only rows for a thermal camera,
 * attaches a video feed once a surface texture exists, and turns on-screen gestures and remote
 * custom buttons into gimbal, zoom and view-size actions. Row fields, cameraIndex, cameraVideoFeed
 * and the edge-detection flags are the state shared between onCreate, render and the feed helpers.
 */
package com.garleno.djisharedlibrary;

import android.content.Intent;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;

import com.garleno.djisharedlibrary.dji.DjiApiWrapperCommon;
import com.garleno.sharedlibrary.Drone;
import com.garleno.sharedlibrary.PeriodicRenderingActivity;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.expandable_row_list.ExpandableRowListView;
import com.garleno.sharedlibrary.expandable_row_list.LinkRow;
import com.garleno.sharedlibrary.expandable_row_list.LinkRowCallbacks;
import com.garleno.sharedlibrary.expandable_row_list.RadioButtonRow;
import com.garleno.sharedlibrary.expandable_row_list.RadioButtonRowCallbacks;
import com.garleno.sharedlibrary.expandable_row_list.Row;
import com.garleno.sharedlibrary.expandable_row_list.SliderRow;
import com.garleno.sharedlibrary.expandable_row_list.SliderRowCallbacks;
import com.garleno.sharedlibrary.expandable_row_list.SpacerView;
import com.garleno.sharedlibrary.expandable_row_list.TextArrayRow;
import com.garleno.sharedlibrary.hud.CameraView;
import com.garleno.sharedlibrary.units.UnitFormatter;

import dji.common.camera.ResolutionAndFrameRate;
import dji.common.camera.SettingsDefinitions;

import java.util.ArrayList;

/**
 * Row fields are assigned once in onCreate and then driven every render call, so render assumes
 * onCreate has already run and every row it touches is non-null.
 */
public class CameraSetupActivity extends PeriodicRenderingActivity{
    /**
     * The settings list from the layout; every row below is appended to it in the order the add
     * calls run, which is also the on-screen order.
     */
    private ExpandableRowListView list;
    /**
     * A display-only row whose description render replaces on each call with the camera name
     * reported for cameraIndex.
     */
    private Row cameraModelRow;
    /**
     * Opens the media browser for this camera; render fills its description with storage and
     * remaining-capacity figures.
     */
    private LinkRow files;
    private RadioButtonRow mode;
    private RadioButtonRow photoMode;
    private RadioButtonRow photoFileFormat;
    private RadioButtonRow photoAspectRatio;
    private RadioButtonRow videoFileFormat;
    private RadioButtonRow visibleVideoResolution;
    /**
     * Shown instead of visibleVideoResolution when the camera is thermal; render writes the live
     * feed size into it rather than offering choices.
     */
    private Row thermalResolution;
    private RadioButtonRow videoFrameRate;
    /**
     * Read-only counterpart of videoFrameRate for thermal cameras; its text comes straight from
     * getThermalFramerate.
     */
    private Row thermalFrameRate;
    private SliderRow intervalPhotoPeriod;
    private SliderRow intervalPhotoCount;
    private RadioButtonRow thermalPalette;
    private RadioButtonRow thermalPiPPosition;
    private RadioButtonRow thermalDisplayMode;
    private RadioButtonRow thermalGainMode;
    private RadioButtonRow thermalIsothermEnabled;
    private SliderRow thermalIsothermLowerValue;
    private SliderRow thermalIsothermMiddleValue;
    private SliderRow thermalIsothermUpperValue;
    private SliderRow thermalMsxVisibility;
    private RadioButtonRow thermalMeasurementMode;
    private RadioButtonRow thermalAreaMeasurementRectangle;
    /**
     * Added after every other row; its height is changed so the last rows can scroll clear of the
     * camera view when a feed is showing.
     */
    private SpacerView spacer;
    /**
     * Draws the live feed and captures the joystick, pinch-zoom and maximize gestures that render
     * reads back from its public fields.
     */
    private CameraView cameraView;

    /**
     * Taken once at construction; every callback below reaches the drone through app.djiApi, so
     * that wrapper must exist when rows are built and refreshed.
     */
    private DjiStaticApp app = DjiStaticApp.getInstance();
    /**
     * Which camera the single-camera settings apply to; 0 until onCreate reads the intent, and
     * only values 0 and 1 get a storage description in render.
     */
    private int cameraIndex = 0;
    /**
     * Resolved from the application at construction, before onCreate, and kept as fields so the
     * display-mode row can compare the selected label against them and return the same objects as
     * its current value.
     */
    private String thermalDisplayModeVisible = app.getString(R.string.camera_ir_display_mode_visual_only);
    private String thermalDisplayModeIr = app.getString(R.string.camera_ir_display_mode_thermal_only);
    private String thermalDisplayModePip = app.getString(R.string.camera_ir_display_mode_pip);
    private String thermalDisplayModeMsx = app.getString(R.string.camera_ir_display_mode_msx);

    /**
     * Labels for the temperature-range row when the platform is not recognised; their order must
     * match the LOW, HIGH, AUTO list inside that row's callbacks, because a chosen position is
     * used directly as an index into it.
     */
    static final ArrayList<String> thermalGainsUnknownRange = new ArrayList<String>();
    static{
        thermalGainsUnknownRange.add("High precision");
        thermalGainsUnknownRange.add("Wide range");
        thermalGainsUnknownRange.add("Auto");
    }

    /**
     * Alternative label set with the same three positions, swapped into the temperature-range row
     * by render when isMavic reports true.
     */
    static final ArrayList<String> thermalGainsMavicEnterpriseDual = new ArrayList<String>();
    static{
        thermalGainsMavicEnterpriseDual.add("High precision (-10 to 140 C)");
        thermalGainsMavicEnterpriseDual.add("Wide range (-10 to 400 C)");
        thermalGainsMavicEnterpriseDual.add("Auto");
    }

    /**
     * Same three positions as the other gain label lists, with range text in the labels.
     */
    static final ArrayList<String> thermalGainsM600lowRes = new ArrayList<String>();
    static{
        thermalGainsM600lowRes.add("High precision (-25 to 100 C)");
        thermalGainsM600lowRes.add("Wide range (-40 to 550 C)");
        thermalGainsM600lowRes.add("Auto");
    }

    /**
     * Chosen by render for the temperature-range row whenever isMatrice600 reports true.
     */
    static final ArrayList<String> thermalGainsM600highRes = new ArrayList<String>();
    static{
        thermalGainsM600highRes.add("High precision (-25 to 135 C)");
        thermalGainsM600highRes.add("Wide range (-40 to 550 C)");
        thermalGainsM600highRes.add("Auto");
    }

    /**
     * Which feed the camera view shows: 0 none, 1 primary, 2 secondary; set only by the three
     * changeVideoFeed methods and read by updateSpacerHeight.
     */
    private int cameraVideoFeed = 0;
    /**
     * Gives the spacer 30% of the camera view height while a feed is shown and zero otherwise; for
     * example a 1000-pixel view yields a 300-pixel spacer, and the cast truncates any fraction.
     */
    private void updateSpacerHeight(){
        if(cameraVideoFeed == 0){
            spacer.setHeight(0);
        }else{
            spacer.setHeight((int) (cameraView.getHeight()*0.3f));
        }
    }
    /**
     * Detaches both SDK video displays and hides the view; onCreate calls this so the activity
     * starts with no feed and a zero-height spacer.
     */
    private void changeVideoFeedNone(){
        // Displays are only touched when the wrapper exists and the view already has a surface
        // texture; the visibility and feed number below still change either way.
        if(app.djiApi != null && cameraView.cameraViewSurfaceTexture != null){
            app.djiApi.removePrimaryVideoDisplay();
            app.djiApi.removeSecondaryVideoDisplay();
        }
        cameraView.setVisibility(View.GONE);
        cameraVideoFeed = 0;
        updateSpacerHeight();
    }
    /**
     * Shows the primary feed: both displays are removed first so that at most one is bound to the
     * view's surface texture, then the primary one is attached with the surface's current size.
     */
    private void changeVideoFeedPrimary(){
        if(app.djiApi != null && cameraView.cameraViewSurfaceTexture != null){
            app.djiApi.removePrimaryVideoDisplay();
            app.djiApi.removeSecondaryVideoDisplay();
            app.djiApi.initializePrimaryVideoDisplay(CameraSetupActivity.this, cameraView.cameraViewSurfaceTexture, cameraView.surfaceTextureWidth, cameraView.surfaceTextureHeight);
        }
        // Visibility and cameraVideoFeed are set even when the guard above skipped the attach, so
        // the spacer is sized for a visible view.
        cameraView.setVisibility(View.VISIBLE);
        cameraVideoFeed = 1;
        updateSpacerHeight();
    }
    /**
     * Mirror of changeVideoFeedPrimary that binds the secondary display instead, after removing
     * both.
     */
    private void changeVideoFeedSecondary(){
        if(app.djiApi != null && cameraView.cameraViewSurfaceTexture != null){
            app.djiApi.removePrimaryVideoDisplay();
            app.djiApi.removeSecondaryVideoDisplay();
            app.djiApi.initializeSecondaryVideoDisplay(CameraSetupActivity.this, cameraView.cameraViewSurfaceTexture, cameraView.surfaceTextureWidth, cameraView.surfaceTextureHeight);
        }
        cameraView.setVisibility(View.VISIBLE);
        cameraVideoFeed = 2;
        updateSpacerHeight();
    }
    /**
     * Installed on the camera view as its user listener; only destruction matters here, the other
     * three callbacks intentionally do nothing.
     */
    private TextureView.SurfaceTextureListener cameraViewSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        }
        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // The SDK displays are detached as the surface goes away so no decoder keeps rendering
            // into a destroyed texture.
            if(app.djiApi != null){
                app.djiApi.removePrimaryVideoDisplay();
                app.djiApi.removeSecondaryVideoDisplay();
            }
            // Under the TextureView contract, returning false means the TextureView does not
            // release the SurfaceTexture itself.
            return false;
        }
        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_setup);

        // Defaults to camera 0 when the launching intent has no "index" extra; the same value is
        // forwarded to CameraFilesActivity below.
        cameraIndex = getIntent().getIntExtra("index", 0);

        list = findViewById(R.id.camera_settings_list);

        // Created with only a title; its text is supplied later by render.
        cameraModelRow = list.addDisplayRow(app.getString(R.string.camera_model));

        // Clicking opens CameraFilesActivity for the same camera index, so the media browser shows
        // this camera's storage.
        files = list.addLinkRow(StaticApp.getStr(R.string.sd_card), new LinkRowCallbacks(){
            @Override
            public void onClick() {
                Intent cameraFilesActivity = new Intent(CameraSetupActivity.this, CameraFilesActivity.class);
                cameraFilesActivity.putExtra("index", cameraIndex);
                startActivity(cameraFilesActivity);
            }
        });

        // Only Photo and Video are offered as choices, so onSelect receives index 0 or 1 from this
        // row.
        ArrayList<String> modeOptions = new ArrayList<String>();
        modeOptions.add(StaticApp.getStr(R.string.camera_mode_photo));
        modeOptions.add(StaticApp.getStr(R.string.camera_mode_video));

        mode = list.addRadioButtonRow(StaticApp.getStr(R.string.camera_mode), modeOptions, new RadioButtonRowCallbacks() {
            @Override
            public void onSelect(int index, String selection) {
                // The mode is applied to both cameras.
                if(index == 0){
                    app.djiApi.setCameraModePhoto(0);
                    app.djiApi.setCameraModePhoto(1);
                }else if(index == 1){
                    app.djiApi.setCameraModeRecord(0);
                    app.djiApi.setCameraModeRecord(1);
                }else if(index == 2){
                    app.djiApi.setCameraModeMediaDownload(0);
                    app.djiApi.setCameraModeMediaDownload(1);
                }else if(index == 3){
                    app.djiApi.setCameraModePlayback(0);
                    app.djiApi.setCameraModePlayback(1);
                }else if(index == 4){
                    app.djiApi.setCameraModeBroadcast(0);
                    app.djiApi.setCameraModeBroadcast(1);
                }
            }

            @Override
            public String getCurrentValue(ArrayList<String> options) {
                // The displayed mode is read from cameraIndex alone even though onSelect changes
                // both cameras.
                Drone.CameraMode currentValue = app.djiApi.getCameraMode(cameraIndex);
                if(currentValue != null){
                    if(currentValue == Drone.CameraMode.SHOOT_PHOTO){
                        return options.get(0);
                    }else if(currentValue == Drone.CameraMode.RECORD_VIDEO){
                        return options.get(1);
                    }else if(currentValue == Drone.CameraMode.MEDIA_DOWNLOAD){
                        // Modes that are not offered as choices are still reported, with a label
                        // that is not in options, so the row can describe a state the user cannot
                        // pick.
                        return StaticApp.getStr(R.string.camera_mode_media_download);
                    }else if(currentValue == Drone.CameraMode.PLAYBACK){
                        return StaticApp.getStr(R.string.camera_mode_playback);
                    }else if(currentValue == Drone.CameraMode.BROADCAST){
                        return StaticApp.getStr(R.string.camera_mode_broadcast);
                    }
                }
                // Null is returned for a missing or unmatched mode, leaving the row without a
                // current value.
                return null;
            }
        });

        // Label positions must stay parallel to photoModes in the callback below: the same
        // position in each list denotes the same mode, eleven entries each.
        ArrayList<String> photoModeOptions = new ArrayList<String>();
        photoModeOptions.add(StaticApp.getStr(R.string.camera_photo_mode_single));
        photoModeOptions.add(StaticApp.getStr(R.string.camera_photo_mode_hdr));
        photoModeOptions.add(StaticApp.getStr(R.string.camera_photo_mode_burst));
        photoModeOptions.add(StaticApp.getStr(R.string.camera_photo_mode_aeb));
        photoModeOptions.add(StaticApp.getStr(R.string.camera_photo_mode_interval));
        photoModeOptions.add(StaticApp.getStr(R.string.camera_photo_mode_time_lapse));
        photoModeOptions.add(StaticApp.getStr(R.string.camera_photo_mode_panorama));
        photoModeOptions.add(StaticApp.getStr(R.string.camera_photo_mode_raw_burst));
        photoModeOptions.add(StaticApp.getStr(R.string.camera_photo_mode_shallow_focus));
        photoModeOptions.add(StaticApp.getStr(R.string.camera_photo_mode_ehdr));
        photoModeOptions.add(StaticApp.getStr(R.string.camera_photo_mode_hyper_light));
        photoMode = list.addRadioButtonRow(StaticApp.getStr(R.string.camera_photo_mode), photoModeOptions, new RadioButtonRowCallbacks() {
            // Position-to-enum table for the photo mode row, filled by an instance initializer
            // block of the anonymous class.
            ArrayList<SettingsDefinitions.ShootPhotoMode> photoModes = new ArrayList<SettingsDefinitions.ShootPhotoMode>();
            {
                photoModes.add(SettingsDefinitions.ShootPhotoMode.SINGLE);
                photoModes.add(SettingsDefinitions.ShootPhotoMode.HDR);
                photoModes.add(SettingsDefinitions.ShootPhotoMode.BURST);
                photoModes.add(SettingsDefinitions.ShootPhotoMode.AEB);
                photoModes.add(SettingsDefinitions.ShootPhotoMode.INTERVAL);
                photoModes.add(SettingsDefinitions.ShootPhotoMode.TIME_LAPSE);
                photoModes.add(SettingsDefinitions.ShootPhotoMode.PANORAMA);
                photoModes.add(SettingsDefinitions.ShootPhotoMode.RAW_BURST);
                photoModes.add(SettingsDefinitions.ShootPhotoMode.SHALLOW_FOCUS);
                photoModes.add(SettingsDefinitions.ShootPhotoMode.EHDR);
                photoModes.add(SettingsDefinitions.ShootPhotoMode.HYPER_LIGHT);
            }
            @Override
            public void onSelect(int index, String selection) {
                // The selected position is used directly as the table index, so adding a label
                // without its enum would throw on selection.
                app.djiApi.setCameraShootMode(cameraIndex, photoModes.get(index));
            }

            @Override
            public String getCurrentValue(ArrayList<String> options) {
                SettingsDefinitions.ShootPhotoMode currentValue = app.djiApi.getCameraShootMode(cameraIndex);
                if(currentValue != null){
                    // indexOf gives -1 for a mode missing from the table, and that case falls
                    // through to null.
                    int index = photoModes.indexOf(currentValue);
                    if(index >= 0 && index <= options.size()){
                        return options.get(index);
                    }
                }
                return null;
            }
        });
        // A note added under the row about options the camera may not support.
        photoMode.addText(StaticApp.getStr(R.string.camera_unsupported_options_disclaimer));

        // Slider for the interval between photos; positions 0 to 58 stand for 2 to 60 seconds, an
        // offset of 2 applied in both directions.
        intervalPhotoPeriod = list.addSliderRow("Interval Photo Period", new SliderRowCallbacks() {
            @Override
            public int getCurrentProgress() {
                // Subtracting 2 converts seconds into a slider position; for example a 10-second
                // period shows as position 8.
                return app.djiApi.getCameraIntervalPhotoPeriod(cameraIndex) - 2;
            }

            @Override
            public int getCurrentMax() {
                // Fixed maximum: with the offset of 2 this caps the interval at 60 seconds.
                return 58;
            }

            @Override
            public void onProgressChanged(int progress, int max) {
                // Adds the offset back, so position 0 sends 2 seconds and position 58 sends 60.
                int newTime = progress + 2;
                // Stored in the app preferences as well as sent to the camera.
                app.preferences.setTimeBetweenPhotosPreference(newTime);
                app.djiApi.setCameraIntervalPhotoSettings(cameraIndex, 0xFF, newTime);
            }
        });
        // Note shown under the slider about the minimum interval for RAW photos.
        intervalPhotoPeriod.addText("For RAW photos, the interval must be at least 10 seconds.");

        // Ten labels, parallel to the ten PhotoFileFormat values in the callback; the position of
        // a label is its index into that list.
        ArrayList<String> fileFormats = new ArrayList<String>();
        fileFormats.add("JPEG");
        fileFormats.add("RAW");
        fileFormats.add("RAW & JPEG");
        fileFormats.add("Radiometric JPEG (Same range as Temperature Range setting)");
        fileFormats.add("Radiometric JPEG (High Precision Temperature Range)");
        fileFormats.add("Radiometric JPEG (Wide Temperature Range)");
        fileFormats.add("TIFF (8 bit) (Same range as Temperature Range setting)");
        fileFormats.add("TIFF (14-bit) (Same range as Temperature Range setting)");
        fileFormats.add("TIFF (14-bit) (High Precision Temperature Range)");
        fileFormats.add("TIFF (14-bit) (Wide Temperature Range)");
        photoFileFormat = list.addRadioButtonRow(StaticApp.getStr(R.string.camera_photo_file_format), fileFormats, new RadioButtonRowCallbacks() {
            // This list shadows the outer label list of the same name inside the callback, so
            // fileFormats here always means the enum table.
            ArrayList<SettingsDefinitions.PhotoFileFormat> fileFormats = new ArrayList<SettingsDefinitions.PhotoFileFormat>();
            {
                fileFormats.add(SettingsDefinitions.PhotoFileFormat.JPEG);
                fileFormats.add(SettingsDefinitions.PhotoFileFormat.RAW);
                fileFormats.add(SettingsDefinitions.PhotoFileFormat.RAW_AND_JPEG);
                fileFormats.add(SettingsDefinitions.PhotoFileFormat.RADIOMETRIC_JPEG);
                fileFormats.add(SettingsDefinitions.PhotoFileFormat.RADIOMETRIC_JPEG_HIGH);
                fileFormats.add(SettingsDefinitions.PhotoFileFormat.RADIOMETRIC_JPEG_LOW);
                fileFormats.add(SettingsDefinitions.PhotoFileFormat.TIFF_8_BIT);
                fileFormats.add(SettingsDefinitions.PhotoFileFormat.TIFF_14_BIT);
                fileFormats.add(SettingsDefinitions.PhotoFileFormat.TIFF_14_BIT_LINEAR_HIGH_TEMP_RESOLUTION);
                fileFormats.add(SettingsDefinitions.PhotoFileFormat.TIFF_14_BIT_LINEAR_LOW_TEMP_RESOLUTION);
            }
            @Override
            public void onSelect(int index, String selection) {
                app.djiApi.setCameraPhotoFileFormat(cameraIndex, fileFormats.get(index));
            }

            @Override
            public String getCurrentValue(ArrayList<String> options) {
                SettingsDefinitions.PhotoFileFormat currentValue = app.djiApi.getCameraPhotoFileFormat(cameraIndex);
                // UNKNOWN is treated like null so the row shows no current value rather than
                // looking it up.
                if(currentValue != null && currentValue != SettingsDefinitions.PhotoFileFormat.UNKNOWN){
                    int index = fileFormats.indexOf(currentValue);
                    if(index >= 0 && index <= options.size()){
                        return options.get(index);
                    }
                }
                return null;
            }
        });
        photoFileFormat.addText(StaticApp.getStr(R.string.camera_unsupported_options_disclaimer));

        // Three ratios, matched by position to the RATIO enums in the callback below.
        ArrayList<String> aspectRatios = new ArrayList<String>();
        aspectRatios.add("3:2");
        aspectRatios.add("4:3");
        aspectRatios.add("16:9");
        photoAspectRatio = list.addRadioButtonRow(StaticApp.getStr(R.string.camera_photo_aspect_ratio), aspectRatios, new RadioButtonRowCallbacks() {
            ArrayList<SettingsDefinitions.PhotoAspectRatio> aspectRatios = new ArrayList<SettingsDefinitions.PhotoAspectRatio>();
            {
                aspectRatios.add(SettingsDefinitions.PhotoAspectRatio.RATIO_3_2);
                aspectRatios.add(SettingsDefinitions.PhotoAspectRatio.RATIO_4_3);
                aspectRatios.add(SettingsDefinitions.PhotoAspectRatio.RATIO_16_9);
            }
            @Override
            public void onSelect(int index, String selection) {
                app.djiApi.setPhotoAspectRatio(cameraIndex, aspectRatios.get(index));
            }

            @Override
            public String getCurrentValue(ArrayList<String> options) {
                SettingsDefinitions.PhotoAspectRatio currentValue = app.djiApi.getPhotoAspectRatio(cameraIndex);
                if(currentValue != null){
                    int index = aspectRatios.indexOf(currentValue);
                    if(index >= 0 && index <= options.size()){
                        return options.get(index);
                    }
                }
                return null;
            }
        });
        photoAspectRatio.addText(StaticApp.getStr(R.string.camera_unsupported_options_disclaimer));

        // Four container labels, paired by position with the VideoFileFormat values in the
        // callback.
        ArrayList<String> videoFileFormats = new ArrayList<String>();
        videoFileFormats.add("MOV");
        videoFileFormats.add("MP4");
        videoFileFormats.add("SEQ");
        videoFileFormats.add("TIFF SEQ");
        videoFileFormat = list.addRadioButtonRow(StaticApp.getStr(R.string.camera_video_file_format), videoFileFormats, new RadioButtonRowCallbacks() {
            ArrayList<SettingsDefinitions.VideoFileFormat> fileFormats = new ArrayList<SettingsDefinitions.VideoFileFormat>();
            {
                fileFormats.add(SettingsDefinitions.VideoFileFormat.MOV);
                fileFormats.add(SettingsDefinitions.VideoFileFormat.MP4);
                fileFormats.add(SettingsDefinitions.VideoFileFormat.SEQ);
                fileFormats.add(SettingsDefinitions.VideoFileFormat.TIFF_SEQ);
            }
            @Override
            public void onSelect(int index, String selection) {
                app.djiApi.setCameraVideoFileFormat(cameraIndex, fileFormats.get(index));
            }

            @Override
            public String getCurrentValue(ArrayList<String> options) {
                SettingsDefinitions.VideoFileFormat currentValue = app.djiApi.getCameraVideoFileFormat(cameraIndex);
                // As with photo formats, an UNKNOWN reading leaves the row without a current
                // value.
                if(currentValue != null && currentValue != SettingsDefinitions.VideoFileFormat.UNKNOWN){
                    int index = fileFormats.indexOf(currentValue);
                    if(index >= 0 && index <= options.size()){
                        return options.get(index);
                    }
                }
                return null;
            }
        });
        videoFileFormat.addText(StaticApp.getStr(R.string.camera_unsupported_options_disclaimer));

        // Twenty-one resolutions in ascending order, paired by position with the enums below; this
        // row is hidden for thermal cameras.
        ArrayList<String> videoResolutions = new ArrayList<String>();
        videoResolutions.add("336 x 256");
        videoResolutions.add("640 x 360");
        videoResolutions.add("640 x 480");
        videoResolutions.add("640 x 512");
        videoResolutions.add("1280 x 720");
        videoResolutions.add("1920 x 1080 (FHD)");
        videoResolutions.add("2048 x 1080");
        videoResolutions.add("2688 x 1512");
        videoResolutions.add("2704 x 1520");
        videoResolutions.add("2720 x 1530");
        videoResolutions.add("3712 x 2088");
        videoResolutions.add("3840 x 1572");
        videoResolutions.add("3840 x 2160 (4K Ultra HD)");
        videoResolutions.add("3944 x 2088");
        videoResolutions.add("4096 x 2160");
        videoResolutions.add("4608 x 2160");
        videoResolutions.add("4608 x 2592");
        videoResolutions.add("5280 x 2160");
        videoResolutions.add("5280 x 2972");
        videoResolutions.add("5760 x 3240");
        videoResolutions.add("6016 x 3200");
        visibleVideoResolution = list.addRadioButtonRow(StaticApp.getStr(R.string.camera_video_resolution), videoResolutions, new RadioButtonRowCallbacks() {
            ArrayList<SettingsDefinitions.VideoResolution> resolutions = new ArrayList<SettingsDefinitions.VideoResolution>();
            {
                resolutions.add(SettingsDefinitions.VideoResolution.RESOLUTION_336x256);
                resolutions.add(SettingsDefinitions.VideoResolution.RESOLUTION_640x360);
                resolutions.add(SettingsDefinitions.VideoResolution.RESOLUTION_640x480);
                resolutions.add(SettingsDefinitions.VideoResolution.RESOLUTION_640x512);
                resolutions.add(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720);
                resolutions.add(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080);
                resolutions.add(SettingsDefinitions.VideoResolution.RESOLUTION_2048x1080);
                resolutions.add(SettingsDefinitions.VideoResolution.RESOLUTION_2688x1512);
                resolutions.add(SettingsDefinitions.VideoResolution.RESOLUTION_2704x1520);
                resolutions.add(SettingsDefinitions.VideoResolution.RESOLUTION_2720x1530);
                resolutions.add(SettingsDefinitions.VideoResolution.RESOLUTION_3712x2088);
                resolutions.add(SettingsDefinitions.VideoResolution.RESOLUTION_3840x1572);
                resolutions.add(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160);
                resolutions.add(SettingsDefinitions.VideoResolution.RESOLUTION_3944x2088);
                resolutions.add(SettingsDefinitions.VideoResolution.RESOLUTION_4096x2160);
                resolutions.add(SettingsDefinitions.VideoResolution.RESOLUTION_4608x2160);
                resolutions.add(SettingsDefinitions.VideoResolution.RESOLUTION_4608x2592);
                resolutions.add(SettingsDefinitions.VideoResolution.RESOLUTION_5280x2160);
                resolutions.add(SettingsDefinitions.VideoResolution.RESOLUTION_5280x2972);
                resolutions.add(SettingsDefinitions.VideoResolution.RESOLUTION_5760X3240);
                resolutions.add(SettingsDefinitions.VideoResolution.RESOLUTION_6016X3200);
            }
            @Override
            public void onSelect(int index, String selection) {
                // Resolution and frame rate are set together, so the current frame rate is read
                // back and resent with the new resolution.
                ResolutionAndFrameRate resolutionAndFrameRate = app.djiApi.getCameraVideoResolutionAndFrameRate(cameraIndex);
                if(resolutionAndFrameRate != null){
                    SettingsDefinitions.VideoFrameRate frameRate = resolutionAndFrameRate.getFrameRate();
                    // When no valid current frame rate is known, nothing is sent and the selection
                    // has no effect on the camera.
                    if(frameRate != null && frameRate != SettingsDefinitions.VideoFrameRate.UNKNOWN){
                        app.djiApi.setCameraVideoResolutionAndFrameRate(cameraIndex, resolutions.get(index), frameRate);
                    }
                }
            }

            @Override
            public String getCurrentValue(ArrayList<String> options) {
                ResolutionAndFrameRate resolutionAndFrameRate = app.djiApi.getCameraVideoResolutionAndFrameRate(cameraIndex);
                if(resolutionAndFrameRate != null) {
                    SettingsDefinitions.VideoResolution currentValue = resolutionAndFrameRate.getResolution();
                    if (currentValue != null) {
                        int index = resolutions.indexOf(currentValue);
                        if (index >= 0 && index <= options.size()) {
                            return options.get(index);
                        }
                    }
                }
                return null;
            }
        });
        visibleVideoResolution.addText(StaticApp.getStr(R.string.camera_unsupported_options_disclaimer));

        // Display-only row used in place of the resolution choices for thermal cameras.
        thermalResolution = list.addDisplayRow("Video Resolution");

        thermalFrameRate = list.addDisplayRow("Video Frame Rate");

        // Labels come from format resources taking a whole and a fractional part, for example 29
        // and 97 for the 29.97 rate; seventeen entries, parallel to the enum list in the callback.
        ArrayList<String> frameRates = new ArrayList<String>();
        frameRates.add(StaticApp.getStr(R.string.camera_format_video_frame_rate_decimal, 7, 5));
        frameRates.add(StaticApp.getStr(R.string.camera_format_video_frame_rate_decimal, 8, 7));
        frameRates.add(StaticApp.getStr(R.string.camera_format_video_frame_rate_decimal, 23, 976));
        frameRates.add(StaticApp.getStr(R.string.camera_format_video_frame_rate, 24));
        frameRates.add(StaticApp.getStr(R.string.camera_format_video_frame_rate, 25));
        frameRates.add(StaticApp.getStr(R.string.camera_format_video_frame_rate_decimal, 29, 97));
        frameRates.add(StaticApp.getStr(R.string.camera_format_video_frame_rate, 30));
        frameRates.add(StaticApp.getStr(R.string.camera_format_video_frame_rate_decimal, 47, 95));
        frameRates.add(StaticApp.getStr(R.string.camera_format_video_frame_rate, 48));
        frameRates.add(StaticApp.getStr(R.string.camera_format_video_frame_rate, 50));
        frameRates.add(StaticApp.getStr(R.string.camera_format_video_frame_rate_decimal, 59, 94));
        frameRates.add(StaticApp.getStr(R.string.camera_format_video_frame_rate, 60));
        frameRates.add(StaticApp.getStr(R.string.camera_format_video_frame_rate, 90));
        frameRates.add(StaticApp.getStr(R.string.camera_format_video_frame_rate, 96));
        frameRates.add(StaticApp.getStr(R.string.camera_format_video_frame_rate, 100));
        frameRates.add(StaticApp.getStr(R.string.camera_format_video_frame_rate, 120));
        frameRates.add(StaticApp.getStr(R.string.camera_format_video_frame_rate, 240));
        videoFrameRate = list.addRadioButtonRow(StaticApp.getStr(R.string.camera_video_frame_rate), frameRates, new RadioButtonRowCallbacks() {
            // Shadows the outer label list; positions map one to one onto the seventeen
            // VideoFrameRate values.
            ArrayList<SettingsDefinitions.VideoFrameRate> frameRates = new ArrayList<SettingsDefinitions.VideoFrameRate>();
            {
                frameRates.add(SettingsDefinitions.VideoFrameRate.FRAME_RATE_7_DOT_5_FPS);
                frameRates.add(SettingsDefinitions.VideoFrameRate.FRAME_RATE_8_DOT_7_FPS);
                frameRates.add(SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS);
                frameRates.add(SettingsDefinitions.VideoFrameRate.FRAME_RATE_24_FPS);
                frameRates.add(SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS);
                frameRates.add(SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS);
                frameRates.add(SettingsDefinitions.VideoFrameRate.FRAME_RATE_30_FPS);
                frameRates.add(SettingsDefinitions.VideoFrameRate.FRAME_RATE_47_DOT_950_FPS);
                frameRates.add(SettingsDefinitions.VideoFrameRate.FRAME_RATE_48_FPS);
                frameRates.add(SettingsDefinitions.VideoFrameRate.FRAME_RATE_50_FPS);
                frameRates.add(SettingsDefinitions.VideoFrameRate.FRAME_RATE_59_DOT_940_FPS);
                frameRates.add(SettingsDefinitions.VideoFrameRate.FRAME_RATE_60_FPS);
                frameRates.add(SettingsDefinitions.VideoFrameRate.FRAME_RATE_90_FPS);
                frameRates.add(SettingsDefinitions.VideoFrameRate.FRAME_RATE_96_FPS);
                frameRates.add(SettingsDefinitions.VideoFrameRate.FRAME_RATE_100_FPS);
                frameRates.add(SettingsDefinitions.VideoFrameRate.FRAME_RATE_120_FPS);
                frameRates.add(SettingsDefinitions.VideoFrameRate.FRAME_RATE_240_FPS);
            }
            @Override
            public void onSelect(int index, String selection) {
                // Mirror of the resolution row: the current resolution is read and resent with the
                // chosen rate, and nothing is sent when it is null or UNKNOWN.
                ResolutionAndFrameRate resolutionAndFrameRate = app.djiApi.getCameraVideoResolutionAndFrameRate(cameraIndex);
                if(resolutionAndFrameRate != null){
                    SettingsDefinitions.VideoResolution resolution = resolutionAndFrameRate.getResolution();
                    if(resolution != null && resolution != SettingsDefinitions.VideoResolution.UNKNOWN){
                        app.djiApi.setCameraVideoResolutionAndFrameRate(cameraIndex, resolution, frameRates.get(index));
                    }
                }
            }

            @Override
            public String getCurrentValue(ArrayList<String> options) {
                ResolutionAndFrameRate resolutionAndFrameRate = app.djiApi.getCameraVideoResolutionAndFrameRate(cameraIndex);
                if(resolutionAndFrameRate != null){
                    SettingsDefinitions.VideoFrameRate currentValue = resolutionAndFrameRate.getFrameRate();
                    if(currentValue != null){
                        int index = frameRates.indexOf(currentValue);
                        if(index >= 0 && index <= options.size()){
                            return options.get(index);
                        }
                    }
                }
                return null;
            }
        });
        videoFrameRate.addText(StaticApp.getStr(R.string.camera_unsupported_options_disclaimer));

        // Built from the four label fields so that onSelect and getCurrentValue can map between
        // labels and modes without positions.
        ArrayList<String> displayModeOptions = new ArrayList<String>();
        displayModeOptions.add(thermalDisplayModeVisible);
        displayModeOptions.add(thermalDisplayModeIr);
        displayModeOptions.add(thermalDisplayModePip);
        displayModeOptions.add(thermalDisplayModeMsx);
        thermalDisplayMode = list.addRadioButtonRow(app.getString(R.string.camera_ir_display_mode), displayModeOptions, new RadioButtonRowCallbacks() {
            @Override
            public void onSelect(int index, String selection) {
                // The chosen label is compared with the four field strings that filled the option
                // list, so the branch follows the label rather than its position.
                if(selection == thermalDisplayModeVisible){
                    app.djiApi.setCameraThermalDisplayModeVisible(cameraIndex);
                }else if(selection == thermalDisplayModeIr){
                    app.djiApi.setCameraThermalDisplayModeIr(cameraIndex);
                }else if(selection == thermalDisplayModePip){
                    app.djiApi.setCameraThermalDisplayModePip(cameraIndex);
                }else if(selection == thermalDisplayModeMsx){
                    app.djiApi.setCameraThermalDisplayModeMsx(cameraIndex);
                }
            }

            @Override
            public String getCurrentValue(ArrayList<String> options) {
                // Maps each of the four DisplayMode values back to its label field; any other
                // value yields null.
                SettingsDefinitions.DisplayMode currentValue = app.djiApi.getCameraThermalDisplayMode(cameraIndex);
                if(currentValue != null){
                    if(currentValue == SettingsDefinitions.DisplayMode.VISUAL_ONLY){
                        return thermalDisplayModeVisible;
                    }else if(currentValue == SettingsDefinitions.DisplayMode.THERMAL_ONLY){
                        return thermalDisplayModeIr;
                    }else if(currentValue == SettingsDefinitions.DisplayMode.PIP){
                        return thermalDisplayModePip;
                    }else if(currentValue == SettingsDefinitions.DisplayMode.MSX){
                        return thermalDisplayModeMsx;
                    }
                }
                return null;
            }
        });

        // Eleven positions, paired with the PIPPosition values in lut below; note that the
        // left-centre and right-centre labels sit before bottom-centre in both lists.
        ArrayList<String> pipPositions = new ArrayList<String>();
        pipPositions.add(app.getString(R.string.camera_ir_pip_position_side_by_side));
        pipPositions.add(app.getString(R.string.camera_ir_pip_position_align));
        pipPositions.add(app.getString(R.string.camera_ir_pip_position_top_left));
        pipPositions.add(app.getString(R.string.camera_ir_pip_position_top_right));
        pipPositions.add(app.getString(R.string.camera_ir_pip_position_bottom_left));
        pipPositions.add(app.getString(R.string.camera_ir_pip_position_bottom_right));
        pipPositions.add(app.getString(R.string.camera_ir_pip_position_center));
        pipPositions.add(app.getString(R.string.camera_ir_pip_position_top_center));
        pipPositions.add(app.getString(R.string.camera_ir_pip_position_left_center));
        pipPositions.add(app.getString(R.string.camera_ir_pip_position_right_center));
        pipPositions.add(app.getString(R.string.camera_ir_pip_position_bottom_center));
        thermalPiPPosition = list.addRadioButtonRow(app.getString(R.string.camera_ir_pip_position), pipPositions, new RadioButtonRowCallbacks() {
            // Position-to-enum table for picture-in-picture placement, in the same order as the
            // labels.
            ArrayList<SettingsDefinitions.PIPPosition> lut = new ArrayList<SettingsDefinitions.PIPPosition>();
            {
                lut.add(SettingsDefinitions.PIPPosition.SIDE_BY_SIDE);
                lut.add(SettingsDefinitions.PIPPosition.ALIGN);
                lut.add(SettingsDefinitions.PIPPosition.IR_TOP_LEFT);
                lut.add(SettingsDefinitions.PIPPosition.IR_TOP_RIGHT);
                lut.add(SettingsDefinitions.PIPPosition.IR_BOTTOM_LEFT);
                lut.add(SettingsDefinitions.PIPPosition.IR_BOTTOM_RIGHT);
                lut.add(SettingsDefinitions.PIPPosition.IR_CENTER);
                lut.add(SettingsDefinitions.PIPPosition.IR_TOP_CENTER);
                lut.add(SettingsDefinitions.PIPPosition.IR_CENTER_LEFT);
                lut.add(SettingsDefinitions.PIPPosition.IR_CENTER_RIGHT);
                lut.add(SettingsDefinitions.PIPPosition.IR_BOTTOM_CENTER);
            }
            @Override
            public void onSelect(int index, String selection) {
                // Position is the index into lut, so label and table lengths must agree.
                app.djiApi.setCameraPipPosition(cameraIndex, lut.get(index));
            }

            @Override
            public String getCurrentValue(ArrayList<String> options) {
                SettingsDefinitions.PIPPosition currentValue = app.djiApi.getCameraPipPosition(cameraIndex);
                if(currentValue != null){
                    int index = lut.indexOf(currentValue);
                    if(index >= 0 && index <= options.size()){
                        return options.get(index);
                    }
                }
                return null;
            }
        });

        // Fourteen palettes always offered; the wrapper receives the list position itself as the
        // palette number, so the order here is the numbering passed to setCameraThermalPalette.
        ArrayList<String> pPalettes = new ArrayList<String>();
        pPalettes.add(app.getString(R.string.camera_ir_palette_white_hot));
        pPalettes.add(app.getString(R.string.camera_ir_palette_black_hot));
        pPalettes.add(app.getString(R.string.camera_ir_palette_fusion));
        pPalettes.add(app.getString(R.string.camera_ir_palette_rainbow));
        pPalettes.add(app.getString(R.string.camera_ir_palette_ironbow_1));
        pPalettes.add(app.getString(R.string.camera_ir_palette_ice_fire));
        pPalettes.add(app.getString(R.string.camera_ir_palette_sepia));
        pPalettes.add(app.getString(R.string.camera_ir_palette_glowbow));
        pPalettes.add(app.getString(R.string.camera_ir_palette_ironbow_2));
        pPalettes.add(app.getString(R.string.camera_ir_palette_color_1));
        pPalettes.add(app.getString(R.string.camera_ir_palette_color_2));
        pPalettes.add(app.getString(R.string.camera_ir_palette_rain));
        pPalettes.add(app.getString(R.string.camera_ir_palette_red_hot));
        pPalettes.add(app.getString(R.string.camera_ir_palette_green_hot));
        // Six more palettes are appended only when the wrapper reports support, so positions 14 to
        // 19 exist only on those platforms.
        if(app.djiApi.supportsExtraThermalPalettes()){
            pPalettes.add(app.getString(R.string.camera_ir_palette_arctic));
            pPalettes.add(app.getString(R.string.camera_ir_palette_hot_spot));
            pPalettes.add(app.getString(R.string.camera_ir_palette_rainbow_2));
            pPalettes.add(app.getString(R.string.camera_ir_palette_gray));
            pPalettes.add(app.getString(R.string.camera_ir_palette_hot_metal));
            pPalettes.add(app.getString(R.string.camera_ir_palette_cold_spot));
        }
        thermalPalette = list.addRadioButtonRow(app.getString(R.string.camera_ir_palette), pPalettes, new RadioButtonRowCallbacks() {
            @Override
            public void onSelect(int index, String selection) {
                // No table is used here: the position goes straight to the wrapper.
                app.djiApi.setCameraThermalPalette(cameraIndex, index);
            }

            @Override
            public String getCurrentValue(ArrayList<String> options) {
                int currentValue = app.djiApi.getCameraThermalPalette(cameraIndex);
                // The range check turns a negative reading, or a palette number past the labels
                // currently in the list, into no current value.
                if(currentValue >= 0 && currentValue < options.size()){
                    return options.get(currentValue);
                }
                return null;
            }
        });

        // Starts with the generic labels; render swaps the option set for the detected platform
        // before each description update.
        thermalGainMode = list.addRadioButtonRow("Temperature range", thermalGainsUnknownRange, new RadioButtonRowCallbacks() {
            // Position 0 is LOW, 1 HIGH and 2 AUTO; every gain label list must keep that order to
            // select the intended mode.
            ArrayList<SettingsDefinitions.ThermalGainMode> modes = new ArrayList<SettingsDefinitions.ThermalGainMode>();
            {
                modes.add(SettingsDefinitions.ThermalGainMode.LOW);
                modes.add(SettingsDefinitions.ThermalGainMode.HIGH);
                modes.add(SettingsDefinitions.ThermalGainMode.AUTO);
            }
            @Override
            public void onSelect(int index, String selection) {
                app.djiApi.setCameraThermalGainMode(cameraIndex, modes.get(index));
            }

            @Override
            public String getCurrentValue(ArrayList<String> options) {
                SettingsDefinitions.ThermalGainMode currentValue = app.djiApi.getCameraThermalGainMode(cameraIndex);
                if(currentValue != null && currentValue != SettingsDefinitions.ThermalGainMode.UNKNOWN){
                    int index = modes.indexOf(currentValue);
                    if(index >= 0 && index <= options.size()){
                        return options.get(index);
                    }
                }
                return null;
            }
        });

        // Declared final because the anonymous callback below reads it to return labels directly.
        final ArrayList<String> isothermEnabledSettings = new ArrayList<String>();
        isothermEnabledSettings.add(app.getString(R.string.enabled));
        isothermEnabledSettings.add(app.getString(R.string.disabled));
        thermalIsothermEnabled = list.addRadioButtonRow(app.getString(R.string.camera_ir_isotherm_enabled), isothermEnabledSettings, new RadioButtonRowCallbacks() {
            @Override
            public void onSelect(int index, String selection) {
                // Position 0 enables and position 1 disables isotherm display, matching the
                // Enabled, Disabled label order.
                if(index == 0){
                    app.djiApi.setCameraThermalIsothermEnabled(cameraIndex, true);
                }else if(index == 1){
                    app.djiApi.setCameraThermalIsothermEnabled(cameraIndex, false);
                }
            }

            @Override
            public String getCurrentValue(ArrayList<String> options) {
                // A null Boolean means the state is not known yet, and the row shows no value.
                Boolean currentValue = app.djiApi.getCameraThermalIsothermEnabled(cameraIndex);
                if(currentValue != null){
                    if(currentValue){
                        return isothermEnabledSettings.get(0);
                    }else{
                        return isothermEnabledSettings.get(1);
                    }
                }
                return null;
            }
        });

        // Lower isotherm slider: its range runs from -40 up to the current middle value, so moving
        // it can never pass the middle value.
        thermalIsothermLowerValue = list.addSliderRow(app.getString(R.string.camera_ir_isotherm_lower_value), new SliderRowCallbacks() {
            private int lowerBound() {
                return -40;
            }

            // Falls back to 500 when the middle value is unknown, giving the widest range.
            private int upperBound() {
                Integer currentValue = app.djiApi.getCameraThermalIsothermMiddleValue(cameraIndex);
                if(currentValue == null){
                    return 500;
                }else{
                    return currentValue;
                }
            }

            @Override
            public int getCurrentProgress() {
                Integer currentValue = app.djiApi.getCameraThermalIsothermLowerValue(cameraIndex);
                if(currentValue == null){
                    // -1 is returned when the lower value is unknown, one below the slider's first
                    // position.
                    return -1;
                }else{
                    // Converts degrees into a position by subtracting the fixed floor; for example
                    // 20 gives position 60.
                    return currentValue - lowerBound();
                }
            }

            @Override
            public void onProgressChanged(int progress, int max) {
                // The reverse conversion: position 60 sends -40 + 60 = 20.
                app.djiApi.setCameraThermalIsothermLowerValue(cameraIndex, lowerBound() + progress);
            }

            @Override
            public int getCurrentMax() {
                // The span follows the middle value, so with middle at 100 the maximum is 100 -
                // (-40) = 140, and it changes whenever the middle value changes.
                int max = upperBound();
                int min = lowerBound();
                return max - min;
            }
        });

        // Middle isotherm slider, bounded below by the lower value and above by the upper value,
        // each with a fallback when unknown.
        thermalIsothermMiddleValue = list.addSliderRow(app.getString(R.string.camera_ir_isotherm_middle_value), new SliderRowCallbacks() {
            // Both bounds are re-read from the wrapper on each call, so position and maximum
            // always refer to the limits current at that moment.
            private int lowerBound(){
                Integer currentValue = app.djiApi.getCameraThermalIsothermLowerValue(cameraIndex);
                if(currentValue == null){
                    return -40;
                }else{
                    return currentValue;
                }
            }

            private int upperBound(){
                Integer currentValue = app.djiApi.getCameraThermalIsothermUpperValue(cameraIndex);
                if(currentValue == null){
                    return 500;
                }else{
                    return currentValue;
                }
            }

            @Override
            public int getCurrentProgress() {
                Integer currentValue = app.djiApi.getCameraThermalIsothermMiddleValue(cameraIndex);
                if(currentValue == null){
                    return -1;
                }else{
                    // Position is relative to the current lower value; for example lower 20 and
                    // middle 100 give position 80.
                    return currentValue - lowerBound();
                }
            }

            @Override
            public void onProgressChanged(int progress, int max) {
                // The lower value is read again here, so position 80 with lower 20 sends 100.
                app.djiApi.setCameraThermalIsothermMiddleValue(cameraIndex, lowerBound() + progress);
            }

            @Override
            public int getCurrentMax() {
                int max = upperBound();
                int min = lowerBound();
                // With lower 20 and upper 300 the slider spans 280 positions.
                return max - min;
            }
        });

        // Upper isotherm slider, ranging from the current middle value, or -40 when unknown, up to
        // a fixed 500.
        thermalIsothermUpperValue = list.addSliderRow(app.getString(R.string.camera_ir_isotherm_upper_value), new SliderRowCallbacks() {
            private int lowerBound() {
                Integer currentValue = app.djiApi.getCameraThermalIsothermMiddleValue(cameraIndex);
                if(currentValue == null){
                    return -40;
                }else{
                    return currentValue;
                }
            }

            private int upperBound() {
                return 500;
            }

            @Override
            public int getCurrentProgress() {
                Integer currentValue = app.djiApi.getCameraThermalIsothermUpperValue(cameraIndex);
                if(currentValue == null){
                    return -1;
                }else{
                    // For example middle 100 and upper 300 gives position 200 out of a maximum of
                    // 400.
                    return currentValue - lowerBound();
                }
            }

            @Override
            public void onProgressChanged(int progress, int max) {
                // Position is added back onto the current middle value, so with middle 100
                // position 200 sends 300.
                app.djiApi.setCameraThermalIsothermUpperValue(cameraIndex, lowerBound() + progress);
            }

            @Override
            public int getCurrentMax() {
                int max = upperBound();
                int min = lowerBound();
                return max - min;
            }
        });

        // MSX visibility slider whose position is the value itself, from 0 to 100, with no offset.
        thermalMsxVisibility = list.addSliderRow(app.getString(R.string.camera_ir_msx_visibility), new SliderRowCallbacks() {
            @Override
            public int getCurrentProgress() {
                Integer currentValue = app.djiApi.getCameraThermalMsxVisibility(cameraIndex);
                if(currentValue == null){
                    // An unknown value places the slider at the midpoint of 50 rather than leaving
                    // it unset.
                    return 50;
                }else{
                    return currentValue;
                }
            }

            @Override
            public int getCurrentMax() {
                return 100;
            }

            @Override
            public void onProgressChanged(int progress, int max) {
                app.djiApi.setCameraThermalMsxVisibility(cameraIndex, progress);
            }
        });

        ArrayList<String> measurementModeLabels = new ArrayList<String>();
        measurementModeLabels.add(app.getString(R.string.camera_ir_measurement_mode_disabled));
        measurementModeLabels.add(app.getString(R.string.camera_ir_measurement_mode_spot));
        measurementModeLabels.add(app.getString(R.string.camera_ir_measurement_mode_area));
        // Three modes whose positions are passed to the wrapper as the measurement-mode number.
        thermalMeasurementMode = list.addRadioButtonRow(app.getString(R.string.camera_ir_measurement_mode), measurementModeLabels, new RadioButtonRowCallbacks() {
            @Override
            public void onSelect(int index, String selection) {
                app.djiApi.setCameraThermalMeasurementMode(cameraIndex, index);
            }

            @Override
            public String getCurrentValue(ArrayList<String> options) {
                int currentValue = app.djiApi.getCameraThermalMeasurementMode(cameraIndex);
                // Any non-negative reading is used as a label position.
                if(currentValue >= 0){
                    return options.get(currentValue);
                }
                return null;
            }
        });

        // Six metering regions, paired by position with the rectangles in lut below.
        ArrayList<String> thermalMeasurementRectangleLabels = new ArrayList<String>();
        thermalMeasurementRectangleLabels.add(app.getString(R.string.camera_ir_area_metering_screen_region_entire_screen));
        thermalMeasurementRectangleLabels.add(app.getString(R.string.camera_ir_area_metering_screen_region_left_half));
        thermalMeasurementRectangleLabels.add(app.getString(R.string.camera_ir_area_metering_screen_region_right_half));
        thermalMeasurementRectangleLabels.add(app.getString(R.string.camera_ir_area_metering_screen_region_bottom_half));
        thermalMeasurementRectangleLabels.add(app.getString(R.string.camera_ir_area_metering_screen_region_middle_ninth));
        thermalMeasurementRectangleLabels.add(app.getString(R.string.camera_ir_area_metering_screen_region_center_point));
        thermalAreaMeasurementRectangle = list.addRadioButtonRow(app.getString(R.string.camera_ir_area_metering_screen_region), thermalMeasurementRectangleLabels, new RadioButtonRowCallbacks() {
            // Region rectangles defined in DjiApiWrapperCommon; the reported target is compared
            // against each to find its label.
            ArrayList<RectF> lut = new ArrayList<RectF>();
            {
                lut.add(DjiApiWrapperCommon.entireWindow);
                lut.add(DjiApiWrapperCommon.leftHalf);
                lut.add(DjiApiWrapperCommon.rightHalf);
                lut.add(DjiApiWrapperCommon.bottomHalf);
                lut.add(DjiApiWrapperCommon.middleNinth);
                lut.add(DjiApiWrapperCommon.centerPoint);
            }
            @Override
            public void onSelect(int index, String selection) {
                app.djiApi.setCameraThermalAreaMeteringTarget(cameraIndex, lut.get(index));
            }

            // Tolerance of 0.001 on each side, so float coordinates read back from the camera
            // match a preset despite rounding.
            private boolean floatsAboutEqual(float a, float b){
                double diff = a - b;
                return diff < 0.001 && diff > -0.001;
            }
            // Two rectangles match only when all four edges are within tolerance.
            private boolean rectFsAboutEqual(RectF a, RectF b){
                return floatsAboutEqual(a.left, b.left) && floatsAboutEqual(a.top, b.top) && floatsAboutEqual(a.right, b.right) && floatsAboutEqual(a.bottom, b.bottom);
            }

            @Override
            public String getCurrentValue(ArrayList<String> options) {
                RectF currentValue = app.djiApi.getCameraThermalAreaMeteringTarget(cameraIndex);
                if(currentValue != null){
                    // The first preset within tolerance wins; a target matching none leaves the
                    // row without a value.
                    for(int i = 0; i < lut.size(); i++){
                        if(rectFsAboutEqual(currentValue, lut.get(i))){
                            return options.get(i);
                        }
                    }
                }
                return null;
            }
        });

        // Row holding a description and one button that asks the wrapper to restore this camera's
        // factory settings, with no confirmation step in this code.
        TextArrayRow restoreFactorySettings = list.addTextArrayRow(app.getString(R.string.restore_factory_settings), false);
        restoreFactorySettings.setDescription(app.getString(R.string.restore_factory_settings_description));
        restoreFactorySettings.addButton(app.getString(R.string.restore_factory_settings), getResources().getColor(com.garleno.sharedlibrary.R.color.white), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.djiApi.restoreCameraFactorySettings(cameraIndex);
            }
        });

        // Added last so it follows every settings row.
        spacer = list.addSpacer();

        // Hands the view the wrapper's shared state it draws from, such as picture-in-picture
        // position, HUD data and the two camera projections, and installs the destruction listener
        // above.
        cameraView = findViewById(R.id.camera_view);
        cameraView.userSurfaceTextureListener = cameraViewSurfaceTextureListener;
        cameraView.pipPosition = app.djiApi.pictureInPicturePosition;
        cameraView.hudInfo = app.djiApi.hudInfo;
        cameraView.visualCameraProjection = app.djiApi.camera0Projection;
        cameraView.thermalCameraProjection = app.djiApi.camera1Projection;
        cameraView.lltm = app.djiApi.cameraProjectionUpdateLltm;
        cameraView.drone = app.djiApi;
        // The view's height is only known after layout, so the spacer is recomputed when it changes.
        cameraView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a height change matters, since the spacer is 30% of the view height;
                // width-only or position-only changes are ignored.
                if(bottom - top != oldBottom - oldTop){
                    updateSpacerHeight();
                }
            }
        });

        // Starts without a feed; render attaches one once a surface texture is available.
        changeVideoFeedNone();
    }

    /**
     * Set once render has attached a feed, so the feed choice is made a single time.
     */
    private boolean initializedVideoDisplay = false;
    /**
     * Records the previous call's joystick state so a single stop command is sent when the touch
     * ends.
     */
    private boolean wasMovingVirtualJoystick = false;
    /**
     * Previous call's pinch state, used to capture the starting zoom on the first call of each
     * gesture.
     */
    private boolean wasZooming = false;
    /**
     * Camera 0 zoom at the start of the current pinch, scaled by the diameter ratio on later
     * calls.
     */
    private float initialZoom = 1;
    /**
     * Previous states of the two custom buttons, so a held button toggles the view only once per
     * press.
     */
    private boolean c1PreviouslyPressed = false;
    private boolean c2PreviouslyPressed = false;

    @Override
    protected void render(){
        // Each description refresh queries the wrapper through the row's getCurrentValue callback,
        // so on-screen values follow the drone.
        cameraModelRow.setDescription(app.djiApi.getCameraName(cameraIndex));
        mode.updateDescription();
        photoMode.updateDescription();
        visibleVideoResolution.updateDescription();
        photoAspectRatio.updateDescription();
        videoFrameRate.updateDescription();
        photoFileFormat.updateDescription();
        videoFileFormat.updateDescription();
        // The view aspect ratio is reapplied each call from the wrapper's feed ratio.
        cameraView.setAspectRatio(app.djiApi.getFeedViewAspectRatioWidth(), app.djiApi.getFeedViewAspectRatioHeight());
        int time = app.djiApi.getCameraIntervalPhotoPeriod(cameraIndex);
        // -1 is treated as no known interval, which clears the description.
        if(time == -1){
            intervalPhotoPeriod.setDescription(null);
        }else{
            intervalPhotoPeriod.setDescription(time + " s");
        }

        Drone.CameraMode currentMode = app.djiApi.getCameraMode(cameraIndex);
        // Media-download mode is not kept: whenever it is seen, both cameras are switched back to
        // record mode.
        if(Drone.CameraMode.MEDIA_DOWNLOAD == currentMode){
            app.djiApi.setCameraModeRecord(0);
            app.djiApi.setCameraModeRecord(1);
        }

        // The feed is attached on the first call where the surface texture exists; primary video
        // is preferred, and if neither feed is present the attempt repeats on the next call.
        if(!initializedVideoDisplay && app.djiApi != null && cameraView.cameraViewSurfaceTexture != null){
            if(app.djiApi.hasPrimaryVideo()){
                changeVideoFeedPrimary();
                initializedVideoDisplay = true;
            }else if(app.djiApi.hasSecondaryVideo()){
                changeVideoFeedSecondary();
                initializedVideoDisplay = true;
            }
        }

        if(cameraView.virtualJoystickActive){
            // Rate per pixel of drag, divided by camera 0 zoom so zoomed-in views turn more
            // slowly; with 2 pixels per dp and zoom 1 this is 20/320 = 0.0625, so a 160-pixel drag
            // asks for 10, and zoom 2 halves that.
            float speed = 20/(160*app.pixelsPerDp)/app.djiApi.getCameraZoom(0);
            // The vertical offset is negated, because screen y grows downward, and drives the
            // first argument; the horizontal offset drives the second.
            app.djiApi.rotateGimbal0Speed(-speed*cameraView.virtualJoystickDy, speed*cameraView.virtualJoystickDx);
        }else if(wasMovingVirtualJoystick){
            app.djiApi.rotateGimbal0Speed(0, 0);
        }
        wasMovingVirtualJoystick = cameraView.virtualJoystickActive;

        if(cameraView.zoomCircleActive){
            if(!wasZooming){
                // The first call of a gesture only records the starting zoom; zoom is applied from
                // the next call on.
                initialZoom = app.djiApi.getCameraZoom(0);
            }else{
                // Scales the starting zoom by how much the pinch circle grew; for example starting
                // at 2 and going from 200 to 300 pixels gives 3.0.
                float newZoom = initialZoom*cameraView.zoomDiameter/cameraView.zoomInitialDiameter;
                // Clamped so zoom never goes below 1, since shrinking the circle would otherwise
                // ask for less than 1.
                if(newZoom<1){
                    newZoom = 1;
                }
                if(app.djiApi != null){
                    // The same zoom goes to both cameras so the two views stay matched.
                    app.djiApi.setCameraZoom(0, newZoom);
                    app.djiApi.setCameraZoom(1, newZoom);
                }
            }
        }
        wasZooming = cameraView.zoomCircleActive;

        // The pitch sphere shows for one second after the gimbal last moved, or always when the
        // HUD preference is non-zero.
        cameraView.drawPitchSphere = (System.currentTimeMillis() - app.djiApi.getLastTimeGimbalWasMoving() < 1000) || app.preferences.alwaysDisplayHudPref.get() != 0;

        // Toggle the maximized camera view when a custom button with function 3 is newly pressed.
        short[] customButtonFunctions = app.djiApi.getCustomButtonFunctions();
        // Acts only on the press edge, pressed now and not on the previous call; each such press
        // toggles between maximized and minimized.
        if(customButtonFunctions[0] == DjiApiWrapperCommon.SWITCH_MAP_FPV && app.djiApi.c1Pressed && !c1PreviouslyPressed){
            if(cameraView.maximized) {
                cameraView.minimize();
            }else {
                cameraView.maximize();
            }
        }
        // Second custom button, same edge test against its own previous state.
        if(customButtonFunctions[1] == DjiApiWrapperCommon.SWITCH_MAP_FPV && app.djiApi.c2Pressed && !c2PreviouslyPressed){
            if(cameraView.maximized) {
                cameraView.minimize();
            }else {
                cameraView.maximize();
            }
        }
        // Stored after both tests so the next call can detect a new press.
        c1PreviouslyPressed = app.djiApi.c1Pressed;
        c2PreviouslyPressed = app.djiApi.c2Pressed;

        // Chooses between the thermal row set and the visible-camera row set on each call, so the
        // visibility follows whatever the wrapper reports for cameraIndex.
        if(app.djiApi.getCameraIsThermalCamera(cameraIndex)){
            thermalResolution.setVisibility(View.VISIBLE);
            visibleVideoResolution.setVisibility(View.GONE);
            thermalFrameRate.setVisibility(View.VISIBLE);
            videoFrameRate.setVisibility(View.GONE);

            int width = app.djiApi.getFeedWidth(cameraIndex);
            int height = app.djiApi.getFeedHeight(cameraIndex);

            // Sizes of 0 or 1 are taken as no valid feed, and the description is cleared.
            if(width > 1 && height > 1) {
                thermalResolution.setDescription(app.djiApi.getFeedWidth(cameraIndex) + " x " + app.djiApi.getFeedHeight(cameraIndex));
            }else{
                thermalResolution.setDescription(null);
            }

            thermalFrameRate.setDescription(app.djiApi.getThermalFramerate(cameraIndex));

            thermalDisplayMode.setVisibility(View.VISIBLE);
            thermalDisplayMode.updateDescription();

            thermalPiPPosition.setVisibility(View.VISIBLE);
            thermalPiPPosition.updateDescription();

            thermalPalette.setVisibility(View.VISIBLE);
            thermalPalette.updateDescription();

            thermalGainMode.setVisibility(View.VISIBLE);
            // Temperature-range labels are picked per platform each call before the description is
            // updated, so the description is found in the matching label set.
            if(app.djiApi.isMatrice600()){
                thermalGainMode.updateOptions(thermalGainsM600highRes);
            }else if(app.djiApi.isMavic()){
                thermalGainMode.updateOptions(thermalGainsMavicEnterpriseDual);
            }else{
                thermalGainMode.updateOptions(thermalGainsUnknownRange);
            }
            thermalGainMode.updateDescription();

            thermalIsothermEnabled.setVisibility(View.VISIBLE);
            thermalIsothermEnabled.updateDescription();

            // The three isotherm value sliders are shown only while isotherm display is known to
            // be enabled; unknown or disabled hides them.
            Boolean isEnabled = app.djiApi.getCameraThermalIsothermEnabled(cameraIndex);
            if(isEnabled != null && isEnabled){
                thermalIsothermLowerValue.setVisibility(View.VISIBLE);
                Integer currentValue = app.djiApi.getCameraThermalIsothermLowerValue(cameraIndex);
                if(currentValue != null){
                    // Values are formatted as temperatures through the app's unit formatter rather
                    // than shown as raw slider positions.
                    thermalIsothermLowerValue.setDescription(app.unitFormatter.formatTemperature(currentValue));
                }else{
                    thermalIsothermLowerValue.setDescription(null);
                }

                thermalIsothermMiddleValue.setVisibility(View.VISIBLE);
                currentValue = app.djiApi.getCameraThermalIsothermMiddleValue(cameraIndex);
                if(currentValue != null){
                    thermalIsothermMiddleValue.setDescription(app.unitFormatter.formatTemperature(currentValue));
                }else{
                    thermalIsothermMiddleValue.setDescription(null);
                }

                thermalIsothermUpperValue.setVisibility(View.VISIBLE);
                currentValue = app.djiApi.getCameraThermalIsothermUpperValue(cameraIndex);
                if(currentValue != null){
                    thermalIsothermUpperValue.setDescription(app.unitFormatter.formatTemperature(currentValue));
                }else{
                    thermalIsothermUpperValue.setDescription(null);
                }
            }else{
                thermalIsothermLowerValue.setVisibility(View.GONE);
                thermalIsothermMiddleValue.setVisibility(View.GONE);
                thermalIsothermUpperValue.setVisibility(View.GONE);
            }

            thermalMsxVisibility.setVisibility(View.VISIBLE);
            Integer currentValue = app.djiApi.getCameraThermalMsxVisibility(cameraIndex);
            if(currentValue != null){
                // Shown as a percentage using the raw 0 to 100 value.
                thermalMsxVisibility.setDescription(app.getString(R.string.format_percentage, currentValue));
            }else{
                thermalMsxVisibility.setDescription(null);
            }

            thermalMeasurementMode.setVisibility(View.VISIBLE);
            thermalMeasurementMode.updateDescription();

            thermalAreaMeasurementRectangle.setVisibility(View.VISIBLE);
            thermalAreaMeasurementRectangle.updateDescription();
        }else{
            visibleVideoResolution.setVisibility(View.VISIBLE);
            videoFrameRate.setVisibility(View.VISIBLE);

            thermalResolution.setVisibility(View.GONE);
            thermalFrameRate.setVisibility(View.GONE);
            thermalDisplayMode.setVisibility(View.GONE);
            thermalPiPPosition.setVisibility(View.GONE);
            thermalPalette.setVisibility(View.GONE);
            thermalGainMode.setVisibility(View.GONE);
            thermalIsothermEnabled.setVisibility(View.GONE);
            thermalIsothermLowerValue.setVisibility(View.GONE);
            thermalIsothermMiddleValue.setVisibility(View.GONE);
            thermalIsothermUpperValue.setVisibility(View.GONE);
            thermalMsxVisibility.setVisibility(View.GONE);
            thermalMeasurementMode.setVisibility(View.GONE);
            thermalAreaMeasurementRectangle.setVisibility(View.GONE);
        }

        // Storage figures come from separate per-camera fields, so only indices 0 and 1 are
        // described; any other index leaves the description as it was.
        if(cameraIndex == 0){
            files.setDescription(StaticApp.getStr(R.string.sd_card_space_remaining, UnitFormatter.formatBytes(app.djiApi.camera0StorageSpaceRemainingBytes), UnitFormatter.formatBytes(app.djiApi.camera0StorageSpaceTotalBytes), app.unitFormatter.formatTime(app.djiApi.camera0RecordingTimeSeconds), app.djiApi.camera0PhotoCountRemaining));
        }else if(cameraIndex == 1){
            files.setDescription(StaticApp.getStr(R.string.sd_card_space_remaining, UnitFormatter.formatBytes(app.djiApi.camera1StorageSpaceRemainingBytes), UnitFormatter.formatBytes(app.djiApi.camera1StorageSpaceTotalBytes), app.unitFormatter.formatTime(app.djiApi.camera1RecordingTimeSeconds), app.djiApi.camera1PhotoCountRemaining));
        }
    }
}
