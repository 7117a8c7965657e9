/*
 * Shared playback constants: service handler message ids, CMD codes that MultiPlayer passes as the
 * type of PlayComplementListener.onComplete, play modes, broadcast action and extra names, and
 * fixed queue numbers.
 */
package com.dalrira.music.player;

public class PlayConstants {

    /**
     * 播放service的handler消息id
     */
    public final static int MSG_REFRESH_PLAY_META = 0;
    /**
     * Message ids in this first group share the service handler with the MSG ids further down, so
     * a new id must not reuse a value in that handler.
     */
    public final static int MSG_REFRESH_PLAY_STATUS = 1;
    public final static int MSG_REFRESH_PROGRESS = 2;
    public final static int MSG_RELEASE_WAKE_LOCK = 2;
    public final static int MSG_FADE_DOWN = 5;
    public final static int MSG_FADE_UP = 6;
    public final static int MSG_CHECK_STATE = 7;

    /* 本地 播放 结束 错误码 */
    public final static int CMD_LOCAL_COMPLETE = 0;
    /* 网络直播、缓存播放结束 */
    public final static int CMD_ONLINE_COMPLETE = 1;
    /* 播放mediaplayer 初始化错误 */
    public final static int CMD_INIT_ERROR = 101;// 初始化错误。
    /* 本地应用 播放错误 */
    public final static int CMD_LOCAL_ERROR = 2;
    /* 缓存播放 、在线播放 错误*/
    public final static int CMD_ONLINE_ERROR = 3;
    /**
     * CMD values are a separate number space from MSG values; CMD_ONLINE_BLOCKED and
     * MSG_TOAST_HINT are both 9 without conflict.
     */
    public final static int CMD_TOAST_HINT = 4;
    /* 网络线路阻塞，在线播放服务器异常提示语 */
    public final static int CMD_ONLINE_BLOCKED = 9;
    /* 网络直播缓存：网络变换,path转换语句Toast提示，实现缓存音频保存收听 */
    public final static int CMD_ONLINE_SAVE_LISTEN = 10;
    //消除后台音频播放异常Toast信息
    public final static int CMD_FOR_SUBMIT = -1;
    //消除后台音频播放，本地音乐文件不存在，无法播放的Toast信息
    public final static int CMD_LOCAL_FILE_MISSING = 11;

    //播放 handler 相关的消息
    public final static int MSG_TOAST_HINT = 9;
    /**
     * Play-state and metadata change messages, numbered from 30 up with the other MSG ids below.
     */
    public final static int MSG_PLAYSTATE_CHANGED = 30;
    public final static int MSG_META_CHANGED = 31;
    /* 本地歌曲错误、问题歌曲提示,本地、网络播放通用 */
    public final static int MSG_NEXT_ERROR_TOAST = 32;

    /* 把本地歌曲加入最近播放 */
    public final static int MSG_ADD_RECENT = 33;

    /* 对本地矮毛播放队列有操作，更新队列时发送消息 */
    public final static int MSG_QUEUE_CHANGED = 34;

    /* 播放队列重置, 此消息在handler中加锁执行 */
    public final static int MSG_QUEUE_RESET = 35;

    /* 播放队列重置, 此消息在handler中不作任何加锁操作 */
    public final static int MSG_QUEUE_RESET_UNLOCKED = 36;


    /**
     * The missing-file message and its toast use separate ids, 37 and 42.
     */
    public final static int MSG_LOCAL_FILE_MISSING = 37;
    public final static int MSG_LOCAL_FILE_MISSING_TOAST = 42;

    //第一次启动播放，toast提示“播放Tab，比较慢，请耐心等待。”
    public static final int MSG_PLAY_FIRST = 38;

    //在线音频资源播放失败 Toast提示
    public static final int MSG_ONLINE_MUSIC_RES_ERR = 40;
    //网络中断提示
    public static final int MSG_NET_BROKEN = 39;

    //第一次启动播放，toast提示音量大小
    public static final int FIRST_PLAY_TOAST_VOLUME = 41;

    /**
     * Play mode values: 0 for single mode, 1 for online-and-local mode.
     */
    public static final int PLAY_ONLINE_LOCAL_MODE = 1;
    public final static int PLAY_SINGLE_MODE = 0;

    /**
     * Broadcast action string for leaving private mode.
     */
    public static final String PRIVATE_MODE_EXIT = "com.dalrira.android.privatemode.PRIVATE_MODE_EXIT";

    /* 网络状态 */
    public static final String BROAD_NET_CHANGED = "com.dalrira.music.online.net_changed";
    /**
     * Extra name carried by the BROAD_NET_CHANGED broadcast; its value is one of the two strings
     * below.
     */
    public static final String BROAD_NET_STATUS_EXTRA = "net_status";
    public static final String BROAD_NET_AVAILABLE = "available";
    public static final String BROAD_NET_UNAVAILABLE = "unavailable";

    /**
     * Broadcast action sent when the playing list is built, together with its extra name on the
     * next line.
     */
    public static final String BROAD_PLASYING_LIST_COMPLETED = "com.android.music.playlist_constructed";
    public static final String BROAD_CONST_PLAYING_PARAM_NUM = "playing_list_num";

    /**
     * Plain numeric limits kept here so every user reads the same values.
     */
    public static final int CONST_NOW_PLAYING_QUEUE_DB_NUM = 16;
    public static final int CONST_QUEUE_SIZE = 5120;
}
