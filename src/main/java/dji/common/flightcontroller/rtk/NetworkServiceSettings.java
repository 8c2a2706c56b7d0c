/*
 * Connection settings for a network service: server address, port, user name, password and mount
 * point, built through the nested Builder. isValid() reports whether every field is filled in. It
 * rejects empty strings, a port of zero or less, and strings still equal to the value both
 * constructors start from.
 */
package dji.common.flightcontroller.rtk;

import dji.midware.e;

public class NetworkServiceSettings {
    private String mountPoint;
    private String password;
    private int port;
    private String serverAddress;
    private String userName;

    public static final class Builder {
        private String mountPoint;
        private String password;
        private int port;
        private String serverAddress;
        private String userName;

        public NetworkServiceSettings build() {
            return new NetworkServiceSettings(this);
        }

        /**
         * Sets serverAddress; the method name differs from the field it fills.
         */
        public Builder ip(String ip) {
            this.serverAddress = ip;
            return this;
        }

        public Builder mountPoint(String mountPoint) {
            this.mountPoint = mountPoint;
            return this;
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public Builder port(int port) {
            this.port = port;
            return this;
        }

        public Builder userName(String userName) {
            this.userName = userName;
            return this;
        }
    }

    public NetworkServiceSettings() {
        this.serverAddress = e.b("FwUI");
        this.port = 0;
        this.userName = e.b("FwUI");
        this.password = e.b("FwUI");
        this.mountPoint = e.b("FwUI");
    }

    /**
     * Assigns the starting values first, then overwrites all five fields from the builder. A
     * builder field never set therefore leaves null for a string and 0 for the port, not the
     * starting values.
     */
    private NetworkServiceSettings(Builder builder) {
        this.serverAddress = e.b("FwUI");
        this.port = 0;
        this.userName = e.b("FwUI");
        this.password = e.b("FwUI");
        this.mountPoint = e.b("FwUI");
        this.serverAddress = builder.serverAddress;
        this.port = builder.port;
        this.userName = builder.userName;
        this.password = builder.password;
        this.mountPoint = builder.mountPoint;
    }

    public String getMountPoint() {
        return this.mountPoint;
    }

    public String getPassword() {
        return this.password;
    }

    public int getPort() {
        return this.port;
    }

    public String getServerAddress() {
        return this.serverAddress;
    }

    public String getUserName() {
        return this.userName;
    }

    public boolean isValid() {
        // The isEmpty() checks run before the comparison below. A port of 0, as either constructor
        // leaves it when unset, or any negative port fails here, so port(0) always makes isValid()
        // false.
        if (this.userName.isEmpty() || this.password.isEmpty() || this.serverAddress.isEmpty() || this.port <= 0 || this.mountPoint.isEmpty()) {
            return false;
        }
        // Fields still holding the default value count as unset
        String defaultValue = e.b("FwUI");
        if (this.userName.equals(defaultValue) || this.password.equals(defaultValue) || this.serverAddress.equals(defaultValue) || this.mountPoint.equals(defaultValue)) {
            return false;
        }
        return true;
    }
}
