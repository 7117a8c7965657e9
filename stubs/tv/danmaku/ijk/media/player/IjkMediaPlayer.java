/*
 * Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player), the native software
 * decoder, which is not served by a package registry. It decodes nothing itself: it plays through
 * android.media.MediaPlayer like AndroidMediaPlayer, and its log level and options are ignored.
 */
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer extends AndroidMediaPlayer {
    public static final int IJK_LOG_DEBUG = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;

    public IjkMediaPlayer() {
    }

    public static void native_setLogLevel(int level) {
    }

    /**
     * Ignored here; ijkplayer applies it natively.
     */
    public void setOption(int category, String name, long value) {
    }
}
