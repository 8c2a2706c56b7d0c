/*
 * Checks that layers added through the flight screen's MapInterface are stacked by their z index
 * rather than by the order of adding, and that an image's remover takes out only its own layer.
 * The screen is opened from the main screen as a user would. The private map interface and its
 * layer list are then reached by reflection.
 */
package com.garleno.sharedlibrary.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;

import com.garleno.djisharedlibrary.FlyActivity;
import com.garleno.ignisflight.MainActivity;
import com.garleno.ignisflight.Program;
import com.garleno.sharedlibrary.R;
import com.mapbox.mapboxsdk.style.layers.Layer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapboxInterfaceTest {
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    /**
     * Takes a copy of the layer list, runs the adding call and returns the single layer that
     * appeared. It fails if the call added no layer or several.
     */
    private static Layer added(List<Layer> layers, Runnable add) {
        ArrayList<Layer> before = new ArrayList<>(layers);
        add.run();
        ArrayList<Layer> now = new ArrayList<>(layers);
        // removeAll drops every layer equal to one present before, so only new layers remain.
        now.removeAll(before);
        assertEquals(1, now.size());
        return now.get(0);
    }

    @Test
    public void layersOfTheFlightScreensMapStackByZIndex() throws Exception {
        // The program started with the user's grants; the flight screen opens from the main screen.
        Program.grantPermissions();
        Program.pickGarleNoFolder();
        Program.awaitOffline();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Program.idle(100);
        ArrayList<View> fly = new ArrayList<>();
        // findViewsWithText collects views whose text contains "Fly", ignoring case; the first one
        // is clicked.
        main.getWindow().getDecorView().findViewsWithText(fly, "Fly", View.FIND_VIEWS_WITH_TEXT);
        fly.get(0).performClick();
        // The flight screen is built from the intent that the click started.
        FlyActivity screen = Robolectric.buildActivity(FlyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Program.idle(100);

        final MapInterface map = field(screen.findViewById(R.id.map_view), "mapInterface");
        List<Layer> layers = field(field(map, "mapboxMap"), "layers");
        final ArrayList<LatLng> corners = new ArrayList<>(Arrays.asList(new LatLng(45, 10), new LatLng(45.01, 10), new LatLng(45.01, 10.01)));
        Layer line = added(layers, () -> map.addEmbeddedPolyline(corners, 1, true, 0xFF00FF00, 2));
        Layer polygon = added(layers, () -> map.addEmbeddedPolygon(corners, new ArrayList<ArrayList<LatLng>>(), 3, 0x8000FF00));
        final EmbeddedMapAnnotationRemover[] remover = new EmbeddedMapAnnotationRemover[1];
        Layer image = added(layers, () -> remover[0] = map.addEmbeddedImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888),
                corners.get(0), corners.get(1), corners.get(2), new LatLng(45, 10.01), 2));
        // The image (z 2) goes between the line (z 1) and the polygon (z 3), whatever the order of adding.
        assertTrue(layers.indexOf(line) < layers.indexOf(image));
        // The image sits directly before the polygon in the list, although it was added after it.
        assertEquals(layers.indexOf(polygon) - 1, layers.indexOf(image));
        remover[0].remove();
        assertFalse(layers.contains(image));
        // Removing the image leaves the line and polygon in their order.
        assertTrue(layers.indexOf(line) < layers.indexOf(polygon));
    }
}
