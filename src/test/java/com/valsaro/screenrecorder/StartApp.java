/*
 * Grants the permissions and the overlay right the app asks for, starts the launcher activity
 * found through the package's launch intent, and draws its window into a bitmap. It then runs the
 * service that activity started as MainService and draws each visible overlay view in the window
 * manager, at its window position, over a darkened copy of the home screen. The main looper is
 * idled after each start so posted work has run before drawing, and both images are written as PNG
 * files.
 */
package com.valsaro.screenrecorder;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

import com.valsaro.screenrecorder.service.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app under Robolectric as Android does and saves screenshots of the home
 * screen and of the bubble under target/. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The user allows storage, audio and drawing over other apps.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class comes from the manifest's launch intent rather than being named here,
        // so the test follows whichever activity the app declares.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so its decor view
        // is laid out before drawing.
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(getMainLooper()).idle();
        save("home", draw(home.getWindow().getDecorView()));

        // Takes the oldest intent passed to startService that the test has not yet read, which
        // here is the one the home screen sent.
        Intent started = shadowOf(app).getNextStartedService();
        // startCommand(0, 1) delivers the intent with no flags and start id 1.
        Robolectric.buildService(MainService.class, started).create().startCommand(0, 1);
        shadowOf(getMainLooper()).idle();

        WindowManager windowManager = (WindowManager) app.getSystemService(Application.WINDOW_SERVICE);
        View screen = home.getWindow().getDecorView();
        Bitmap bubble = draw(screen);
        Canvas canvas = new Canvas(bubble);
        // A translucent black layer dims the home screen so the overlay views stand out.
        canvas.drawColor(0x99000000);
        for (View view : ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windowManager)).getViews()) {
            // Hidden views and views not yet laid out are skipped, since a zero-width view draws
            // nothing.
            if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0) {
                continue;
            }
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
            canvas.save();
            // Each overlay is drawn at its window x and y; save and restore keep one view's shift
            // from carrying over to the next.
            canvas.translate(params.x, params.y);
            view.draw(canvas);
            canvas.restore();
        }
        save("bubble", bubble);
    }

    private static Bitmap draw(View view) {
        // The bitmap takes the view's laid-out size, so the view must be laid out first, because
        // createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A white backdrop keeps transparent areas from staying transparent in the PNG.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    private static void save(String name, Bitmap bitmap) throws IOException {
        // Written to the target folder under the working directory; that folder must already
        // exist, or FileOutputStream throws.
        File file = new File("target", name + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
