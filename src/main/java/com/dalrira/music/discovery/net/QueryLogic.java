/*
 * Static helpers for network status and music search. getNetworkStatus turns the device's
 * connectivity, plus the user's mobile-data setting, into one of three status codes.
 * searchMusicAsync runs the local search and then the online search, and each reports through a
 * CSearchListener. The class holds no state of its own; getNetworkStatus is synchronized on the
 * class, so concurrent callers check the network one at a time.
 */
package com.dalrira.music.discovery.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;

import com.dalrira.music.common.Album;
import com.dalrira.music.common.Artist;
import com.dalrira.music.common.Music;
import com.dalrira.music.discovery.common.QHSearchResultData;
import com.dalrira.music.discovery.common.SystemDataUtils;
import com.dalrira.music.mymusic.gjson.MusicList;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.QkLog;

import java.util.List;

public class QueryLogic {

	private static final String TAG = LogHelper.__FILE__();
	public static final int NETWORK_CONNECTED = 1; // 网络连接是正常的
	public static final int NETWORK_ONLY_WIFI = 2; // 蜂窝网关闭，只能使用wi-fi
	public static final int NETWORK_DISCONNECT = 3; // 网络连接不可用

	/**
	 * Receives search results; the online search calls it on the caller's thread before returning.
	 */
	public interface CSearchListener {
		public abstract void onSearchFilterMusic(QHSearchResultData data);
	}

	/**
	 * Returns NETWORK_CONNECTED, NETWORK_ONLY_WIFI or NETWORK_DISCONNECT. The active network is
	 * checked first and Wi-Fi second; the result is also logged.
	 */
	public static synchronized int getNetworkStatus(Context mContext) {
		try {

			ConnectivityManager connectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connectivityManager != null) {
				NetworkInfo mNetworkInfo = connectivityManager
						.getActiveNetworkInfo();
				if (mNetworkInfo != null) {

					// Either flag is enough, so a network that is available but not yet connected
					// still counts as usable here.
					if (mNetworkInfo.isConnected()
							|| mNetworkInfo.isAvailable()) {
						if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
							// Only mobile networks go through the user setting; Wi-Fi and other
							// types skip straight to NETWORK_CONNECTED.
							if (!SystemDataUtils.isAllowMobileNetwork(mContext)) {
								QkLog.i(TAG, "current network is mobile but it is not allowed");
								return NETWORK_ONLY_WIFI;
							}

						}
						QkLog.i(TAG, "current network is ok");
						return NETWORK_CONNECTED;
					}

					// Reached only when the active network is neither connected nor available;
					// Wi-Fi must be both switched on and in the CONNECTED state.
					WifiManager wfi = (WifiManager) mContext
							.getSystemService(Context.WIFI_SERVICE);
					State wifiState = connectivityManager.getNetworkInfo(
							ConnectivityManager.TYPE_WIFI).getState();
					if (wfi.isWifiEnabled()
							&& wifiState.equals(State.CONNECTED)) {
						QkLog.i(TAG, "current network is wifi");
						return NETWORK_CONNECTED;
					}
				}
			}
		} catch (Exception e) {
		}
		// Reached when there is no ConnectivityManager or no active network, when no check above
		// succeeds, or when any exception is thrown and swallowed by the catch.
		QkLog.i(TAG, "network is not available");
		return NETWORK_DISCONNECT;
	}

	public static boolean isNetworkConnected(Context context) {
		return false;
	}

	public static final int HOT_ARTIST_PAGE_SIZE = 20;

	public static final int PAGE_DEFAULT_SIZE = 30;

	public static String getLyricFile(Context mContext, String musicTitle,
									  String artist, String dirPath){
		return null;
	}

	/**
	 * Local search runs first, then online, so the listener can be called once per search.
	 */
	public static void searchMusicAsync(Context mContext, String key,
										CSearchListener listener) {
		searchLocalMusicAsync(mContext, key, listener);
		searchOnlineMusicAsync(mContext, key, listener);
	}

	public static void searchLocalMusicAsync(final Context mContext,
											 final String key, final CSearchListener listener) {

	}

	public static void searchOnlineMusicAsync(Context mContext, String key,
											  CSearchListener listener) {
		// The result always reports zero online hits. The listener is called before this method
		// returns and must not be null, or a NullPointerException is thrown.
		QHSearchResultData mSearchResultData = new QHSearchResultData();
		mSearchResultData.setOnlineSearchResultCount(0);
		listener.onSearchFilterMusic(mSearchResultData);
	}

	public static String getLastQuery(Context mContext) {
		return null;
	}

	public static void setLastQuery(Context mContext, String key) {
	}

	public static void clearLastQuery(Context mContext) {

	}

	public static Album getAlbum(Context mContext, long albumID) {
		return null;
	}

	public static Artist getArtist(Context mContext, long nArtistID) {
		return null;
	}

	public static void avoidNullSongId(MusicList musicList) {
	}

	public static void avoidNullSongId(List<Music> musicList) {
	}
}
