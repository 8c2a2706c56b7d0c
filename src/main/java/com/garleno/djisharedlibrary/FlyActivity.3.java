package com.garleno.djisharedlibrary;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.Switch;
import android.widget.TextView;
import com.garleno.djisharedlibrary.dji.DjiApiWrapperCommon;
import com.garleno.sharedlibrary.CameraSpecs;
import com.garleno.sharedlibrary.DummyDrone;
import com.garleno.sharedlibrary.LatLngToMeters;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.elevation_map.ElevationMapLegendView;
import com.garleno.sharedlibrary.expandable_row_list.ExpandableRowListView;
import com.garleno.sharedlibrary.expandable_row_list.RadioButtonRow;
import com.garleno.sharedlibrary.expandable_row_list.RadioButtonRowCallbacks;
import com.garleno.sharedlibrary.expandable_row_list.Row;
import com.garleno.sharedlibrary.expandable_row_list.SliderRow;
import com.garleno.sharedlibrary.expandable_row_list.SliderRowCallbacks;
import com.garleno.sharedlibrary.hud.CameraProjection;
import com.garleno.sharedlibrary.hud.CameraView;
import com.garleno.sharedlibrary.hud.HudInfo;
import com.garleno.sharedlibrary.hud.PictureInPicturePosition;
import com.garleno.sharedlibrary.maps.MapActivity;
import com.garleno.sharedlibrary.maps.MapCanvasProjection;
import com.garleno.sharedlibrary.maps.UserLocationAnnotation;
import com.garleno.sharedlibrary.preferences.Preferences;
import com.garleno.sharedlibrary.string_gallery.StringGallery;
import com.garleno.sharedlibrary.units.UnitFormatter;
import com.garleno.sharedlibrary.waypoints.WaypointProfileView;

import dji.common.camera.SettingsDefinitions;

import java.util.ArrayList;

public class FlyActivity extends MapActivity {
	TextView                                    altitude;
	TextView                                    apertureButton;
	StringGallery                               apertureGallery;
	TextView                                    aperturePriority;
	RelativeLayout                              apertureSubSubMenu;
	ImageView                                   autoExposureLockControlBar;
	TextView                                    autoLandingButton;
	TextView                                    autoTakeoffButton;
	TextView                                    automaticExposure;
	Row                                         averageIgnitionSpacing;
	LinearLayout                                batterySubMenu;
	LinearLayout                                cameraControlBar;
	TextView                                    cameraModeDetails;
	Switch                                      cameraModeSwitch;
	LinearLayout                                cameraSubMenu;

	// Variables for the embedded video feed
	CameraView                                  cameraView;

	TextView                                    centerMapOnHomeButton;
	TextView                                    centerMapOnUasButton;
	TextView                                    centerMapOnUserButton;
	TextView                                    clearTransectButton;
	TextView                                    clearWaypointsButton;
	LinearLayout                                confirmLandingSubSubMenu;
	String                                      continueMission;
	ImageView                                   controllerSignalStrength;
	LinearLayout                                controllerSubMenu;
	SliderRow                                   cruiseSpeed;
	TextView                                    detailedStatus;
	LinearLayout                                detailedStatusSubMenu;
	TextView                                    distance;
	Space                                       distanceSpace;
	ImageView                                   dronePathColorButton;
	LinearLayout                                dronePathColorPickerSubSubMenu;
	SliderRow                                   dropSpacingRow;
	SliderRow                                   droppingPeriod;
	LinearLayout                                editKmzSubMenu;
	ExpandableRowListView                       editKmzsOpenFileList;
	ExpandableRowListView                       editKmzsSaveFileList;
	ElevationMapLegendView                      elevationLegend;
	LinearLayout                                elevationSideBar;
	String                                      endMission;
	ImageView                                   eraserToolButton;
	Row                                         estimatedMissionDuration;
	Row                                         estimatedNumIgnitionSpheres;
	TextView                                    evButton;
	StringGallery                               evGallery;
	RelativeLayout                              evSubSubMenu;
	TextView                                    exposureButton;
	TextView                                    exposureModeButton;
	LinearLayout                                exposureModeSubSubMenu;
	LinearLayout                                exposureSubMenu;
	LinearLayout                                filesSubMenu;
	RadioButtonRow                              firstWaypointFlightPath;
	TextView                                    focusButton;
	TextView                                    fovButton;
	LinearLayout                                fovSubMenu;
	TextView                                    gpsCorrectionButton;
	LinearLayout                                gpsCorrectionSubMenu;
	ImageView                                   gpsSignalStrength;
	LinearLayout                                gpsSubMenu;
	TextView                                    horizontalSpeed;
	Space                                       horizontalSpeedSpace;
	LinearLayout                                ignisAutoEmergencyReleaseMenu;
	TextView                                    ignisAutoEmergencyReleaseTimerText;
	ImageView                                   ignisBattery;
	TextView                                    ignisBatteryVoltage;
	RelativeLayout                              ignisButton;
	TextView                                    ignisDropCount;
	TextView                                    ignisDropSpacing;
	LinearLayout                                ignisDropSpacingMenu;
	SeekBar                                     ignisDropSpacingSeekBar;
	LinearLayout                                ignisEmergencyReleaseConfirmationMenu;
	LinearLayout                                ignisGeofencingMenu;
	ImageView                                   ignisIcon;
	TextView                                    ignisStartButton;
	TextView                                    ignisStatus;
	LinearLayout                                ignisSubMenu;
	TextView                                    ignisTemperature;
	TextView                                    isoButton;
	StringGallery                               isoGallery;
	RelativeLayout                              isoSubSubMenu;
	Paint                                       latLngMarkerDescriptionTextPaint;
	TextView                                    latitude;
	Space                                       latitudeSpace;
	ImageView                                   lineToolButton;
	TextView                                    longitude;
	Space                                       longitudeSpace;
	LinearLayout                                lowAltitudeWarning;
	TextView                                    lowBatteryRthTimer;
	LinearLayout                                lowBatteryRthWarningSubSubMenu;
	LinearLayout                                lowerDroneStatusBar;
	int                                         lowerDroneStatusBarOptions;
	TextView                                    manualExposure;
	StringGallery                               manualModeIsoGallery;
	RelativeLayout                              manualModeIsoSubSubMenu;
	LinearLayout                                mapRecenteringSubMenu;
	TextView                                    markActualHomeLocationButton;
	LinearLayout                                markerPickerSubSubMenu;
	ImageView                                   markerToolButton;
	SliderRow                                   maxNumWaypointsToUpload;
	ExpandableRowListView                       missionsList;
	LinearLayout                                missionsListLayout;
	FrameLayout                                 navigationBarBackground;
	TextView                                    numGpsSatellites;
	private int                                 numIgnisNotifications;
	TextView                                    openEditKmzButton;
	private ExpandableRowListView               overlaysList;
	Switch                                      photoModeSwitch;
	LinearLayout                                photoModeSwitchLayout;
	String                                      rcControl;
	TextView                                    recenterMapButton;
	TextView                                    redoEditKmzButton;
	TextView                                    redoGeofenceButton;
	TextView                                    redoTransectButton;
	TextView                                    redoWaypointsButton;
	FrameLayout                                 rightNavigationBarBackground;
	String                                      safePath;
	TextView                                    showPrimaryVideoFeedButton;
	TextView                                    showSecondaryVideoFeedButton;
	TextView                                    shutterButton;
	StringGallery                               shutterGallery;
	TextView                                    shutterPriority;
	RelativeLayout                              shutterSubSubMenu;
	SliderRow                                   snapAltitudeAgl;
	SliderRow                                   snapAltitudeAtl;
	RadioButtonRow                              snapMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A click on the map while it is minimized calls minimizeCamera.
		map.onMapClickWhileMinimized = new com.garleno.sharedlibrary.maps.OnClickListener() {
			@Override
			public void onClick(float x, float y, MapCanvasProjection projection) {
				minimizeCamera();
			}
		};
		
		// The status bar height is reused further down as the top map padding and as the unit for
		// gallery heights.
		droneStatusBarHeight = (int)getResources().getDimension(R.dimen.drone_status_bar_height);

		// Set the drone status overlay view, which has some drone telemetry stuff like GPS satellite count and battery charge
		statusBarBackground = findViewById(R.id.status_bar_background);
		uasStatus = (TextView) findViewById(R.id.uas_status);
		gpsSignalStrength = (ImageView) findViewById(R.id.gps_signal_strength);
		controllerSignalStrength = (ImageView) findViewById(R.id.controller_signal_strength);
		videoSignalStrength = (ImageView) findViewById(R.id.camera_signal_strength);
		uasBattery = (ImageView) findViewById(R.id.uas_battery);
		numGpsSatellites = (TextView) findViewById(R.id.num_gps_satellites);
		uasBatteryPercentage = (TextView) findViewById(R.id.uas_battery_percentage);
		
		detailedStatusSubMenu = (LinearLayout) findViewById(R.id.detailed_status_sub_menu);
		detailedStatus = (TextView) findViewById(R.id.detailed_status);
		
