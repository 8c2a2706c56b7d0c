/*
 * Estimates bytes per second on two video feeds from byte counts reported as data arrives. Counts
 * build up for the current period. When more than a second has passed,
 * updateVideoFeedBitrateSamplingPeriod moves them into the previous slot and starts over, so a
 * rate covers the last full period plus the partial current one. All methods are synchronized on
 * the instance so counting, rollover and reading don't interleave.
 */
package com.garleno.djisharedlibrary.dji;

class  VideoFeedBitrateTracker {
    private long numBytesReceivedOnPrimaryVideoFeedInPreviousSamplingPeriod   = 0; // bytes
    private long numBytesReceivedOnSecondaryVideoFeedInPreviousSamplingPeriod = 0; // bytes
    /**
     * Starts at 1 so the rate divisor is never zero before the first rollover.
     */
    private long lengthOfLastSamplingPeriod                                   = 1; // milliseconds

    private long numBytesReceivedOnPrimaryVideoFeedInThisSamplingPeriod   = 0; // bytes
    private long numBytesReceivedOnSecondaryVideoFeedInThisSamplingPeriod   = 0; // bytes
    private long startOfSamplingPeriod                                    = System.currentTimeMillis(); // milliseconds

    /**
     * Bytes times 1000 over milliseconds gives bytes per second. For example, 600000 bytes in the
     * previous 1000 ms plus 150000 after 250 ms gives 750000*1000/1250 = 600000.
     */
    public synchronized long getPrimaryVideoFeedBitrate()   { return (numBytesReceivedOnPrimaryVideoFeedInPreviousSamplingPeriod   + numBytesReceivedOnPrimaryVideoFeedInThisSamplingPeriod  )*1000/(System.currentTimeMillis()-startOfSamplingPeriod+lengthOfLastSamplingPeriod); }
    public synchronized long getSecondaryVideoFeedBitrate() { return (numBytesReceivedOnSecondaryVideoFeedInPreviousSamplingPeriod + numBytesReceivedOnSecondaryVideoFeedInThisSamplingPeriod)*1000/(System.currentTimeMillis()-startOfSamplingPeriod+lengthOfLastSamplingPeriod); }

    synchronized void updateVideoFeedBitrateSamplingPeriod() {
        long now = System.currentTimeMillis();
        // Rollover happens only when this method is called; without calls the current period keeps
        // growing and the rate becomes an average over that whole time.
        if (now - startOfSamplingPeriod > 1000) { // sampling period of one second
            lengthOfLastSamplingPeriod = now-startOfSamplingPeriod;

            // Start new sampling period:
            startOfSamplingPeriod = now;
            numBytesReceivedOnPrimaryVideoFeedInPreviousSamplingPeriod   = numBytesReceivedOnPrimaryVideoFeedInThisSamplingPeriod;
            numBytesReceivedOnSecondaryVideoFeedInPreviousSamplingPeriod = numBytesReceivedOnSecondaryVideoFeedInThisSamplingPeriod;

            // Reset counters for this sampling period.
            numBytesReceivedOnPrimaryVideoFeedInThisSamplingPeriod = 0;
            numBytesReceivedOnSecondaryVideoFeedInThisSamplingPeriod = 0;
        }
    }

    /**
     * Counts go into the current period only; a previous period changes only at rollover.
     */
    synchronized void noteReceptionOfNBytesOnPrimaryVideoFeed(  long n) {  numBytesReceivedOnPrimaryVideoFeedInThisSamplingPeriod   += n; }
    synchronized void noteReceptionOfNBytesOnSecondaryVideoFeed(long n) {  numBytesReceivedOnSecondaryVideoFeedInThisSamplingPeriod += n; }
}
