package com.garleno.djisharedlibrary.dji;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garleno.djisharedlibrary.DjiStaticApp;

import java.time.Duration;

import dji.common.battery.BatteryState;
import dji.common.product.Model;
import dji.sdk.airlink.AirLink;
import dji.sdk.base.BaseProduct.ComponentKey;
import dji.sdk.battery.Battery;
import dji.sdk.camera.Camera;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.gimbal.Gimbal;
import dji.sdk.products.Aircraft;
import dji.sdk.remotecontroller.RemoteController;
import dji.sdk.sdkmanager.DJISDKManager;

/**
 * Test harness for the jobs that need a connected drone. They begin behind DJI's app registration,
 * which the stand-in always refuses: the app's own DjiApiWrapper is built, its register step runs
 * and is refused, then a stand-in aircraft is connected and the rest of manage()'s tick, which
 * follows registration, is run against it.
 */
public class DroneHarness {
    public final DjiStaticApp app = DjiStaticApp.getInstance();
    public final Aircraft aircraft = new Aircraft(null);
    public final FlightController flightController = new FlightController();
    public final RemoteController remoteController = new RemoteController();
    public final Battery battery = new Battery();
    public final Camera camera;
    public final Gimbal gimbal = new Gimbal();
    public final AirLink airLink = new AirLink();
    public DjiApiWrapper api;

    public DroneHarness(Model model, String cameraName) {
        camera = new Camera(cameraName);
        aircraft.setModel(model);
        aircraft.addComponent(ComponentKey.FLIGHT_CONTROLLER, flightController);
        aircraft.addComponent(ComponentKey.REMOTE_CONTROLLER, remoteController);
        aircraft.addComponent(ComponentKey.AIR_LINK, airLink);
        aircraft.addComponent(ComponentKey.BATTERY, battery);
        aircraft.addComponent(ComponentKey.CAMERA, camera);
        aircraft.addComponent(ComponentKey.GIMBAL, gimbal);
    }

    /** A Phantom 4 Pro with its camera, connected behind the refused registration. */
    public static DroneHarness connected() {
        DroneHarness drone = new DroneHarness(Model.PHANTOM_4_PRO, Camera.DisplaynamePhantom4ProCamera);
        drone.connect();
        return drone;
    }

    public void connect() {
        app.startDjiApi();
        api = (DjiApiWrapper) app.djiApi;
        api.registerOp.execute();
        if (api.isRegistered()) throw new AssertionError("registration must stay refused");
        DJISDKManager.getInstance().connectProduct(aircraft);
        pushBattery(80);
        tick();
        if (!api.isConnected()) throw new AssertionError(api.connectOp.getNameAndStatus());
    }

    public void pushBattery(int percent) {
        push(battery, percent);
    }

    /** Two reports, since a battery callback's first report does not count as fresh. */
    public static void push(Battery battery, int percent) {
        BatteryState state = new BatteryState();
        state.chargeRemainingInPercent = percent;
        state.voltage = 15200;
        state.temperature = 30;
        battery.push(state);
        battery.push(state);
    }

    /** A manage() tick after its registration step, which stays refused: the program's manageAfterRegistration(). */
    public void tick() {
        api.manageAfterRegistration(System.currentTimeMillis());
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void disconnect() {
        DJISDKManager.getInstance().connectProduct(null);
    }
}