		filesSubMenu = (LinearLayout) findViewById(R.id.files_sub_menu);
		indicateTextViewIsClickable(((TextView)findViewById(R.id.show_missions)));
		missionsListLayout = (LinearLayout) findViewById(R.id.missions_list_layout);
		missionsList = (ExpandableRowListView) findViewById(R.id.missions_list);
		// The mission list is filled as soon as its view is found.
		refreshMissionList();
		
		transectSubMenu = (LinearLayout) findViewById(R.id.transects_sub_menu);
		undoTransectButton = (TextView)findViewById(R.id.undo_transect_region);
		indicateTextViewIsClickable(undoTransectButton);
		redoTransectButton = (TextView)findViewById(R.id.redo_transect_region);
		indicateTextViewIsClickable(redoTransectButton);
		clearTransectButton = (TextView)findViewById(R.id.clear_transect_region);
		indicateTextViewIsClickable(clearTransectButton);
		indicateTextViewIsClickable((TextView)findViewById(R.id.transect_region_settings));
		indicateTextViewIsClickable((TextView)findViewById(R.id.transect_generate_waypoints));
		transectSettingsList = (ExpandableRowListView) findViewById(R.id.transect_settings_list);
		// Each heading change is stored and the transects are regenerated right away; the slider
		// covers 0 to 359 degrees.
		transectHeading = transectSettingsList.addSliderRow("Zig-zag Heading", new SliderRowCallbacks() {
			@Override
			public void onProgressChanged(int progress, int maxValue) {
				app.preferences.setTransectZigZagHeading(progress);
				app.transectRegion.generateTransects();
				transectHeading.setDescription(progress + "°");
			}
			@Override
			public int getCurrentProgress() {
				return app.preferences.getTransectZigZagHeading();
			}
			@Override
			public int getCurrentMax() {
				return 359;
			}
		});
		// The description is set once here from the stored value; after that only the callback
		// updates it.
		transectHeading.setDescription(app.preferences.getTransectZigZagHeading() + "°");
		
		
		// Spacing runs from 0 to 500 and the stored value is rounded to the nearest whole unit for
		// the slider.
		transectSpacing = transectSettingsList.addSliderRow("Transect Spacing", new SliderRowCallbacks() {
			@Override
			public void onProgressChanged(int progress, int maxValue) {
				app.preferences.setDistanceBetweenTransects(progress);
				app.transectRegion.generateTransects();
				transectSpacing.setDescription(app.unitFormatter.formatDistance(app.preferences.getDistanceBetweenTransects()));
			}
			@Override
			public int getCurrentProgress() {
				return (int)Math.round(app.preferences.getDistanceBetweenTransects());
			}
			@Override
			public int getCurrentMax() {
				return 500;
			}
		});
		transectSpacing.setDescription(app.unitFormatter.formatDistance(app.preferences.getDistanceBetweenTransects()));
		
		
		// Overshoot runs from 0 to 30 and regenerates the transects on every change.
		transectOvershootDistance = transectSettingsList.addSliderRow("Overshoot Distance", new SliderRowCallbacks() {
			@Override
			public void onProgressChanged(int progress, int maxValue) {
				app.preferences.setTransectOvershootDistance(progress);
				app.transectRegion.generateTransects();
				transectOvershootDistance.setDescription(app.unitFormatter.formatDistance(app.preferences.getTransectOvershootDistance()));
			}
			@Override
			public int getCurrentProgress() {
				return (int)Math.round(app.preferences.getTransectOvershootDistance());
			}
			@Override
			public int getCurrentMax() {
				return 30;
			}
		});
		transectOvershootDistance.setDescription(app.unitFormatter.formatDistance(app.preferences.getTransectOvershootDistance()));
		
		
		transectRegionArea = transectSettingsList.addDisplayRow("Transect Region Area");
		transectRegionArea.setDescription(app.unitFormatter.formatArea(app.transectRegion.area));

		// Usage radio button row
		ArrayList<String> purposes = new ArrayList<String>();
		purposes.add(transectPurposeJustFlying);
		if (app.waypointActivationEnabled) {
			purposes.add(transectPurposeActivatePayload);
		}
		purposes.add(transectPurposeMapping);
		// onSelect touches rows that are assigned further down in this method, so it must not run
		// before they exist.
		transectPurpose = transectSettingsList.addRadioButtonRow("Usage", purposes, new RadioButtonRowCallbacks() {
			@Override
			public void onSelect(int position, String value) {
				// Options are compared by reference, so this works only because the radio row
				// passes back the same String objects stored in the list; the stored codes 0, 1
				// and 2 stay fixed even though the list drops the payload option when waypoint
				// activation is disabled.
				if (value == transectPurposeJustFlying) {
					app.preferences.setTransectPurpose(0);
				} else if (value == transectPurposeActivatePayload) {
					app.preferences.setTransectPurpose(1);
				} else if (value == transectPurposeMapping) {
					app.preferences.setTransectPurpose(2);
				}
				// The startup block further down sets the same rows from the stored purpose using
				// its own copy of this table, so a change to which rows show for a purpose has to
				// be made in both places.
				if (value == transectPurposeMapping) {
					if (app.preferences.snapMode.get() == 0) {
						transectAltitudeAgl.setVisibility(View.VISIBLE);
						transectAltitudeAtl.setVisibility(View.GONE);
					} else {
						transectAltitudeAgl.setVisibility(View.GONE);
						transectAltitudeAtl.setVisibility(View.VISIBLE);
					}
					transectCruiseSpeed.setVisibility(View.VISIBLE);
					transectTimeAlongActivePath.setVisibility(View.GONE);
					transectHorizontalDistanceAlongActivePath.setVisibility(View.GONE);
					transectEstimatedNumPhotos.setVisibility(View.VISIBLE);
					transectPhotoPeriod.setVisibility(View.VISIBLE);
					transectPhotoOverlap.setVisibility(View.VISIBLE);
					transectSelectCamera.setVisibility(View.VISIBLE);
					// A value of -1 means the custom camera, whose field of view comes from the
					// two sliders instead of from the drone's camera specs.
					if (app.preferences.getCameraParametersSetForMapping() == -1) {
						transectCustomCameraVerticalFov.setVisibility(View.VISIBLE);
						transectCustomCameraHorizontalFov.setVisibility(View.VISIBLE);
						transectDjiCameraVerticalFov.setVisibility(View.GONE);
						transectDjiCameraHorizontalFov.setVisibility(View.GONE);
					} else {
						transectDjiCameraVerticalFov.setVisibility(View.VISIBLE);
						transectDjiCameraHorizontalFov.setVisibility(View.VISIBLE);
						transectCustomCameraVerticalFov.setVisibility(View.GONE);
						transectCustomCameraHorizontalFov.setVisibility(View.GONE);
					}
				} else if (value == transectPurposeActivatePayload) {
					if (app.preferences.snapMode.get() == 0) {
						transectAltitudeAgl.setVisibility(View.VISIBLE);
						transectAltitudeAtl.setVisibility(View.GONE);
					} else {
						transectAltitudeAgl.setVisibility(View.GONE);
						transectAltitudeAtl.setVisibility(View.VISIBLE);
					}
					transectCruiseSpeed.setVisibility(View.VISIBLE);
					transectTimeAlongActivePath.setVisibility(View.VISIBLE);
					transectHorizontalDistanceAlongActivePath.setVisibility(View.VISIBLE);
					transectEstimatedNumPhotos.setVisibility(View.GONE);
					transectPhotoPeriod.setVisibility(View.GONE);
					transectPhotoOverlap.setVisibility(View.GONE);
					transectSelectCamera.setVisibility(View.GONE);
					transectDjiCameraHorizontalFov.setVisibility(View.GONE);
					transectDjiCameraVerticalFov.setVisibility(View.GONE);
					transectCustomCameraHorizontalFov.setVisibility(View.GONE);
					transectCustomCameraVerticalFov.setVisibility(View.GONE);
				} else {
					transectAltitudeAtl.setVisibility(View.GONE);
					transectAltitudeAgl.setVisibility(View.GONE);
					transectCruiseSpeed.setVisibility(View.GONE);
					transectTimeAlongActivePath.setVisibility(View.GONE);
					transectHorizontalDistanceAlongActivePath.setVisibility(View.GONE);
					transectEstimatedNumPhotos.setVisibility(View.GONE);
					transectPhotoPeriod.setVisibility(View.GONE);
					transectPhotoOverlap.setVisibility(View.GONE);
					transectSelectCamera.setVisibility(View.GONE);
					transectDjiCameraHorizontalFov.setVisibility(View.GONE);
					transectDjiCameraVerticalFov.setVisibility(View.GONE);
					transectCustomCameraHorizontalFov.setVisibility(View.GONE);
					transectCustomCameraVerticalFov.setVisibility(View.GONE);
				}
				transectPurpose.updateDescription();
			}
			@Override
			public String getCurrentValue(ArrayList<String> options) {
				int transectPurposeValue = app.preferences.getTransectPurpose();
				if (transectPurposeValue == 0) {
					return transectPurposeJustFlying;
				} else if (transectPurposeValue == 1) {
					return transectPurposeActivatePayload;
				} else if (transectPurposeValue == 2) {
					return transectPurposeMapping;
				}
				// Any stored purpose other than 0, 1 or 2 yields no selection.
				return null;
			}
		});
		transectPurpose.updateDescription();

