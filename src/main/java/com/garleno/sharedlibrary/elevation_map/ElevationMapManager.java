package com.garleno.sharedlibrary.elevation_map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import com.garleno.sharedlibrary.LatLngToMeters;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.backwards_compatibility.DocFile;
import com.garleno.sharedlibrary.geometry2d.Point;
import com.garleno.sharedlibrary.hud.CameraProjection;
import com.garleno.sharedlibrary.hud.PictureInPicturePosition;
import com.garleno.sharedlibrary.maps.EmbeddedMapAnnotationRemover;
import com.garleno.sharedlibrary.maps.LatLng;
import com.garleno.sharedlibrary.maps.LatLngBounds;
import com.garleno.sharedlibrary.maps.MapAnnotation;
import com.garleno.sharedlibrary.maps.MapCanvasProjection;
import com.garleno.sharedlibrary.maps.MapInterface;
import com.garleno.sharedlibrary.maps.ProjectedBitmapAnnotation;
import com.garleno.sharedlibrary.maps.ProjectedBitmapAnnotationParameters;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Terrain elevation (m above sea level) from ESRI ASCII grids (.asc, cells in WGS84 degrees) in the
 * GarleNo folder's FOLDER. checkForNewFiles() reads their headers; requestElevationsAround() loads,
 * on the app's executor, the grids that reach into a circle and drops the others; getHeight()
 * interpolates the loaded grids and is NaN where none covers the point. On the map, each loaded
 * grid is embedded as an image coloured from the lowest to the highest loaded elevation (the
 * colours of ElevationMapLegendView).
 */
public class ElevationMapManager extends MapAnnotation {
    static final String FOLDER = "Elevation Maps";
    private static final int MAX_CELLS = 4000000, MAX_IMAGE_SIZE = 1024, IMAGE_ALPHA = 0x99;
    private static final double EMBEDDED_Z_INDEX = 1.0, MAX_RAY_LENGTH = 3000;
    private static final int[] RAMP = {0x1A9641, 0xA6D96A, 0xFFFFBF, 0xA6611A, 0xFFFFFF};

    /** One grid file: its header, and its heights while loaded. Rows run north to south. */
    static class Grid {
        String name;
        DocFile file;
        long lastModified;
        int ncols, nrows;
        double west, south, dx, dy, noData = Double.NaN;
        boolean failed;
        // Loaded: every step-th cell of every step-th row.
        volatile float[] heights;
        int cols, rows, step;
        float min, max;
        Bitmap image;

        double north() {
            return south + nrows * dy;
        }

        double east() {
            return west + ncols * dx;
        }

        double height(double lat, double lng) {
            float[] h = heights;
            if (h == null || lat < south || lat > north() || lng < west || lng > east()) return Double.NaN;
            double fc = Math.max(0, Math.min(cols - 1, ((lng - west) / dx - 0.5) / step));
            double fr = Math.max(0, Math.min(rows - 1, ((north() - lat) / dy - 0.5) / step));
            int c0 = (int) fc, r0 = (int) fr, c1 = Math.min(c0 + 1, cols - 1), r1 = Math.min(r0 + 1, rows - 1);
            double tx = fc - c0, ty = fr - r0;
            double v = 0, weight = 0;
            for (int k = 0; k < 4; k++) {
                int i = ((k & 2) == 0 ? r0 : r1) * cols + ((k & 1) == 0 ? c0 : c1);
                double w = ((k & 1) == 0 ? 1 - tx : tx) * ((k & 2) == 0 ? 1 - ty : ty);
                if (!Float.isNaN(h[i])) {
                    v += w * h[i];
                    weight += w;
                }
            }
            // Cells without data are left out; where they outweigh the others there is no height.
            return weight >= 0.5 ? v / weight : Double.NaN;
        }
    }

    private final ArrayList<Grid> files = new ArrayList<>();
    private volatile ArrayList<Grid> loaded = new ArrayList<>();
    private ArrayList<Grid> requested = new ArrayList<>();
    private boolean loading = false;
    private volatile double minElevation = Double.NaN, maxElevation = Double.NaN;

    // Embedded content (UI thread only).
    private MapInterface shownOn;
    private ArrayList<Grid> shown;
    private final ArrayList<EmbeddedMapAnnotationRemover> removers = new ArrayList<>();

    public synchronized void checkForNewFiles() {
        ArrayList<Grid> found = new ArrayList<>();
        DocFile folder = StaticApp.getInstance().getGarleNoSubFolder(FOLDER);
        if (folder != null) {
            for (DocFile f : folder.listFiles()) {
                if (!f.isFile() || !f.getName().toLowerCase(Locale.US).endsWith(".asc")) continue;
                Grid grid = null;
                for (Grid g : files) {
                    if (g.name.equals(f.getName()) && g.lastModified == f.lastModified()) grid = g;
                }
                if (grid == null) grid = readHeader(f);
                if (grid != null) found.add(grid);
            }
        }
        files.clear();
        files.addAll(found);
    }

