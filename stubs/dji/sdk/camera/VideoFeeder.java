// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.sdk.camera;

import dji.common.airlink.PhysicalSource;

import java.util.ArrayList;
import java.util.List;

public class VideoFeeder {
    public interface VideoDataListener {
        void onReceive(byte[] videoBuffer, int size);
    }

    public static class VideoFeed {
        // For tests: where the feed comes from.
        public PhysicalSource videoSource;
        private final List<VideoDataListener> listeners = new ArrayList<>();

        VideoFeed(PhysicalSource videoSource) {
            this.videoSource = videoSource;
        }

        public PhysicalSource getVideoSource() {
            return videoSource;
        }

        public boolean addVideoDataListener(VideoDataListener listener) {
            if (listeners.contains(listener)) return false;
            return listeners.add(listener);
        }

        // For tests: a chunk of the video stream.
        public void push(byte[] data) {
            for (VideoDataListener l : new ArrayList<>(listeners)) l.onReceive(data, data.length);
        }
    }

    private static final VideoFeeder instance = new VideoFeeder();
    /**
     * The primary and secondary sources are fixed here, to LB and EXT. In the DJI SDK, a feed's
     * source depends on the connected product.
     */
    private final VideoFeed primaryVideoFeed = new VideoFeed(PhysicalSource.LB);
    private final VideoFeed secondaryVideoFeed = new VideoFeed(PhysicalSource.EXT);

    public static VideoFeeder getInstance() {
        return instance;
    }

    public VideoFeed getPrimaryVideoFeed() {
        return primaryVideoFeed;
    }

    public VideoFeed getSecondaryVideoFeed() {
        return secondaryVideoFeed;
    }
}