		// Altitude above ground level
		transectAltitudeAgl = transectSettingsList.addSliderRow("Altitude Above Ground Level", new SliderRowCallbacks() {
			@Override
			public void onProgressChanged(int progress, int maxValue) {
				// The old altitude has to be read before the new one is stored, because the sweep
				// is given both the previous and the new value.
				double originalAltitude = app.preferences.snapAltAgl.get();
				app.preferences.snapAltAgl.set(progress);
				app.waypointsManager.sweepSnapAltitudeAgl(originalAltitude,progress);
				transectAltitudeAgl.setDescription(app.unitFormatter.formatDistance(app.preferences.snapAltAgl.get()));
			}
			@Override
			public int getCurrentProgress() {
				return app.preferences.snapAltAgl.get();
			}
			@Override
			public int getCurrentMax() {
				return 500;
			}
		});
		transectAltitudeAgl.setDescription(app.unitFormatter.formatDistance(app.preferences.snapAltAgl.get()));

		// Altitude above takeoff location
		transectAltitudeAtl = transectSettingsList.addSliderRow("Altitude Above Takeoff Location", new SliderRowCallbacks() {
			@Override
			public void onProgressChanged(int progress, int maxValue) {
				double originalAltitude = app.preferences.snapAltAtl.get();
				app.preferences.snapAltAtl.set(progress);
				app.waypointsManager.sweepSnapAltitudeAtl(originalAltitude,progress);
				transectAltitudeAtl.setDescription(app.unitFormatter.formatDistance(app.preferences.snapAltAtl.get()));
			}
			@Override
			public int getCurrentProgress() {
				return app.preferences.snapAltAtl.get();
			}
			@Override
			public int getCurrentMax() {
				return 500;
			}
		});
		transectAltitudeAtl.setDescription(app.unitFormatter.formatDistance(app.preferences.snapAltAtl.get()));
		
		// Cruise speed of drone
		transectCruiseSpeed = transectSettingsList.addSliderRow(StaticApp.getStr(R.string.cruise_speed), new SliderRowCallbacks() {
			@Override
			public void onProgressChanged(int progress, int maxValue) {
				// The slider works in tenths, so progress 0 to 150 maps to 0.0 to 15.0 and
				// progress 73 stores 7.3; reading it back truncates, so 7.35 shows as 73.
				app.preferences.setCruiseSpeedPreference(progress / 10.);
				updateCruiseSpeedPreference();
				updateTransectPhotoPeriodAndDistanceDescriptions();
			}
			@Override
			public int getCurrentProgress() {
				return (int)(app.preferences.getCruiseSpeedPreference() * 10);
			}
			@Override
			public int getCurrentMax() {
				return 150;
			}
		});
		transectCruiseSpeed.setDescription(app.unitFormatter.formatSpeed(app.preferences.getCruiseSpeedPreference()));

		// Time along path
		transectTimeAlongActivePath = transectSettingsList.addDisplayRow("Estimated time along active segments    (Generate waypoints to calculate value)");

		// Horizontal distance along path
		transectHorizontalDistanceAlongActivePath = transectSettingsList.addDisplayRow("Horizontal distance along active segments    (Generate waypoints to calculate value)");

		// Estimated number of photos
		transectEstimatedNumPhotos = transectSettingsList.addDisplayRow("Estimated number of photos");

		// Time between photos
		transectPhotoPeriod = transectSettingsList.addSliderRow("Time between Photos", new SliderRowCallbacks() {
			@Override
			public void onProgressChanged(int progress, int maxValue) {
				// The slider starts at zero while the period starts at 2 s, so progress 0 to 58
				// stores 2 to 60 s.
				app.preferences.setTimeBetweenPhotosPreference(progress + 2);
				updateTransectPhotoPeriodAndDistanceDescriptions();
			}
			@Override
			public int getCurrentProgress() {
				// The stored period is truncated to whole seconds before the offset of 2 is
				// removed.
				return (int)app.preferences.getTimeBetweenPhotosPreference() - 2;
			}
			@Override
			public int getCurrentMax() {
				return 58;
			}
		});

		// photo overlap
		transectPhotoOverlap = transectSettingsList.addSliderRow("Estimated Photo Overlap", new SliderRowCallbacks() {
			// One output array is kept per callback object and reused on every slider change, so
			// each call overwrites the values from the previous one.
			double[] outputHVfovEstimatedOverlapSlider = new double[2];

			@Override
			public void onProgressChanged(int progress, int maxValue) {
				// Snap mode 1 uses the altitude above takeoff; any other value uses the altitude
				// above ground level.
				double snapAltitude = app.preferences.snapMode.get() == 1 ? app.preferences.snapAltAtl.get() : app.preferences.snapAltAgl.get();
				// Despite its name this holds the fraction of the footprint that is not shared, so
				// 70 % overlap gives 0.3, and each length computed from it below is the step
				// between photos or between transects.
				double overlap = 1 - progress / 100.;
				CameraSpecs cameraSpecs;
				int cameraParametersSetForMapping = app.preferences.getCameraParametersSetForMapping();
				double hFOV, vFOV;
				if (cameraParametersSetForMapping == -1) {
					hFOV = app.preferences.getCustomCameraHorizontalFovForMapping();
					vFOV = app.preferences.getCustomCameraVerticalFovForMapping();
				} else {
					cameraSpecs = app.djiApi.getCameraSpecs(cameraParametersSetForMapping);
					// When the camera specs come back as the shared default object, nothing is
					// computed and no preference is written, so the spacing, speed and period keep
					// their earlier values.
					if (cameraSpecs == CameraSpecs.default_CameraSpecs) {
						return;
					}

					// Get DJI defined vertical and horizontal field of view in radians for estimates
					SettingsDefinitions.PhotoAspectRatio djiAspectRatio = app.djiApi.getPhotoAspectRatio(cameraParametersSetForMapping);
					// A missing aspect ratio, or any ratio other than 3:2, 4:3 or 16:9, is treated
					// as 4:3; index 0 of the output array receives the horizontal field of view
					// and index 1 the vertical one.
					if (djiAspectRatio == null) {
						cameraSpecs.getCroppedImageFov(4, 3, app.djiApi.getCameraOpticalZoom(cameraParametersSetForMapping), outputHVfovEstimatedOverlapSlider);
					} else if (djiAspectRatio == SettingsDefinitions.PhotoAspectRatio.RATIO_3_2) {
						cameraSpecs.getCroppedImageFov(3, 2, app.djiApi.getCameraOpticalZoom(cameraParametersSetForMapping), outputHVfovEstimatedOverlapSlider);
					} else if (djiAspectRatio == SettingsDefinitions.PhotoAspectRatio.RATIO_4_3) {
						cameraSpecs.getCroppedImageFov(4, 3, app.djiApi.getCameraOpticalZoom(cameraParametersSetForMapping), outputHVfovEstimatedOverlapSlider);
					} else if (djiAspectRatio == SettingsDefinitions.PhotoAspectRatio.RATIO_16_9) {
						cameraSpecs.getCroppedImageFov(16, 9, app.djiApi.getCameraOpticalZoom(cameraParametersSetForMapping), outputHVfovEstimatedOverlapSlider);
					} else {
						cameraSpecs.getCroppedImageFov(4, 3, app.djiApi.getCameraOpticalZoom(cameraParametersSetForMapping), outputHVfovEstimatedOverlapSlider);
					}
					hFOV = outputHVfovEstimatedOverlapSlider[0];
					vFOV = outputHVfovEstimatedOverlapSlider[1];
				}
				// The ground footprint width is 2 × altitude × tan(hFOV / 2), so at 100 m with a
				// 90° horizontal field of view tan(45°) = 1 and the footprint is 200 m wide; at 70
				// % overlap the spacing saved on the next line becomes 0.3 × 200 = 60 m.
				double imageWidthOnFlatGround = snapAltitude * 2 * Math.tan(hFOV / 2.0);
				double hOverlapLength = overlap * imageWidthOnFlatGround;
				app.preferences.setDistanceBetweenTransects(hOverlapLength);
				double imageHeightOnFlatGround = snapAltitude * 2 * Math.tan(vFOV / 2.0);
				double vOverlapLength = overlap * imageHeightOnFlatGround;
				// The along-track step is covered once per photo period, so speed = vOverlapLength
				// / time; for example a 45 m step with a 5 s period asks for 9 m/s, which is kept
				// unchanged because it is under the 14 m/s limit.
				double time = app.preferences.getTimeBetweenPhotosPreference();
				double speed = vOverlapLength / time;
				double maxCruiseSpeed = 14.0;
				// When the requested speed is above 14 m/s the photo period is stretched instead;
				// a 150 m step with a 5 s period would need 30 m/s, so time becomes round(150 /
				// 14) = 11 s and speed is capped at 14 m/s.
				if (speed > maxCruiseSpeed) {
					time = Math.round(vOverlapLength / maxCruiseSpeed);
					// The period is held to the 2 to 60 s range the photo slider can show; when it
					// is clamped, speed is recomputed from the clamped period rather than left at
					// 14, and the minimum case can only occur for steps under 21 m, so the
					// recomputed speed stays below 14.
					if (time < 2) {
						speed = vOverlapLength / 2;
						time = 2;
					} else if (time > 60) {
						speed = vOverlapLength / 60;
						time = 60;
					} else {
						speed = maxCruiseSpeed;
					}
				}
				// Both speed and period are always written here, even when the speed was under the
				// limit and the period was left as it was.
				app.preferences.setCruiseSpeedPreference(speed);
				app.preferences.setTimeBetweenPhotosPreference(time);
				app.transectRegion.generateTransects();
			}

			@Override
			public int getCurrentProgress() {
				// The slider position is derived from the current settings rather than stored on
				// its own.
				return interTransectPhotoOverlapPercent();
			}

			@Override
			public int getCurrentMax() {
				return 100;
			}
		});
		// Descriptions are refreshed only after the speed, period and overlap rows exist.
		updateTransectPhotoPeriodAndDistanceDescriptions();

