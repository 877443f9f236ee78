package com.fenrenix.aunt;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: runs the server stand-in in-process with the replies a test gives it,
 * points the app at it (aunt.server), and helps start screens and read what they show.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected StandInServer server;

    /**
     * Robolectric gives each test a new Application, but static state stays in the JVM: the app's
     * singletons that keep a Context or a previous test's state start over here.
     */
    @Before
    public void resetSingletons() throws Exception {
        reset(com.telnonix.utils.SpUtils.class, "mSpUtils");
        reset(com.telnonix.network.OkHttpUtils.class, "instance");
        reset(com.telnonix.utils.TShow.class, "toast", "toastCenter", "context");
        reset(com.fenrenix.aunt.dao.Db4o.class, "dbFile");
        MyApplication.clearActivity();
        MyApplication.wxPayResult = -1;
    }

    private static void reset(Class<?> type, String... fields) throws Exception {
        for (String name : fields) {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** A device has its storage mounted; the application, started after this, checks it (Aunt.createAppFile). */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Before
    public void startServer() throws IOException {
        server = new StandInServer(0, folder.getRoot().toPath()).start();
        System.setProperty("aunt.server", server.url());
    }

    @After
    public void stopServer() {
        System.clearProperty("aunt.server");
        server.stop();
    }

    /** Makes the stand-in answer requests for this path (such as "/pub/index") with the JSON. */
    protected void reply(String path, String json) throws IOException {
        Path file = folder.getRoot().toPath().resolve(path.substring(1) + ".json");
        Files.createDirectories(file.getParent());
        Files.write(file, json.getBytes(StandardCharsets.UTF_8));
    }

    /** Lets the app's requests come back and their main-thread callbacks run. */
    static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        intent.setClassName("com.fenrenix.aunt", type.getName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller.get();
    }

    /** Starts the screen that this one started last, as Android would. */
    protected Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) return null;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return start(type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts the screen shows, in view order. */
    protected static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /** The requests the stand-in got for this path. */
    protected List<StandInServer.Request> requests(String path) {
        List<StandInServer.Request> found = new ArrayList<>();
        for (StandInServer.Request r : server.requests()) {
            if (r.path.equals(path)) found.add(r);
        }
        return found;
    }

    /** The text of the latest toast, or null. */
    protected static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
