/*
 * Reading unzips the file, picks its KML and parses it as a namespace-aware DOM. It then resolves
 * each placemark's style (an inline Style first, else a shared Style or a StyleMap's normal pair)
 * and turns LineString, Point and Polygon geometries and GroundOverlays into Placemark objects.
 * Writing builds the KML as one string with inline styles, then zips doc.kml, one icon file per
 * marker kind used, and the overlay images. drawIcon projects every placemark into a small square
 * for the file list. Marker icons are decoded lazily into a static cache shared by every instance.
 */
package com.garleno.sharedlibrary.kmz;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;

import com.garleno.sharedlibrary.R;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.ZipFile;
import com.garleno.sharedlibrary.backwards_compatibility.DocFile;
import com.garleno.sharedlibrary.maps.LatLng;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * One KMZ file: a zip holding doc.kml (else the first .kml) and the images it refers to. Read into
 * placemarks (lines, markers, polygons, ground overlays) and written back in the same form, with
 * each placemark's style inline, marker icons as files/<marker name>.png and ground-overlay images
 * as files/overlay<n>.png. Colours are ARGB here and aabbggrr in the KML.
 */
public class Kmz {
    public static final int LINE = 0, MARKER = 1, POLYGON = 2, GROUND_OVERLAY = 3;
    /** Marker icons by marker number (KmzEditor.currentMarker); also their file names in a KMZ. */
    private static final String[] MARKER_NAMES = {"flag_white_icon", "fire_icon", "smoke_icon", "heat_icon", "obstruction_icon"};
    /**
     * Parallel to MARKER_NAMES: markerIcon indexes both arrays with the same number, so they must
     * keep the same length and order.
     */
    private static final int[] MARKER_DRAWABLES = {R.drawable.flag_white_icon, R.drawable.fire_icon, R.drawable.smoke_icon, R.drawable.heat_icon, R.drawable.obstruction_icon};
    /**
     * Filled on first use by markerIcon and guarded by the class lock of that synchronized static
     * method.
     */
    private static final Bitmap[] markerIcons = new Bitmap[MARKER_NAMES.length];
    /**
     * Side of the list icon in pixels; drawIcon leaves a 4 px margin on each side, so the drawing
     * spans ICON_SIZE - 8.
     */
    private static final int ICON_SIZE = 64;

    public static class Placemark {
        public int kind;
        public String name = "";
        /** LINE: vertices; MARKER: its position; POLYGON: outer ring; GROUND_OVERLAY: corners bottom-left, top-left, top-right, bottom-right. */
        public ArrayList<LatLng> points = new ArrayList<>();
        /**
         * Inner rings of a POLYGON, each its own vertex list; the other kinds leave it empty.
         */
        public ArrayList<ArrayList<LatLng>> holes = new ArrayList<>();
        /** Line or polygon outline colour and width (px per dp). */
        public int color = 0xFFFFFFFF;
        public float width = 1;
        /**
         * A value of 0 is fully transparent; read sets it when PolyStyle has fill 0, and write
         * then emits 00000000.
         */
        public int fillColor = 0;
        /**
         * Index into MARKER_NAMES; write treats an out-of-range value as 0.
         */
        public int marker;
        /**
         * Set only on GROUND_OVERLAY placemarks; read creates an overlay only when its image
         * decodes.
         */
        public Bitmap image;

        public Placemark(int kind) {
            this.kind = kind;
        }

        /** A copy whose point lists can be changed without touching this one (the image is shared). */
        public Placemark copy() {
            Placemark p = new Placemark(kind);
            p.name = name;
            p.points = copy(points);
            // Each hole is copied separately, so the copy's nested lists are independent of this
            // one's.
            for (ArrayList<LatLng> hole : holes) p.holes.add(copy(hole));
            p.color = color;
            p.width = width;
            p.fillColor = fillColor;
            p.marker = marker;
            p.image = image;
            return p;
        }

