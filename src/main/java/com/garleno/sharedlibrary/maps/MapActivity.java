package com.garleno.sharedlibrary.maps;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.garleno.sharedlibrary.PeriodicRenderingActivity;
import com.garleno.sharedlibrary.R;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.UserLocator;

/**
 * A full-screen activity around the map view: it inflates getLayoutId() (which holds
 * R.id.map_view with R.id.mapbox_container inside), puts the Mapbox map in, routes map taps to
 * onMapClick and reports when the system bars show or hide.
 */
public abstract class MapActivity extends PeriodicRenderingActivity {
    /** Mapbox styles by preferences.getMapStylePreference(), the number offline regions are saved with. */
    static final String[] MAP_STYLE_URLS = {
            "mapbox://styles/mapbox/satellite-streets-v10",
            "mapbox://styles/mapbox/outdoors-v10",
            "mapbox://styles/mapbox/satellite-v9",
            "mapbox://styles/mapbox/streets-v10"};

    protected MapCanvasView map;
    /** System bar sizes (px); the navigation bar is on the right on a phone held in landscape. */
    protected int statusBarHeight, navigationBarHeight;
    protected boolean rightNavigationBar;

    protected abstract int getLayoutId();

    /** A tap on the map that no annotation took. */
    protected void onMapClick(float x, float y, MapCanvasProjection projection) {
    }

    protected void onStatusBarRevealed() {
    }

    protected void onStatusBarHidden() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        map = findViewById(R.id.map_view);
        map.onMapClick = new OnClickListener() {
            @Override
            public void onClick(float x, float y, MapCanvasProjection projection) {
                onMapClick(x, y, projection);
            }
        };

        Configuration configuration = getResources().getConfiguration();
        rightNavigationBar = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && configuration.smallestScreenWidthDp < 600;
        statusBarHeight = systemDimension("status_bar_height");
        navigationBarHeight = systemDimension(rightNavigationBar ? "navigation_bar_width" : "navigation_bar_height");
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) onStatusBarRevealed();
                else onStatusBarHidden();
            }
        });

        int style = StaticApp.getInstance().preferences.getMapStylePreference();
        String styleUrl = MAP_STYLE_URLS[style >= 0 && style < MAP_STYLE_URLS.length ? style : 0];
        map.setMapInterface(new MapboxInterface(map, this, savedInstanceState, R.id.mapbox_container, styleUrl));
    }

    private int systemDimension(String name) {
        Resources resources = getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id != 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** The bars hide again whenever the window regains focus; a swipe reveals them until then. */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    /** MapboxInterface starts the tablet's location updates when its map is ready. */
    @Override
    protected void onDestroy() {
        UserLocator.stop();
        super.onDestroy();
    }
}
