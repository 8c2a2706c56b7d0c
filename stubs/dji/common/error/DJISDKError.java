// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.error;

public class DJISDKError extends DJIError {
    public static final DJISDKError REGISTRATION_SUCCESS = new DJISDKError("Registration success");
    // What registerApp always answers: there is no DJI registration service here.
    public static final DJISDKError APP_KEY_NOT_VERIFIABLE = new DJISDKError("The DJI app key cannot be verified here: registration is refused");

    private DJISDKError(String description) {
        super(description);
    }
}