        private static ArrayList<LatLng> copy(ArrayList<LatLng> points) {
            ArrayList<LatLng> c = new ArrayList<>();
            // A new LatLng is built from each pair of coordinates, so the copy holds none of this
            // list's point objects.
            for (LatLng l : points) c.add(new LatLng(l.latitude, l.longitude));
            return c;
        }
    }

    /**
     * Filled by read: all Placemark geometries in document order, then all ground overlays.
     */
    public final ArrayList<Placemark> placemarks = new ArrayList<>();
    public DocFile file;
    /** True for a file in KmzCache.EXPORTED_FOLDER, which the editor may save over. */
    public boolean existsInExportedKmzsDirectory;
    public Bitmap icon;
    /**
     * Modification time and size of the file as read; lastModified feeds
     * getLastModifiedTimeString.
     */
    long lastModified, length;

    /**
     * Everything is read at construction; a parse failure is logged inside read and leaves only
     * what was parsed before it, and icon is null when no placemark has a point.
     */
    Kmz(DocFile file, boolean exported) {
        this.file = file;
        existsInExportedKmzsDirectory = exported;
        lastModified = file.lastModified();
        length = file.length();
        read(ZipFile.unzip(file));
        icon = drawIcon();
    }

    /**
     * An empty KMZ with no file: getFileName gives "", and lastModified stays 0.
     */
    public Kmz() {
    }

    public String getFileName() {
        return file == null ? "" : file.getName();
    }

    public String getLastModifiedTimeString() {
        // Uses the default locale and time zone; a Kmz from the no-argument constructor shows the
        // epoch.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(lastModified));
    }

    /** The icon of a marker number (0..4; others give the flag), or null if it cannot be loaded. */
    public static synchronized Bitmap markerIcon(int marker) {
        if (marker < 0 || marker >= MARKER_NAMES.length) marker = 0;
        // If decodeResource yields null the slot stays null, so the next call tries again.
        if (markerIcons[marker] == null) {
            markerIcons[marker] = BitmapFactory.decodeResource(StaticApp.getContext().getResources(), MARKER_DRAWABLES[marker]);
        }
        return markerIcons[marker];
    }

    // Reading