		// Select camera
		transectSelectCameraOptions.add(transectSelectCustomCameraName);
		transectSelectCamera = transectSettingsList.addRadioButtonRow(StaticApp.getStr(R.string.camera), transectSelectCameraOptions, transectSelectCameraRadioButtonRowCallbacks);

		// Projected horizontal FOV of camera
		transectDjiCameraHorizontalFov = transectSettingsList.addDisplayRow("Horizontal Field of View");

		// Projected vertical FOV of camera
		transectDjiCameraVerticalFov = transectSettingsList.addDisplayRow("Vertical Field of View");

		// Custom camera horizontal FOV (20 degrees to 100 degrees)
		transectCustomCameraHorizontalFov = transectSettingsList.addSliderRow("Horizontal Field of View", new SliderRowCallbacks() {
			// Progress 40 stores (40 + 20) degrees, about 1.047 radians; a max of 80 keeps the
			// range at 20 to 100 degrees.
			final int minDegrees = 20;
			// Inside the slider row, a degree range is defined starting at 0
			// Here the range is shifted by minDegrees so that 20 degrees becomes the actual zero
			@Override
			public void onProgressChanged(int progress, int maxValue) {
				double angle = (progress + minDegrees) * Math.PI / 180.0;
				app.preferences.setCustomCameraHorizontalFovForMapping(angle);
				transectCustomCameraHorizontalFov.setDescription(UnitFormatter.formatAngle(angle));
			}
			@Override
			public int getCurrentProgress() {
				// Formula for translating from radians to degrees
				return (int)(Math.round(app.preferences.getCustomCameraHorizontalFovForMapping() * 180 / Math.PI)) - minDegrees;
			}
			@Override
			public int getCurrentMax() {
				return 80;
			}
		});
		transectCustomCameraHorizontalFov.setDescription(UnitFormatter.formatAngle(app.preferences.getCustomCameraHorizontalFovForMapping()));

		// Custom camera vertical FOV (20 degrees to 100 degrees)
		transectCustomCameraVerticalFov = transectSettingsList.addSliderRow("Vertical Field of View", new SliderRowCallbacks() {
			final int minDegrees = 20;
			// Inside the slider row, a degree range is defined starting at 0
			// Here the range is shifted by minDegrees so that 20 degrees becomes the actual zero
			@Override
			public void onProgressChanged(int progress, int maxValue) {
				double angle = (progress + minDegrees) * Math.PI / 180.0;
				app.preferences.setCustomCameraVerticalFovForMapping(angle);
				transectCustomCameraVerticalFov.setDescription(UnitFormatter.formatAngle(angle));
			}
			@Override
			public int getCurrentProgress() {
				// Formula for translating from radians to degrees
				return (int)(Math.round(app.preferences.getCustomCameraVerticalFovForMapping() * 180 / Math.PI)) - minDegrees;
			}
			@Override
			public int getCurrentMax() {
				return 80;
			}
		});
		transectCustomCameraVerticalFov.setDescription(UnitFormatter.formatAngle(app.preferences.getCustomCameraVerticalFovForMapping()));

		editKmzsOpenFileList = (ExpandableRowListView) findViewById(R.id.edit_kmz_open_file_list);
		editKmzsSaveFileList = (ExpandableRowListView) findViewById(R.id.edit_kmz_save_file_list);
		editKmzSubMenu = (LinearLayout) findViewById(R.id.edit_kmz_sub_menu);

		lineToolButton = (ImageView) findViewById(R.id.line_tool);
		markerToolButton = (ImageView) findViewById(R.id.marker_tool);
		eraserToolButton = (ImageView) findViewById(R.id.eraser_tool);
		dronePathColorButton = (ImageView) findViewById(R.id.drone_path_color);

		undoEditKmzButton = (TextView)findViewById(R.id.undo_edit_kmz);
		indicateTextViewIsClickable(undoEditKmzButton);
		redoEditKmzButton = (TextView)findViewById(R.id.redo_edit_kmz);
		indicateTextViewIsClickable(redoEditKmzButton);
		openEditKmzButton = (TextView)findViewById(R.id.load_edit_kmz);
		indicateTextViewIsClickable(openEditKmzButton);
		indicateTextViewIsClickable((TextView)findViewById(R.id.save_edit_kmz));
		toolColorPickerSubSubMenu = (LinearLayout)findViewById(R.id.tool_color_picker_sub_sub_menu);
		markerPickerSubSubMenu = (LinearLayout)findViewById(R.id.marker_picker_sub_sub_menu);
		dronePathColorPickerSubSubMenu = (LinearLayout)findViewById(R.id.drone_path_color_picker_sub_sub_menu);

		// Show the field of view of the camera selected for mapping
		int cameraParamSet = app.preferences.getCameraParametersSetForMapping();
		// Without a drone API the custom field of view rows are shown and the custom camera is
		// named as the selection, even when the stored camera set is not -1.
		if (cameraParamSet == -1 || app.djiApi == null) {
			transectDjiCameraVerticalFov.setVisibility(View.GONE);
			transectDjiCameraHorizontalFov.setVisibility(View.GONE);
			transectSelectCamera.setDescription(transectSelectCustomCameraName);
		} else {
			transectCustomCameraVerticalFov.setVisibility(View.GONE);
			transectCustomCameraHorizontalFov.setVisibility(View.GONE);
			CameraSpecs cameraSpecs = app.djiApi.getCameraSpecs(cameraParamSet);

			// The default specs object marks an unknown camera; its field of view descriptions are
			// cleared instead of being filled with invented values.
			if (cameraSpecs != CameraSpecs.default_CameraSpecs) {
				// Get DJI defined vertical and horizontal field of view in radians for updating descriptions
				SettingsDefinitions.PhotoAspectRatio djiAspectRatio = app.djiApi.getPhotoAspectRatio(cameraParamSet);
				if (djiAspectRatio == null) {
					cameraSpecs.getCroppedImageFov(4, 3, app.djiApi.getCameraOpticalZoom(cameraParamSet), outputHVfovUpdateDescription);
				} else if (djiAspectRatio == SettingsDefinitions.PhotoAspectRatio.RATIO_3_2) {
					cameraSpecs.getCroppedImageFov(3, 2, app.djiApi.getCameraOpticalZoom(cameraParamSet), outputHVfovUpdateDescription);
				} else if (djiAspectRatio == SettingsDefinitions.PhotoAspectRatio.RATIO_4_3) {
					cameraSpecs.getCroppedImageFov(4, 3, app.djiApi.getCameraOpticalZoom(cameraParamSet), outputHVfovUpdateDescription);
				} else if (djiAspectRatio == SettingsDefinitions.PhotoAspectRatio.RATIO_16_9) {
					cameraSpecs.getCroppedImageFov(16, 9, app.djiApi.getCameraOpticalZoom(cameraParamSet), outputHVfovUpdateDescription);
				} else {
					cameraSpecs.getCroppedImageFov(4, 3, app.djiApi.getCameraOpticalZoom(cameraParamSet), outputHVfovUpdateDescription);
				}

				// Formatted text to inform user of vertical and horizontal field of view
				transectDjiCameraVerticalFov.setDescription(UnitFormatter.formatAngle(outputHVfovUpdateDescription[1]));
				transectDjiCameraHorizontalFov.setDescription(UnitFormatter.formatAngle(outputHVfovUpdateDescription[0]));
			} else {
				transectDjiCameraVerticalFov.setDescription(null);
				transectDjiCameraHorizontalFov.setDescription(null);
			}
		}
		// This runs after the field of view descriptions are set.
		updateTransectSelectCamera();

