/*
 * Runs the app's launcher activity under Robolectric against a GameServer started first, whose
 * base URL reaches the app only through the website.apps system property, so the property has to
 * be set before the activity is built. After the main looper has run, it walks the view tree
 * printing visible texts, then lays out the decor view at a fixed pixel size, draws it into a
 * bitmap and writes a PNG. The server is stopped in finally even when launching or drawing throws.
 */
package bramevel.calculmental;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import gameserver.GameServer;

/**
 * The start command (see README): Robolectric creates app.App from the manifest, then this starts
 * the manifest's launcher activity with the stand-in game server running on this machine, prints
 * the texts the main screen shows and saves a PNG of it as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        GameServer server = GameServer.start(0);
        // Set before buildActivity so that code run during setup already sees the server's
        // address.
        System.setProperty("website.apps", server.baseUrl());
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // getLaunchIntentForPackage gives null when the manifest declares no launcher, and
            // asSubclass throws ClassCastException if the class is not an Activity.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() drives the activity through create, start, resume and making it visible.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Runs main-looper tasks due within the next 4 seconds of the looper clock, so posted
            // and delayed work has happened before the screen is read.
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
            System.out.println("Title: " + activity.getTitle());
            printTexts(activity.getWindow().getDecorView());

            View root = activity.getWindow().getDecorView();
            // 720 by 1280 pixels is the 360 by 640 dp qualifier at xhdpi density 2; exact specs
            // fix the drawing at that size whatever the window was.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Relative to the working directory; FileOutputStream throws if no target folder
            // exists there.
            File png = new File("target/main-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
