/*
 * Shows artist and album pictures through one Universal Image Loader setup and stores their
 * picture URLs in a database. Callers pack a name, an id and a size kind into a compact URI with
 * artistCompress or albumCompress. The display methods unpack it with artistDeCompress and pick a
 * branch by its Scheme prefix. Each branch looks up a stored URL and shows it, or else hands the
 * compact URI itself to the loader. initImageLoader must run first on the shared instance, because
 * it builds both the shared options and the loader configuration that the display calls depend on.
 */
package com.dalrira.music.main.logic.ImageManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dalrira.music.R;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.database.ImageDataBaseEntry;
import com.dalrira.music.main.application.MediaApplication;
import com.dalrira.music.main.logic.ImageManager.download.BaseMusicImageDownloader;
import com.dalrira.music.main.logic.ImageManager.listener.QkImageLoadingListener;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.QkLog;

import java.util.Locale;

/**
 * 功 能: 图片显示及图片地址数据库读写的管理类
 */
public class BasicImageManager {
    private static final String TAG = LogHelper.__FILE__();
    /**
     * Set by initImageLoader and passed to the image downloader; it stays null until then.
     */
    private Context mCtx;
    /**
     * Default options used by every overload that takes no options argument; it stays null until
     * initImageLoader builds it.
     */
    DisplayImageOptions options;
    /**
     * volatile is what makes the double-checked locking in getInstance sound, so that no thread
     * reads a reference to a partly constructed instance.
     */
    private volatile static BasicImageManager instance;

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both passed the outer check from each creating an instance.
     */
    public static BasicImageManager getInstance() {
        if (instance == null) {
            synchronized (BasicImageManager.class) {
                if (instance == null) {
                    instance = new BasicImageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Because the constructor is protected, subclasses and same-package code can still create
     * instances, so the single instance holds only by convention.
     */
    protected BasicImageManager() {
    }

    /**
     * 初始化 ImageLoader
     *
     * @param ctx
     */
    public void initImageLoader(Context ctx) {
        QkLog.d(TAG, "enter initImageLoader...");
        this.mCtx = ctx;
        // One placeholder drawable covers loading, an empty URI and failure. Pictures are cached
        // in memory and on disk. RGB_565 stores 2 bytes per pixel instead of 4, so a 300x300 cover
        // takes 180,000 bytes rather than 360,000.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.mmmusic_default_icon) // resource or drawable
                .showImageForEmptyUri( R.drawable.mmmusic_default_icon )// resource or drawable
                .showImageOnFail( R.drawable.mmmusic_default_icon )// resource or drawable
                .cacheInMemory( true )
                .cacheOnDisk( true )
                .considerExifParams( true )
                .bitmapConfig( Bitmap.Config.RGB_565 ).build();
        // The disk cache is capped at 50*1024*1024 = 52,428,800 bytes, and cache files are named
        // by the MD5 of their URI. LIFO order starts the most recent request first, for example
        // the rows just scrolled into view. Only one decoded size per URI is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder( ctx )
                .threadPriority( 3 )
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator( new Md5FileNameGenerator() )
                .diskCacheSize( 50 * 1024 * 1024 ).tasksProcessingOrder( QueueProcessingType.LIFO )
                .imageDownloader( new BaseMusicImageDownloader(mCtx) )
                .writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init( config );
    }

	/**
     * ============================================ 艺术家获取图片接口
     * ============================================
     */
    /**
     * 显示图片
     *
     * @param uri
     * @param imageView
     */
    public void displayArtistImage(String uri, ImageView imageView) {
        // Uses the shared options, so initImageLoader must have run before this call.
        displayArtistImage(uri, imageView, options);
    }

    /**
     * 显示图片
     *
     * @param uri
     * @param imageView
     * @param options
     */
    public void displayArtistImage(String uri, ImageView imageView, DisplayImageOptions options) {
        QkLog.d(TAG, "enter displayArtistImage...");
        // Returns null for a null URI, or when the text after the prefix holds more than one '|'.
        // In those cases the view is left untouched.
        Art art = artistDeCompress(uri);
        if (art != null) {
            art.print();
            // For the big size, a URL from the database takes priority. If no row is found, the
            // compact URI itself goes to the loader, so resolving it falls to the downloader
            // configured in initImageLoader.
            if (art.getScheme().scheme.equalsIgnoreCase(Scheme.ARTISTBIG.scheme)) {
                // 根据uri 信息，显示大图
                if (!getBigArtistPic(art, imageView, options)) {
                    QkLog.d(TAG, "Image didn't find from database...");
                    displayImage(uri, imageView, options);
                }
            } else if (art.getScheme().scheme.equalsIgnoreCase(Scheme.ARTISTSMALL.scheme)) {
                // 根据图片名称获取小图片
                if (!getSmallArtistPic(art, imageView, options)) {
                    QkLog.d(TAG, "Image didn't find from database...");
                    displayImage(uri, imageView, options);
                }
            } else {
                // do nothing....
                QkLog.d(TAG, "do nothing...");
            }
        }
    }

    /**
     * 根据uri 信息，显示大图
     *
     * @param art
     * @param imageView
     * @param options
     */
    private boolean getBigArtistPic(Art art, ImageView imageView, DisplayImageOptions options) {
        QkLog.d(TAG, "enter getBigArtistPic...");
        // Starts as true and is cleared only when the lookup returns null, so true means a display
        // request was issued.
        boolean foundFlag = true;
        // 查询来源为coolyun的大图
        String url = getUrlFromDb(art.getName(), "big", "coolyun", true);
        // The lookup key is the decoded name, the "big" size, a fixed source tag and the artist
        // flag set to true.
        if (url != null) {
            QkLog.d(TAG, "coolyun url has been found,url:" + url);
            displayImage(url, imageView, options);
        } else {
            foundFlag = false;
        }
        return foundFlag;
    }

    /**
     * 根据图片名称获取小图片
     *
     * @param art
     * @param imageView
     * @param options
     */
    public boolean getSmallArtistPic(Art art, ImageView imageView, DisplayImageOptions options) {
        QkLog.d(TAG, "enter getSmallArtistPic...");
        boolean foundFlag = true;
        // 根据艺术家获取图片的URl
        String url = getUrlFromDb(art.getName(), "small", "atmd", true);
        // A stored row tagged with a different source tag than this one does not match, and the
        // caller then falls back to the compact URI.
        if (url != null) {
            QkLog.d(TAG, "atmd small pic url has been found,url:" + url);
            displayImage(url, imageView, options);
        } else {
            foundFlag = false;
        }
        return foundFlag;
    }

    /**
     * ============================================ 专辑获取图片接口
     * ============================================
     */
    /**
     * 显示图片
     *
     * @param uri
     * @param imageView
     */
    public void displayAlbumImage(String uri, ImageView imageView) {
        // Same shared-options dependency as the artist overload.
        displayAlbumImage(uri, imageView, options);
    }

    /**
     * 显示图片
     *
     * @param uri
     * @param imageView
     * @param options
     */
    public void displayAlbumImage(String uri, ImageView imageView, DisplayImageOptions options) {
        QkLog.d(TAG, "enter displayAlbumImage...");
        Art art = artistDeCompress(uri);
        if (art != null) {
            art.print();
            // There are three album branches, chosen by prefix. Each falls back to the compact URI
            // when its lookup fails. Schemes outside the three are ignored silently.
            if (art.getScheme().scheme.equalsIgnoreCase(Scheme.ALBUMBIG.scheme)) {
                // 根据uri 信息，显示大图
                if (!getBigAlbumPic(art, imageView, options)) {
                    displayImage(uri, imageView, options);
                }
            } else if (art.getScheme().scheme.equalsIgnoreCase(Scheme.ALBUMSMALL.scheme)) {
                // 根据图片名称获取小图片
                if (!getSmallAlbumPic(art, imageView, options)) {
                    displayImage(uri, imageView, options);
                }
            } else if (art.getScheme().scheme.equalsIgnoreCase(Scheme.ALBUMIDSMALL.scheme)) {
                // 根据专辑id获取小图片
                if (!getSmallIDAlbumPic(art, imageView, options)) {
                    displayImage(uri, imageView, options);
                }
            }
        }
    }

    /**
     * 根据uri 信息，显示专辑大图
     *
     * @param art
     * @param imageView
     * @param options
     */
    public boolean getBigAlbumPic(Art art, ImageView imageView, DisplayImageOptions options) {
        QkLog.d(TAG, "enter getBigAlbumPic");
        // Starts as false and becomes true only after a URL is found and handed to the loader. The
        // lookup uses the artist flag set to false.
        boolean foundFlag = false;
        // 根据专辑获取图片的URl
        String url = getUrlFromDb(art.getName(), "big", "atmd", false);
        if (url != null) {
            displayImage(url, imageView, options);
            foundFlag = true;
        }
        return foundFlag;
    }

    /**
     * 根据图片名称获取专辑小图片
     *
     * @param art
     * @param imageView
     * @param options
     */
    public boolean getSmallAlbumPic(Art art, ImageView imageView, DisplayImageOptions options) {
        QkLog.d(TAG, "enter getSmallAlbumPic");
        boolean foundFlag = true;
        String name = art.getName();
        QkLog.d(TAG, "name:" + name);
        // The name must split on '-' into exactly two parts. "Band-Live" passes. "A-Ha-Hits" gives
        // 3 parts and "Band-" gives 1, since split drops trailing empty strings, so both fail and
        // the caller falls back.
        String result[] = name.split("\\-");
        if (result == null || result.length != 2) {
            foundFlag = false;
        } else {
            String artist = result[0];
            String albumName = result[1];
            // The two parts are only logged. The lookup below still uses the whole joined name as
            // its key.
            QkLog.d(TAG, "artist:" + artist + "    albumName:" + albumName);

            // 根据专辑获取图片的URl
            String url = getUrlFromDb(art.getName(), "small", "atmd", false);

            //判断url是否具体内容
            if (url != null) {
                QkLog.d(TAG, "have found url from db,url is " + url);
                displayImage(url, imageView, options);
            } else {
                foundFlag = false;
            }
        }
        return foundFlag;
    }

    /**
     * 根据专辑id获取专辑小图片
     *
     * @param art
     * @param imageView
     * @param options
     */
    public boolean getSmallIDAlbumPic(Art art, ImageView imageView, DisplayImageOptions options) {
        QkLog.d(TAG, "enter getSmallIDAlbumPic");
        boolean foundFlag = false;
        String id = art.getId();
        QkLog.d(TAG, "album id:"+id);
        if (!TextUtils.isEmpty(id)) {
            // -1 marks an unparsable id, so a literal id of "-1" is treated the same as garbage.
            long albumID = -1;
            try {
                // albumCompress with a null id writes the text "null". Parsing that throws,
                // albumID stays -1, the method returns false, and the caller falls back to the
                // compact URI.
                albumID = Long.parseLong(id);
            } catch (NumberFormatException e) {
            }
            if (albumID != -1) {
                // 根据专辑获取图片的URl
                String url = getUrlFromDb(albumID, "small", "atmd", false);

                //判断url是否具体内容
                if (url != null) {
                    QkLog.d(TAG, "have found url from db,url is " + url);
                    displayImage(url, imageView, options);
                    foundFlag = true;
                }
            }
        }
        return foundFlag;
    }

    /**
     * ============================================
     * 数据库操作
     * ============================================
     */
    /**
     * 根据艺术家姓名，获取图片的URL
     *
     * @param name            艺术家|专辑
     * @param picSizeType     big small
     * @param sourceType      atmd coolyun
     * @param isArtistPicture 判断是否为艺术家图片
     * @return
     */
    public static String getUrlFromDb(String name, String picSizeType, String sourceType, boolean isArtistPicture) {
        QkLog.d(TAG, "enter getUrlFromDb by name...");
        // A missing key part returns null without touching the database, which the display methods
        // treat as "not found".
        if (name == null || picSizeType == null || sourceType == null) {
            Log.d( "temp8", "name:"+name+" picSizeType:"+picSizeType+" source:"+sourceType );
            return null;
        }
        // The result is returned directly, so the query completes on the calling thread before the
        // picture is displayed.
        return DatabaseUtils.getImageUrlFromDB(MediaApplication.getApplication().getContentResolver(),
                name, picSizeType, sourceType, isArtistPicture);
    }

    /**
     * 根据专辑id，获取图片的URL
     *
     * @param id              专辑的id
     * @param picSizeType     big small
     * @param sourceType      atmd coolyun
     * @param isArtistPicture 判断是否为艺术家图片
     * @return
     */
    public static String getUrlFromDb(long id, String picSizeType, String sourceType, boolean isArtistPicture) {
        QkLog.d(TAG, "enter getUrlFromDb by id...");
        // The id is a primitive, so there is no null guard; only the two string arguments reach
        // the query unchecked.
        return DatabaseUtils.getImageUrlFromDB(MediaApplication.getApplication().getContentResolver(),
                id, picSizeType, sourceType, isArtistPicture);
    }

    /**
     * 将拿到的图片信息，写入数据
     *
     * @param name            艺术家|专辑
     * @param url             图片的地址
     * @param picSizeType     big small
     * @param sourceType      atmd coolyun
     * @param isArtistPicture 判断是否为艺术家图片
     */
    public static void saveUrlToDb(String name, String url, String picSizeType, String sourceType, boolean isArtistPicture) {
        QkLog.d(TAG, "enter saveUrlToDb...");
        // Entries are keyed by name, source tag, size and artist flag. These must match what
        // getUrlFromDb later passes, or the saved URL is never found.
        ImageDataBaseEntry entry = new ImageDataBaseEntry(name, sourceType, picSizeType, isArtistPicture);
        entry.setmPicUrl(url);
        entry.setmIsArtist(isArtistPicture);
        DatabaseUtils.saveImageDataBaseEntry(MediaApplication.getApplication().getContentResolver(), entry);
    }

    /**
     * 将拿到的图片信息，写入数据
     *
     * @param id              专辑id
     * @param url             图片的地址
     * @param picSizeType     big small
     * @param sourceType      atmd coolyun
     * @param isArtistPicture 判断是否为艺术家图片
     */
    public static void saveUrlToDb(long id, String url, String picSizeType, String sourceType, boolean isArtistPicture) {
        QkLog.d(TAG, "enter saveUrlToDb...");
        // Same as the name overload, but keyed by album id, which is what the id form of
        // getUrlFromDb reads.
        ImageDataBaseEntry entry = new ImageDataBaseEntry(id, sourceType, picSizeType, isArtistPicture);
        entry.setmPicUrl(url);
        entry.setmIsArtist(isArtistPicture);
        DatabaseUtils.saveImageDataBaseEntry(MediaApplication.getApplication().getContentResolver(), entry);
    }

    public void displayImage(String uri, ImageView imageView) {
        // Uses the shared options field, so results depend on initImageLoader having run.
        ImageLoader.getInstance().displayImage( uri, imageView,options );
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(uri, imageView, options);
    }

    public void displayImage(String uri, ImageView imageView, ImageLoadingListener listener) {
        // Pairs the shared options with a caller listener, which is then notified as the load
        // proceeds.
        ImageLoader.getInstance().displayImage(uri, imageView, options, listener);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(uri, imageView, options, listener);
    }

    public void loadImage(String url, QkImageLoadingListener listener) {
        // Passes no display options, so the shared placeholder and cache settings above are not
        // applied here.
        ImageLoader.getInstance().loadImage(url, listener);
    }

	/**
     * 内部类 区分图片属性
     */
    public enum Scheme {
        HTTP("http"), HTTPS("https"), FILE("file"), CONTENT("content"), ASSETS("assets"), DRAWABLE("drawable"), INDIRECT(
                "indirect"), ARTISTBIG("artistbig"), ARTISTSMALL("artistsmall"), ALBUMBIG("albumbig"), ALBUMSMALL(
                "albumsmall"), ALBUMIDSMALL("albumidsmall"), UNKNOWN("");

        private String scheme;
        private String uriPrefix;

        private Scheme(String scheme) {
            this.scheme = scheme;
            uriPrefix = scheme + "://";
        }

        /*
         *
         * Define scheme of URI according to it's prefix
         */
        public static Scheme ofUri(String uri) {
            // A null URI, or one with no known prefix, yields UNKNOWN rather than null.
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
            // Unlike ofUri, this throws IllegalArgumentException when the prefix is absent instead
            // of returning a fallback.
            if (!belongsTo(uri)) {
                throw new IllegalArgumentException(String.format("URI [%1$s] doesn't have expected scheme [%2$s]", uri,
                        scheme));
            }
            return uri.substring(uriPrefix.length());
        }
    }

    private static String mArtistLiu;

    /**
     * artistCompress:
     *
     * @param artistName
     * @param artistID
     * @param schemeType 将artistname，artistid 以及 scheme type(artist big or artist small) 转化为URI
     * @return
     */
    public static String artistCompress(String artistName, String artistID, Scheme schemeType) {
        return (schemeType.uriPrefix + artistName + "|" + artistID);
    }

    /**
     * artistDeCompress:
     *
     * @param uri
     * @return 将uri 解析为--artist artistid schemetype
     */
    public static Art artistDeCompress(String uri) {
        QkLog.d(TAG, "Enter deCompress,uri:" + uri);
        if (uri != null) {
            Art art = new Art();
            // 获取shceme
            art.setScheme(Scheme.ofUri(uri));
            // 去掉scheme前缀,根据 | 符号分开artistname artistid,
            String value = uri.substring(Scheme.ofUri(uri).uriPrefix.length());
            // split drops trailing empty strings. "Band|" gives one part, so the id is set to
            // null, while "|7" gives an empty name and id "7".
            String[] array = value.split("\\|");
            if (array.length == 2) {
                QkLog.d(TAG, "array length:" + array.length + " 0:" + array[0] + "    1:" + array[1]);
            } else if (array.length == 1) {
                QkLog.d(TAG, "array length:" + array.length + "0:" + array[0]);
            }
            int length = array.length;
            QkLog.d(TAG, "array length:" + array.length);
            if (length == 2) {
                String tname = array[0];
                if (tname.equals(mArtistLiu)) {
                    tname = tname + ",";
                }
                art.setName(tname);
                art.setId(array[1]);
            } else if (length == 1) {
                String tname = array[0];
                if (tname.equals(mArtistLiu)) {
                    tname = tname + ",";
                }
                art.setName(tname);
                art.setId(null);
            } else {
                // Three or more parts, for example "Band|7|x", cannot be mapped to a name and id,
                // so the whole result is null.
                art = null;
            }

            return art;
        }

        return null;
    }

    /**
     * albumCompress:
     *
     * @param artistName
     * @param albumName
     * @param albumID
     * @param schemeType 将 artist album albumid array以及schemeType (album big or album small) 转化为URI
     * @return
     */
    public static String albumCompress(String artistName, String albumName, String albumID, Scheme schemeType) {
        return (schemeType.uriPrefix + artistName + "-" + albumName + "|" + albumID);
    }
}
