// Stand-in for the Mapbox Maps SDK's SupportMapFragment: an empty view that hands its MapboxMap to getMapAsync once created.
package com.mapbox.mapboxsdk.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class SupportMapFragment extends Fragment {
    private MapboxMapOptions options = new MapboxMapOptions();
    private MapboxMap map;
    private final ArrayList<OnMapReadyCallback> pending = new ArrayList<>();

    public static SupportMapFragment newInstance(MapboxMapOptions options) {
        SupportMapFragment fragment = new SupportMapFragment();
        fragment.options = options;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (map == null) {
            map = new MapboxMap(options);
            for (OnMapReadyCallback callback : pending) callback.onMapReady(map);
            pending.clear();
        }
    }

    /** Calls back at once when the map exists, else when the fragment has started. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map != null) callback.onMapReady(map);
        else pending.add(callback);
    }
}