    private static Grid readHeader(DocFile f) {
        Grid g = new Grid();
        g.name = f.getName();
        g.file = f;
        g.lastModified = f.lastModified();
        try (InputStream in = StaticApp.openInputStream(f)) {
            readHeader(g, new Tokens(in));
        } catch (IOException | RuntimeException e) {
            Log.w("ElevationMapManager", "Cannot read " + g.name + ": " + e);
            return null;
        }
        boolean valid = g.ncols > 0 && g.nrows > 0 && g.dx > 0 && g.dy > 0 && g.west >= -180 && g.east() <= 180 && g.south >= -90 && g.north() <= 90;
        return valid ? g : null;
    }

    /** Reads the "key value" lines before the data and returns the first data token. */
    private static String readHeader(Grid g, Tokens tokens) throws IOException {
        boolean xCenter = false, yCenter = false;
        String token;
        while ((token = tokens.next()) != null && Character.isLetter(token.charAt(0))) {
            String key = token.toLowerCase(Locale.US);
            double value = Double.parseDouble(tokens.next());
            if (key.equals("ncols")) g.ncols = (int) value;
            else if (key.equals("nrows")) g.nrows = (int) value;
            else if (key.startsWith("xll")) {
                g.west = value;
                xCenter = key.equals("xllcenter");
            } else if (key.startsWith("yll")) {
                g.south = value;
                yCenter = key.equals("yllcenter");
            } else if (key.equals("cellsize")) g.dx = g.dy = value;
            else if (key.equals("dx")) g.dx = value;
            else if (key.equals("dy")) g.dy = value;
            else if (key.equals("nodata_value")) g.noData = value;
        }
        if (xCenter) g.west -= g.dx / 2;
        if (yCenter) g.south -= g.dy / 2;
        return token;
    }

    /** Loads the data of a grid, keeping at most MAX_CELLS cells. */
    private static boolean load(Grid g) {
        try (InputStream in = StaticApp.openInputStream(g.file)) {
            Tokens tokens = new Tokens(in);
            String token = readHeader(g, tokens);
            int step = (int) Math.max(1, Math.ceil(Math.sqrt((double) g.ncols * g.nrows / MAX_CELLS)));
            int cols = (g.ncols + step - 1) / step, rows = (g.nrows + step - 1) / step;
            float[] h = new float[cols * rows];
            float min = Float.POSITIVE_INFINITY, max = Float.NEGATIVE_INFINITY;
            for (int r = 0; r < g.nrows; r++) {
                for (int c = 0; c < g.ncols; c++) {
                    if (token == null) throw new IOException("too few values");
                    if (r % step == 0 && c % step == 0) {
                        float v = Float.parseFloat(token);
                        if (v == (float) g.noData) v = Float.NaN;
                        h[(r / step) * cols + c / step] = v;
                        if (v < min) min = v;
                        if (v > max) max = v;
                    }
                    token = tokens.next();
                }
            }
            g.step = step;
            g.cols = cols;
            g.rows = rows;
            g.min = min;
            g.max = max;
            g.heights = h;
            return true;
        } catch (IOException | RuntimeException e) {
            Log.w("ElevationMapManager", "Cannot load " + g.name + ": " + e);
            g.failed = true;
            return false;
        }
    }

    /** Whitespace-separated tokens of a stream. */
    private static class Tokens {
        private final InputStream in;
        private final byte[] buffer = new byte[65536];
        private int length, position;
        private final StringBuilder token = new StringBuilder();

        Tokens(InputStream in) {
            this.in = in;
        }

        private int read() throws IOException {
            if (position == length) {
                length = in.read(buffer);
                position = 0;
                if (length <= 0) {
                    length = 0;
                    return -1;
                }
            }
            return buffer[position++];
        }

        String next() throws IOException {
            token.setLength(0);
            int c = read();
            while (c != -1 && c <= ' ') c = read();
            while (c > ' ') {
                token.append((char) c);
                c = read();
            }
            return token.length() == 0 ? null : token.toString();
        }
    }

    /** Terrain elevation in m above sea level, NaN where no loaded grid covers the point. */
    public double getHeight(double lat, double lng) {
        for (Grid g : loaded) {
            double h = g.height(lat, lng);
            if (!Double.isNaN(h)) return h;
        }
        return Double.NaN;
    }

