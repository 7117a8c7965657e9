/*
 * Keeps one process-wide instance, created on the first getInstance call. It holds the application
 * context, so the first caller's context decides and no Activity is kept. showStatus shows text as
 * a short toast.
 */
package com.norrinix.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows download states to the user as toasts.
 */
public class StatusNotifier {
    private static StatusNotifier instance;
    private final Context context;

    private StatusNotifier(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized StatusNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new StatusNotifier(context);
        }
        return instance;
    }

    public void showStatus(String status) {
        Toast.makeText(context, status, Toast.LENGTH_SHORT).show();
    }
}
