/*
 * Covers the older start flow in two tests: a returning user goes from the splash to MainActivity,
 * and a login survives closing the Db4o store and starting again. Before each test the
 * old-generation state is reset. Each test then stores "1" under "key-isfirst-start-3.0" and
 * registers the server replies before starting anything. afterSplash bridges the splash's timed
 * hand-off to the screen it opens. The first test checks the home banners built from the reply and
 * the page a banner tap opens. The second compares the banner request's mobile field with the
 * first test's empty one.
 */
package com.fenrenix.aunt;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;

import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.BannerEntity;
import com.fenrenix.aunt.ui.activity.main.LoginActivity;
import com.fenrenix.aunt.ui.activity.main.MainActivity;
import com.fenrenix.aunt.ui.activity.main.SplashActivity;
import com.fenrenix.aunt.ui.activity.main.WebActivity;
import com.fenrenix.aunt.ui.adapter.BannerAdapter;
import com.fenrenix.aunt.ui.util.ReserveGallery;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older generation's start: its splash, then its 4-tab main screen with the home banners. */
public class OldStartTest extends AppTest {

    /**
     * Only ImgInfo holds entries (two), and Banner is empty, so the first test expects 2 adapter
     * items and 2 dots, b.png at index 1, and page a for a tap on position 0.
     */
    static final String BANNERS = d("{\"Result\":1,\"ImgInfo\":["
            + "{\"Img\":\"http://img.example/a.png\",\"Intro\":\"春节保姆\",\"ImgUrl\":\"http://page.example/a\",\"ImgUrlTitle\":\"春节\"},"
            + "{\"Img\":\"http://img.example/b.png\",\"Intro\":\"月嫂特惠\",\"ImgUrl\":\"http://page.example/b\",\"ImgUrlTitle\":\"月嫂\"}],"
            + "\"Banner\":[]}");

    /**
     * Runs before every test here; the second test logs in and closes the store, so without this
     * reset its state could reach whichever test runs next.
     */
    @Before
    public void resetOldSingletons() throws Exception {
        resetOld();
    }

    @Test
    public void returningUserGoesFromSplashToHomeWithTheServersBanners() throws Exception {
        // Stored before the splash starts, so the splash takes the returning-user path rather than
        // a first-run one.
        Db4o.put("key-isfirst-start-3.0", "1");
        // Registered before start because the banner request is made while the splash hands over
        // to the main screen.
        reply("/ws/homescroll.asmx/HomeImg", BANNERS);

        SplashActivity splash = start(SplashActivity.class);
        Activity main = afterSplash(splash);

        assertEquals(MainActivity.class, main.getClass());
        assertTrue(splash.isFinishing());
        // Exactly one banner request is expected; a second fetch during start would fail here.
        assertEquals(1, requests("/ws/homescroll.asmx/HomeImg").size());
        String body = requests("/ws/homescroll.asmx/HomeImg").get(0).body;
        // No one is logged in in this test, so mobile is sent empty; passing body as the message
        // prints the request on failure.
        assertTrue(body, body.contains("\"mobile\":\"\"") && body.contains("\"sign\""));

        ReserveGallery gallery = (ReserveGallery) main.findViewById(R.id.fra_home_rg_banner);
        BannerAdapter banners = (BannerAdapter) gallery.getAdapter();
        // Two items, one for each ImgInfo entry of BANNERS, with one dot view per item in the row
        // checked below.
        assertEquals(2, banners.getSize());
        assertEquals("http://img.example/b.png", banners.getItem(1).Img);
        assertEquals(2, ((LinearLayout) main.findViewById(R.id.fra_home_llayout_dotes)).getChildCount());

        // a tap on a banner opens its page
        gallery.performItemClick(gallery.getChildAt(0), 0, 0);
        // Position 0 is the first ImgInfo entry, so its ImgUrl, page a, must reach WebActivity in
        // the "pass_data_home_banner" extra.
        Activity web = next(main);
        assertEquals(WebActivity.class, web.getClass());
        BannerEntity shown = (BannerEntity) web.getIntent().getSerializableExtra("pass_data_home_banner");
        assertNotNull(shown);
        assertEquals("http://page.example/a", shown.ImgUrl);
    }

    @Test
    public void theLoggedInUserIsKeptAcrossARestart() throws Exception {
        Db4o.put("key-isfirst-start-3.0", "1");
        Activity login = start(LoginActivity.class);
        reply("/ws/code.asmx/RegCode", d("{\"Result\":1,\"Code\":\"482913\"}"));
        reply("/ws/user.asmx/Reg", d("{\"Result\":1,\"Data\":[{\"UserID\":\"u-1\",\"QRCodeValue\":\"qr-1\",\"Mobile\":\"13800138000\",\"Name\":\"陈女士\"}]}"));
        type(login, R.id.act_login_et_number, "13800138000");
        click(login, "获取验证码");
        type(login, R.id.act_login_et_code, "482913");
        login.findViewById(R.id.act_login_txt_login).performClick(); // the title says 登录 too
        // Settled before the store is closed, so the login reply has been handled by the time the
        // simulated restart begins.
        settle();
        Db4o.close(); // the app ends: Aunt.onTerminate closes the store
        reply("/ws/homescroll.asmx/HomeImg", BANNERS);
        // Registered with the banners for the restarted app, reusing OldOrderTest's city fixture.
        reply("/WebService.asmx/GetOneDictionaryInfo", OldOrderTest.CITIES);

        Activity main = afterSplash(start(SplashActivity.class));

        assertEquals(MainActivity.class, main.getClass());
        String body = requests("/ws/homescroll.asmx/HomeImg").get(0).body;
        // The mobile typed at login now appears in the banner request, which shows it was kept
        // across the close of the store.
        assertTrue(body, body.contains("\"mobile\":\"13800138000\""));
    }

    /** Waits out the splash's 2 s and starts the screen it opens. */
    private Activity afterSplash(SplashActivity splash) throws InterruptedException {
        // Each round advances the main looper by 100 ms and also sleeps 100 ms of real time, so
        // the wait covers the delay however it is timed. Forty rounds cap it at 4 s, twice the
        // splash's 2 s, and the loop stops as soon as an activity start is recorded.
        for (int i = 0; i < 40 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        return next(splash);
    }
}
