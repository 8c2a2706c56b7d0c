// Stand-in for the Mapbox Maps SDK's CameraPosition and its Builder.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class CameraPosition {
    public final LatLng target;
    public final double zoom, bearing, tilt;

    CameraPosition(LatLng target, double zoom, double bearing, double tilt) {
        this.target = target;
        this.zoom = zoom;
        this.bearing = bearing;
        this.tilt = tilt;
    }

    public static class Builder {
        private LatLng target;
        private double zoom, bearing, tilt;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(double zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder bearing(double bearing) {
            this.bearing = bearing;
            return this;
        }

        public Builder tilt(double tilt) {
            this.tilt = tilt;
            return this;
        }

        /** The target is copied, so a later change to the builder's LatLng does not move this camera. */
        public CameraPosition build() {
            return new CameraPosition(target == null ? null : new LatLng(target.getLatitude(), target.getLongitude()), zoom, bearing, tilt);
        }
    }
}
