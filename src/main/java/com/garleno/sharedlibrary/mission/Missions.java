package com.garleno.sharedlibrary.mission;

import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.backwards_compatibility.DocFile;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * The saved missions, oldest first, one file each in GarleNo/Missions (see Mission). They are
 * read when the app starts, or at the first save if the folder could not be read then.
 */
public class Missions {
    static final String FOLDER = "Missions";
    static final String MIME_TYPE = "application/json";
    public final ArrayList<Mission> missions = new ArrayList<>();
    private boolean loaded = false;

    public Missions() {
        loadAll();
    }

    private void loadAll() {
        DocFile folder = StaticApp.getInstance().getGarleNoSubFolder(FOLDER);
        if (folder == null) return;
        loaded = true;
        DocFile[] files = folder.listFiles();
        Arrays.sort(files, new Comparator<DocFile>() {
            @Override
            public int compare(DocFile a, DocFile b) {
                return a.getName().compareTo(b.getName());
            }
        });
        for (DocFile file : files) {
            if (!file.isFile() || !file.getName().endsWith(".json")) continue;
            try (InputStream in = StaticApp.openInputStream(file)) {
                Mission mission = Mission.read(in, file.getName());
                mission.owner = this;
                missions.add(mission);
            } catch (Exception e) {
                // Not a mission file: left out.
            }
        }
    }

    public static String getGenericMissionName() {
        return "Mission " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** Saves the current waypoints, transect polygon and geofence as a new mission at the end of the list. */
    public void saveNewMission(String name) {
        if (!loaded) loadAll();
        StaticApp app = StaticApp.getInstance();
        String stamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS", Locale.US).format(new Date());
        String fileName = "mission_" + stamp + ".json";
        for (int i = 2; app.openFileWithinGarleNoFolder(FOLDER, null, fileName, MIME_TYPE, false) != null; i++) {
            fileName = "mission_" + stamp + "_" + i + ".json";
        }
        Mission mission = new Mission(name, fileName, app.waypointsManager.waypoints, app.transectRegion.polygon, app.geofence.areaBoundary);
        mission.owner = this;
        mission.save();
        missions.add(mission);
    }
}
