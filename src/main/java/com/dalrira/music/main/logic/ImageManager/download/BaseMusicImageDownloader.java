package com.dalrira.music.main.logic.ImageManager.download;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.MusicUtils;
import com.dalrira.music.utils.QkLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class BaseMusicImageDownloader extends BaseImageDownloader {

    private static final String TAG = LogHelper.__FILE__();

    public enum Scheme {
        HTTP("http"), 
        HTTPS("https"), 
        FILE("file"), 
        CONTENT("content"), 
        ASSETS("assets"), 
        DRAWABLE("drawable"), 
        ARTISTBIG("artistbig"), 
        ARTISTSMALL("artistsmall"), 
        ALBUMBIG("albumbig"), 
        ALBUMSMALL("albumsmall"), 
        ALBUMIDSMALL("albumidsmall"), 
        /**
         * UNKNOWN's prefix is just "://". In practice it is reached as the fallback of ofUri
         * rather than by a match.
         */
        UNKNOWN("");

        private String scheme;
        private String uriPrefix;

        private Scheme(String scheme) {
            this.scheme = scheme;
            this.uriPrefix = scheme + "://";
        }

        public static Scheme ofUri(String uri) {
            if (uri != null) {
                for (Scheme s : values()) {
                    if (s.belongsTo(uri)) {
                        return s;
                    }
                }
            }
            return UNKNOWN;
        }

        private boolean belongsTo(String uri) {
            return uri.toLowerCase(Locale.US).startsWith(uriPrefix);
        }

        public String wrap(String path) {
            return uriPrefix + path;
        }

        public String crop(String uri) {
            if (!belongsTo(uri)) {
                throw new IllegalArgumentException(String.format(
                        "URI [%1$s] doesn't have expected scheme [%2$s]", uri, scheme));
            }
            return uri.substring(uriPrefix.length());
        }
    }

    private Context mCtx;
    private boolean isNeedOnlineModule;

    /**
     * Queries the carrier once, at construction, so the online decision is fixed for this
     * instance's lifetime.
     */
    public BaseMusicImageDownloader(Context context) {
        super(context);

        this.mCtx = context;
        isNeedOnlineModule = !MusicUtils.isChinaMobile(context);
    }

    public BaseMusicImageDownloader(Context context, int connectTimout, int readTimeout) {
        super(context, connectTimout, readTimeout);

        this.mCtx = context;
    }

    @Override
    public InputStream getStream(String imageUri, Object extra) throws IOException {
        // DRAWABLE is intercepted here and handed to the inherited getStreamFromDrawable. HTTP,
        // HTTPS, FILE, CONTENT, ASSETS and UNKNOWN all fall through to super.getStream, which
        // applies its own scheme handling.
        switch (Scheme.ofUri(imageUri)) {
            case ARTISTBIG:
                return getArtistBigStreamFromNetwork(imageUri, extra);
            case ARTISTSMALL:
                return getArtistSmallStreamFromNetwork(imageUri, extra);
            case ALBUMBIG:
                return getAlbumBigStreamFromNetwork(imageUri, extra);
            case ALBUMSMALL:
                return getAlbumSmallStreamFromNetwork(imageUri, extra);
            case ALBUMIDSMALL:
                return getAlbumSmallStreamFromNetworkID(imageUri, extra);
            case DRAWABLE:
                return getStreamFromDrawable(imageUri, extra);
            default:
                return super.getStream(imageUri, extra);
        }
    }

    protected InputStream getArtistBigStreamFromNetwork(String imageUri, Object extra) throws IOException {
        QkLog.d(TAG, "enter getArtistBigStreamFromNetwork");

        if (!isNeedOnlineModule) {
            return null;
        }
        return null;
    }

    protected InputStream getArtistBigStreamFromAtmdNetwork(int albumId, Object extra) throws IOException {
        if (!isNeedOnlineModule) {
            return null;
        }
        return null;
    }

    protected InputStream getArtistSmallStreamFromNetwork(String imageUri, Object extra) throws IOException {
        QkLog.d(TAG, "enter getArtistSmallStreamFromNetwork");

        if (!isNeedOnlineModule) {
            return null;
        }
        return null;
    }

    protected InputStream getAlbumBigStreamFromNetwork(String imageUri, Object extra) throws IOException {
        QkLog.d(TAG, "enter getAlbumBigStreamFromNetwork...");

        if (!isNeedOnlineModule) {
            return null;
        }
        return null;
    }

    protected InputStream getAlbumSmallStreamFromNetworkID(String imageUri, Object extra) throws IOException {
        QkLog.d(TAG, "enter getAlbumSmallStreamFromNetworkID...");

        if (!isNeedOnlineModule) {
            return null;
        }
        return null;
    }

    protected InputStream getAlbumSmallStreamFromNetwork(String imageUri, Object extra) throws IOException {
        QkLog.d(TAG, "enter getAlbumSmallStreamFromNetwork...");

        if (!isNeedOnlineModule) {
            return null;
        }
        return null;
    }
}
