/*
 * Boots the app under Robolectric the way a launcher tap would. It resolves the package's launch
 * intent, starts that activity, runs the main looper so the activity can route onward, and then
 * starts whichever activity it launched. After about two seconds for that screen's first requests,
 * it prints every shown text, or the hint in brackets when the text is empty. It also renders the
 * decor view into target/start-screen.png.
 */
package com.telvaren.reporterstation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host for the README's start command (mvn test -Dtest=StartApp): Robolectric creates MyApp from the manifest,
 * this starts the MAIN/LAUNCHER activity, follows the route it takes, prints the screen's texts and saves a PNG.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity a = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        System.out.println("Application: " + MyApp.getInstance().getClass().getName() + ", launcher: " + a.getClass().getName());
        // next() fails with "no activity started" if the launcher has not started another activity
        // within this much looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        a = next(a);   // the screen the launcher chose
        long end = System.currentTimeMillis() + 2000;   // let the first requests of the screen come back
        while (System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        System.out.println("Screen: " + a.getClass().getName());
        View root = a.getWindow().getDecorView();
        print(root);
        // Uses the decor view's laid-out size; a zero width or height would make createBitmap
        // throw.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File png = new File("target/start-screen.png");
        // Creates the target folder if needed, so the first run can write the file.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void print(View v) {
        // Skipping hidden views prunes whole subtrees, since isShown is false for every descendant
        // of a hidden parent.
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0) System.out.println("  " + t.getText());
            else if (t.getHint() != null) System.out.println("  [" + t.getHint() + "]");
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
