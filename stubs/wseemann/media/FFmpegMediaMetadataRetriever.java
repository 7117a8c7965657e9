/*
 * Stand-in for wseemann.media.FFmpegMediaMetadataRetriever, the native FFmpeg retriever (its jar
 * loads native libraries and has another API). It reads no formats of its own: it reads through
 * android.media.MediaMetadataRetriever like AndroidMediaMetadataRetriever.
 */
package wseemann.media;

public class FFmpegMediaMetadataRetriever extends AndroidMediaMetadataRetriever {
    public FFmpegMediaMetadataRetriever() {
    }
}
