/*
 * Calls non-public Activity methods through reflection to convert an activity from and to
 * translucent, and reports the locale's layout direction for RTL-aware swipe handling. The static
 * block resolves convertFromTranslucent, the nested listener type and convertToTranslucent once.
 * Each convert method re-resolves its own Method lazily if that left it null.
 * convertActivityToTranslucent passes a dynamic proxy of the listener type, whose handler forwards
 * the completion call to a QkSwipeBackViewDragHelper.Callback. Reflection failures are swallowed,
 * so on a platform lacking these methods the calls have no effect beyond a log line in
 * convertActivityToTranslucent.
 */
package com.dalrira.android.widget;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Locale;

public class QkSwipeBackUtils {
    private static final String TAG = "QkSwipeBack";
    private static Method convertFromTranslucentMethod;
    private static Method convertToTranslucentMethod;
    private static Class<?> translucentConversionListenerClazz;
    /**
     * Master switch for isLayoutRtl; when false every caller treats the layout as left-to-right
     * regardless of locale.
     */
    private static boolean layoutRtlEnable = true;

    static {
        Log.d(TAG, "version: 20160825");
        // A failure at any step skips the remaining lookups and leaves those fields null; the
        // convert methods below retry on first use.
        try {
            convertFromTranslucentMethod = Activity.class.getDeclaredMethod("convertFromTranslucent");
            convertFromTranslucentMethod.setAccessible(true);
            // The listener type is matched by a substring of its simple name and the last match
            // wins; if none matches, the field stays null.
            Class<?>[] clazzes = Activity.class.getDeclaredClasses();
            for (Class<?> clazz : clazzes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            // From Lollipop (API 21) the method takes an extra ActivityOptions parameter, so the
            // lookup signature depends on the running SDK level.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                convertToTranslucentMethod = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz);
                convertToTranslucentMethod.setAccessible(true);
            } else {
                convertToTranslucentMethod =
                        Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);
                convertToTranslucentMethod.setAccessible(true);
            }
        } catch (Throwable t) {
            // Ignored.
        }
    }

    /**
     * Package-private, so only code in this package can turn RTL detection off.
     */
    static void enableSupportRtl(boolean enable) {
        layoutRtlEnable = enable;
    }

    public static boolean isLayoutRtl() {
        if (!layoutRtlEnable)
            return false;
        
        // Uses the default Locale, so the result follows the current locale rather than any view's
        // own layout direction.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
    
    private QkSwipeBackUtils() {
    }

    /**
     * Every error, including a missing method, is swallowed without logging.
     */
    public static void convertActivityFromTranslucent(Activity activity) {
        try {
            if (convertFromTranslucentMethod == null) {
                convertFromTranslucentMethod = Activity.class.getDeclaredMethod("convertFromTranslucent");
                convertFromTranslucentMethod.setAccessible(true);
            }
            convertFromTranslucentMethod.invoke(activity);
        } catch (Throwable t) {
            // Ignored.
        }
    }

    public static void convertActivityToTranslucent(Activity activity, QkSwipeBackViewDragHelper.Callback mCallback) {
        try {
            // Fallback for when the static block could not resolve the method; it repeats the same
            // lookup and also refreshes the listener type.
            if (convertToTranslucentMethod == null) {
                Class<?>[] clazzes = Activity.class.getDeclaredClasses();
                for (Class<?> clazz : clazzes) {
                    if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                        translucentConversionListenerClazz = clazz;
                    }
                }
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    convertToTranslucentMethod = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz);
                    convertToTranslucentMethod.setAccessible(true);
                } else {
                    convertToTranslucentMethod =
                            Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);
                    convertToTranslucentMethod.setAccessible(true);
                }
            }
            // The invoke arguments must match the signature resolved above, so both places branch
            // on the same SDK check.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                convertToTranslucentMethod.invoke(activity, setTranslucentConversionListener(translucentConversionListenerClazz, mCallback));
            } else {
                // The proxy is built per call, so each conversion carries its own callback.
                Object o = setTranslucentConversionListener(translucentConversionListenerClazz, mCallback);
                // ActivityOptions argument is passed as null
                convertToTranslucentMethod.invoke(activity, o, null);
            }
        } catch (Throwable t) {
            Log.e(TAG, "convertActivityToTranslucent Fail:"+t);
        }
    }

    /**
     * Proxy.newProxyInstance requires the listener type to be an interface; any exception it
     * throws is caught and logged by convertActivityToTranslucent.
     */
    private static Object setTranslucentConversionListener(Class<?> translucentConversionListenerClazz, QkSwipeBackViewDragHelper.Callback mCallback) {
        Class<?>[] interfaces = new Class<?>[] { translucentConversionListenerClazz };
        return Proxy.newProxyInstance(translucentConversionListenerClazz.getClassLoader(), interfaces, new ProxyTranslucentHandler(mCallback));
    }

    private static class ProxyTranslucentHandler implements InvocationHandler {
        private QkSwipeBackViewDragHelper.Callback mCallback;

        public ProxyTranslucentHandler(QkSwipeBackViewDragHelper.Callback mCallback) {
            super();
            this.mCallback = mCallback;
        }

        /**
         * The draw-complete argument is ignored; only a non-null callback is notified.
         */
        public void onTranslucentConversionComplete(Object drawComplete) {
            if (mCallback != null) {
                mCallback.onTranslucentComplete();
            }
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                if (args != null) {
                    if (method.getName().equals("onTranslucentConversionComplete")) {
                        onTranslucentConversionComplete(args[0]);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "ProxyTranslucentHandler invoke:" + e);
            }
            return null;
        }
    }
}
