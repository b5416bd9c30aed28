/*
 * Runs the app once under Robolectric and saves what the user first sees as target/screen.png.
 * start() registers providers, optionally grants permissions, resolves the package's launch
 * intent, builds that activity, follows at most one activity it starts, then draws the decor view
 * into a bitmap that is written as PNG.
 */
package com.welravia.galleryvault;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, not a test: Robolectric is the host. It registers the phone's providers (the
 * stand-ins in stubs/), launches the manifest's launcher activity as the Android launcher would,
 * starts the activity that one hands on to, and saves the screen the user then sees as
 * target/screen.png. With -Dgrant=true it first grants what the intro asks for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchExample {

    @Test
    public void start() throws Exception {
        Application app = AppHost.app();
        AppHost.registerProviders();
        // Boolean.getBoolean reads the system property "grant", so only -Dgrant=true turns this
        // on.
        if (Boolean.getBoolean("grant")) {
            AppHost.grantAll();
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = start(launch);
        // Only one hand-off is followed; if the second screen starts yet another activity, that
        // one is not shown.
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null) {
            screen = start(next);
        }
        View decor = screen.getWindow().getDecorView();
        // The decor has a size only because start() made the activity visible; a width or height
        // of zero would make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // GraphicsMode NATIVE on the class lets this draw produce real pixels.
        decor.draw(new Canvas(picture));
        // The path is relative to the working directory, and the target directory must already
        // exist or FileOutputStream throws.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(screen.getClass().getSimpleName() + " shown: " + file.getAbsolutePath());
    }

    private Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The intent is passed to the controller so its extras reach the started activity.
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }
}