    /** {lowest, highest} elevation of the loaded grids; NaN while none is loaded. */
    public double[] getMinAndMaxElevation() {
        return new double[]{minElevation, maxElevation};
    }

    /** Makes the loaded grids those that reach within radius metres of the point (loaded in the background). */
    public void requestElevationsAround(double lat, double lng, double radius) {
        if (Double.isNaN(lat) || Double.isNaN(lng)) return;
        double dLat = radius / LatLngToMeters.latLength(lat), dLng = radius / LatLngToMeters.lngLength(lat);
        synchronized (this) {
            ArrayList<Grid> wanted = new ArrayList<>();
            for (Grid g : files) {
                if (!g.failed && g.south <= lat + dLat && g.north() >= lat - dLat && g.west <= lng + dLng && g.east() >= lng - dLng) wanted.add(g);
            }
            if (wanted.equals(requested)) return;
            requested = wanted;
            if (loading) return;
            loading = true;
        }
        StaticApp.getInstance().executorService.execute(new Runnable() {
            @Override
            public void run() {
                loadRequested();
            }
        });
    }

    private void loadRequested() {
        while (true) {
            ArrayList<Grid> wanted = new ArrayList<>();
            synchronized (this) {
                for (Grid g : requested) {
                    if (!g.failed) wanted.add(g);
                }
                if (wanted.equals(loaded)) {
                    loading = false;
                    return;
                }
            }
            ArrayList<Grid> next = new ArrayList<>();
            for (Grid g : wanted) {
                if (g.heights != null || load(g)) next.add(g);
            }
            for (Grid g : loaded) {
                if (!next.contains(g)) {
                    g.heights = null;
                    g.image = null;
                }
            }
            double min = Double.NaN, max = Double.NaN;
            for (Grid g : next) {
                if (!(g.min >= min)) min = g.min;
                if (!(g.max <= max)) max = g.max;
            }
            for (Grid g : next) g.image = image(g, min, max);
            minElevation = min;
            maxElevation = max;
            loaded = next;
        }
    }

