// Stand-in helper shared by the ad-network stand-ins in stubs/ (Facebook Audience Network,
// Google Mobile Ads, MoPub, Mintegral, InMobi): it is no network's code. It makes the plain
// placeholder ad that a stand-in load reports: title, text and a solid-colour image naming the
// network and placement, delivered on the main thread.
package adstub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

public final class PlaceholderAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final String network;
    public final String placement;

    public PlaceholderAd(String network, String placement) {
        this.network = network;
        this.placement = placement;
    }

    /** A load with an empty placement id fails with the network's error. */
    public static boolean invalid(String placement) {
        return TextUtils.isEmpty(placement);
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public String title() {
        return network + " ad";
    }

    public String text() {
        return "Placeholder " + network + " ad, placement " + placement;
    }

    public String callToAction() {
        return "Open";
    }

    /** One colour per network. */
    public int color() {
        switch (network) {
            case "Facebook": return 0xFF3B5998;
            case "Google": return 0xFF2E7D32;
            case "InMobi": return 0xFFE65100;
            case "Mintegral": return 0xFF00838F;
            default: return 0xFF6A1B9A;
        }
    }

    public Drawable image() {
        return new ColorDrawable(color());
    }

    /** A coloured view holding the title, as a banner or media view shows it. */
    public View view(Context context) {
        TextView view = new TextView(context);
        view.setBackgroundColor(color());
        view.setTextColor(0xFFFFFFFF);
        view.setGravity(Gravity.CENTER);
        view.setText(title());
        return view;
    }

    /** The solid-colour image as a data: URL, which image loaders read without a network. */
    public String imageUrl() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
