package com.garleno.sharedlibrary.payload;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.garleno.sharedlibrary.CircularByteBuffer;
import com.garleno.sharedlibrary.Drone;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.maps.LatLng;
import com.garleno.sharedlibrary.maps.LatLngBounds;
import com.garleno.sharedlibrary.maps.MapAnnotation;
import com.garleno.sharedlibrary.maps.MapCanvasProjection;
import com.garleno.sharedlibrary.payload.ignis.Ignis;
import com.garleno.sharedlibrary.payload.water_sampler.WaterSampler;
import com.garleno.sharedlibrary.preferences.Preferences;

import java.util.ArrayList;

/**
 * The payload on the drone's onboard-SDK port (an Ignis dropper or a water sampler, and
 * rangefinders), and the Ignis drop locations on the map.
 * Wire format, both ways: START, type, n, n data bytes, checksum (the low byte of the sum of
 * type, n and the data). Multi-byte numbers are little-endian. A frame is at most 100 bytes, the
 * size of one onboard-SDK message. The types and their data are defined in the classes that
 * decode or encode them (Ignis, WaterSampler, RANGEFINDERS here).
 */
public class Payload extends MapAnnotation {
    public static final int START = 0xA5;
    public static final int MAX_DATA_LENGTH = 96;
    /** Distances below, forward and along the camera, u16 cm each; 0xFFFF means no reading. */
    public static final int RANGEFINDERS = 0x04;

    /** 0 none seen yet, 1 or 2 the Ignis model, 3 the water sampler. */
    public int payloadType = 0;
    /** Frames waiting to go to the payload, filled by the commands of the objects below. */
    private final ArrayList<byte[]> outgoing = new ArrayList<>();
    public Ignis ignis = new Ignis(outgoing);
    /** This app reaches the payload only through the drone, so both name the same dropper. */
    public Ignis ignisThroughDrone = ignis;
    public WaterSampler waterSampler = new WaterSampler(outgoing);

    public long lastTimeRecivedRangefinder = 0;
    public double downwardRangefinder = Double.NaN;
    public double forwardRangefinder = Double.NaN;
    public double cameraRangefinder = Double.NaN;

    // Link state, shown by PayloadConnectionActivity
    public boolean droneConnected = false;
    public int packetsReceived = 0;
    public int packetsRejected = 0;
    public long lastPacketTime = 0;

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] xy = new float[2];

    public Payload() {
        fill.setColor(0xFFFF8000);
        outline.setColor(0xFF000000);
        outline.setStyle(Paint.Style.STROKE);
    }

    /** Called every 50 ms: keeps the dropping period up to date, reads what arrived and sends what is queued. */
    public void checkForPackets(Drone drone) {
        Preferences p = StaticApp.getInstance().preferences;
        int controlInterface = p.getIgnisControlInterface() == 0 ? payloadType : p.getIgnisControlInterface();
        ignis.setDroppingPeriod(controlInterface == 2
                ? Ignis.periodForSpacing(p.getIgnis2DropSpacingPreference(), Math.hypot(drone.getVelocityNorth(), drone.getVelocityEast()),
                        ignis.minDroppingPeriodValueDeciSeconds(), p.getIgnisMaxDroppingPeriodPreference())
                : p.getIgnisDroppingPeriodPreference());
        exchange(drone);
    }

    /** Decodes every whole frame the drone has passed on, then sends the queued frames. */
    void exchange(Drone drone) {
        droneConnected = drone.isConnected();
        CircularByteBuffer in = drone.getDataForIgnis();
        while (in.size() > 0) {
            if ((in.peek(0) & 0xFF) != START) {
                in.remove(1);
                continue;
            }
            if (in.size() < 3) break;
            int n = in.peek(2) & 0xFF;
            if (n > MAX_DATA_LENGTH) {
                packetsRejected++;
                in.remove(1);
                continue;
            }
            if (in.size() < n + 4) break;
            int type = in.peek(1) & 0xFF;
            byte[] data = new byte[n];
            int sum = type + n;
            for (int i = 0; i < n; i++) {
                data[i] = in.peek(3 + i);
                sum += data[i] & 0xFF;
            }
            if ((sum & 0xFF) != (in.peek(3 + n) & 0xFF)) {
                // Not a frame after all: look for the next start byte from the next byte on.
                packetsRejected++;
                in.remove(1);
                continue;
            }
            in.remove(n + 4);
            packetsReceived++;
            lastPacketTime = System.currentTimeMillis();
            handle(type, data, drone);
        }
        ignis.checkAutoEmergencyRelease();
        for (byte[] frame : outgoing) {
            drone.sendDataToIgnis(frame);
        }
        outgoing.clear();
    }

    private void handle(int type, byte[] data, Drone drone) {
        if (type == Ignis.STATUS && data.length >= Ignis.STATUS_LENGTH) {
            ignis.decodeStatus(data, drone.getDroneLatitude(), drone.getDroneLongitude(), drone.isFlying());
            payloadType = ignis.getModel();
        } else if (type == Ignis.MESSAGE) {
            ignis.decodeMessage(data);
        } else if (type == WaterSampler.STATUS && data.length >= WaterSampler.STATUS_LENGTH) {
            waterSampler.decode(data);
            payloadType = 3;
        } else if (type == RANGEFINDERS && data.length >= 6) {
            downwardRangefinder = centimeters(data, 0);
            forwardRangefinder = centimeters(data, 2);
            cameraRangefinder = centimeters(data, 4);
            lastTimeRecivedRangefinder = System.currentTimeMillis();
        }
    }

    private static double centimeters(byte[] data, int i) {
        int cm = u16(data, i);
        return cm == 0xFFFF ? Double.NaN : cm;
    }

    /** A frame of that type holding the low bytes of the given values. */
    public static byte[] frame(int type, int... data) {
        byte[] frame = new byte[data.length + 4];
        frame[0] = (byte) START;
        frame[1] = (byte) type;
        frame[2] = (byte) data.length;
        int sum = type + data.length;
        for (int i = 0; i < data.length; i++) {
            frame[3 + i] = (byte) data[i];
            sum += data[i] & 0xFF;
        }
        frame[3 + data.length] = (byte) sum;
        return frame;
    }

    public static int u16(byte[] data, int i) {
        return (data[i] & 0xFF) | (data[i + 1] & 0xFF) << 8;
    }

    public static int s16(byte[] data, int i) {
        return (short) u16(data, i);
    }

    public static int s32(byte[] data, int i) {
        return u16(data, i) | u16(data, i + 2) << 16;
    }

    @Override
    public void draw(Canvas canvas, MapCanvasProjection projection) {
        float radius = 4 * projection.pixelsPerDp();
        for (LatLng drop : ignis.drops) {
            projection.latLngToXY(drop.latitude, drop.longitude, drop.longitude, xy, 0);
            canvas.drawCircle(xy[0], xy[1], radius, fill);
            canvas.drawCircle(xy[0], xy[1], radius, outline);
        }
    }

    @Override
    public LatLngBounds getLatLngBounds() {
        LatLngBounds bounds = new LatLngBounds();
        for (LatLng drop : ignis.drops) {
            bounds.updateWithLatLng(drop.latitude, drop.longitude);
        }
        return bounds;
    }
}