    void read(ArrayList<ZipFile> entries) {
        ZipFile kml = null;
        for (ZipFile z : entries) {
            // An entry named exactly doc.kml (any case) wins wherever it appears; otherwise the
            // first name ending in .kml is kept.
            if (z.name.equalsIgnoreCase("doc.kml") || (kml == null && z.name.toLowerCase(Locale.US).endsWith(".kml"))) kml = z;
        }
        if (kml == null) return;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace awareness is needed because child() compares getLocalName, which a DOM
            // built without namespaces does not fill in.
            factory.setNamespaceAware(true);
            Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(kml.bytes)).getDocumentElement();
            HashMap<String, Element> styles = new HashMap<>();
            // getElementsByTagNameNS searches the whole tree, so Styles with an id inside
            // placemarks are collected too.
            for (Element s : all(root, "Style")) {
                if (s.hasAttribute("id")) styles.put(s.getAttribute("id"), s);
            }
            // A StyleMap id is made to point at the Style of its normal pair, so a styleUrl naming
            // the map gets that style; other pairs are ignored.
            for (Element map : all(root, "StyleMap")) {
                for (Element pair : all(map, "Pair")) {
                    Element s = styles.get(styleId(text(pair, "styleUrl")));
                    if ("normal".equals(text(pair, "key")) && s != null && map.hasAttribute("id")) styles.put(map.getAttribute("id"), s);
                }
            }
            for (Element p : all(root, "Placemark")) {
                // style may stay null; child and text accept null, so every property then falls
                // back to its default.
                Element style = child(p, "Style");
                if (style == null) style = styles.get(styleId(text(p, "styleUrl")));
                String name = text(p, "name");
                // Descendants are searched, so each LineString inside a MultiGeometry becomes its
                // own placemark sharing the name and style.
                for (Element g : all(p, "LineString")) {
                    Placemark line = add(LINE, name, coordinates(g));
                    line.color = color(text(child(style, "LineStyle"), "color"), 0xFFFFFFFF);
                    line.width = number(text(child(style, "LineStyle"), "width"), 1);
                }
                for (Element g : all(p, "Point")) {
                    Placemark marker = add(MARKER, name, coordinates(g));
                    String href = text(child(child(style, "IconStyle"), "Icon"), "href");
                    // The last marker name found in the href wins; with no match marker keeps its
                    // default 0.
                    for (int i = 0; i < MARKER_NAMES.length; i++) {
                        if (href.contains(MARKER_NAMES[i])) marker.marker = i;
                    }
                }
                for (Element g : all(p, "Polygon")) {
                    // first() reaches the coordinates inside the nested LinearRing.
                    Placemark polygon = add(POLYGON, name, coordinates(child(g, "outerBoundaryIs")));
                    for (Element inner : all(g, "innerBoundaryIs")) polygon.holes.add(coordinates(inner));
                    Element line = child(style, "LineStyle"), poly = child(style, "PolyStyle");
                    // An outline of 0 gives a transparent outline colour, as a fill of 0 gives a
                    // transparent fill below.
                    polygon.color = "0".equals(text(poly, "outline")) ? 0 : color(text(line, "color"), 0xFFFFFFFF);
                    polygon.width = number(text(line, "width"), 1);
                    polygon.fillColor = "0".equals(text(poly, "fill")) ? 0 : color(text(poly, "color"), 0xFFFFFFFF);
                }
            }
            // Overlays are handled after all Placemarks, so they follow them in the list whatever
            // their place in the document.
            for (Element o : all(root, "GroundOverlay")) {
                Bitmap image = image(entries, text(child(o, "Icon"), "href"));
                // LatLonQuad is searched at any depth and preferred; LatLonBox must be a direct
                // child.
                Element quad = first(o, "LatLonQuad"), box = child(o, "LatLonBox");
                ArrayList<LatLng> corners = new ArrayList<>();
                if (quad != null) {
                    // KML lists the quad bottom-left, bottom-right, top-right, top-left.
                    ArrayList<LatLng> q = coordinates(quad);
                    // A quad without exactly four points leaves corners empty, and the overlay is
                    // dropped below.
                    if (q.size() == 4) {
                        corners.add(q.get(0));
                        corners.add(q.get(3));
                        corners.add(q.get(2));
                        corners.add(q.get(1));
                    }
                } else if (box != null) {
                    double n = number(text(box, "north"), 0), s = number(text(box, "south"), 0);
                    double e = number(text(box, "east"), 0), w = number(text(box, "west"), 0);
                    // The box turns counter-clockwise by rotation degrees about its centre.
                    double cLat = (n + s) / 2, cLng = (e + w) / 2, k = Math.cos(Math.toRadians(cLat));
                    double a = Math.toRadians(number(text(box, "rotation"), 0)), cos = Math.cos(a), sin = Math.sin(a);
                    for (double[] c : new double[][]{{s, w}, {n, w}, {n, e}, {s, e}}) {
                        double x = (c[1] - cLng) * k, y = c[0] - cLat;
                        corners.add(new LatLng(cLat + x * sin + y * cos, cLng + (x * cos - y * sin) / k));
                    }
                }
                // An overlay needs both a decoded image and four corners.
                if (image != null && corners.size() == 4) add(GROUND_OVERLAY, text(o, "name"), corners).image = image;
            }
        } catch (Exception e) {
            // Placemarks added before the failure are kept.
            Log.w("Kmz", "Cannot read " + getFileName() + ": " + e);
        }
    }

    private Placemark add(int kind, String name, ArrayList<LatLng> points) {
        Placemark p = new Placemark(kind);
        p.name = name;
        p.points = points;
        // A placemark with no points is returned but not listed, so styles written to it by the
        // caller are discarded.
        if (!points.isEmpty()) placemarks.add(p);
        return p;
    }

    private static ArrayList<Element> all(Element e, String localName) {
        ArrayList<Element> list = new ArrayList<>();
        // The namespace "*" matches elements of any namespace, searched among all descendants in
        // document order.
        NodeList nodes = e.getElementsByTagNameNS("*", localName);
        for (int i = 0; i < nodes.getLength(); i++) list.add((Element) nodes.item(i));
        return list;
    }

    private static Element first(Element e, String localName) {
        if (e == null) return null;
        NodeList nodes = e.getElementsByTagNameNS("*", localName);
        return nodes.getLength() > 0 ? (Element) nodes.item(0) : null;
    }

    /** The first direct child of that name, or null. */
    private static Element child(Element e, String localName) {
        if (e == null) return null;
        for (org.w3c.dom.Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName())) return (Element) n;
        }
        return null;
    }

    /** Trimmed text of the first direct child of that name; "" if missing. */
    private static String text(Element e, String localName) {
        Element c = child(e, localName);
        return c == null ? "" : c.getTextContent().trim();
    }

    private static String styleId(String styleUrl) {
        // "#red" becomes "red"; without a '#', indexOf gives -1 and the whole string is kept.
        return styleUrl.substring(styleUrl.indexOf('#') + 1);
    }

    private static ArrayList<LatLng> coordinates(Element e) {
        ArrayList<LatLng> points = new ArrayList<>();
        Element c = first(e, "coordinates");
        if (c == null) return points;
        // Tuples are whitespace-separated "lon,lat[,alt]"; the altitude is ignored, and an empty
        // element yields no points.
        for (String tuple : c.getTextContent().trim().split("\\s+")) {
            String[] v = tuple.split(",");
            if (v.length >= 2) {
                try {
                    // KML gives longitude first, so v[1] is the latitude.
                    points.add(new LatLng(Double.parseDouble(v[1]), Double.parseDouble(v[0])));
                } catch (NumberFormatException ex) {
                    // A malformed tuple is skipped.
                }
            }
        }
        return points;
    }

    private static int color(String aabbggrr, int fallback) {
        if (aabbggrr.startsWith("#")) aabbggrr = aabbggrr.substring(1);
        // Only eight hex digits are accepted; a six-digit colour without alpha returns the
        // fallback.
        if (aabbggrr.length() != 8) return fallback;
        int c;
        try {
            // Parsed as a long because values above 7fffffff overflow Integer.parseInt; the cast
            // keeps the low 32 bits.
            c = (int) Long.parseLong(aabbggrr, 16);
        } catch (NumberFormatException e) {
            return fallback;
        }
        // Swaps the red and blue bytes: "ff0000ff" gives c = 0xFF0000FF, kept bytes 0xFF000000,
        // red 0x00FF0000, blue 0, so the result is opaque red 0xFFFF0000.
        return (c & 0xFF00FF00) | ((c & 0xFF) << 16) | ((c >> 16) & 0xFF);
    }

    private static float number(String s, float fallback) {
        try {
            return s.isEmpty() ? fallback : Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Bitmap image(ArrayList<ZipFile> entries, String href) {
        for (ZipFile z : entries) {
            // An exact entry name or one ending in "/" + href matches, so "overlay0.png" finds
            // "files/overlay0.png"; the first match wins, and bytes that do not decode give null.
            if (!href.isEmpty() && (z.name.equals(href) || z.name.endsWith("/" + href))) return BitmapFactory.decodeByteArray(z.bytes, 0, z.bytes.length);
        }
        return null;
    }

    // Writing

    /** Writes the placemarks as a KMZ. Lines of fewer than 2 points are left out. */
    public void write(OutputStream out) throws IOException {
        ZipOutputStream zip = new ZipOutputStream(out);
        // The gx namespace is declared for the gx:LatLonQuad written for overlays.
        StringBuilder kml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<kml xmlns=\"http://www.opengis.net/kml/2.2\" xmlns:gx=\"http://www.google.com/kml/ext/2.2\">\n<Document>\n");
        // Marks which icon files to add, so each is zipped once however many markers use it.
        boolean[] markersUsed = new boolean[MARKER_NAMES.length];
        ArrayList<Bitmap> overlays = new ArrayList<>();
        for (Placemark p : placemarks) {
            String name = "<name>" + escape(p.name) + "</name>";
            // Placemarks that fail these size checks are left out of the file without notice:
            // lines under 2 points, markers without exactly 1, polygons under 3, overlays without
            // 4 points or an image.
            if (p.kind == LINE && p.points.size() >= 2) {
                kml.append("<Placemark>").append(name).append("<Style><LineStyle><color>").append(kmlColor(p.color)).append("</color><width>")
                        .append(p.width).append("</width></LineStyle></Style><LineString><tessellate>1</tessellate>")
                        .append(coordinates(p.points)).append("</LineString></Placemark>\n");
            } else if (p.kind == MARKER && p.points.size() == 1) {
                // The same clamped index names both the href and the zipped file, so they always
                // agree.
                int m = p.marker >= 0 && p.marker < MARKER_NAMES.length ? p.marker : 0;
                markersUsed[m] = true;
                kml.append("<Placemark>").append(name).append("<Style><IconStyle><Icon><href>files/").append(MARKER_NAMES[m])
                        .append(".png</href></Icon></IconStyle></Style><Point>").append(coordinates(p.points)).append("</Point></Placemark>\n");
            } else if (p.kind == POLYGON && p.points.size() >= 3) {
                kml.append("<Placemark>").append(name).append("<Style><LineStyle><color>").append(kmlColor(p.color)).append("</color><width>")
                        .append(p.width).append("</width></LineStyle><PolyStyle><color>").append(kmlColor(p.fillColor))
                        .append("</color></PolyStyle></Style><Polygon><outerBoundaryIs><LinearRing>").append(coordinates(ring(p.points)))
                        .append("</LinearRing></outerBoundaryIs>");
                for (ArrayList<LatLng> hole : p.holes) {
                    if (hole.isEmpty()) continue;
                    kml.append("<innerBoundaryIs><LinearRing>").append(coordinates(ring(hole))).append("</LinearRing></innerBoundaryIs>");
                }
                kml.append("</Polygon></Placemark>\n");
            } else if (p.kind == GROUND_OVERLAY && p.points.size() == 4 && p.image != null) {
                // Puts the corners back into KML quad order, bottom-left, bottom-right, top-right,
                // top-left, the reverse of the mapping in read.
                ArrayList<LatLng> quad = new ArrayList<>();
                quad.add(p.points.get(0));
                quad.add(p.points.get(3));
                quad.add(p.points.get(2));
                quad.add(p.points.get(1));
                // The index is taken before the image is added, so the n-th overlay refers to
                // overlay<n>.png, the name it is zipped under below.
                kml.append("<GroundOverlay>").append(name).append("<Icon><href>files/overlay").append(overlays.size())
                        .append(".png</href></Icon><gx:LatLonQuad>").append(coordinates(quad)).append("</gx:LatLonQuad></GroundOverlay>\n");
                overlays.add(p.image);
            }
        }
        kml.append("</Document>\n</kml>\n");
        zip.putNextEntry(new ZipEntry("doc.kml"));
        zip.write(kml.toString().getBytes("UTF-8"));
        zip.closeEntry();
        for (int m = 0; m < MARKER_NAMES.length; m++) {
            // If an icon cannot be loaded, the KML still refers to it but no file is added.
            if (markersUsed[m] && markerIcon(m) != null) putPng(zip, "files/" + MARKER_NAMES[m] + ".png", markerIcon(m));
        }
        for (int i = 0; i < overlays.size(); i++) putPng(zip, "files/overlay" + i + ".png", overlays.get(i));
        // finish completes the archive without closing out; the caller keeps the stream.
        zip.finish();
        zip.flush();
    }

    private static void putPng(ZipOutputStream zip, String name, Bitmap bitmap) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        zip.putNextEntry(new ZipEntry(name));
        zip.write(png.toByteArray());
        zip.closeEntry();
    }

    private static ArrayList<LatLng> ring(ArrayList<LatLng> points) {
        // Needs at least one point; write guards this with its size and isEmpty checks. The first
        // point is appended when the ring is not already closed.
        ArrayList<LatLng> closed = new ArrayList<>(points);
        LatLng a = points.get(0), b = points.get(points.size() - 1);
        if (a.latitude != b.latitude || a.longitude != b.longitude) closed.add(a);
        return closed;
    }

    private static String coordinates(ArrayList<LatLng> points) {
        StringBuilder s = new StringBuilder("<coordinates>");
        // Locale.US keeps '.' as the decimal mark; eight decimals of a degree is about a
        // millimetre. Altitude is always 0, and tuples end in a space.
        for (LatLng l : points) s.append(String.format(Locale.US, "%.8f,%.8f,0 ", l.longitude, l.latitude));
        return s.append("</coordinates>").toString();
    }

    private static String kmlColor(int argb) {
        // The same red/blue swap as color(): 0xFFFF0000 becomes "ff0000ff".
        return String.format(Locale.US, "%08x", (argb & 0xFF00FF00) | ((argb & 0xFF) << 16) | ((argb >> 16) & 0xFF));
    }

    private static String escape(String s) {
        // Enough for element text; quotes are not escaped.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // The list icon: every placemark drawn to fit a small square.

    private Bitmap drawIcon() {
        double minLat = Double.POSITIVE_INFINITY, maxLat = Double.NEGATIVE_INFINITY, minLng = Double.POSITIVE_INFINITY, maxLng = Double.NEGATIVE_INFINITY;
        for (Placemark p : placemarks) {
            for (LatLng l : p.points) {
                minLat = Math.min(minLat, l.latitude);
                maxLat = Math.max(maxLat, l.latitude);
                minLng = Math.min(minLng, l.longitude);
                maxLng = Math.max(maxLng, l.longitude);
            }
        }
        // With no points anywhere the bounds stay infinite and minLat > maxLat, so there is no
        // icon.
        if (minLat > maxLat) return null;
        // k at the middle latitude scales longitude so the drawing is not stretched east to west.
        double k = Math.cos(Math.toRadians((minLat + maxLat) / 2));
        // The 1e-9 floor keeps the scale finite when every point is the same, as with a single
        // marker.
        double span = Math.max(Math.max((maxLng - minLng) * k, maxLat - minLat), 1e-9);
        float scale = (float) ((ICON_SIZE - 8) / span);
        // The drawing is centred in the square, and y0 is its bottom edge (minLat) because canvas
        // y grows downward.
        float x0 = (float) (ICON_SIZE / 2.0 - (maxLng - minLng) * k * scale / 2), y0 = (float) (ICON_SIZE / 2.0 + (maxLat - minLat) * scale / 2);
        Bitmap bitmap = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float[] xy = new float[8];
        for (Placemark p : placemarks) {
            Path path = new Path();
            for (int i = 0; i < p.points.size(); i++) {
                LatLng l = p.points.get(i);
                float x = x0 + (float) ((l.longitude - minLng) * k * scale), y = y0 - (float) ((l.latitude - minLat) * scale);
                if (i == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
                // The first four projected points are kept: a marker's position, or an overlay's
                // corners.
                if (i < 4) {
                    xy[2 * i] = x;
                    xy[2 * i + 1] = y;
                }
            }
            if (p.kind == GROUND_OVERLAY) {
                Matrix m = new Matrix();
                float w = p.image.getWidth(), h = p.image.getHeight();
                // Maps the image's bottom-left, top-left, top-right and bottom-right corners to
                // the corners in points order.
                m.setPolyToPoly(new float[]{0, h, 0, 0, w, 0, w, h}, 0, xy, 0, 4);
                canvas.drawBitmap(p.image, m, paint);
            } else if (p.kind == MARKER) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFFFFFFFF);
                canvas.drawCircle(xy[0], xy[1], 3, paint);
            } else {
                if (p.kind == POLYGON) {
                    // Holes are not drawn; only the outer ring is filled.
                    path.close();
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(p.fillColor);
                    canvas.drawPath(path, paint);
                }
                paint.setStyle(Paint.Style.STROKE);
                // The stroke is always 2 px, whatever the placemark's width.
                paint.setStrokeWidth(2);
                paint.setColor(p.color);
                canvas.drawPath(path, paint);
            }
        }
        return bitmap;
    }
}
