/*
 * Stand-in for wseemann.media's platform retriever (see IMediaMetadataRetriever): hands every call
 * on to android.media.MediaMetadataRetriever.
 */
package wseemann.media;

import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * Wraps one platform retriever; release prints, rather than throws, the IOException the platform
 * release may raise.
 */
public class AndroidMediaMetadataRetriever implements IMediaMetadataRetriever {
    private final MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();

    public AndroidMediaMetadataRetriever() {
    }

    @Override
    public void setDataSource(String path) throws IllegalArgumentException {
        mRetriever.setDataSource(path);
    }

    @Override
    public String extractMetadata(int keyCode) {
        return mRetriever.extractMetadata(keyCode);
    }

    @Override
    public void release() {
        try {
            mRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