    /** The grid coloured by elevation between min and max, at most MAX_IMAGE_SIZE pixels a side. */
    private static Bitmap image(Grid g, double min, double max) {
        int w = Math.min(g.cols, MAX_IMAGE_SIZE), h = Math.min(g.rows, MAX_IMAGE_SIZE);
        int[] pixels = new int[w * h];
        for (int j = 0; j < h; j++) {
            double lat = g.north() - (j + 0.5) / h * (g.north() - g.south);
            for (int i = 0; i < w; i++) {
                double e = g.height(lat, g.west + (i + 0.5) / w * (g.east() - g.west));
                pixels[j * w + i] = Double.isNaN(e) ? 0 : (IMAGE_ALPHA << 24) | (color((e - min) / Math.max(1e-9, max - min)) & 0xFFFFFF);
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Opaque colour of a fraction 0 (lowest) .. 1 (highest) of the elevation range: green, yellow, brown, white. */
    static int color(double fraction) {
        double p = Math.max(0, Math.min(1, fraction)) * (RAMP.length - 1);
        int i = Math.min((int) p, RAMP.length - 2);
        double t = p - i;
        int color = 0xFF000000;
        for (int shift = 0; shift <= 16; shift += 8) {
            int a = (RAMP[i] >> shift) & 0xFF, b = (RAMP[i + 1] >> shift) & 0xFF;
            color |= (int) Math.round(a + (b - a) * t) << shift;
        }
        return color;
    }

    /**
     * Projects a video frame onto the terrain through the camera: the thermal image (camera 1) when
     * a thermal palette is known and the frame shows it, else the visual image (camera 0). Camera
     * positions are metres in lltm's plane, heights relative to the reference elevation (flat
     * ground there when unknown). Image rows whose edge rays do not reach the ground within
     * MAX_RAY_LENGTH are cut off the top. Sets the annotation when the footprint is found.
     * The isotherm settings do not change the projection.
     */
    public void projectBitmapOntoTerrain(PictureInPicturePosition pip, CameraProjection camera0, CameraProjection camera1, LatLngToMeters lltm, Bitmap bitmap, ProjectedBitmapAnnotation annotation, int thermalPalette, int isothermEnabled, int isothermLower, int isothermMiddle, int isothermUpper) {
        float[] rect = new float[4];
        CameraProjection camera = camera0;
        if (thermalPalette != -1 && pip.getRect(1, rect)) camera = camera1;
        else if (!pip.getRect(0, rect)) rect = new float[]{0, 0, 1, 1};
        double referenceElevation = StaticApp.getInstance().waypointsManager.getReferenceElevation();
        double[] bottomLeft = hit(camera, 0, 1, lltm, referenceElevation), bottomRight = hit(camera, 1, 1, lltm, referenceElevation);
        if (bottomLeft == null || bottomRight == null) return;
        double[] topLeft = null, topRight = null;
        double top = 0;
        for (int i = 0; i < 32 && topRight == null; i++) {
            top = i / 32.0;
            topLeft = hit(camera, 0, top, lltm, referenceElevation);
            topRight = topLeft == null ? null : hit(camera, 1, top, lltm, referenceElevation);
        }
        if (topRight == null) return;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int x0 = Math.max(0, Math.round(rect[0] * w)), x1 = Math.min(w, Math.round(rect[2] * w));
        int y1 = Math.min(h, Math.round(rect[3] * h)), y0 = Math.max(0, (int) Math.round((rect[1] + top * (rect[3] - rect[1])) * h));
        if (x1 <= x0 || y1 <= y0) return;
        ProjectedBitmapAnnotationParameters p = new ProjectedBitmapAnnotationParameters();
        p.bmp = Bitmap.createBitmap(bitmap, x0, y0, x1 - x0, y1 - y0);
        p.timestamp = System.currentTimeMillis();
        p.bottomLeft = lltm.latLng(new Point(bottomLeft[0], bottomLeft[1]));
        p.topLeft = lltm.latLng(new Point(topLeft[0], topLeft[1]));
        p.topRight = lltm.latLng(new Point(topRight[0], topRight[1]));
        p.bottomRight = lltm.latLng(new Point(bottomRight[0], bottomRight[1]));
        annotation.set(p);
    }

    /** Where the ray through image point (u, v) meets the ground: {x, y} in lltm's plane, or null. */
    private double[] hit(CameraProjection camera, double u, double v, LatLngToMeters lltm, double referenceElevation) {
        double[] ray = new double[6];
        if (!camera.imageToRay(u, v, ray)) return null;
        if (Double.isNaN(referenceElevation)) {
            // Flat ground at the reference: straight to the crossing of z = 0.
            double t = ray[5] < 0 ? -ray[2] / ray[5] : -1;
            return t >= 0 && t <= MAX_RAY_LENGTH ? new double[]{ray[0] + t * ray[3], ray[1] + t * ray[4]} : null;
        }
        if (heightAbove(ray, 0, lltm, referenceElevation) < 0) return null;
        // March out in steps growing with the distance, then halve the last step down to the surface.
        double before = 0, t = 0;
        while (t < MAX_RAY_LENGTH) {
            t = Math.min(MAX_RAY_LENGTH, t + Math.max(1, t * 0.02));
            if (heightAbove(ray, t, lltm, referenceElevation) <= 0) {
                for (int i = 0; i < 16; i++) {
                    double middle = (before + t) / 2;
                    if (heightAbove(ray, middle, lltm, referenceElevation) > 0) before = middle;
                    else t = middle;
                }
                return new double[]{ray[0] + t * ray[3], ray[1] + t * ray[4]};
            }
            before = t;
        }
        return null;
    }

    /** Height of the ray's point at distance t above the terrain (terrain without data counts as the reference elevation). */
    private double heightAbove(double[] ray, double t, LatLngToMeters lltm, double referenceElevation) {
        LatLng l = lltm.latLng(new Point(ray[0] + t * ray[3], ray[1] + t * ray[4]));
        double ground = getHeight(l.latitude, l.longitude);
        return ray[2] + t * ray[5] - (Double.isNaN(ground) ? 0 : ground - referenceElevation);
    }

    @Override
    public void draw(Canvas canvas, MapCanvasProjection projection) {
    }

    @Override
    public LatLngBounds getLatLngBounds() {
        return new LatLngBounds();
    }

    @Override
    public boolean updateEmbedded(MapInterface map) {
        if (map != shownOn) {
            shownOn = map;
            shown = null;
            removers.clear();
        }
        ArrayList<Grid> current = loaded;
        if (current != shown) {
            removeEmbedded(map);
            for (Grid g : current) {
                Bitmap image = g.image;
                if (image == null) continue;
                removers.add(map.addEmbeddedImage(image, new LatLng(g.south, g.west), new LatLng(g.north(), g.west),
                        new LatLng(g.north(), g.east()), new LatLng(g.south, g.east()), EMBEDDED_Z_INDEX));
            }
            shown = current;
        }
        return !removers.isEmpty();
    }

    @Override
    public void removeEmbedded(MapInterface map) {
        if (map == shownOn) {
            for (EmbeddedMapAnnotationRemover remover : removers) remover.remove();
        }
        removers.clear();
        shown = null;
    }
}
