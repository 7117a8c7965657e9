/*
 * Callback that receives a finished blur request carrying its result.
 */
package com.dalrira.music.onlinemusic.asyncTask;

/**
 * @Description: 后台高斯模糊任务完成后的回调
 */

public interface ESListener {
	public void handle(GaussRequestParam msgs);
}
