/*
 * Models one custom unlock zone and switches it on or off through native unlock calls. An instance
 * is built in one of three ways: through Builder, from a g object (which must also be an a), or
 * from a V1WhiteListLicenseInfo record. setEnabled picks one of three paths. The new-product path
 * calls setLicenseEnableJni directly. On older products, a zone that is already enabled is toggled
 * through setOldProductLicenseEnabled; otherwise startUploadLicense first uploads V1LicenseData,
 * then sends a delayed message to zoneHandler, which finishes through the same toggle. The native
 * callbacks and isEnabled() both write the shared isEnabled and radius fields.
 */
package dji.common.flightcontroller.flyzone;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dji.frame.util.j;

import dji.common.SDKUtil;
import dji.common.error.DJIError;
import dji.common.error.DJIFlySafeError;
import dji.common.model.LocationCoordinate2D;
import dji.common.util.CallbackUtils;
import dji.common.util.CommonCallbacks;
import dji.flysafe.V1WhiteListLicenseInfo;
import dji.fscore.jni.unlock.JNIFSUnlockManager;
import dji.fscore.jni.unlock.JNIUnlockCommonCallbacks;
import dji.internal.flyzone.UnlockZoneType;
import dji.internal.logics.whitelist.licenses.a;
import dji.internal.logics.whitelist.licenses.g;
import dji.midware.data.forbid.util.NFZLogUtil;
import dji.midware.data.model.P3.DataFlycGetPushUnlimitState;
import dji.midware.e;
import dji.midware.util.c;
import dji.sdksharedlib.b.d;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CustomUnlockZone {
    /**
     * Tolerance in degrees for matching a pushed area's centre against center. A difference of
     * 1.0E-6 or more in latitude or longitude rejects the area, so 22.5000005 against 22.5 (a
     * difference of 5e-7) still matches.
     */
    private static final double COORDINATE_ACCURACY = 1.0E-6d;
    /**
     * The handler tests msg.what == 1 and startUploadLicense sets what = 1 literally, so any
     * change to this value must also be made at those two places.
     */
    private static final int MSG_ENABLE_LICENSE = 1;
    private LocationCoordinate2D center;
    private String country;
    private String endTime;
    private long endTimeStamp;
    private int height;
    private int ID;
    private int index;
    private boolean isEnabled;
    private boolean isExpired;
    private int level;
    /**
     * Raw bytes taken from the builder or from j() of the g object; the V1 constructor sets this
     * to null.
     */
    private byte[] licenseAllBytes;
    private String name;
    private g newProductLicense;
    private List<LocationCoordinate2D> points;
    private double radius;
    /**
     * Starts as an empty list, so contains() and size() calls work even when the V1 constructor
     * failed before filling it or another constructor was used.
     */
    private List<String> sn = new ArrayList();
    private String startTime;
    private long startTimeStamp;
    /**
     * A built zone receives the builder's value, which is null unless unlockZoneType() was called.
     * The V1 constructor replaces this default with b only if parsing got that far.
     */
    private UnlockZoneType unlockZoneType = UnlockZoneType.f;
    /**
     * The payload that startUploadLicense sends to the native manager; only the V1 constructor
     * assigns it.
     */
    private String V1LicenseData;
    /**
     * Created only by the V1 constructor; the delayed enable after an upload depends on this
     * handler existing.
     */
    private Handler zoneHandler;

    /**
     * Carries the requested flag and the caller's callback inside Message.obj, so the delayed
     * handler can complete the original setEnabled call.
     */
    class OldLicenseSetting {
        private CommonCallbacks.CompletionCallback callback;
        private boolean enabled;

        OldLicenseSetting(boolean enabled, CommonCallbacks.CompletionCallback callback) {
            this.enabled = enabled;
            this.callback = callback;
        }

        public boolean isEnabled() {
            return this.enabled;
        }

        public CommonCallbacks.CompletionCallback getCallback() {
            return this.callback;
        }
    }

    /**
     * Values are copied into the zone unchanged except that the int timestamps widen to long and
     * the float radius widens to double. A built zone has no sn entries, no V1 data and no
     * handler.
     */
    public static final class Builder {
        private LocationCoordinate2D center;
        private String country;
        private String endTime;
        private int endTimeStamp;
        private int height;
        private int id;
        private int index;
        boolean isEnabled;
        private boolean isExpired;
        private int level;
        private byte[] liscenseAllBytes;
        private String name;
        private g newProductLicense;
        private List<LocationCoordinate2D> points;
        private float radius;
        private String startTime;
        private int startTimeStamp;
        private UnlockZoneType unlockZoneType;

        public Builder center(LocationCoordinate2D center) {
            this.center = center;
            return this;
        }

        public Builder country(String country) {
            this.country = country;
            return this;
        }

        public Builder isEnabled(boolean isEnabled) {
            this.isEnabled = isEnabled;
            return this;
        }

        public Builder isExpired(boolean isExpired) {
            this.isExpired = isExpired;
            return this;
        }

        public Builder startTime(String startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder endTime(String endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder id(int id) {
            this.id = id;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        /**
         * The array is stored by reference and passed on to the zone as it is.
         */
        public Builder liscenseAllBytes(byte[] liscenseAllBytes) {
            this.liscenseAllBytes = liscenseAllBytes;
            return this;
        }

        public Builder startTimeStamp(int startTimeStamp) {
            this.startTimeStamp = startTimeStamp;
            return this;
        }

        public Builder endTimeStamp(int endTimeStamp) {
            this.endTimeStamp = endTimeStamp;
            return this;
        }

        public Builder level(int level) {
            this.level = level;
            return this;
        }

        public Builder index(int index) {
            this.index = index;
            return this;
        }

        public Builder unlockZoneType(UnlockZoneType unlockZoneType) {
            this.unlockZoneType = unlockZoneType;
            return this;
        }

        public Builder radius(float radius) {
            this.radius = radius;
            return this;
        }

        public Builder points(List<LocationCoordinate2D> points) {
            this.points = points;
            return this;
        }

        public Builder license(g newProductLicense) {
            this.newProductLicense = newProductLicense;
            return this;
        }

        public CustomUnlockZone build() {
            return new CustomUnlockZone(this);
        }
    }

    private CustomUnlockZone(Builder builder) {
        this.name = builder.name;
        this.isEnabled = builder.isEnabled;
        this.isExpired = builder.isExpired;
        this.startTimeStamp = (long) builder.startTimeStamp;
        this.endTimeStamp = (long) builder.endTimeStamp;
        this.startTime = builder.startTime;
        this.endTime = builder.endTime;
        this.level = builder.level;
        this.index = builder.index;
        this.ID = builder.id;
        this.licenseAllBytes = builder.liscenseAllBytes;
        this.newProductLicense = builder.newProductLicense;
        this.radius = (double) builder.radius;
        this.center = builder.center;
        this.unlockZoneType = builder.unlockZoneType;
        this.points = builder.points;
        this.height = builder.height;
        this.country = builder.country;
    }

    /**
     * If m() is true the zone is never marked expired, since isExpired becomes !true. Otherwise it
     * is expired when the end time h() is earlier than the current UTC seconds: with h() = 1000
     * and now = 1500, isExpired is true.
     */
    public CustomUnlockZone(g unlockInfo) {
        this.newProductLicense = unlockInfo;
        this.name = unlockInfo.f();
        this.isEnabled = unlockInfo.l();
        if (unlockInfo.m()) {
            this.isExpired = !unlockInfo.m();
        } else {
            this.isExpired = unlockInfo.h() < SDKUtil.getUTCCurrentTimeInSeconds();
        }
        // The same object must also be an instance of a at runtime, or this cast throws
        // ClassCastException out of the constructor; its a(), b() and c() values give the centre
        // and radius.
        a r = (a) (Object) unlockInfo;
        this.radius = (double) r.c();
        this.center = new LocationCoordinate2D((double) r.a(), (double) r.b());
        this.startTimeStamp = (long) unlockInfo.g();
        this.endTimeStamp = (long) unlockInfo.h();
        this.startTime = d.a(unlockInfo.g(), e.b(""));
        this.endTime = d.a(unlockInfo.h(), e.b(""));
        this.level = unlockInfo.e();
        this.index = unlockInfo.k();
        this.ID = unlockInfo.n();
        this.licenseAllBytes = unlockInfo.j();
    }

    public CustomUnlockZone(V1WhiteListLicenseInfo unlockInfo) {
        try {
            // Only a name that splits into exactly five parts yields a centre (parts 1 and 2 as
            // latitude and longitude) and the start and end strings (parts 3 and 4). With any
            // other count, center, startTime and endTime stay null.
            String[] locData = unlockInfo.name.split(e.b(""));
            if (locData.length == 5) {
                this.center = new LocationCoordinate2D(Double.parseDouble(locData[1]), Double.parseDouble(locData[2]));
                this.startTime = locData[3];
                this.endTime = locData[4];
            }
            this.name = unlockInfo.name;
            this.level = 0;
            this.index = 0;
            this.ID = Integer.parseInt(unlockInfo.license_key);
            this.licenseAllBytes = null;
            for (String SNList : unlockInfo.contain_sns.split(e.b(""))) {
                this.sn.add(SNList);
            }
            this.unlockZoneType = UnlockZoneType.b;
            this.V1LicenseData = unlockInfo.license_data;
        } catch (Exception e) {
            NFZLogUtil.savedLOGE(e.getMessage());
        }
        // Runs on the looper returned by c.b(). Returning false lets the Handler's own
        // handleMessage run as well, as Android does when a callback does not consume the message.
        this.zoneHandler = new Handler(c.b(), new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    OldLicenseSetting oldLicenseSetting = (OldLicenseSetting) msg.obj;
                    CustomUnlockZone.this.setOldProductLicenseEnabled(oldLicenseSetting.isEnabled(), oldLicenseSetting.getCallback());
                }
                return false;
            }
        });
    }

    /**
     * Applies three checks in order, and each must pass. The pushed centre must lie within
     * tolerance, the string from d.getInstance().a() must be in sn, and the local start and end
     * strings must parse to the same Date values as the pushed numeric times.
     */
    private boolean isAreaValid(DataFlycGetPushUnlimitState.UnlimitArea area) {
        boolean isValid = false;
        if (Math.abs(area.lat - this.center.getLatitude()) >= COORDINATE_ACCURACY || Math.abs(area.lng - this.center.getLongitude()) >= COORDINATE_ACCURACY) {
            return false;
        }
        if (!this.sn.contains(dji.internal.d.getInstance().a())) {
            return false;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(e.b(""), Locale.US);
            Date localStrTime = format.parse(this.startTime);
            Date localEndTime = format.parse(this.endTime);
            SimpleDateFormat format2 = new SimpleDateFormat(e.b(""), Locale.US);
            // The pushed times are numbers, so they are written out as decimal digits and parsed
            // with a second pattern, letting both sides be compared as Date objects.
            Date startTime = format2.parse(Long.toString(area.startTime));
            Date endTime = format2.parse(Long.toString(area.stopTime));
            if (localStrTime.equals(startTime) && localEndTime.equals(endTime)) {
                isValid = true;
            }
            return isValid;
        } catch (Exception ex) {
            // A parse failure on either side counts as a mismatch rather than an error.
            NFZLogUtil.savedLOGD(e.b("") + ex.getMessage());
            return false;
        }
    }

    public String getCountry() {
        return this.country;
    }

    public LocationCoordinate2D getCenter() {
        return this.center;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public String getName() {
        return this.name;
    }

    public int getID() {
        return this.ID;
    }

    public int getHeight() {
        return this.height;
    }

    public byte[] getLicenseAllBytes() {
        return this.licenseAllBytes;
    }

    public long getStartTimeStamp() {
        return this.startTimeStamp;
    }

    public long getEndTimeStamp() {
        return this.endTimeStamp;
    }

    public int getLevel() {
        return this.level;
    }

    public int getIndex() {
        return this.index;
    }

    public UnlockZoneType getUnlockZoneType() {
        return this.unlockZoneType;
    }

    public boolean isExpired() {
        return this.isExpired;
    }

    public double getRadius() {
        return this.radius;
    }

    public List<LocationCoordinate2D> getPoints() {
        return this.points;
    }

    /**
     * The native manager toggles the current V1 license. The cached isEnabled changes only on
     * success, and the callback then gets a null error. Every native error code is reported as
     * COMMON_EXECUTION_FAILED.
     */
    private void setOldProductLicenseEnabled(final boolean enabled, final CommonCallbacks.CompletionCallback callback) {
        JNIFSUnlockManager.getInstance().setCurrentV1LicenseEnable(enabled, new JNIUnlockCommonCallbacks.JNIUnlockCallback() {
            public void onSuccess() {
                CustomUnlockZone.this.isEnabled = enabled;
                NFZLogUtil.savedLOGD(e.b(""));
                CallbackUtils.onResult(callback, null);
            }

            public void onFailure(int errorCode) {
                NFZLogUtil.savedLOGD(e.b("") + errorCode);
                CallbackUtils.onResult(callback, DJIFlySafeError.COMMON_EXECUTION_FAILED);
            }
        });
    }

    /**
     * The cached flag is recomputed only when the old-product feature is supported and the push
     * reports at least one area with its enabled flag equal to 1. In every other case the stored
     * value is returned unchanged. A successful match also overwrites radius: if the second of two
     * areas matches, the result is true and radius becomes that area's radius.
     */
    public boolean isEnabled() {
        DataFlycGetPushUnlimitState unlimitStatePush = DataFlycGetPushUnlimitState.getInstance();
        if (SDKUtil.isOldProductCustomUnlockFeatureSupported()) {
            int enabled = unlimitStatePush.getUnlimitAreasEnabled();
            // When areas are present and enabled but none passes isAreaValid, the cached flag is
            // set to false.
            if (unlimitStatePush.getUnlimitAreasSize() > 0 && enabled == 1) {
                boolean found = false;
                Iterator iterator = unlimitStatePush.getUnlimitAreasList().iterator();
                while (iterator.hasNext()) {
                    DataFlycGetPushUnlimitState.UnlimitArea area = (DataFlycGetPushUnlimitState.UnlimitArea) iterator.next();
                    // The first matching area decides the state and radius
                    if (isAreaValid(area)) {
                        found = true;
                        this.radius = (double) area.radius;
                        break;
                    }
                }
                this.isEnabled = found;
            }
        }
        return this.isEnabled;
    }

    /**
     * An empty string from d.getInstance().a() fails at once with the serial-not-ready error.
     * Otherwise sn is scanned from last to first. An entry equal to that string, while
     * j.a(V1LicenseData) is false, starts an upload. The scan does not stop at a match, so each
     * matching entry sends its own upload.
     */
    private void startUploadLicense(final boolean enabled, final CommonCallbacks.CompletionCallback callback) {
        if (TextUtils.isEmpty(dji.internal.d.getInstance().a())) {
            CallbackUtils.onFailure(callback, DJIFlySafeError.FLIGHT_CONTROLLER_SERIAL_NUMBER_IS_NOT_READY);
            return;
        }
        boolean isMatch = false;
        NFZLogUtil.savedLOGD(e.b(""));
        int i = this.sn.size() - 1;
        while (i >= 0) {
            // compareTo returning 0 means the two strings are equal, character for character.
            if (((String) this.sn.get(i)).compareTo(dji.internal.d.getInstance().a()) == 0 && !j.a(this.V1LicenseData)) {
                isMatch = true;
                JNIFSUnlockManager.getInstance().uploadV1LicenseData(this.V1LicenseData, new JNIUnlockCommonCallbacks.JNIUnlockCallback() {
                    public void onSuccess() {
                        NFZLogUtil.savedLOGD(e.b(""));
                        // Enable the uploaded license on the handler thread after a delay
                        OldLicenseSetting settings = new OldLicenseSetting(enabled, callback);
                        Message msg = new Message();
                        msg.obj = settings;
                        msg.what = 1;
                        // The callback is not called here; it fires only when
                        // setOldProductLicenseEnabled completes after the 5000 ms delay.
                        CustomUnlockZone.this.zoneHandler.sendMessageDelayed(msg, 5000);
                    }

                    public void onFailure(int errorCode) {
                        NFZLogUtil.savedLOGD(e.b(""));
                        CallbackUtils.onFailure(callback, DJIFlySafeError.COMMON_EXECUTION_FAILED);
                    }
                });
            }
            i--;
        }
        // Only the no-match case is reported here, because a matched upload reports later through
        // its asynchronous callbacks.
        if (!isMatch) {
            CallbackUtils.onFailure(callback, DJIFlySafeError.COULD_NOT_FIND_UNLOCKED_RECORD_IN_THE_SERVER);
        }
    }

    /**
     * The new-product path reads n() from newProductLicense, so that object must have been set by
     * the g constructor or by Builder.license(). The call to isEnabled() may refresh isEnabled and
     * radius from the push before the choice between a direct toggle and an upload is made.
     */
    public void setEnabled(final boolean enabled, final CommonCallbacks.CompletionCallback callback) {
        if (SDKUtil.isNewProductCustomUnlockFeatureSupported()) {
            JNIFSUnlockManager.getInstance().setLicenseEnableJni(enabled, this.newProductLicense.n(), new JNIUnlockCommonCallbacks.UnlockCommonCallbackWithInfo<boolean[]>() {
                public void onSuccess(boolean[] booleans) {
                    // The returned boolean array is not examined; any success callback sets the
                    // cached flag to the requested value.
                    CustomUnlockZone.this.isEnabled = enabled;
                    CallbackUtils.onSuccess(callback);
                }

                public void onFailure(JNIUnlockCommonCallbacks.JNIUnlockError unlockError) {
                    CallbackUtils.onFailure(callback, DJIError.getDJIError(unlockError));
                }
            });
        } else if (isEnabled()) {
            setOldProductLicenseEnabled(enabled, callback);
        } else {
            startUploadLicense(enabled, callback);
        }
    }

    /**
     * A later isEnabled() call replaces this value whenever a pushed area matches.
     */
    public void setRadius(double radius) {
        this.radius = radius;
    }
}
