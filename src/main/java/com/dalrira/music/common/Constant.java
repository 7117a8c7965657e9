/*
 * Shared app-wide constants: poster counts, distribution channel names, permission request codes,
 * placeholder image resources and integer message codes written in hex.
 */
package com.dalrira.music.common;

import com.dalrira.music.R;

public class Constant {

    public static final int POSTER_NUM = 5;
    public static final int MAX_POSTER_NUM = 10;
    /**
     * APP_CHANNEL and GP_CHANNEL hold the same value, while COMMON_CHANNEL holds a different one.
     */
    public static final String APP_CHANNEL = "GOOGLE_PLAY";
    public static final int REFRESH_UI_TIME = 2000;
    public static final String COMMON_CHANNEL = "360OS";
    public static final String GP_CHANNEL = "GOOGLE_PLAY";
    /**
     * Three distinct request codes; they must stay distinct from each other to be told apart.
     */
    public static final int READ_EXTERNAL_STORAGE_REQUEST_CODE = 1;
    public static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 2;
    public static final int REQUEST_CODE = 3;
    public static final String IS_BINDED_BY_SELF = "isBindedBySelf";
    public static final int POSTER_ZERO = 0;
    public static final String DEFAULT_RES_URL = "drawable://";
    /**
     * Four entries, each pointing at the same launcher drawable.
     */
    public static final int[] DEFAULT_RES_URL_ADDRESS = new int[]{R.drawable.mmmusic_ic_launcher,R.drawable.mmmusic_ic_launcher,R.drawable.mmmusic_ic_launcher,R.drawable.mmmusic_ic_launcher};
    public static final int WIDTH_FLOATE = 20;
    public static final int HOME_VIEWPAGER_STOP_RUN = 0x3001;
    public static final int HOME_VIEWPAGER_START_RUN = 0x3002;
    public static final String INVALID_RECOMMEND_URL = "invalidurl";


    public static final int MSG_REFRESH_UI = 0x3E8;  //1000
    public static final int MSG_START_PLAY = 0x3E9;  //1001
    public static final int MSG_REFRESH_BOTTOM_PROGRESS = 0x4001;//16385
    public static final int MSG_REFRESH_BOTTOM_INFO = 0x4002;//16386
    public static final int MSG_WIFI_ENABLED = 0x1200; //4608
    public static final int MSG_WIFI_DISABLED = 0x1201; //4609

}
