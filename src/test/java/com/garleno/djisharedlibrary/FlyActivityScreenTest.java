/*
 * Robolectric tests drive the flight screen against a simulated drone: each test sets flight
 * controller state, home, position, batteries or diagnostics, opens the screen, and then checks
 * the texts, images, colours and visibility of its views. The helpers come from FlyScreenTestBase,
 * and the tests read commands the screen sends from the flight controller's actions list, in
 * order. A state change made after open() is asserted only after a frame() or an until() wait.
 */
package com.garleno.djisharedlibrary;

import static com.garleno.djisharedlibrary.Screens.find;
import static com.garleno.djisharedlibrary.Screens.textsIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garleno.djisharedlibrary.dji.DroneHarness;
import com.garleno.ignisflight.Program;
import com.garleno.sharedlibrary.LatLngToMeters;
import com.garleno.sharedlibrary.expandable_row_list.ExpandableRowListView;
import com.garleno.sharedlibrary.expandable_row_list.Row;
import com.garleno.sharedlibrary.maps.MapCanvasProjection;
import com.garleno.sharedlibrary.speech_bubble.SpeechBubbleGenerator;
import com.garleno.sharedlibrary.units.LatLngFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import dji.common.flightcontroller.Attitude;
import dji.common.flightcontroller.FlightControllerState;
import dji.common.flightcontroller.GPSSignalLevel;
import dji.common.flightcontroller.SmartRTHState;
import dji.common.product.Model;
import dji.sdk.base.BaseProduct.ComponentKey;
import dji.sdk.base.DJIDiagnostics;
import dji.sdk.battery.Battery;
import dji.sdk.camera.Camera;

/** The flight screen's frame, status bars, map and controller. */
@RunWith(RobolectricTestRunner.class)
public class FlyActivityScreenTest extends FlyScreenTestBase {
    /**
     * These are opaque ARGB colours. Buttons are white when their action is available and grey
     * when it is not, as the takeoff, landing and recentring checks show.
     */
    static final int WHITE = 0xFFFFFFFF, GREY = 0xFF777777;

    /**
     * Without a product, the status stays disconnected even after the DJI API starts. Sub-menus
     * exclude each other. Opening Waypoints turns on waypoint interaction on the map, and opening
     * Transects turns it off again.
     */
    @Test
    public void opensWithoutADroneAndShowsOneSubMenuAtATime() {
        // Before the permissions are granted the program has no drone API yet.
        open();
        assertEquals(str(R.string.status_disconnected), text(R.id.uas_status));
        // Starting the API with no product connected must not change the status, which the frame
        // after it lets the screen refresh.
        app.startDjiApi();
        frame();
        assertEquals(str(R.string.status_disconnected), text(R.id.uas_status));

        click(R.id.controller_signal_strength);
        assertTrue(shown(R.id.controller_sub_menu));
        // Opening a second menu closes the controller menu that was open.
        press("Files");
        assertFalse(shown(R.id.controller_sub_menu));
        press("Waypoints");
        assertFalse(shown(R.id.files_sub_menu));
        assertTrue(shown(R.id.waypoint_sub_menu));
        assertTrue(app.waypointsManager.getInteractionEnabled());
        press("Files");
        press("Transects");
        assertTrue(shown(R.id.transects_sub_menu));
        assertFalse(shown(R.id.waypoint_sub_menu));
        assertFalse(app.waypointsManager.getInteractionEnabled());
        // The same button closes its menu.
        press("Files");
        press("Files");
        assertFalse(shown(R.id.files_sub_menu));
        assertFalse(shown(R.id.transects_sub_menu));
    }

