/*
 * Wraps Environment to report whether primary external storage is mounted with read-write access;
 * only in that case is its absolute root path returned, and otherwise the path is null.
 */
package com.dalrira.music.mymusic.gjson;

import android.os.Environment;

public class SDCardUtil {

	// 判断SD卡是否被挂载
	public static boolean isSDCardExist() {
		return getSDCardState().equals(android.os.Environment.MEDIA_MOUNTED);
	}

	// 获取外部存储文件的根目录
	public static String getSDCardPath() {
		if (isSDCardExist()) {
			return android.os.Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		}
		return null;
	}

	// 获取SD卡的状态
	public static String getSDCardState() {
		return Environment.getExternalStorageState();
	}
}
