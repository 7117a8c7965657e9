/*
 * Callback interface with one method, UpdataMS, which takes no arguments and returns nothing;
 * implementers supply the body.
 */
package com.dalrira.music.mymusic.gjson;

public interface Updata {
	public abstract void UpdataMS();
}