		// Show/hide options depending on value of transectPurpose
		int transectPurposeValue = app.preferences.getTransectPurpose();
		// Stored purpose 2 is mapping, 1 is payload activation, and anything else falls through to
		// plain flying with every optional row hidden.
		if (transectPurposeValue == 2) {
			// Mapping shows altitude above ground/takeoff, cruise speed, estimated number of photos, time between
			// photos, photo overlap and camera parameters
			if (app.preferences.snapMode.get() == 0) {
				transectAltitudeAgl.setVisibility(View.VISIBLE);
				transectAltitudeAtl.setVisibility(View.GONE);
			} else {
				transectAltitudeAgl.setVisibility(View.GONE);
				transectAltitudeAtl.setVisibility(View.VISIBLE);
			}
			transectCruiseSpeed.setVisibility(View.VISIBLE);
			transectTimeAlongActivePath.setVisibility(View.GONE);
			transectHorizontalDistanceAlongActivePath.setVisibility(View.GONE);
			transectEstimatedNumPhotos.setVisibility(View.VISIBLE);
			transectPhotoPeriod.setVisibility(View.VISIBLE);
			transectPhotoOverlap.setVisibility(View.VISIBLE);
			transectSelectCamera.setVisibility(View.VISIBLE);
			if (app.preferences.getCameraParametersSetForMapping() == -1) {
				transectCustomCameraVerticalFov.setVisibility(View.VISIBLE);
				transectCustomCameraHorizontalFov.setVisibility(View.VISIBLE);
				transectDjiCameraVerticalFov.setVisibility(View.GONE);
				transectDjiCameraHorizontalFov.setVisibility(View.GONE);
			} else {
				transectDjiCameraVerticalFov.setVisibility(View.VISIBLE);
				transectDjiCameraHorizontalFov.setVisibility(View.VISIBLE);
				transectCustomCameraVerticalFov.setVisibility(View.GONE);
				transectCustomCameraHorizontalFov.setVisibility(View.GONE);
			}
		} else if (transectPurposeValue == 1) {
			// Activating the payload shows altitude above ground/takeoff, cruise speed, total time along active segments,
			// total distance along active segments and photo overlap
			if (app.preferences.snapMode.get() == 0) {
				transectAltitudeAgl.setVisibility(View.VISIBLE);
				transectAltitudeAtl.setVisibility(View.GONE);
			} else {
				transectAltitudeAgl.setVisibility(View.GONE);
				transectAltitudeAtl.setVisibility(View.VISIBLE);
			}
			transectCruiseSpeed.setVisibility(View.VISIBLE);
			transectTimeAlongActivePath.setVisibility(View.VISIBLE);
			transectHorizontalDistanceAlongActivePath.setVisibility(View.VISIBLE);
			transectEstimatedNumPhotos.setVisibility(View.GONE);
			transectPhotoPeriod.setVisibility(View.GONE);
			// Unlike the selection callback above, startup shows the photo overlap row for payload
			// activation.
			transectPhotoOverlap.setVisibility(View.VISIBLE);
			transectSelectCamera.setVisibility(View.GONE);
			transectDjiCameraHorizontalFov.setVisibility(View.GONE);
			transectDjiCameraVerticalFov.setVisibility(View.GONE);
			transectCustomCameraHorizontalFov.setVisibility(View.GONE);
			transectCustomCameraVerticalFov.setVisibility(View.GONE);
		} else {
			transectAltitudeAtl.setVisibility(View.GONE);
			transectAltitudeAgl.setVisibility(View.GONE);
			transectCruiseSpeed.setVisibility(View.GONE);
			transectTimeAlongActivePath.setVisibility(View.GONE);
			transectHorizontalDistanceAlongActivePath.setVisibility(View.GONE);
			transectEstimatedNumPhotos.setVisibility(View.GONE);
			transectPhotoPeriod.setVisibility(View.GONE);
			transectPhotoOverlap.setVisibility(View.GONE);
			transectSelectCamera.setVisibility(View.GONE);
			transectDjiCameraHorizontalFov.setVisibility(View.GONE);
			transectDjiCameraVerticalFov.setVisibility(View.GONE);
			transectCustomCameraHorizontalFov.setVisibility(View.GONE);
			transectCustomCameraVerticalFov.setVisibility(View.GONE);
		}

		waypointSubMenu = (LinearLayout) findViewById(R.id.waypoint_sub_menu);
		undoWaypointsButton = (TextView)findViewById(R.id.undo_waypoints);
		indicateTextViewIsClickable(undoWaypointsButton);
		redoWaypointsButton = (TextView)findViewById(R.id.redo_waypoints);
		indicateTextViewIsClickable(redoWaypointsButton);
		clearWaypointsButton = (TextView)findViewById(R.id.clear_waypoints);
		indicateTextViewIsClickable(clearWaypointsButton);
		indicateTextViewIsClickable((TextView)findViewById(R.id.setup_waypoints));
		indicateTextViewIsClickable((TextView)findViewById(R.id.stop_waypoints));
		waypointSetupSubMenu = (LinearLayout) findViewById(R.id.waypoint_setup_sub_menu);
		indicateTextViewIsClickable((TextView)findViewById(R.id.waypoints_back));
		indicateTextViewIsClickable((TextView)findViewById(R.id.waypoints_settings));
		indicateTextViewIsClickable((TextView)findViewById(R.id.start_waypoints));
		indicateTextViewIsClickable((TextView)findViewById(R.id.stop_waypoints_2));
		waypointSettingsList = (ExpandableRowListView) findViewById(R.id.waypoint_settings_list);
		estimatedMissionDuration = waypointSettingsList.addDisplayRow(StaticApp.getStr(R.string.estimated_mission_duration));
		estimatedNumIgnitionSpheres = waypointSettingsList.addDisplayRow(StaticApp.getStr(R.string.estimated_number_of_ignition_spheres));
		averageIgnitionSpacing = waypointSettingsList.addDisplayRow(StaticApp.getStr(R.string.average_ignition_spacing));
		ArrayList<String> snapModes = new ArrayList<String>();
		snapModes.add("Altitude above ground level");
		snapModes.add("Altitude above takeoff location");
		// The stored snap mode is used directly as an index into the option list, so it has to be
		// 0 or 1 or getCurrentValue throws.
		snapMode = waypointSettingsList.addRadioButtonRow("Snap Mode", snapModes, new RadioButtonRowCallbacks() {
			@Override public void onSelect(int index, String value) {
				app.preferences.snapMode.set(index);
			}
			@Override public String getCurrentValue(ArrayList<String> options) {
				return options.get(app.preferences.snapMode.get());
			}
		});
		snapAltitudeAgl = waypointSettingsList.addSliderRow(StaticApp.getStr(R.string.snap_alt_agl), new SliderRowCallbacks() {
			@Override
			public void onProgressChanged(int progress, int maxValue) {
				// The sweep runs before the new value is stored, so the stored value read here is
				// still the old one; this row allows up to 200 while the transect altitude rows
				// above write the same preference with a limit of 500.
				app.waypointsManager.sweepSnapAltitudeAgl(app.preferences.snapAltAgl.get(),progress);
				app.preferences.snapAltAgl.set(progress);
				updateTransectPhotoPeriodAndDistanceDescriptions();
				snapAltitudeAgl.setDescription(app.unitFormatter.formatDistance(progress));
			}
			@Override
			public int getCurrentProgress() {
				return app.preferences.snapAltAgl.get();
			}
			@Override
			public int getCurrentMax() {
				return 200;
			}
		});
		// The note is shown under the slider because moving it sweeps the altitude of existing
		// waypoints.
		snapAltitudeAgl.addText("Double-check your mission in the side view after adjusting this");
		snapAltitudeAtl = waypointSettingsList.addSliderRow(StaticApp.getStr(R.string.snap_alt_atl), new SliderRowCallbacks() {
			@Override
			public void onProgressChanged(int progress, int maxValue) {
				// The same ordering as the row above applies: sweep with the old stored altitude
				// first, then store the new one.
				app.waypointsManager.sweepSnapAltitudeAtl(app.preferences.snapAltAtl.get(),progress);
				app.preferences.snapAltAtl.set(progress);
				updateTransectPhotoPeriodAndDistanceDescriptions();
				snapAltitudeAtl.setDescription(app.unitFormatter.formatDistance(progress));
			}
			@Override
			public int getCurrentProgress() {
				return app.preferences.snapAltAtl.get();
			}
			@Override
			public int getCurrentMax() {
				return 200;
			}
		});
		snapAltitudeAtl.addText("Double-check your mission in the side view after adjusting this");
		cruiseSpeed = waypointSettingsList.addSliderRow(StaticApp.getStr(R.string.cruise_speed), new SliderRowCallbacks() {
			@Override
			public void onProgressChanged(int progress, int maxValue) {
				// Same tenths scale as the transect cruise speed row; both rows write one shared
				// preference.
				app.preferences.setCruiseSpeedPreference(progress / 10.);
				updateTransectPhotoPeriodAndDistanceDescriptions();
				updateCruiseSpeedPreference();
			}
			@Override
			public int getCurrentProgress() {
				return (int)(app.preferences.getCruiseSpeedPreference() * 10);
			}
			@Override
			public int getCurrentMax() {
				return 150;
			}
		});
		droppingPeriod = waypointSettingsList.addSliderRow(StaticApp.getStr(R.string.dropping_period), new SliderRowCallbacks() {
			@Override
			public void onProgressChanged(int progress, int maxValue) {
				// The stored period is progress plus 24, so this slider never stores a value below
				// 24; its upper end follows the stored maximum dropping period.
				app.preferences.setIgnisDroppingPeriodPreference(progress + 24);
				updateDroppingPeriodPreference();
			}
			@Override
			public int getCurrentProgress() {
				return app.preferences.getIgnisDroppingPeriodPreference() - 24;
			}
			@Override
			public int getCurrentMax() {
				// The upper end of the slider follows the stored maximum dropping period minus the
				// offset of 24.
				return app.preferences.getIgnisMaxDroppingPeriodPreference() - 24;
			}
		});
		droppingPeriod.addText("For Ignis with main board firmware version < 570, dropping period is always 2.4 s");