    /**
     * Everything is set before open(), so the first render must show it. A link quality of 40
     * gives two controller bars and 90 gives five camera bars.
     */
    @Test
    public void opensWithADroneAndShowsItsStatusSignalsAndDiagnostics() throws InterruptedException {
        FlightControllerState s = connect();
        s.satelliteCount = 12;
        s.gpsSignalLevel = GPSSignalLevel.LEVEL_4;
        drone.airLink.pushSignalQuality(40, 90);
        batteryPercent = 30;
        open();
        assertEquals(str(R.string.status_motors_off), text(R.id.uas_status));
        assertEquals("12", text(R.id.num_gps_satellites));
        assertEquals(R.drawable.signal_bars_4, image(R.id.gps_signal_strength));
        assertEquals(R.drawable.signal_bars_2, image(R.id.controller_signal_strength));
        assertEquals(R.drawable.signal_bars_5, image(R.id.camera_signal_strength));
        assertEquals("30%", text(R.id.uas_battery_percentage));
        // The icon flashes with the wall clock's half seconds.
        HashSet<Integer> icons = new HashSet<>();
        // The set collects each distinct icon seen. add returns true only for a new icon, so the
        // wait ends when a second icon appears, which proves the 30% icon alternates.
        until("the battery icon changes", () -> icons.add(image(R.id.uas_battery)) && icons.size() == 2);
        assertEquals(new HashSet<>(Arrays.asList(R.drawable.battery_1, R.drawable.battery_2)), icons);

        // A single diagnostic is appended to the status after a dash. With three diagnostics and a
        // compass error, the compass error becomes the status and only the warning count is shown.
        drone.aircraft.push(Arrays.asList(new DJIDiagnostics("Gimbal stuck", "Restart")));
        frame();
        assertEquals(str(R.string.status_motors_off) + " - Gimbal stuck", text(R.id.uas_status));
        drone.aircraft.push(Arrays.asList(new DJIDiagnostics("Gimbal stuck", ""), new DJIDiagnostics("Low light", ""), new DJIDiagnostics("Wind", "")));
        drone.flightController.getCompass().error = true;
        frame();
        assertEquals(str(R.string.status_compass_error) + " ( 3 Warnings )", text(R.id.uas_status));
        click(R.id.uas_status);
        assertTrue(shown(R.id.detailed_status_sub_menu));
        // The detailed status lists the first two of the three descriptions, joined by a newline;
        // the third is not shown.
        assertEquals("Gimbal stuck\nLow light", text(R.id.detailed_status));
    }

