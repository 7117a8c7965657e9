/*
 * Binder-side implementation of IWebViewCallback that a remote process calls with page events
 * (start, finish, URL override, error, exit); every handler has an empty body, so each event is
 * received and dropped without throwing.
 */
package com.norrinix.webview;

import android.graphics.Bitmap;
import android.os.RemoteException;

import com.norrinix.reaper.webview.IWebViewCallback;

/**
 * Description: Reaper webview callback
 */
public class WebViewCallback extends IWebViewCallback.Stub {

    private static final String TAG = "ReaperWebViewCallback";

    @Override
    public void shouldOverrideUrlLoading(String url) throws RemoteException {
    }

    @Override
    public void onPageFinished(String url) throws RemoteException {

    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) throws RemoteException {

    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) throws RemoteException {

    }

    @Override
    public void onPageExit() throws RemoteException {

    }
}
