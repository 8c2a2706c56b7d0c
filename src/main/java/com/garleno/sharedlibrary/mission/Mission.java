/*
 * Mission keeps copies of the waypoints, transect corners and geofence corners it is given, so
 * later changes to the map's lists do not change a saved mission. Mission.read rebuilds a mission
 * from a file's JSON. load hands the stored lists to the waypoint manager, transect region and
 * geofence. rename writes the whole file again through save and write, and delete removes the
 * mission from its owner's list before deleting its file.
 */
package com.garleno.sharedlibrary.mission;

import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.backwards_compatibility.DocFile;
import com.garleno.sharedlibrary.maps.LatLng;
import com.garleno.sharedlibrary.waypoints.WaypointInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A saved mission: waypoints, transect polygon and geofence boundary under a name, kept as one
 * JSON file in GarleNo/Missions:
 * {"name": "...", "waypoints": [{"lat", "lng", "alt", "snapMode", "snapAltitude", "active",
 * "stopAndPause", "precision"}, ...], "transectRegion": [[lat, lng], ...], "geofence": [[lat, lng], ...]}
 */
public class Mission {
    /**
     * Can be changed by rename; fileName cannot, so a renamed mission keeps writing to the same
     * file.
     */
    String name;
    final String fileName;
    final ArrayList<WaypointInfo> waypoints = new ArrayList<>();
    final ArrayList<LatLng> transectRegion = new ArrayList<>();
    final ArrayList<LatLng> geofence = new ArrayList<>();
    /**
     * Set by Missions after it creates or reads a mission; while it is null, delete only removes
     * the file.
     */
    Missions owner;

    public Mission(String name, String fileName, List<WaypointInfo> waypoints, List<LatLng> transectRegion, List<LatLng> geofence) {
        this.name = name;
        this.fileName = fileName;
        // Each waypoint goes through copy(), and each point becomes a new LatLng from its latitude
        // and longitude.
        for (WaypointInfo w : waypoints) this.waypoints.add(w.copy());
        for (LatLng p : transectRegion) this.transectRegion.add(new LatLng(p.latitude, p.longitude));
        for (LatLng p : geofence) this.geofence.add(new LatLng(p.latitude, p.longitude));
    }

    public String getName() {
        return name;
    }

    /** Puts the mission's waypoints, transect polygon and geofence on the map (each undoable). */
    public void load() {
        StaticApp app = StaticApp.getInstance();
        app.waypointsManager.setWaypoints(waypoints);
        app.transectRegion.setCorners(transectRegion);
        app.geofence.setCorners(geofence);
    }

    public void rename(String newName) {
        name = newName;
        // The boolean result of save is ignored here; when the write fails, the new name stays in
        // memory and the toast is the only sign.
        save();
    }

    public void delete() {
        if (owner != null) owner.missions.remove(this);
        // Opened with the last argument false, where save passes true; a null result leaves
        // nothing to delete, and the list entry is still removed.
        DocFile file = StaticApp.getInstance().openFileWithinGarleNoFolder(Missions.FOLDER, null, fileName, Missions.MIME_TYPE, false);
        if (file != null) file.delete();
    }

    /** Writes the file; false (with a toast) when it cannot be written. */
    boolean save() {
        DocFile file = StaticApp.getInstance().openFileWithinGarleNoFolder(Missions.FOLDER, null, fileName, Missions.MIME_TYPE, true);
        // Try-with-resources closes the stream after both a successful write and a failed one.
        try (OutputStream out = StaticApp.openOutputStream(file)) {
            write(out);
            return true;
        } catch (IOException | JSONException e) {
            StaticApp.toast("Could not save the mission " + name + ": " + e.getMessage());
            return false;
        }
    }

    public void write(OutputStream out) throws IOException, JSONException {
        JSONObject json = new JSONObject();
        json.put("name", name);
        JSONArray list = new JSONArray();
        for (WaypointInfo w : waypoints) {
            list.put(new JSONObject().put("lat", w.position.latitude).put("lng", w.position.longitude).put("alt", w.altitude)
                    .put("snapMode", w.snapMode).put("snapAltitude", w.snapAltitude).put("active", w.active)
                    .put("stopAndPause", w.stopAndPause).put("precision", w.precision));
        }
        json.put("waypoints", list);
        json.put("transectRegion", points(transectRegion));
        json.put("geofence", points(geofence));
        // toString(1) indents nested values by one space per level, and the text is stored as
        // UTF-8.
        out.write(json.toString(1).getBytes(StandardCharsets.UTF_8));
    }

    private static JSONArray points(List<LatLng> points) throws JSONException {
        JSONArray array = new JSONArray();
        for (LatLng p : points) array.put(new JSONArray().put(p.latitude).put(p.longitude));
        return array;
    }

    public static Mission read(InputStream in, String fileName) throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // The whole stream is buffered in memory in 8 KB reads, and a read that returns zero or
        // less ends the loop.
        for (int read; (read = in.read(buffer)) > 0; ) bytes.write(buffer, 0, read);
        JSONObject json = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        ArrayList<WaypointInfo> waypoints = new ArrayList<>();
        JSONArray list = json.optJSONArray("waypoints");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            // lat, lng and alt are required, so a waypoint without one of them throws
            // JSONException and the whole file fails to load.
            WaypointInfo w = new WaypointInfo(o.getDouble("lat"), o.getDouble("lng"), o.getDouble("alt"));
            // Missing optional keys fall back to snapMode -1, snapAltitude 0 and false for the
            // three flags.
            w.snapMode = o.optInt("snapMode", -1);
            w.snapAltitude = o.optDouble("snapAltitude", 0);
            w.active = o.optBoolean("active");
            w.stopAndPause = o.optBoolean("stopAndPause");
            w.precision = o.optBoolean("precision");
            waypoints.add(w);
        }
        // A file with no "name" key takes its file name as the mission name.
        return new Mission(json.optString("name", fileName), fileName, waypoints, readPoints(json.optJSONArray("transectRegion")),
                readPoints(json.optJSONArray("geofence")));
    }

    private static ArrayList<LatLng> readPoints(JSONArray array) throws JSONException {
        ArrayList<LatLng> points = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            // Each element must be an array of at least two numbers, so [12.5, 45.25] becomes
            // LatLng(12.5, 45.25); a missing array gives an empty list.
            points.add(new LatLng(array.getJSONArray(i).getDouble(0), array.getJSONArray(i).getDouble(1)));
        }
        return points;
    }
}
