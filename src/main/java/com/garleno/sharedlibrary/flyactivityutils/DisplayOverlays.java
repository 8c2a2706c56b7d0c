/*
 * Puts the elevation map on the flight screen's map and builds the top rows of the overlays list,
 * which is then refreshed every frame. addOverlaysToMapAtStartOfActivity should run before the
 * first renderOverlayList: it stores the map and takes a snapshot of the app's saved projected
 * frames, and addRows turns that snapshot into rows. Rows are built once per instance, on the
 * first render; later renders only update descriptions and visibility and recompute
 * projectVideoFeed. The checkbox callbacks share state with this object (showElevationMap,
 * projectVideoChecked, map) and add or remove overlays on the stored map.
 */
package com.garleno.sharedlibrary.flyactivityutils;

import android.content.Context;
import android.view.View;

import com.garleno.sharedlibrary.Drone;
import com.garleno.sharedlibrary.R;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.expandable_row_list.CheckboxRow;
import com.garleno.sharedlibrary.expandable_row_list.CheckboxRowCallbacks;
import com.garleno.sharedlibrary.expandable_row_list.ExpandableRowListView;
import com.garleno.sharedlibrary.expandable_row_list.Row;
import com.garleno.sharedlibrary.maps.MapCanvasView;
import com.garleno.sharedlibrary.maps.ProjectedBitmapAnnotation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The flight screen's overlays: puts the elevation map on the map when the screen starts and keeps
 * the top rows of the overlays list (elevation map on/off, the no-fly zones found, live video
 * projection on development tablets, and the video frames saved before this screen started).
 * The flight screen appends rows for frames it saves itself; those rows are left alone.
 */
public class DisplayOverlays {
    /**
     * Recomputed on every renderOverlayList; other code reads it to decide whether to project the
     * live video.
     */
    public boolean projectVideoFeed = false;
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /** Process-wide, so the choice holds when the flight screen is opened again. */
    static boolean showElevationMap = true;

    /**
     * Null until addOverlaysToMapAtStartOfActivity runs; while null, the checkbox callbacks only
     * record the choice.
     */
    private MapCanvasView map;
    /**
     * Snapshot taken when the screen starts, so frames saved afterwards get no rows from this
     * class.
     */
    private final ArrayList<ProjectedBitmapAnnotation> earlierFrames = new ArrayList<>();
    /**
     * Doubles as the flag that the rows exist: addRows runs only while it is null.
     */
    private CheckboxRow elevationRow;
    private Row noFlyZonesRow;
    private CheckboxRow projectVideoRow;
    /**
     * Per instance, so unlike showElevationMap it starts unchecked each time the screen opens.
     */
    private boolean projectVideoChecked = false;

    public void addOverlaysToMapAtStartOfActivity(MapCanvasView map) {
        this.map = map;
        StaticApp app = StaticApp.getInstance();
        if (showElevationMap) map.add(app.elevationMapManager, 0.0);
        // Clearing first keeps a second call from listing the same frames twice.
        earlierFrames.clear();
        earlierFrames.addAll(app.projectedVideoOverlays);
    }

    /** cameraVideoFeed: 0 none, 1 primary, 2 secondary. Called every frame. */
    public void renderOverlayList(ExpandableRowListView list, int cameraVideoFeed, Drone drone, boolean isDevelopmentTablet, int numFlyZonePolygons) {
        Context ctx = list.getContext();
        // addRows also assigns noFlyZonesRow and projectVideoRow, which the next lines need.
        if (elevationRow == null) addRows(list, ctx);
        noFlyZonesRow.setDescription(ctx.getString(R.string.overlays_no_fly_zones_count, numFlyZonePolygons));
        // The row is hidden rather than removed, so its checked state survives a change of tablet
        // flag.
        projectVideoRow.setVisibility(isDevelopmentTablet ? View.VISIBLE : View.GONE);
        if (cameraVideoFeed == 1) projectVideoRow.setDescription(ctx.getString(R.string.overlays_primary_feed));
        else if (cameraVideoFeed == 2) projectVideoRow.setDescription(ctx.getString(R.string.overlays_secondary_feed));
        else projectVideoRow.setDescription(ctx.getString(R.string.overlays_no_feed));
        // Example: development tablet, box checked, feed 2, drone connected gives true; the same
        // with feed 0 or a disconnected drone gives false.
        projectVideoFeed = isDevelopmentTablet && projectVideoChecked && cameraVideoFeed != 0 && drone != null && drone.isConnected();
    }

    private void addRows(ExpandableRowListView list, Context ctx) {
        // The checkbox shows the process-wide choice, so it reopens as it was left.
        elevationRow = list.addCheckboxRow(ctx.getString(R.string.overlays_elevation_map), new CheckboxRowCallbacks() {
            @Override
            public boolean getCurrentValue(Row row) {
                return showElevationMap;
            }

            @Override
            public void onCheckedChanged(Row row, boolean isChecked) {
                showElevationMap = isChecked;
                // A change made before the map is known is still kept in showElevationMap and
                // applied at the next start.
                if (map == null) return;
                if (isChecked) map.add(StaticApp.getInstance().elevationMapManager, 0.0);
                else map.remove(StaticApp.getInstance().elevationMapManager);
            }
        });
        noFlyZonesRow = list.addDisplayRow(ctx.getString(R.string.overlays_no_fly_zones));
        projectVideoRow = list.addCheckboxRow(ctx.getString(R.string.overlays_project_video), new CheckboxRowCallbacks() {
            @Override
            public boolean getCurrentValue(Row row) {
                return projectVideoChecked;
            }

            @Override
            public void onCheckedChanged(Row row, boolean isChecked) {
                projectVideoChecked = isChecked;
            }
        });
        // Frames saved before this screen started get the same unchecked rows the screen gives new ones.
        for (ProjectedBitmapAnnotation pba : earlierFrames) {
            // Title and date come from lastSetParameters, so frames without them get no row.
            if (pba.lastSetParameters == null) continue;
            // An anonymous class has no constructor, so initialize hands it its frame and returns
            // the callback itself.
            CheckboxRow row = list.addCheckboxRow(pba.lastSetParameters.timestamp + ".bin", new CheckboxRowCallbacks() {
                ProjectedBitmapAnnotation pba;
                // Each frame starts hidden until its box is checked.
                boolean shown = false;

                CheckboxRowCallbacks initialize(ProjectedBitmapAnnotation pba) {
                    this.pba = pba;
                    return this;
                }

                @Override
                public boolean getCurrentValue(Row row) {
                    return shown;
                }

                @Override
                public void onCheckedChanged(Row row, boolean isChecked) {
                    shown = isChecked;
                    if (map == null) return;
                    if (isChecked) map.addProjectedBitmapAnnotation(pba);
                    else map.removeProjectedBitmapAnnotation(pba);
                }
            }.initialize(pba));
            // The timestamp is read as milliseconds since the epoch, the same value that names the
            // row.
            row.setDescription(dateFormat.format(new Date(pba.lastSetParameters.timestamp)));
            row.setIcon(pba.getBitmap());
        }
    }
}
