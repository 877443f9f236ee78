package com.fenrenix.aunt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Paths;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part and no more. Starts the server stand-in with stubs/server/data,
 * points the app at it (aunt.server), launches the manifest's LAUNCHER activity under Robolectric,
 * follows the screens it opens and prints each one's class and visible texts.
 * Run: mvn -B test -Dtest=Launch (see README).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Launch {

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(0, Paths.get("stubs/server/data").toAbsolutePath()).start();
        System.setProperty("aunt.server", server.url());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // a device's storage, before the application starts
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            for (int screens = 0; next != null && screens < 10; screens++) {
                Activity activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
                AppTest.settle();
                System.out.println("== screen: " + activity.getClass().getName());
                for (String text : AppTest.texts(activity)) System.out.println("   " + text);
                next = shadowOf(activity).getNextStartedActivity();
            }
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
