/*
 * Holds the global on/off flag for data reporting and the event key strings used when recording
 * music use time and clicks on the detail, settings, playlist and recent screens.
 */
package com.dalrira.music.datareport;

public class DataReportConstants {

	public static boolean DataReportEnabled = true;

	///音乐使用时长
	public static final String Key_Use_Time = "music_use_time";
	/// 点击进入播放详情
	public static final String Key_Click_Enter_Play_Detail = "click_enter_play_detail";
	/// 点击进入设置
	public static final String Key_Click_Enter_Set = "click_enter_set";
	/// 创建列表点击
	public static final String Key_Create_Playlist_Click = "click_create_playlist";
	/// 点击进入最近播放
	public static final String Key_Click_Enter_Recent_Play = "click_enter_recent_play";

}