		dropSpacingRow = waypointSettingsList.addSliderRow(StaticApp.getStr(R.string.drop_spacing), new SliderRowCallbacks() {
			@Override
			public void onProgressChanged(int progress, int maxValue) {
				app.preferences.setIgnis2DropSpacingPreference(progress);
				updateDropSpacingPreference();
			}
			@Override
			public int getCurrentProgress() {
				return (int)app.preferences.getIgnis2DropSpacingPreference();
			}
			@Override
			public int getCurrentMax() {
				// The maximum drop spacing is the cruise speed times the maximum dropping period
				// divided by 10; with a speed of 5.0 and a maximum period of 70 it is 35, and it
				// shrinks when the cruise speed is lowered.
				return (int)(app.preferences.getCruiseSpeedPreference() * app.preferences.getIgnisMaxDroppingPeriodPreference() / 10);
			}
		});
		dropSpacingRow.addText("Ignis will drop one sphere every 7 seconds at its slowest rate. Increase cruise speed to allow for larger drop spacing.");

		if (app.isPayloadEnabled()) {
			estimatedNumIgnitionSpheres.setVisibility(View.VISIBLE);
			averageIgnitionSpacing.setVisibility(View.VISIBLE);
			// Control interface 1 is driven by dropping period; any other interface is driven by
			// drop spacing, and only one of the two rows is shown.
			if (app.preferences.getIgnisControlInterface() == 1) {
				droppingPeriod.setVisibility(View.VISIBLE);
				dropSpacingRow.setVisibility(View.GONE);
			} else {
				droppingPeriod.setVisibility(View.GONE);
				dropSpacingRow.setVisibility(View.VISIBLE);
			}
		} else {
			estimatedNumIgnitionSpheres.setVisibility(View.GONE);
			averageIgnitionSpacing.setVisibility(View.GONE);
			droppingPeriod.setVisibility(View.GONE);
			dropSpacingRow.setVisibility(View.GONE);
		}

		turnRadius = waypointSettingsList.addSliderRow(StaticApp.getStr(R.string.turn_radius), new SliderRowCallbacks() {
			@Override
			public void onProgressChanged(int progress, int maxValue) {
				// Progress is divided by 5, so 0 to 50 gives 0 to 10.0 in steps of 0.2; progress
				// 13 stores 2.6.
				app.preferences.setTurnRangePreference(progress / 5.0);
				updateTurnRadiusPreference();
			}
			@Override
			public int getCurrentProgress() {
				// Rounding after multiplying by 5 maps a stored value that is not a multiple of
				// 0.2 onto the nearest step.
				return (int)Math.round(app.preferences.getTurnRangePreference() * 5);
			}
			@Override
			public int getCurrentMax() {
				return 50;
			}
		});
		turnRadius.addText(StaticApp.getStr(R.string.turn_radius_note));
		
		straightPath         = StaticApp.getStr(R.string.straight_flight_path);
		safePath             = StaticApp.getStr(R.string.safe_flight_path);
		ArrayList<String> flightPaths = new ArrayList<String>();
		flightPaths.add(straightPath);
		flightPaths.add(safePath);
		firstWaypointFlightPath = waypointSettingsList.addRadioButtonRow(StaticApp.getStr(R.string.flight_path_to_first_waypoint), flightPaths, new RadioButtonRowCallbacks() {
			@Override public void onSelect(int index, String value) {
				// As with the purpose row, the flight path strings are compared by reference; a
				// stored mode other than STRAIGHT or SAFELY shows no selection.
				if (value == straightPath) app.preferences.setGotoFirstWaypointModePreference(Preferences.STRAIGHT);
				else if (value == safePath) app.preferences.setGotoFirstWaypointModePreference(Preferences.SAFELY);
				firstWaypointFlightPath.updateDescription();
			}
			@Override public String getCurrentValue(ArrayList<String> options) {
				if (app.preferences.getGotoFirstWaypointModePreference() == Preferences.STRAIGHT) return straightPath;
				else if (app.preferences.getGotoFirstWaypointModePreference() == Preferences.SAFELY) return safePath;
				return null;
			}
		});
		
		towardsNextWaypoint  = StaticApp.getStr(R.string.waypoint_heading_towards_next_waypoint);
		rcControl            = StaticApp.getStr(R.string.waypoint_heading_rc_control);
		ArrayList<String> headingModes = new ArrayList<String>();
		headingModes.add(towardsNextWaypoint);
		headingModes.add(rcControl);
		waypointHeading = waypointSettingsList.addRadioButtonRow(StaticApp.getStr(R.string.waypoint_heading), headingModes, new RadioButtonRowCallbacks() {
			@Override public void onSelect(int index, String value) {
				// Heading code 0 is towards the next waypoint and 1 is remote control; any other
				// stored code shows no selection.
				if (value == towardsNextWaypoint) app.preferences.setWaypointHeadingPreference(0);
				else if (value == rcControl)      app.preferences.setWaypointHeadingPreference(1);
				waypointHeading.updateDescription();
			}
			@Override public String getCurrentValue(ArrayList<String> options) {
				if (app.preferences.getWaypointHeadingPreference() == 0) return towardsNextWaypoint;
				else if (app.preferences.getWaypointHeadingPreference() == 1) return rcControl;
				return null;
			}
		});
		
		endMission           = StaticApp.getStr(R.string.end_mission);
		continueMission      = StaticApp.getStr(R.string.continue_mission);
		ArrayList<String> behaviors = new ArrayList<String>();
		behaviors.add(endMission);
		behaviors.add(continueMission);
		wpMissionOnLostLinkBehavior = waypointSettingsList.addRadioButtonRow(StaticApp.getStr(R.string.waypoint_mission_lost_link_procedure), behaviors, new RadioButtonRowCallbacks() {
			@Override public void onSelect(int index, String value) {
				// Any value other than the end-mission string stores false, so the option list
				// must hold exactly these two entries.
				if (value == endMission) app.preferences.setEndWpMissionOnLostLinkPreference(true);
				else                     app.preferences.setEndWpMissionOnLostLinkPreference(false);
				wpMissionOnLostLinkBehavior.updateDescription();
			}
			@Override public String getCurrentValue(ArrayList<String> options) {
				if (app.preferences.getEndWpMissionOnLostLinkPreference()) return endMission;
				else                                                       return continueMission;
			}
		});
		maxNumWaypointsToUpload = waypointSettingsList.addSliderRow("Max number of waypoints to upload", new SliderRowCallbacks() {
			@Override
			public void onProgressChanged(int progress, int maxValue) {
				// The stored count is progress plus 1, so 0 to 98 gives 1 to 99 waypoints and zero
				// can never be stored from here.
				app.preferences.maxNumWaypointsToUpload.set(progress + 1);
				updateMaxNumWaypointsToUploadPreference();
			}
			@Override
			public int getCurrentProgress() {
				return app.preferences.maxNumWaypointsToUpload.get() - 1;
			}
			@Override
			public int getCurrentMax() {
				return 98;
			}
		});
		waypointProfileView = (WaypointProfileView) findViewById(R.id.waypoint_side_view);

		gpsSubMenu           = (LinearLayout)findViewById(R.id.gps_sub_menu);
		gpsCorrectionButton  = (TextView)findViewById(R.id.gps_correction_button);
		indicateTextViewIsClickable(gpsCorrectionButton);
		gpsCorrectionButton.setVisibility(View.VISIBLE);
		
		recenterMapButton    = (TextView)findViewById(R.id.recenter_map_button);
		indicateTextViewIsClickable(recenterMapButton);

		toggleOverlaysButton = (TextView)findViewById(R.id.toggle_overlays_button);
		indicateTextViewIsClickable(toggleOverlaysButton);
		overlaysList         = (ExpandableRowListView) findViewById(R.id.overlays_list);
		
		gpsCorrectionSubMenu     = (LinearLayout)findViewById(R.id.gps_correction_sub_menu);
		markActualHomeLocationButton = (TextView)findViewById(R.id.mark_actual_home_location_button);
		useReportedHomeLocationButton = (TextView)findViewById(R.id.use_reported_home_location_button);
		indicateTextViewIsClickable(markActualHomeLocationButton);
		indicateTextViewIsClickable(useReportedHomeLocationButton);
		
		mapRecenteringSubMenu    = (LinearLayout)findViewById(R.id.map_recentering_sub_menu);
		centerMapOnUasButton     = (TextView)findViewById(R.id.center_map_on_uas_button);
		indicateTextViewIsClickable(centerMapOnUasButton);
		centerMapOnHomeButton    = (TextView)findViewById(R.id.center_map_on_home_button);
		indicateTextViewIsClickable(centerMapOnHomeButton);
		centerMapOnUserButton    = (TextView)findViewById(R.id.center_map_on_user_button);
		indicateTextViewIsClickable(centerMapOnUserButton);

