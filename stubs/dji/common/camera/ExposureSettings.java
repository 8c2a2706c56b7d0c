// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.camera;

public class ExposureSettings {
    public interface Callback {
        void onUpdate(ExposureSettings settings);
    }

    /**
     * The stub's public fields and fixed defaults let callers set what the getters report; the
     * SDK's class gets these values from the camera.
     */
    public SettingsDefinitions.Aperture aperture = SettingsDefinitions.Aperture.UNKNOWN;
    public SettingsDefinitions.ShutterSpeed shutterSpeed = SettingsDefinitions.ShutterSpeed.UNKNOWN;
    public int iso;
    public SettingsDefinitions.ExposureCompensation exposureCompensation = SettingsDefinitions.ExposureCompensation.N_0_0;

    public SettingsDefinitions.Aperture getAperture() { return aperture; }
    public SettingsDefinitions.ShutterSpeed getShutterSpeed() { return shutterSpeed; }
    public int getISO() { return iso; }
    public SettingsDefinitions.ExposureCompensation getExposureCompensation() { return exposureCompensation; }
}
