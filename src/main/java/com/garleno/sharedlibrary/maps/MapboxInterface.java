/*
 * Wraps a Mapbox map fragment so the shared map interface can set padding and camera position and
 * add or remove marker groups, polylines, polygons and ground images. The constructor creates or
 * restores the fragment, and the async ready callback stores the MapboxMap. Every later map call
 * dereferences that field, which stays null until the callback runs. Each added annotation gets a
 * source and a layer named from one shared hex counter. Layers are inserted into a list kept
 * sorted by z-index, and the map's layer order follows that list. Each add method returns a
 * remover object that takes its layer, source and, for marker groups, image back off the map.
 */
package com.garleno.sharedlibrary.maps;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;

import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.UserLocator;
import com.garleno.sharedlibrary.backwards_compatibility.BackwardsCompatibilityActivity;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLngQuad;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.MapboxMapOptions;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.SupportMapFragment;
import com.mapbox.mapboxsdk.maps.UiSettings;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.RasterLayer;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.ImageSource;
import com.mapbox.services.commons.geojson.BaseFeatureCollection;
import com.mapbox.services.commons.geojson.Feature;
import com.mapbox.services.commons.geojson.FeatureCollection;
import com.mapbox.services.commons.geojson.Point;
import com.mapbox.services.commons.models.Position;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.fillColor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.fillOpacity;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconAllowOverlap;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconAnchor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconImage;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconRotate;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconRotationAlignment;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconSize;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineCap;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineColor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineJoin;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineOpacity;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineWidth;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textAllowOverlap;

public class MapboxInterface extends MapInterface {
    private SupportMapFragment mapFragment;
    private MapboxMap mapboxMap;
    /**
     * Kept in ascending zIndex order so that each new layer can be inserted directly below the
     * first layer with a higher zIndex.
     */
    private LinkedList<LayerWrapper> layerWrappers;
    /**
     * One counter supplies the ids for features, sources, layers and images alike, so no two
     * objects this instance adds share an id.
     */
    private IdGenerator idGenerator;
    /**
     * Handed to the camera builder once in the constructor; later camera updates change only this
     * object's coordinates.
     */
    private com.mapbox.mapboxsdk.geometry.LatLng cameraLatLng = new com.mapbox.mapboxsdk.geometry.LatLng();
    private CameraPosition.Builder cameraPositionBuilder = new CameraPosition.Builder();

    /**
     * Only shows a toast; the requested state is ignored and nothing changes.
     */
    public static void setTelemetryState(boolean newState) {
        StaticApp.toast("You can't disable telemetry on this version of Mapbox's SDK");
    }

    /**
     * Always reports true, matching the fact that setTelemetryState cannot turn telemetry off.
     */
    public static boolean getTelemetryState() {
        return true;
    }

    /**
     * Pairs a map layer with the name used to place later layers below it, and with the z-index
     * used for sorting.
     */
    private class LayerWrapper {
        double zIndex;
        Layer mapboxLayer;
        /**
         * Holds the same string as the layer id, which addLayerBelow needs in order to find this
         * layer on the map.
         */
        String layerName;

        LayerWrapper(Layer layer, String name, double index) {
            zIndex = index;
            mapboxLayer = layer;
            layerName = name;
        }
    }

    private class IdGenerator {
        private long nextId = 0;

        /**
         * Post-increments the counter and formats the old value in hex, so the ids run 0, 1, …, 9,
         * a, …, f, 10; synchronized so concurrent callers never receive the same value.
         */
        synchronized String generateNewId() {
            return Long.toHexString(nextId++);
        }
    }

