package com.dalrira.music;

import static com.dalrira.music.testing.TestApp.settle;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrira.music.main.application.MediaApplication;
import com.dalrira.music.testing.TestMediaStore;
import com.norrinix.config2.ServerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

import adstub.AdServerStub;

/**
 * "Start the app" under Robolectric: {@code mvn -q test -Dtest=StartApp}.
 * Launches the manifest's LAUNCHER activity and goes the first run's way as a person would:
 * agrees to the terms, grants storage, sees the splash ad (served by the ad server stand-in) and
 * lands on "My music". Prints the visible text of each screen and saves a screenshot of it to
 * target/screenshots/. The device's media library is empty.
 * Excluded from the plain {@code mvn test} run (see surefire excludes in pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone-sized screen: 720x1280 px
public class StartApp {

    @Test
    public void start() throws Exception {
        // The stub serves AdServerStub.CONFIG; its url goes into ServerConfig.HOST_PROPERTY so the
        // app reads the stub as its server host.
        AdServerStub server = new AdServerStub(0, AdServerStub.CONFIG);
        ShadowSystemProperties.override(ServerConfig.HOST_PROPERTY, server.url());
        // Initialised before any activity is built, so the first screen finds the ad SDK ready.
        MediaApplication.getApplication().getReaperApi().init(RuntimeEnvironment.getApplication(), "1001");
        TestMediaStore.register();
        // Lets the work queued by init and registration finish before the launcher starts.
        settle();

        Activity welcome = Robolectric.buildActivity(findLauncherActivity()).setup().get();
        settle();
        show(welcome, "StartApp");

        View agree = welcome.findViewById(R.id.btn_agree_and_continue);
        // The button exists only on a layout that shows the terms, so a missing one is not an
        // error.
        if (agree != null) {
            agree.performClick();
        }
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Granting in the shadow first means permission checks made while handling the result
        // already see both permissions held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        welcome.onRequestPermissionsResult(3, storage,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        settle();
        show(welcome, "StartApp-splash");

        Intent main = null;
        // At most 100 rounds. Intents without a component are passed over. If none with a
        // component arrives, the build below throws and fails the run.
        for (int i = 0; i < 100 && (main == null || main.getComponent() == null); i++) {
            settle();
            main = shadowOf(welcome).getNextStartedActivity(); // first the permission request
        }
        // Built with the started intent, so the home screen gets its extras as on a device.
        Activity home = Robolectric.buildActivity(Class.forName(main.getComponent().getClassName())
                .asSubclass(Activity.class), main).setup().get();
        settle();
        show(home, "StartApp-main");
        server.stop();
    }

    private static void show(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getClass().getName() + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");
        dump(decor, 0);

        // The screenshot.dir system property overrides the folder, and missing parent folders are
        // created.
        File out = new File(System.getProperty("screenshot.dir", "target/screenshots"), name + ".png");
        out.getParentFile().mkdirs();
        // Under the phone qualifiers this is 720x1280 px. A decor with zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("=== screenshot: " + out.getAbsolutePath());
    }

    /**
     * Restricted to this package so other apps' launchers are never picked. With several LAUNCHER
     * activities, the first match is used.
     */
    private static Class<? extends Activity> findLauncherActivity() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no LAUNCHER activity in the manifest");
        }
        return Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
    }

    /**
     * Depth-first, two spaces of indent per level. The early return skips a hidden group's
     * children too.
     */
    private static void dump(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) {
            return; // hidden, or laid out off screen (e.g. the ViewPager's neighbour page)
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  ".repeat(depth) + text);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1);
            }
        }
    }
}
