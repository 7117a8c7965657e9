/*
 * Binder interface that reports a web view page's events: URL override, page start and finish,
 * load error and page exit. Stub is the receiving side: it turns incoming transactions back into
 * calls on these five methods, which a subclass implements.
 */
package com.norrinix.reaper.webview;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback of a web view page shown for an ad.
 */
public interface IWebViewCallback extends IInterface {

    void shouldOverrideUrlLoading(String url) throws RemoteException;

    void onPageFinished(String url) throws RemoteException;

    void onPageStarted(String url, Bitmap favicon) throws RemoteException;

    void onReceivedError(int errorCode, String description, String failingUrl)
            throws RemoteException;

    void onPageExit() throws RemoteException;

    /**
     * attachInterface lets a caller in the same process get this object directly through
     * queryLocalInterface, and asBinder returns the object itself.
     */
    abstract class Stub extends Binder implements IWebViewCallback {
        private static final String DESCRIPTOR = "com.norrinix.reaper.webview.IWebViewCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Codes FIRST_CALL_TRANSACTION to FIRST_CALL_TRANSACTION + 4 are the five methods.
            // Anything else, such as the interface query, goes to Binder.
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 4) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // Offsets 0 to 4 follow the method order: override, finished, started, error, exit.
            // Senders must use the same numbering.
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0:
                    shouldOverrideUrlLoading(data.readString());
                    break;
                case 1:
                    onPageFinished(data.readString());
                    break;
                case 2:
                    onPageStarted(data.readString(),
                            data.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(data) : null);
                    break;
                case 3:
                    // Read in the order code, description, failing URL, which must match the
                    // writer's order.
                    onReceivedError(data.readInt(), data.readString(), data.readString());
                    break;
                default:
                    onPageExit();
                    break;
            }
            // reply is null for one-way calls. Otherwise writeNoException lets the caller's
            // exception check pass; all five methods are void, so nothing else is written.
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }
    }
}