    /** Laid out with real font metrics: the top bar's status is as tall as its text, not cut at the bottom. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void topBarShowsTheDroneStatusWhole() {
        FlightControllerState s = connect();
        s.motorsOn = true;
        s.flying = true;
        open();
        TextView status = (TextView) view(R.id.uas_status);
        assertEquals(str(R.string.status_flying), status.getText().toString());
        // The height is compared with the padded height of the text layout, so a view clipped
        // shorter than its laid-out text fails.
        assertTrue(status.getHeight() >= status.getPaddingTop() + status.getLayout().getHeight() + status.getPaddingBottom());
    }

    @Test
    public void lowerBarShowsSpeedsPositionDistanceAltitudeAndTheLowAltitudeBanner() throws Exception {
        // This stores 0x3F as the lower telemetry bitmask before the screen reads its preferences.
        preference("lowerTelemetryDisplay", 0x3F);
        terrain();
        FlightControllerState s = connect();
        s.motorsOn = true;
        s.flying = true;
        home(LAT, LNG);
        // Dividing 100 m by the metres per degree of latitude at LAT gives the degrees to add, so
        // the drone sits 100 m north of home and the distance reads 100.0 m.
        double lat = LAT + 100 / LatLngToMeters.latLength(LAT);
        place(lat, LNG, 20);
        // Horizontal speed is the length of (3, 4), which is 5.0 m/s. The vertical velocity of −2
        // is shown as 2.0 m/s.
        s.velocityX = 3;
        s.velocityY = 4;
        s.velocityZ = -2;
        open();
        until("the terrain under the drone is known", () -> text(R.id.altitude).contains("AGL"));
        assertEquals("H.S.: 5.0 m/s", text(R.id.horizontal_speed));
        assertEquals("V.S.: 2.0 m/s", text(R.id.vertical_speed));
        assertEquals(str(R.string.format_latitude, LatLngFormatter.formatLat(lat)), text(R.id.latitude));
        assertEquals("Dist: 100.0 m", text(R.id.distance));
        // The 20 m altitude is relative to takeoff. AGL also reads 20, and MSL adds the 300 m
        // elevation: 300 + 20 = 320.
        assertEquals("Alt: 20.0 m (20.0 m AGL) (320.0 m MSL)", text(R.id.altitude));
        assertTrue(shown(R.id.low_altitude_warning));

        // At 40 m the banner hides, so its threshold lies above 20 m and at or below 40 m.
        place(lat, LNG, 40);
        frame();
        assertFalse(shown(R.id.low_altitude_warning));
    }

    /**
     * The first fix centres the map on the drone at a zoom at least as close as 2000 m across the
     * window. After that, a map the user has moved stays where it is.
     */
    @Test
    public void firstDroneFixCentresTheMapOnceAndBringsInItsTerrainAndLegend() throws Exception {
        terrain();
        connect();
        open();
        assertFalse(shown(R.id.elevation_bar_background));
        place(LAT, LNG, 10);
        home(LAT, LNG);
        frame();
        MapCanvasProjection projection = map().projection;
        assertEquals(LAT, projection.centerLat(), 1e-9);
        assertEquals(LNG, projection.centerLng(), 1e-9);
        assertTrue(projection.zoom() >= MapCanvasProjection.zoomForMetersPerWindowWidthAtLatitude(2000, LAT) - 1e-9);
        float[] p = xy(LAT, LNG);
        // The drone marker must be hit-testable at the pixel where the projection places the
        // drone.
        assertTrue(fly.uas.hitTest(p[0], p[1], projection));
        assertNotNull(fly.homeLocation);
        // The grid around the drone is asked for and loaded, and its legend appears.
        until("the elevation legend shows", () -> shown(R.id.elevation_bar_background));

        // A user who moved the map keeps it where it is.
        map().moveCamera(LAT + 1, LNG, projection.zoom(), 0);
        // This later move must not recentre, because the camera was moved by hand after the first
        // fix.
        place(LAT + 0.001, LNG, 10);
        frame();
        assertEquals(LAT + 1, projection.centerLat(), 1e-9);
    }

    @Test
    public void tappingTheMapShowsAPointBubbleThatATapOnItRemoves() throws Exception {
        terrain();
        FlightControllerState s = connect();
        s.motorsOn = true;
        home(LAT, LNG);
        place(LAT + 0.003, LNG, 30);
        open();
        // Waiting for the 300 m reference elevation makes sure the bubble's altitude and elevation
        // lines use the loaded terrain.
        until("the takeoff elevation is known", () -> app.waypointsManager.getReferenceElevation() == 300);
        final List<List<String>> bubbles = new ArrayList<>();
        // The subclass records each bubble's lines and still draws the bubble, so the test can
        // count bubbles and read their text.
        fly.sbg = new SpeechBubbleGenerator() {
            @Override
            public Bitmap newSpeechBubble(ArrayList<String> lines, Paint textPaint, int fill, int border, float padding, float borderWidth, float tail) {
                bubbles.add(new ArrayList<>(lines));
                return super.newSpeechBubble(lines, textPaint, fill, border, padding, borderWidth, tail);
            }
        };
        // A menu is opened first so the test can check that a map tap closes it.
        click(R.id.controller_signal_strength);
        tapMap(LAT, HILL_LNG);
        assertFalse(shown(R.id.controller_sub_menu));
        assertEquals(1, bubbles.size());
        List<String> lines = bubbles.get(0);
        assertEquals(5, lines.size());
        // The tapped point is 350 m MSL, which is 50 m above the 300 m takeoff elevation, so the
        // altitude line is relative to takeoff.
        assertEquals("Altitude: 50.0 m", lines.get(2));
        assertEquals("Elevation: 350.0 m MSL", lines.get(3));
        // Only the prefix is checked, so the decimals of the distance are left free.
        assertTrue(lines.get(4), lines.get(4).startsWith("Distance from home: 47"));

        // A tap on the bubble takes it away; the same spot then gets a new one.
        float[] p = xy(LAT, HILL_LNG);
        // A touch 8 px above the point lands on the bubble and removes it without making a new
        // one. The same touch again then makes a second bubble.
        touch(map(), MotionEvent.ACTION_DOWN, p[0], p[1] - 8);
        touch(map(), MotionEvent.ACTION_UP, p[0], p[1] - 8);
        assertEquals(1, bubbles.size());
        touch(map(), MotionEvent.ACTION_DOWN, p[0], p[1] - 8);
        touch(map(), MotionEvent.ACTION_UP, p[0], p[1] - 8);
        assertEquals(2, bubbles.size());
    }

