/*
 * Receives MultiPlayer's completion and error reports; the three-argument form also carries
 * setDataSource's isNeedPlay.
 */
package com.dalrira.music.player;

public interface PlayComplementListener {
    public void onComplete(int type, int code);
    public void onComplete(int type, int code, boolean isNeedPlay);
}
