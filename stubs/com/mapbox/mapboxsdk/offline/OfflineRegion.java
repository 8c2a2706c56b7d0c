// Stand-in for the Mapbox Maps SDK's OfflineRegion: a downloaded region's metadata bytes.
package com.mapbox.mapboxsdk.offline;

public class OfflineRegion {
    private final byte[] metadata;

    OfflineRegion(byte[] metadata) {
        this.metadata = metadata;
    }

    public byte[] getMetadata() {
        return metadata;
    }
}