    /** The bubble's text is centred (FlyActivity's paint): nothing in the left padding, the widest line reaching the right quarter. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMapTapBubbleHoldsItsWholeLines() {
        connect();
        home(LAT, LNG);
        open();
        final Bitmap[] bubble = new Bitmap[1];
        fly.sbg = new SpeechBubbleGenerator() {
            @Override
            public Bitmap newSpeechBubble(ArrayList<String> lines, Paint textPaint, int fill, int border, float padding, float borderWidth, float tail) {
                return bubble[0] = super.newSpeechBubble(lines, textPaint, fill, border, padding, borderWidth, tail);
            }
        };
        tapMap(LAT + 0.003, LNG);
        // The scan skips the edges of the bitmap. A pixel whose low byte, blue, is 128 or less
        // counts as ink.
        int w = bubble[0].getWidth(), inkRight = 0;
        for (int y = 6; y < bubble[0].getHeight() - 12; y++) {
            for (int x = 2; x < w - 2; x++) {
                if ((bubble[0].getPixel(x, y) & 0xFF) > 128) continue;
                // Ink before column 4 means the text begins inside the left padding.
                assertTrue("text cut at the left edge, row " + y, x >= 4);
                inkRight = Math.max(inkRight, x);
            }
        }
        // For example, with a 200 px bubble the rightmost ink must lie past column 150, using
        // integer w * 3 / 4.
        assertTrue(inkRight + " of " + w, inkRight > w * 3 / 4);
    }

    /**
     * Both recentring buttons stay grey until a drone position and a home are known, then turn
     * white. Each click puts the map centre exactly on the matching latitude.
     */
    @Test
    public void recentringMovesTheMapToTheDroneOrItsHome() {
        connect();
        open();
        click(R.id.gps_signal_strength);
        assertTrue(shown(R.id.map_recentering_sub_menu));
        assertEquals(GREY, color(R.id.center_map_on_uas_button));
        assertEquals(GREY, color(R.id.center_map_on_home_button));

        place(LAT, LNG, 10);
        home(LAT + 0.01, LNG);
        frame();
        assertEquals(WHITE, color(R.id.center_map_on_uas_button));
        assertEquals(WHITE, color(R.id.center_map_on_home_button));
        click(R.id.center_map_on_home_button);
        assertEquals(LAT + 0.01, map().projection.centerLat(), 1e-9);
        click(R.id.center_map_on_uas_button);
        assertEquals(LAT, map().projection.centerLat(), 1e-9);
    }

    @Test
    public void markingTheActualHomeCorrectsEveryPositionUntilTheReportedOneIsUsedAgain() {
        Program.startWithSetting("developmentTablet", true);
        preference("lowerTelemetryDisplay", 0x08);
        connect();
        home(LAT, LNG);
        place(LAT + 0.005, LNG, 10);
        open();
        click(R.id.gps_signal_strength);
        assertTrue(shown(R.id.gps_sub_menu));
        click(R.id.gps_correction_button);
        assertTrue(shown(R.id.gps_correction_sub_menu));
        click(R.id.mark_actual_home_location_button);
        assertEquals(str(R.string.mark_actual_home_point_instructions), ShadowToast.getTextOfLatestToast());

        // The tapped latitude is read back through the projection rather than taken as LAT +
        // 0.0001, because the tap happens at pixel resolution.
        float[] p = xy(LAT + 0.0001, LNG);
        double[] tapped = new double[2];
        map().projection.xyToLatLng(p[0], p[1], tapped);
        tapMap(LAT + 0.0001, LNG);
        frame();
        // The corrected latitude is the reported one shifted by the offset from the reported home
        // to the marked one: LAT + 0.005 + (tapped − LAT).
        assertEquals(str(R.string.format_latitude, LatLngFormatter.formatLat(LAT + 0.005 + tapped[0] - LAT)), text(R.id.latitude));

        // Going back to the reported home removes the offset, so the raw LAT + 0.005 shows again.
        click(R.id.use_reported_home_location_button);
        frame();
        assertEquals(str(R.string.format_latitude, LatLngFormatter.formatLat(LAT + 0.005)), text(R.id.latitude));
    }

