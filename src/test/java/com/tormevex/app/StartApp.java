/*
 * Walks the app from the launcher intent through up to five screens. Each screen is built, resumed
 * and idled, then its whole window is drawn into a bitmap and saved as n-ScreenName.png. The next
 * screen is whatever the current one started, and the walk stops when none was started. Native
 * graphics mode makes the drawing produce real pixels.
 */
package com.tormevex.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start: runs the app as Android starts it (AppClass, then the launcher screen), follows each screen
 *  it opens and saves a PNG of each under target/screens. Run by the README's start command, not by the tests. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppHost {

    @Test
    public void start() throws Exception {
        File screens = new File("target/screens");
        screens.mkdirs();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The limit of 5 ends the walk even if screens keep starting one another.
        for (int n = 1; intent != null && n <= 5; n++) {
            // Loading the class by its name lets any screen be opened; a class that is not an
            // Activity fails asSubclass.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            idle();
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(screens, n + "-" + screen.getSimpleName() + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen " + n + ": " + screen.getName());
            // Takes the next started intent; null ends the loop.
            intent = nextStarted();
        }
    }
}
