// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.sdk.media;

public enum FetchMediaTaskContent {
    THUMBNAIL
}