    @Test
    public void tappingTheDroneStartsChaseModeUntilTheKnobIsDraggedFar() {
        FlightControllerState s = connect();
        // A yaw of 90 degrees should turn the map bearing to π/2 once chase mode starts.
        s.attitude = new Attitude(0, 0, 90);
        place(LAT, LNG, 10);
        open();
        float[] p = xy(LAT, LNG);
        tapMap(LAT, LNG);
        assertEquals(Math.PI / 2, map().projection.bearing(), 1e-9);
        place(LAT + 0.001, LNG, 10);
        frame();
        // While chasing, the centre follows the drone to its new latitude.
        assertEquals(LAT + 0.001, map().projection.centerLat(), 1e-9);

        // A drag past 160 dp stops following.
        touch(map(), MotionEvent.ACTION_DOWN, p[0], p[1]);
        // The first move of 40 px stays within the limit. The move to 200 dp passes 160 dp, so
        // following stops and the centre stays at LAT + 0.001 after the drone moves again.
        touch(map(), MotionEvent.ACTION_MOVE, p[0], p[1] + 40);
        touch(map(), MotionEvent.ACTION_MOVE, p[0], p[1] + 200 * app.pixelsPerDp);
        touch(map(), MotionEvent.ACTION_UP, p[0], p[1] + 200 * app.pixelsPerDp);
        place(LAT + 0.002, LNG, 10);
        frame();
        assertEquals(LAT + 0.001, map().projection.centerLat(), 1e-9);
    }

    @Test
    public void savingAMissionNeedsSomethingDrawnAndOpensItsRowForRenaming() {
        app.cachedHasGarleNoFolderPermission = true;
        app.startDjiApi();
        open();
        ExpandableRowListView missions = (ExpandableRowListView) view(R.id.missions_list);
        openFilesMenu("Missions");
        assertTrue(shown(R.id.missions_list_layout));
        press("Save mission");
        // With nothing drawn, saving adds no row to the list.
        assertEquals(0, missions.rows.size());

        openFilesMenu("Waypoints");
        // In waypoint mode a tap adds one waypoint, which is enough for a save to produce a row
        // and a stored mission.
        tapMap(LAT, LNG);
        assertEquals(1, app.waypointsManager.waypoints.size());
        openFilesMenu("Missions");
        press("Save mission");
        assertEquals(1, missions.rows.size());
        Row row = missions.rows.get(0);
        // The new row's name field is visible for renaming and starts with a default "Mission "
        // name.
        EditText name = find(row, EditText.class, null);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertTrue(name.getText().toString().startsWith("Mission "));
        assertEquals(1, app.missions.missions.size());
    }

