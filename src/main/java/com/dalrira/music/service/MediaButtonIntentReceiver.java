/*
 * Turns a media-button broadcast into one playback command. It keeps only the first key-down of a
 * press, maps the key code to a MediaPlaybackService action, and hands that action to the running
 * service or starts the service with it.
 */
package com.dalrira.music.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Media and headset keys: each key press becomes the playback service's command of the same
 * meaning.
 */
public class MediaButtonIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Key-up events and auto-repeats are dropped, so holding a key acts only once.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN || event.getRepeatCount() > 0) {
            return;
        }
        String command;
        switch (event.getKeyCode()) {
            // The headset button toggles, like play/pause.
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                command = MediaPlaybackService.TOGGLEPAUSE_ACTION;
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                command = MediaPlaybackService.PLAY_ACTION;
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                command = MediaPlaybackService.PAUSE_ACTION;
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                command = MediaPlaybackService.NEXT_ACTION;
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                command = MediaPlaybackService.PREVIOUS_ACTION;
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                command = MediaPlaybackService.STOP_ACTION;
                break;
            default:
                // Other keys return before aborting, so further receivers still get them.
                return;
        }
        // A running service takes the command at once; otherwise it is started with it.
        MediaPlaybackService service = MediaPlaybackService.getInstance();
        if (service != null) {
            service.handleCommand(command);
        } else {
            context.startService(new Intent(context, MediaPlaybackService.class).setAction(command));
        }
        // Aborting stops lower-priority receivers of an ordered broadcast from acting on the same
        // key; the check keeps unordered broadcasts out of it.
        if (isOrderedBroadcast()) {
            abortBroadcast();
        }
    }
}
