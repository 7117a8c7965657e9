/*
 * Stand-in for the metadata retriever API of wseemann.media (FFmpegMediaMetadataRetriever). The
 * served jar loads native FFmpeg libraries and has another API, so only the members that
 * FileScanner and FileScannerUtils use are declared here. Keys are the
 * android.media.MediaMetadataRetriever.METADATA_KEY_* numbers.
 */
package wseemann.media;

public interface IMediaMetadataRetriever {
    void setDataSource(String path) throws IllegalArgumentException;

    String extractMetadata(int keyCode);

    void release();
}