    @Test
    public void controllerTakesOffLandsStopsAndConfirmsLanding() {
        FlightControllerState s = connect();
        open();
        click(R.id.controller_signal_strength);
        assertEquals(WHITE, color(R.id.auto_takeoff));
        assertEquals(GREY, color(R.id.auto_landing));
        // Landing is grey on the ground, so this click must record nothing, and only startTakeoff
        // appears.
        click(R.id.auto_landing);
        click(R.id.auto_takeoff);
        assertEquals(Arrays.asList("startTakeoff"), drone.flightController.actions);

        s.motorsOn = true;
        s.flying = true;
        frame();
        assertEquals(GREY, color(R.id.auto_takeoff));
        assertEquals(WHITE, color(R.id.auto_landing));
        click(R.id.auto_landing);
        // While flying, landing is recorded, and the stop button then sends cancelLanding followed
        // by cancelTakeoff.
        click(R.id.stop_auto_takeoff_landing);
        assertEquals(Arrays.asList("startTakeoff", "startLanding", "cancelLanding", "cancelTakeoff"), drone.flightController.actions);

        // The drone asks to confirm the landing: the controller menu opens with the confirmation.
        press("Files");
        // The Files menu is open when the drone asks for a landing confirmation, and the
        // controller menu with the confirmation replaces it.
        s.landingConfirmationNeeded = true;
        frame();
        assertTrue(shown(R.id.controller_sub_menu));
        assertTrue(shown(R.id.confirm_auto_landing_sub_sub_menu));
        click(R.id.confirm_landing);
        assertTrue(drone.flightController.actions.contains("confirmLanding"));
    }

    @Test
    public void batteriesPanelListsEachBatteryAndTheLowBatteryReturnCanBeCancelled() {
        // An INSPIRE_2 harness gets a second battery at 60%, so the panel must list one line per
        // battery, with the first at 80%.
        drone = new DroneHarness(Model.INSPIRE_2, Camera.DisplayNameX5S);
        Battery second = new Battery();
        drone.aircraft.addComponent(ComponentKey.BATTERY, second);
        DroneHarness.push(second, 60);
        connect();
        open();
        click(R.id.uas_battery);
        assertTrue(shown(R.id.uas_battery_sub_menu));
        List<String> texts = textsIn(view(R.id.uas_battery_sub_menu));
        assertTrue(texts.toString(), texts.contains("Battery 1: 80%") && texts.contains("Battery 2: 60%"));

        click(R.id.uas_battery);
        assertFalse(shown(R.id.uas_battery_sub_menu));
        // A counting-down smart return home opens the batteries panel with a confirmation that
        // shows the 10 s countdown.
        state().goHomeAssessment.smartRTHState = SmartRTHState.COUNTING_DOWN;
        state().goHomeAssessment.smartRTHCountdown = 10;
        frame();
        assertTrue(shown(R.id.uas_battery_sub_menu));
        assertTrue(shown(R.id.low_battery_go_home_confirmation_sub_sub_menu));
        assertEquals(str(R.string.low_battery_automatic_rth, 10), text(R.id.low_battery_go_home_timer));
        click(R.id.low_battery_go_home_cancel);
        // Cancel answers the drone's return request with false, and that is the only command
        // recorded.
        assertEquals(Arrays.asList("confirmSmartReturnToHomeRequest(false)"), drone.flightController.actions);
        // Closed by the user, the panel stays closed for the rest of this countdown.
        click(R.id.uas_battery);
        frame();
        assertFalse(shown(R.id.uas_battery_sub_menu));
    }

    /**
     * Preheating outranks motors on and greys both takeoff and landing. Going home while flying
     * allows only landing. Motors on without flying allows both.
     */
    @Test
    public void statusShowsTheFirstStateThatHoldsAndItDecidesTakeoffAndLanding() {
        FlightControllerState s = connect();
        open();
        s.imuPreheating = true;
        s.motorsOn = true;
        frame();
        assertEquals(str(R.string.status_imu_preheating), text(R.id.uas_status));
        assertEquals(GREY, color(R.id.auto_takeoff));
        assertEquals(GREY, color(R.id.auto_landing));
        s.imuPreheating = false;
        s.goingHome = true;
        s.flying = true;
        frame();
        assertEquals(str(R.string.status_going_home), text(R.id.uas_status));
        assertEquals(GREY, color(R.id.auto_takeoff));
        assertEquals(WHITE, color(R.id.auto_landing));
        s.goingHome = false;
        s.flying = false;
        frame();
        assertEquals(str(R.string.status_motors_on), text(R.id.uas_status));
        assertEquals(WHITE, color(R.id.auto_takeoff));
        assertEquals(WHITE, color(R.id.auto_landing));
    }
}