    MapboxInterface(MapInterfaceCallbacks callbacks, BackwardsCompatibilityActivity parentActivity, Bundle savedInstanceState, int mapContainerViewId, String styleUrl) {
        super(callbacks);

        // Sets the builder's target once; setCameraPositionOnReadyMap updates cameraLatLng in
        // place and never calls target again.
        cameraPositionBuilder.target(cameraLatLng);

        layerWrappers = new LinkedList<>();

        idGenerator = new IdGenerator();

        // A null bundle means a fresh start, so a new fragment is added; after recreation the
        // fragment manager already holds one under the same tag, and it is looked up instead.
        if (savedInstanceState == null)
        {
            FragmentTransaction fragmentTransaction = parentActivity.getSupportFragmentManager().beginTransaction();

            MapboxMapOptions mapboxMapOptions = new MapboxMapOptions();
            // The style and the disabled compass are fixed here at fragment creation; a restored
            // fragment skips this block.
            mapboxMapOptions.styleUrl(styleUrl);
            mapboxMapOptions.compassEnabled(false);

            mapFragment = SupportMapFragment.newInstance(mapboxMapOptions);
            // The tag must match the string used in findFragmentByTag below, or a restored
            // activity would find no fragment.
            fragmentTransaction.add(mapContainerViewId, mapFragment, "com.mapbox.map");
            fragmentTransaction.commit();
        }
        else
        {
            mapFragment = (SupportMapFragment)parentActivity.getSupportFragmentManager().findFragmentByTag("com.mapbox.map");
        }

        // mapboxMap is assigned only inside this callback, so every method that uses it must run
        // after callbacks.onMapReady has fired.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap newMapboxMap) {
                mapboxMap = newMapboxMap;
                // All gestures and animated transitions are turned off, so the camera moves only
                // through setCameraPositionOnReadyMap and changes take effect at once.
                mapboxMap.getUiSettings().setAllGesturesEnabled(false);
                mapboxMap.setTransitionDelay(0);
                mapboxMap.setTransitionDuration(0);

                // The user locator starts only when the display preference is on and coarse
                // location permission is granted; if either check fails, it does not start.
                if(StaticApp.getInstance().preferences.getDisplayUserLocationPreference() && ContextCompat.checkSelfPermission(StaticApp.getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    UserLocator.start();
                }

                // Fires last, after setup and the optional locator start, so listeners see a fully
                // configured map.
                MapboxInterface.this.callbacks.onMapReady();
            }
        });
    }

    @Override
    protected void setPaddingOnReadyMap(float leftPadding, float topPadding, float rightPadding, float bottomPadding) {
        UiSettings uiSettings = mapboxMap.getUiSettings();
        // The float paddings are truncated to whole pixels, so 12.7 becomes 12; the compass,
        // attribution and logo all get the same margins.
        uiSettings.setCompassMargins((int)leftPadding, (int)topPadding, (int)rightPadding, (int)bottomPadding);
        uiSettings.setAttributionMargins((int)leftPadding, (int)topPadding, (int)rightPadding, (int)bottomPadding);
        uiSettings.setLogoMargins((int)leftPadding, (int)topPadding, (int)rightPadding, (int)bottomPadding);
    }

    @Override
    protected void setCameraPositionOnReadyMap(double centerLat, double centerLng, double zoom, double bearingRadians) {
        cameraLatLng.setLatitude(centerLat);
        cameraLatLng.setLongitude(centerLng);

        // The incoming zoom is relative, so the map's minimum zoom is added to it, and the bearing
        // goes from radians to degrees: π/2 becomes 90. Tilt is always reset to 0.
        mapboxMap.setCameraPosition(cameraPositionBuilder.zoom(zoom + mapboxMap.getMinZoomLevel()).bearing(bearingRadians*180/Math.PI).tilt(0.0).build());
    }

    /**
     * Returns 0 before the map is ready, because mapboxMap is still null then.
     */
    @Override
    public double getMapboxZoomOffset() {
        if(mapboxMap != null)
            return mapboxMap.getMinZoomLevel();
        return 0;
    }

    /**
     * Walks the sorted list to the first entry with a strictly greater zIndex. With existing
     * z-indices 1 and 3, adding 2 stops at 3 and places the new layer before it in the list and
     * below it on the map. Equal z-indices go after the existing ones.
     */
    private synchronized void addLayerAtZIndex(Layer layer, String layerName, double zIndex) {
        LayerWrapper layerWrapper = new LayerWrapper(layer, layerName, zIndex);

        ListIterator<LayerWrapper> iter = layerWrappers.listIterator();
        while(iter.hasNext()) {
            LayerWrapper existingItem = iter.next();
            if(existingItem.zIndex > zIndex) {
                String existingItemLayerName = existingItem.layerName;
                iter.previous(); // GOTCHA: You need to call previous to backup before you can use add
                iter.add(layerWrapper);
                mapboxMap.addLayerBelow(layer, existingItemLayerName);
                return;
            }
        }

        // No entry had a higher zIndex, so the layer goes at the end of the list and on top of the
        // map.
        layerWrappers.add(layerWrapper);
        mapboxMap.addLayer(layer);
    }

    /**
     * Takes the layer off the map, then drops the first list entry holding that same layer object,
     * matched by reference.
     */
    private synchronized void removeLayer(Layer layerToRemove) {
        mapboxMap.removeLayer(layerToRemove);

        ListIterator<LayerWrapper> iter = layerWrappers.listIterator();
        while(iter.hasNext()) {
            LayerWrapper existingItem = iter.next();

            if(existingItem.mapboxLayer == layerToRemove) {
                iter.remove();
                break;
            }
        }
    }

    @Override
    public synchronized EmbeddedMapAnnotationRemover addEmbeddedMarkerGroup(Bitmap image, ArrayList<LatLng> annotationLocations, double zIndex, boolean rotationAlignmentIsMap, boolean anchorAtCenter, float imageBearingRadians, boolean allowOverlap, float scale) {
        // Each location becomes a GeoJSON point feature with its own generated id; the ids are
        // collected alongside the features.
        ArrayList<Feature> gjFeatures = new ArrayList<>();
        ArrayList<String> gjFeatureIds = new ArrayList<>();
        ListIterator<LatLng> iter = annotationLocations.listIterator();
        while(iter.hasNext()) {
            String featureId = idGenerator.generateNewId();
            LatLng item = iter.next();
            // GeoJSON positions are longitude first, so the arguments are swapped from the LatLng
            // field order.
            Feature gjFeature = Feature.fromGeometry(Point.fromCoordinates(Position.fromCoordinates(item.longitude, item.latitude)));
            gjFeature.setId(featureId);
            gjFeatures.add(gjFeature);
            gjFeatureIds.add(featureId);
        }

        FeatureCollection gjFeatureCollection = FeatureCollection.fromFeatures(gjFeatures);

        // The source, layer and image ids are drawn after all the feature ids, so they never
        // collide with them.
        String geoJsonSourceId = idGenerator.generateNewId();
        GeoJsonSource markerGroup = new GeoJsonSource(geoJsonSourceId, gjFeatureCollection);
        mapboxMap.addSource(markerGroup);

        String unclusteredLayerId = idGenerator.generateNewId();
        SymbolLayer unclustered = new SymbolLayer(unclusteredLayerId, geoJsonSourceId);

        String imageId = idGenerator.generateNewId();
        // The bitmap is registered under a generated name, and the symbol layer refers to it by
        // that name through iconImage.
        mapboxMap.addImage(imageId, image);
        unclustered.setProperties(iconImage(imageId));

        if(rotationAlignmentIsMap)
            unclustered.setProperties(iconRotationAlignment("map"));

        // The bearing goes from radians to degrees, so π becomes 180.
        unclustered.setProperties(iconRotate((float)(imageBearingRadians*180/Math.PI)));

        // A centered anchor suits symbols like dots; a bottom anchor puts the image's lower edge
        // at the point, as with a pin.
        if(anchorAtCenter)
            unclustered.setProperties(iconAnchor("center"));
        else
            unclustered.setProperties(iconAnchor("bottom"));

        if(allowOverlap) {
            unclustered.setProperties(iconAllowOverlap(true));
            unclustered.setProperties(textAllowOverlap(true));
        }

        unclustered.setProperties(iconSize(scale));

        // Adding the source first gives the layer's source id something to refer to when the layer
        // is added.
        addLayerAtZIndex(unclustered, unclusteredLayerId, zIndex);

        class EmbeddedMapMarkerGroupAnnotationRemover extends EmbeddedMapAnnotationRemover {
            EmbeddedMapMarkerGroupAnnotationRemover(Layer layerToRemove, ArrayList<String> gjFeatureIds, String imageId, String sourceId) {
                layer = layerToRemove;
                featureIdStrings = gjFeatureIds;
                this.imageId = imageId;
                this.sourceId = sourceId;
            }

            /**
             * The layer goes first, because it refers to both the image and the source removed
             * after it.
             */
            @Override
            public void remove() {
                removeLayer(layer);
                mapboxMap.removeImage(imageId);
                mapboxMap.removeSource(sourceId);
            }

            Layer layer;
            ArrayList<String> featureIdStrings;
            String imageId;
            String sourceId;
        }

        return new EmbeddedMapMarkerGroupAnnotationRemover(unclustered, gjFeatureIds, imageId, geoJsonSourceId);
    }

    @Override
    public synchronized EmbeddedMapAnnotationRemover addEmbeddedPolyline(ArrayList<LatLng> vertexCoordinates, double zIndex, boolean useLineCaps, int strokeColor, float strokeWidth) {
        // Two or more vertices make a LineString; with one vertex or none, a dot marker is drawn
        // instead.
        if(vertexCoordinates.size() > 1) {
            String geoJsonSourceId = idGenerator.generateNewId();
            StringBuilder lineBuilder = new StringBuilder();
            // The GeoJSON is built as text. Vertices (lat 1, lng 2) and (lat 3, lng 4) give
            // coordinates [[2.0,1.0],[4.0,3.0]]; a comma follows every vertex except the last.
            lineBuilder.append("{\"type\":\"FeatureCollection\",\"features\":[{\"type\":\"Feature\",\"geometry\":{\"type\":\"LineString\",\"coordinates\":[");

            ListIterator<LatLng> iter = vertexCoordinates.listIterator();
            while(iter.hasNext()) {
                LatLng item = iter.next();
                lineBuilder.append('[').append(item.longitude).append(',').append(item.latitude).append(']');
                if(iter.hasNext()) {
                    lineBuilder.append(',');
                }
            }

            lineBuilder.append("]},\"properties\":{},\"id\":\"");
            lineBuilder.append(geoJsonSourceId);
            lineBuilder.append("\"}]}");

            // The JSON text is parsed back into a feature collection, and the source reuses the id
            // written into the feature.
            GeoJsonSource linePath = new GeoJsonSource(geoJsonSourceId, BaseFeatureCollection.fromJson(lineBuilder.toString()));
            mapboxMap.addSource(linePath);

            String layerId = idGenerator.generateNewId();
            LineLayer lineLayer = new LineLayer(layerId, geoJsonSourceId);
            // Round caps and joins when caps are wanted; otherwise butt caps with bevel joins.
            if(useLineCaps) {
                lineLayer.setProperties(lineCap("round"), lineJoin("round"));
            }
            else {
                lineLayer.setProperties(lineCap("butt"), lineJoin("bevel"));
            }
            // The color is sent fully opaque, and its alpha byte becomes the opacity: 0x80FF0000
            // gives color 0xFFFF0000 at opacity 128/255, about 0.502. The & 0xFF discards the sign
            // bits that >> copies in from a negative int.
            lineLayer.setProperties(lineColor(strokeColor | 0xFF000000));
            lineLayer.setProperties(lineOpacity(((strokeColor>>24)&0xFF)/255.0f));
            lineLayer.setProperties(lineWidth(strokeWidth));

            addLayerAtZIndex(lineLayer, layerId, zIndex);

            class EmbeddedMapPolylineAnnotationRemover extends EmbeddedMapAnnotationRemover {
                EmbeddedMapPolylineAnnotationRemover(Layer layerToRemove, String sourceId) {
                    layer = layerToRemove;
                    this.sourceId = sourceId;
                }

                @Override
                public void remove() {
                    removeLayer(layer);
                    mapboxMap.removeSource(sourceId);
                }

                Layer layer;
                String sourceId;
            }

            return new EmbeddedMapPolylineAnnotationRemover(lineLayer, geoJsonSourceId);
        }
        else { // There aren't enough vertices to make a real line. Create a dot here instead.
            // Create a circle to be used by the dot
            int dotWidth = (int)Math.ceil(strokeWidth) * 2; // strokeWidth is the radius, so the diameter is twice that
            // With strokeWidth 2.5, ceil gives 3, so the width is 6, and ceil(5.0) gives 5, so the
            // height is 10.
            int dotHeight = (int)Math.ceil(strokeWidth * 2.0f) * 2; // Height is based on twice the stroke width
            Bitmap dotBitmap = Bitmap.createBitmap(dotWidth, dotHeight, Bitmap.Config.ARGB_8888);
            Canvas dotCanvas = new Canvas(dotBitmap);
            Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dotPaint.setStyle(Paint.Style.FILL);
            dotPaint.setColor(strokeColor);
            // The circle is drawn at the bitmap's center with radius strokeWidth, in the stroke
            // color and alpha.
            dotCanvas.drawCircle(dotBitmap.getWidth() / 2f, dotBitmap.getHeight() / 2f, strokeWidth, dotPaint);

            // Draw the bitmap using a marker group annotation
            return addEmbeddedMarkerGroup(dotBitmap, vertexCoordinates, zIndex, false, true, 0, true, 1.0f);
        }
    }

    @Override
    public synchronized EmbeddedMapAnnotationRemover addEmbeddedPolygon(ArrayList<LatLng> outerRingCoordinates, ArrayList<ArrayList<LatLng>> holeCoordinates, double zIndex, int fillColor) {
        String geoJsonSourceId = idGenerator.generateNewId();
        StringBuilder polygonBuilder = new StringBuilder();
        // The id comes before the geometry in the text, and the same id names the source.
        polygonBuilder.append("{\"type\":\"Feature\",\"properties\":{},\"id\":\"");
        polygonBuilder.append(geoJsonSourceId);
        polygonBuilder.append("\",\"geometry\":{\"type\":\"Polygon\",\"coordinates\":[");

        // The outer ring is written first. Each hole then follows as another ring, giving
        // coordinates [[outer…],[hole1…],…] in GeoJSON polygon order.
        polygonBuilder.append('[');
        ListIterator<LatLng> iter = outerRingCoordinates.listIterator();
        while(iter.hasNext()) {
            LatLng item = iter.next();
            polygonBuilder.append('[').append(item.longitude).append(',').append(item.latitude).append(']');
            if(iter.hasNext()) {
                polygonBuilder.append(',');
            }
        }
        polygonBuilder.append(']');

        ListIterator<ArrayList<LatLng>> holeIter = holeCoordinates.listIterator();
        while(holeIter.hasNext()) {
            ArrayList<LatLng> currentVertexList = holeIter.next();

            // The comma before each hole's bracket separates it from the ring before it, so no
            // trailing comma appears after the last ring.
            polygonBuilder.append(",[");

            ListIterator<LatLng> innerIter = currentVertexList.listIterator();
            while(innerIter.hasNext()) {
                LatLng item = innerIter.next();
                polygonBuilder.append('[').append(item.longitude).append(',').append(item.latitude).append(']');
                if(innerIter.hasNext()) {
                    polygonBuilder.append(',');
                }
            }

            polygonBuilder.append(']');
        }

        polygonBuilder.append("]}}");

        // A single parsed feature is wrapped in a collection to back the source.
        FeatureCollection featureCollection = FeatureCollection.fromFeatures(new Feature[]{Feature.fromJson(polygonBuilder.toString())});
        GeoJsonSource polygonFill = new GeoJsonSource(geoJsonSourceId, featureCollection);
        mapboxMap.addSource(polygonFill);

        String layerId = idGenerator.generateNewId();
        FillLayer polygonLayer = new FillLayer(layerId, geoJsonSourceId);
        // The same alpha split as for polylines: the fill color is forced opaque, and its alpha
        // byte drives fillOpacity.
        polygonLayer.setProperties(fillColor(fillColor | 0xFF000000));
        polygonLayer.setProperties(fillOpacity(((fillColor>>24)&0xFF)/255.0f));

        addLayerAtZIndex(polygonLayer, layerId, zIndex);

        class EmbeddedMapPolygonAnnotationRemover extends EmbeddedMapAnnotationRemover {
            EmbeddedMapPolygonAnnotationRemover(Layer layerToRemove, String sourceId) {
                layer = layerToRemove;
                this.sourceId = sourceId;
            }

            @Override
            public void remove() {
                removeLayer(layer);
                mapboxMap.removeSource(sourceId);
            }

            Layer layer;
            String sourceId;
        }

        return new EmbeddedMapPolygonAnnotationRemover(polygonLayer, geoJsonSourceId);
    }

    @Override
    public synchronized EmbeddedMapAnnotationRemover addEmbeddedImage(Bitmap bitmapToDrawAsImage, LatLng bottomLeftCoordinate, LatLng topLeftCoordinate, LatLng topRightCoordinate, LatLng bottomRightCoordinate, double zIndex) {
        String sourceId = idGenerator.generateNewId();

        // LatLngQuad takes its corners clockwise from top-left, which differs from this method's
        // parameter order, so the corners are reordered here; toMapbox converts each one to the
        // SDK's type.
        ImageSource imageSource = new ImageSource(sourceId, new LatLngQuad(topLeftCoordinate.toMapbox(), topRightCoordinate.toMapbox(), bottomRightCoordinate.toMapbox(), bottomLeftCoordinate.toMapbox()), bitmapToDrawAsImage);
        mapboxMap.addSource(imageSource);

        String layerId = idGenerator.generateNewId();
        RasterLayer imageLayer = new RasterLayer(layerId, sourceId);

        // A raster layer renders the image source and is placed by zIndex like every other
        // annotation.
        addLayerAtZIndex(imageLayer, layerId, zIndex);

        // The remover takes off the layer before the source that the layer reads from.
        class EmbeddedMapImageAnnotationRemover extends EmbeddedMapAnnotationRemover {
            EmbeddedMapImageAnnotationRemover(Layer layer, String sourceId) {
                this.layer = layer;
                this.sourceId = sourceId;
            }

            @Override
            public void remove() {
                removeLayer(layer);
                mapboxMap.removeSource(sourceId);
            }

            Layer layer;
            String sourceId;
        }

        return new EmbeddedMapImageAnnotationRemover(imageLayer, sourceId);
    }
}
