package com.fenrenix.aunt;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrenix.aunt.dao.Db4o;
import com.telnonix.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
        set(SpUtils.class, null, "mSpUtils");
        set(com.telnonix.network.OkHttpUtils.class, null, "instance");
        set(com.telnonix.utils.TShow.class, null, "toast", "toastCenter", "context");
        set(Db4o.class, null, "dbFile");
        MyApplication.clearActivity();
        MyApplication.wxPayResult = -1;
    }

    private static void set(Class<?> type, Object value, String... fields) throws Exception {
        for (String name : fields) {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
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

    /**
     * Makes the stand-in answer requests for this path (such as "/pub/index") with the JSON. The
     * file is replaced in one move, so a request the app sends meanwhile never reads half of it.
     */
    protected void reply(String path, String json) throws IOException {
        Path file = folder.getRoot().toPath().resolve(path.substring(1) + ".json");
        Files.createDirectories(file.getParent());
        Path part = Files.write(Files.createTempFile(file.getParent(), "reply", ".part"), json.getBytes(StandardCharsets.UTF_8));
        Files.move(part, file, java.nio.file.StandardCopyOption.REPLACE_EXISTING, java.nio.file.StandardCopyOption.ATOMIC_MOVE);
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
        return launch(type, intent).get();
    }

    /** Starts the screen and keeps its controller, to take it through later lifecycle steps. */
    protected <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        intent.setClassName("com.fenrenix.aunt", type.getName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller;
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
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts shown under this view, in view order. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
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

    /** The first visible view under root that shows exactly this text (or, while empty, this hint), or null. */
    protected static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView) {
            TextView view = (TextView) root;
            if (text.equals(String.valueOf(view.getText().length() > 0 ? view.getText() : view.getHint()))) return view;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the word as a user does (the view showing it, or the nearest parent that takes the tap) and lets the app answer. */
    protected static void click(View root, String text) {
        tap(root, text);
        settle();
    }

    /** Taps the word as click does, without waiting for the app's answer. */
    protected static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull(text + " not in " + texts(root), view);
        while (!view.hasOnClickListeners() && !(view instanceof Checkable)) view = (View) view.getParent();
        view.performClick();
    }

    protected static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** The row at this position of a RecyclerView or RefreshRecyclerView. */
    protected static View row(View list, int position) {
        RecyclerView recycler = list instanceof RecyclerView ? (RecyclerView) list
                : ((cn.lemon.view.RefreshRecyclerView) list).getRecyclerView();
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The view of the dialog shown last. */
    protected static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The view of the dialog fragment the screen shows under this tag. */
    protected static View dialog(Activity activity, String tag) {
        DialogFragment fragment = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, fragment);
        return fragment.getDialog().getWindow().getDecorView();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The requests the stand-in got for this path. */
    protected List<StandInServer.Request> requests(String path) {
        List<StandInServer.Request> found = new ArrayList<>();
        for (StandInServer.Request r : server.requests()) {
            if (r.path.equals(path)) found.add(r);
        }
        return found;
    }

    /** The last request the stand-in got for this path. */
    protected StandInServer.Request last(String path) {
        List<StandInServer.Request> found = requests(path);
        assertFalse(path + " not requested", found.isEmpty());
        return found.get(found.size() - 1);
    }

    /** The body of the one request the stand-in got for this path, decoded. */
    protected String body(String path) throws Exception {
        List<StandInServer.Request> sent = requests(path);
        assertEquals(sent.toString(), 1, sent.size());
        return URLDecoder.decode(sent.get(0).body, "UTF-8");
    }

    /** The form fields of a POST, decoded. */
    protected static Map<String, String> form(StandInServer.Request request) throws Exception {
        Map<String, String> fields = new HashMap<>();
        for (String pair : request.body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    /** The query's (or, for a POST, the form's) fields, sorted and joined. */
    protected static String sorted(StandInServer.Request request) {
        String[] parts = (request.query != null && !request.query.isEmpty() ? request.query : request.body).split("&");
        Arrays.sort(parts);
        return String.join("&", parts);
    }

    /** The newer screens' stored settings. */
    protected static SpUtils sp() {
        return SpUtils.getInstance(RuntimeEnvironment.getApplication());
    }

    /** An employer logged in on the newer screens. */
    protected static SpUtils logInEmployer() {
        SpUtils sp = sp();
        sp.setFirstStart_F();
        sp.setRole("app_customer");
        sp.setToken("tok-1");
        sp.setPhone("13800000000");
        sp.setUserName("老李");
        return sp;
    }

    /** A reply as the older screens' asmx server sends it: the method's JSON text as the string "d". */
    static String d(String json) {
        return "{\"d\":\"" + json.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
    }

    /** The older screens' singletons and static flags keep state across tests in one JVM: they start over, and the store opens. */
    static void resetOld() throws Exception {
        set(com.fenrenix.aunt.net.AuntLoading.class, null, "ionLoading");
        set(com.fenrenix.aunt.net.AuntRequest.class, null, "ionLoading");
        set(com.fenrenix.aunt.ui.activity.main.HomeFragment.class, false, "isfirst");
        set(com.fenrenix.aunt.ui.activity.main.LoginActivity.class, false, "main_finish");
        set(com.fenrenix.aunt.ui.activity.main.UserFragment.class, false, "need_change");
        set(com.fenrenix.aunt.ui.activity.main.OrderFragment.class, false, "need_change");
        Db4o.init(RuntimeEnvironment.getApplication());
    }

    /** The older screens' user, kept as their login keeps it. */
    static void logInOld() {
        Db4o.put("login_phone_number", "13800138000");
        Db4o.put("aunt_user_id", "u-1");
    }

    /** The older screens' user's default address. */
    static final String OLD_HOME = "{\"MyAddressID\":\"a-1\",\"UserID\":\"u-1\",\"RegionDetail\":\"北京市朝阳区\","
            + "\"BuildingID\":\"b-1\",\"BuildingName\":\"望京花园\",\"AdressDetail\":\"3号楼502\",\"IsDefaultAddress\":1}";

    /** The older main screen, with the tab that shows this word open. */
    protected com.fenrenix.aunt.ui.activity.main.MainActivity mainAtTab(String tab) throws Exception {
        reply("/ws/homescroll.asmx/HomeImg", d("{\"Result\":1,\"ImgInfo\":[],\"Banner\":[]}"));
        reply("/WebService.asmx/GetOneDictionaryInfo", d("{\"Result\":1,\"Data\":[{\"DictionaryIntro\":\"北京\"}]}"));
        reply("/ws/money.asmx/Balance", d("{\"Result\":1,\"Data\":[{\"Money\":120,\"WorkType\":\"余额\",\"DateTime\":\"2015-06-01\",\"Value\":0}]}"));
        reply("/WebService.asmx/GetMyDefaultAddress", d("{\"Result\":1,\"Data\":[" + OLD_HOME + "]}"));
        com.fenrenix.aunt.ui.activity.main.MainActivity main = start(com.fenrenix.aunt.ui.activity.main.MainActivity.class);
        click(main, tab);
        return main;
    }

    /** The older title bars' text buttons answer touches, not clicks. */
    static void touch(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        settle();
    }

    /** The text of the latest toast, or null. */
    protected static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