		controllerSubMenu        = (LinearLayout)findViewById(R.id.controller_sub_menu);
		autoTakeoffButton        = (TextView)findViewById(R.id.auto_takeoff);
		indicateTextViewIsClickable(autoTakeoffButton);
		autoLandingButton        = (TextView)findViewById(R.id.auto_landing);
		indicateTextViewIsClickable(autoLandingButton);
		// Auto takeoff and landing start disabled.
		setAutoTakeoffEnabled(false);
		setAutoLandingEnabled(false);
		indicateTextViewIsClickable((TextView)findViewById(R.id.stop_auto_takeoff_landing));
		confirmLandingSubSubMenu = (LinearLayout)findViewById(R.id.confirm_auto_landing_sub_sub_menu);
		indicateTextViewIsClickable((TextView)findViewById(R.id.confirm_landing));
		
		cameraSubMenu            = (LinearLayout)findViewById(R.id.camera_sub_menu);
		indicateTextViewIsClickable((TextView)findViewById(R.id.video_feed_button));
		thermalButton            = (TextView)findViewById(R.id.thermal_button);
		indicateTextViewIsClickable(thermalButton);
		exposureButton           = (TextView)findViewById(R.id.exposure_button);
		indicateTextViewIsClickable(exposureButton);
		focusButton             = (TextView)findViewById(R.id.touch_focus_button);
		indicateTextViewIsClickable(focusButton);
		fovButton				 = (TextView)findViewById(R.id.fov_button);
		indicateTextViewIsClickable(fovButton);
		// The field of view button is made visible only on the development tablet; elsewhere it
		// keeps its layout visibility.
		if (app.isDevelopmentTablet) {
			fovButton.setVisibility(View.VISIBLE);
		}

		videoFeedSubMenu         = (LinearLayout)findViewById(R.id.video_feed_sub_menu);
		indicateTextViewIsClickable((TextView)findViewById(R.id.no_video_feed_button));
		showPrimaryVideoFeedButton = (TextView)findViewById(R.id.primary_video_feed_button);
		indicateTextViewIsClickable(showPrimaryVideoFeedButton);
		showSecondaryVideoFeedButton = (TextView)findViewById(R.id.secondary_video_feed_button);
		indicateTextViewIsClickable(showSecondaryVideoFeedButton);
		thermalDisplayModeSubMenu = (LinearLayout)findViewById(R.id.thermal_camera_display_sub_menu);
		indicateTextViewIsClickable((TextView)findViewById(R.id.visible_display_button));
		indicateTextViewIsClickable((TextView)findViewById(R.id.ir_display_button));
		indicateTextViewIsClickable((TextView)findViewById(R.id.pip_button));
		indicateTextViewIsClickable((TextView)findViewById(R.id.msx_button));
		
		exposureSubMenu          = (LinearLayout)findViewById(R.id.exposure_sub_menu);
		exposureModeButton       = (TextView)findViewById(R.id.exposure_mode);
		indicateTextViewIsClickable(exposureModeButton);
		isoButton                = (TextView)findViewById(R.id.iso);
		indicateTextViewIsClickable(isoButton);
		apertureButton           = (TextView)findViewById(R.id.aperture);
		indicateTextViewIsClickable(apertureButton);
		shutterButton            = (TextView)findViewById(R.id.shutter);
		indicateTextViewIsClickable(shutterButton);
		evButton                 = (TextView)findViewById(R.id.ev);
		indicateTextViewIsClickable(evButton);
		exposureModeSubSubMenu   = (LinearLayout)findViewById(R.id.exposure_mode_sub_sub_menu);
		automaticExposure        = (TextView)findViewById(R.id.automatic_exposure);
		indicateTextViewIsClickable(automaticExposure);
		shutterPriority          = (TextView)findViewById(R.id.shutter_priority);
		indicateTextViewIsClickable(shutterPriority);
		aperturePriority         = (TextView)findViewById(R.id.aperture_priority);
		indicateTextViewIsClickable(aperturePriority);
		manualExposure           = (TextView)findViewById(R.id.manual_exposure);
		indicateTextViewIsClickable(manualExposure);

		isoSubSubMenu            = (RelativeLayout)findViewById(R.id.iso_scrolling_sub_sub_menu);
		isoGallery               = (StringGallery)findViewById(R.id.iso_gallery);
		// Each exposure gallery is three status bar heights tall, so droneStatusBarHeight has to
		// be read before any of them is set up.
		isoGallery.setStrings(this, DjiApiWrapperCommon.settableIsoValues, droneStatusBarHeight * 3);

		manualModeIsoSubSubMenu  = (RelativeLayout)findViewById(R.id.manual_mode_iso_scrolling_sub_sub_menu);
		manualModeIsoGallery     = (StringGallery)findViewById(R.id.manual_mode_iso_gallery);
		manualModeIsoGallery.setStrings(this, DjiApiWrapperCommon.settableIsoValuesManualMode, droneStatusBarHeight * 3);

		apertureSubSubMenu       = (RelativeLayout)findViewById(R.id.aperture_scrolling_sub_sub_menu);
		apertureGallery          = (StringGallery)findViewById(R.id.aperture_gallery);
		apertureGallery.setStrings(this, DjiApiWrapperCommon.settableApertureValues, droneStatusBarHeight * 3);

		shutterSubSubMenu        = (RelativeLayout)findViewById(R.id.shutter_scrolling_sub_sub_menu);
		shutterGallery           = (StringGallery)findViewById(R.id.shutter_gallery);
		shutterGallery.setStrings(this, DjiApiWrapperCommon.settableShutterValues, droneStatusBarHeight * 3);
		
		evSubSubMenu              = (RelativeLayout)findViewById(R.id.ev_scrolling_sub_sub_menu);
		evGallery                 = (StringGallery)findViewById(R.id.ev_gallery);
		evGallery.setStrings(this, DjiApiWrapperCommon.settableEvValues, droneStatusBarHeight * 3);

		cameraControlBar           = (LinearLayout)findViewById(R.id.camera_controls_bar);
		cameraModeSwitch           = (Switch)findViewById(R.id.camera_mode_switch);
		cameraModeDetails          = (TextView)findViewById(R.id.camera_mode_details);
		photoModeSwitch            = (Switch)findViewById(R.id.photo_mode_switch);
		photoModeSwitchLayout      = (LinearLayout)findViewById(R.id.photo_mode_switch_layout);
		startRecordingButton       = (Button)findViewById(R.id.start_recording_button);
		stopRecordingButton        = (Button)findViewById(R.id.stop_recording_button);
		autoExposureLockControlBar = (ImageView)findViewById(R.id.auto_exposure_lock_control_bar);

		batterySubMenu           = (LinearLayout)findViewById(R.id.uas_battery_sub_menu);
		lowBatteryRthWarningSubSubMenu = (LinearLayout)findViewById(R.id.low_battery_go_home_confirmation_sub_sub_menu);
		lowBatteryRthTimer             = (TextView)findViewById(R.id.low_battery_go_home_timer);
		indicateTextViewIsClickable((TextView)findViewById(R.id.low_battery_go_home_now));
		indicateTextViewIsClickable((TextView)findViewById(R.id.low_battery_go_home_cancel));

		ignisSubMenu             = (LinearLayout)findViewById(R.id.ignis_sub_menu);

		// Backgrounds drawn behind the navigation bar
		navigationBarBackground = (FrameLayout)findViewById(R.id.navigation_bar_background);
		rightNavigationBarBackground = (FrameLayout)findViewById(R.id.right_navigation_bar_background);
		
		// Set up the camera view so that it is rendering
		cameraView = (CameraView) findViewById(R.id.camera_view);
		cameraView.userSurfaceTextureListener  = surfaceTextureListener;
		cameraView.customOnClickListener       = onCameraClickListener;
		// Without a drone API the camera view gets fresh placeholder objects, including a dummy
		// drone and a projection origin at 0, 0, so none of its fields are left null.
		if (app.djiApi != null) {
			cameraView.pipPosition          = app.djiApi.pictureInPicturePosition;
			cameraView.hudInfo              = app.djiApi.hudInfo;
			cameraView.visualCameraProjection  = app.djiApi.camera0Projection;
			cameraView.thermalCameraProjection = app.djiApi.camera1Projection;
			cameraView.lltm                    = app.djiApi.cameraProjectionUpdateLltm;
			cameraView.drone                   = app.djiApi;
		} else {
			cameraView.pipPosition          = new PictureInPicturePosition();
			cameraView.hudInfo              = new HudInfo();
			cameraView.visualCameraProjection  = new CameraProjection();
			cameraView.thermalCameraProjection = new CameraProjection();
			cameraView.lltm                    = new LatLngToMeters(0,0);
			cameraView.drone                   = new DummyDrone();
		}
		// The feed is set to none only after every camera view field has been assigned.
		changeVideoFeedNone();
		
