/*
 * Receives touch down, up and cancel notifications, with no event data passed.
 */
package com.dalrira.music.common.event;

public interface QkEventListener {
	public void onActionDownEvent();

	public void onActionUpEvent();

	public void onActionCancelEvent();
}
