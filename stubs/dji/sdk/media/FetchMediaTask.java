// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.sdk.media;

public class FetchMediaTask {
    final MediaFile mediaFile;
    final FetchMediaTaskContent content;

    public FetchMediaTask(MediaFile mediaFile, FetchMediaTaskContent content) {
        this.mediaFile = mediaFile;
        this.content = content;
    }
}