		fovSubMenu = (LinearLayout)findViewById(R.id.fov_sub_menu);
		visibleFovValue = (TextView)findViewById(R.id.hfov_value);
		thermalFovValue = (TextView)findViewById(R.id.vfov_value);
		
		// Set up the padding to account for the status bar
		upperDroneStatusBarPaddingRequired = droneStatusBarHeight;
		
		// Set up Ignis
		ignisButton = (RelativeLayout)findViewById(R.id.ignis_button);
		ignisIcon = (ImageView) findViewById(R.id.ignis_icon);
		ignisStartButton = (TextView) findViewById(R.id.ignis_start);
		indicateTextViewIsClickable(ignisStartButton);
		indicateTextViewIsClickable((TextView) findViewById(R.id.ignis_stop));
		indicateTextViewIsClickable((TextView) findViewById(R.id.ignis_emergency_release));
		ignisAutoEmergencyReleaseMenu = (LinearLayout)findViewById(R.id.ignis_auto_emergency_release_sub_sub_menu);
		ignisAutoEmergencyReleaseTimerText = (TextView) findViewById(R.id.ignis_auto_emergency_release_time);
		indicateTextViewIsClickable((TextView) findViewById(R.id.ignis_auto_emergency_release_now));
		indicateTextViewIsClickable((TextView) findViewById(R.id.ignis_auto_emergency_release_cancel));
		ignisBattery = (ImageView) findViewById(R.id.ignis_battery_icon);
		ignisDropCount = (TextView) findViewById(R.id.ignis_drop_count);
		ignisBatteryVoltage = (TextView) findViewById(R.id.ignis_battery_voltage);
		ignisStatus = (TextView) findViewById(R.id.ignis_status);
		ignisDropSpacing = (TextView) findViewById(R.id.ignis_drop_spacing);
		indicateTextViewIsClickable(ignisDropSpacing);
		ignisDropSpacingSeekBar = (SeekBar) findViewById(R.id.ignis_drop_spacing_sub_sub_menu_slider);
		// The max is 1.5 times the maximum dropping period in integer arithmetic, for example 70 ×
		// 15 / 10 = 105, which equals the drop spacing row's max at the top cruise speed of 15.0.
		ignisDropSpacingSeekBar.setMax(app.preferences.getIgnisMaxDroppingPeriodPreference() * 15 / 10);
		ignisDropSpacingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The preference is written whether or not the user moved the bar, so a
				// setProgress call from code also changes the stored drop spacing.
				app.preferences.setIgnis2DropSpacingPreference(progress);
			}
			@Override public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		ignisTemperature = (TextView) findViewById(R.id.ignis_temperature);
		// The current notification count is stored once, at creation.
		numIgnisNotifications = app.payload.ignisThroughDrone.getNumNotifications();
		ignisEmergencyReleaseConfirmationMenu = (LinearLayout)findViewById(R.id.ignis_emergency_release_sub_sub_menu);
		indicateTextViewIsClickable((TextView) findViewById(R.id.ignis_emergency_release_yes));
		indicateTextViewIsClickable((TextView) findViewById(R.id.ignis_emergency_release_cancel));
		ignisDropSpacingMenu = (LinearLayout)findViewById(R.id.ignis_drop_spacing_sub_sub_menu);
		
		ignisGeofencingMenu = (LinearLayout) findViewById(R.id.ignis_geofencing_sub_sub_menu);
		undoGeofenceButton = (TextView) findViewById(R.id.undo_geofencing);
		indicateTextViewIsClickable(undoGeofenceButton);
		redoGeofenceButton = (TextView) findViewById(R.id.redo_geofencing);
		indicateTextViewIsClickable(redoGeofenceButton);
		indicateTextViewIsClickable((TextView) findViewById(R.id.clear_geofence));
		
		// Set up the Water Sampler
		waterSamplerButton = (RelativeLayout)findViewById(R.id.water_sampler_button);
		waterSamplerBattery = (ImageView) findViewById(R.id.water_sampler_battery_icon);
		waterSamplerBatteryVoltage = (TextView) findViewById(R.id.water_sampler_battery_voltage);
		waterSamplerIconLeft = (ImageView) findViewById(R.id.water_sampler_icon_left);
		waterSamplerIconRight = (ImageView) findViewById(R.id.water_sampler_icon_right);
		waterSamplerStart = (TextView) findViewById(R.id.water_sampler_start);
		waterSamplerStop = (TextView) findViewById(R.id.water_sampler_stop);
		waterSamplerTemperature = (TextView) findViewById(R.id.water_sampler_temperature);
		waterSamplerStatus = (TextView) findViewById(R.id.water_sampler_status);
		waterSamplerSubMenu = (LinearLayout)findViewById(R.id.water_sampler_sub_menu);
		
		waypointStatusMenu = (LinearLayout)findViewById(R.id.waypoint_status_menu);
		waypointStatusDisplay = (TextView)findViewById(R.id.waypoint_status_display);
		// Padding is recalculated only when the stored value changes, so repeated layout passes at
		// the same height do not call updateMapPadding again.
		waypointStatusMenu.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				if (v.getVisibility() == View.VISIBLE) {
					if (waypointStatusDisplayPaddingRequired != v.getHeight()) {
						waypointStatusDisplayPaddingRequired = v.getHeight();
						updateMapPadding();
					}
				}
				else if (waypointStatusDisplayPaddingRequired != 0) {
					waypointStatusDisplayPaddingRequired = v.getHeight();
					updateMapPadding();
				}
			}
		});
		lowAltitudeWarning = (LinearLayout)findViewById(R.id.low_altitude_warning);
		// Same padding bookkeeping as the waypoint status menu, using the low altitude warning's
		// height.
		lowAltitudeWarning.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				if (v.getVisibility() == View.VISIBLE) {
					if (lowAltitudeWarningPaddingRequired != v.getHeight()) {
						lowAltitudeWarningPaddingRequired = v.getHeight();
						updateMapPadding();
					}
				}
				else if (lowAltitudeWarningPaddingRequired != 0) {
					lowAltitudeWarningPaddingRequired = v.getHeight();
					updateMapPadding();
				}
			}
		});
		

		// This is the colorbar for the elevation map display
		elevationSideBar = (LinearLayout) findViewById(R.id.elevation_bar_background);
		elevationLegend = (ElevationMapLegendView) findViewById(R.id.elevation_legend);
		
		// set up the view that holds all of the telemetry in the bottom right
		lowerDroneStatusBar = (LinearLayout) findViewById(R.id.lower_drone_status_bar);
		// The height is read in a posted runnable because before the first layout pass getHeight
		// returns 0, which would leave the map with no bottom padding.
		lowerDroneStatusBar.post(new Runnable() { @Override public void run() {
			lowerDroneStatusBarHeight = lowerDroneStatusBar.getHeight();
			lowerDroneStatusBarPaddingRequired = lowerDroneStatusBarHeight;
			updateMapPadding();
		}});
		lowerDroneStatusBarOptions = app.preferences.getLowerTelemetryDisplayPreference();
		horizontalSpeed = (TextView) findViewById(R.id.horizontal_speed);
		horizontalSpeedSpace = (Space) findViewById(R.id.horizontal_speed_space);
		verticalSpeed = (TextView) findViewById(R.id.vertical_speed);
		verticalSpeedSpace = (Space) findViewById(R.id.vertical_speed_space);
		latitude = (TextView) findViewById(R.id.latitude);
		latitudeSpace = (Space) findViewById(R.id.latitude_space);
		longitude = (TextView) findViewById(R.id.longitude);
		longitudeSpace = (Space) findViewById(R.id.longitude_space);
		distance = (TextView) findViewById(R.id.distance);
		distanceSpace = (Space) findViewById(R.id.distance_space);
		altitude = (TextView) findViewById(R.id.altitude);
		
		// Both colors are fully opaque ARGB values.
		grey = 0xFF777777;
		white = 0xFFFFFFFF;

		// Add overlays that should always appear in the activity
		displayOverlays.addOverlaysToMapAtStartOfActivity(map);
		
		// Add overlays to map
		map.add(app.kmzEditor,                1.0);
		map.add(app.payload,                  3.0);
		map.add(new UserLocationAnnotation(), 4.0);
		map.add(app.transectRegion,           4.5);
		map.add(app.geofence,                 5.0);
		map.add(app.waypointsManager,         6.0);
		// Waypoint editing on the map starts switched off.
		app.waypointsManager.setInteractionEnabled(false);

		map.setOnCompassClickListener(new com.garleno.sharedlibrary.maps.OnClickListener() {
			@Override
			public void onClick(float x, float y, MapCanvasProjection projection) {
				// Chase mode is stopped before the camera move, which keeps the current center and
				// zoom and passes 0 as the final argument.
				stopChaseMode();
				map.moveCamera(map.projection.centerLat(), map.projection.centerLng(), map.projection.zoom(), 0);
			}
		});
		
		// Text is centered on the x passed to drawText and antialiased, at the minor text size.
		latLngMarkerDescriptionTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		latLngMarkerDescriptionTextPaint.setTextSize(getResources().getDimension(R.dimen.minor_text_size));
		latLngMarkerDescriptionTextPaint.setTextAlign(Paint.Align.CENTER);

	}

}
