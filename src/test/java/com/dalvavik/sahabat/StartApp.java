package com.dalvavik.sahabat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, not a test: launches the MAIN/LAUNCHER activity as Android would, runs the main
 * looper, answers the system's permission prompt as a user granting it, and follows each activity
 * the app starts into the next until the app rests. Prints each activity and saves a screenshot of
 * it under target/screens. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        File screens = new File("target/screens");
        screens.mkdirs();
        int step = 0;
        // Stops once an activity starts nothing within the wait, or starts an intent with no
        // explicit component.
        while (launch != null && launch.getComponent() != null) {
            // Only activity classes on the test classpath can be followed.
            Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, launch).setup().get();
            // The screenshot is taken after this wait, so it shows the activity once it has
            // settled.
            launch = TestUtil.nextActivity(activity, 4000);
            String name = activity.getClass().getSimpleName();
            System.out.println("activity: " + name);
            View root = activity.getWindow().getDecorView();
            // At least 1 by 1, because createBitmap throws on a zero size from a root that was
            // never laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Files are numbered from 1 in launch order, for example 2-HomeActivity.png.
            try (FileOutputStream out = new FileOutputStream(new File(screens, (++step) + "-" + name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
