/*
 * Exercises how notification clicks from the push SDK are routed, along with the main screen's
 * double back-press exit and the WeChat callback screen. push builds a UMessage with "type" and
 * "qiandaourl" extras, passes it to the click handler the app registered on PushAgent, and then
 * idles. tab reads which tab the host shows. The tests cover three routing cases: with no screen
 * open the type is parked under "type" and SplashAct starts, a running MainAct maps each type to a
 * screen or tab, and an open mail screen does not block other pushes.
 */
package com.master.app;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.master.app.model.entity.Person;
import com.master.app.ui.LoginAct;
import com.master.app.ui.MailAct;
import com.master.app.ui.MainAct;
import com.master.app.ui.MyOrderAct;
import com.master.app.ui.SplashAct;
import com.master.app.ui.WebAct;
import com.master.app.ui.widget.TabFragmentHost;
import com.master.common.ActivityTaskManager;
import com.master.common.AppManager;
import com.master.common.https.api.RequestConfig;
import com.rensafen.wozheka.wxapi.WXEntryActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActTest {

    /** A notification click with these extras, handed to the click handler the app registered. */
    private static void push(String type, String url) {
        UMessage m = new UMessage();
        m.extra = new HashMap<>();
        m.extra.put("type", type);
        m.extra.put("qiandaourl", url);
        Application app = RuntimeEnvironment.getApplication();
        // Going through the handler registered on PushAgent exercises the app's own routing
        // instead of calling MainAct directly.
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, m);
        // Idles 1100 ms of looper time, so the work the routing posts has run before the caller
        // checks started screens or tabs.
        TestBackend.idleFor(1100);
    }

    private static String tab(MainAct main) {
        return ((TabFragmentHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag();
    }

    /** J36: with the app not running the push is parked, the app starts, and MainAct then routes it. */
    @Test
    public void pushParkedUntilMainActStartsThenRouted() {
        TestBackend.start();
        TestBackend.login();
        // With every screen closed the app looks not running, so the handler must take the branch
        // that parks the type.
        ActivityTaskManager.getInstance().closeAllActivity();
        push("5", null);
        // The parked type lives in AppManager under "type", and the launch goes through SplashAct
        // rather than straight to mail.
        assertEquals("5", AppManager.get("type", null));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashAct.class.getName(), started.getComponent().getClassName());
        // Drains any remaining started intents, so the later Flow.started check sees only what
        // MainAct itself starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        MainAct main = Flow.main();
        TestBackend.idleFor(100);
        // On start, MainAct reads the parked type 5, opens mail on the center tab and clears the
        // stored key.
        Flow.started(main, MailAct.class);
        assertEquals(MainAct.TAB_CENTER, tab(main));
        assertNull(AppManager.get("type", null));
    }

    /** A running MainAct routes each push type as its code says. */
    @Test
    public void runningMainActRoutesEachType() {
        MainAct main = Flow.loggedIn();
        // Type 1 opens orders with order type 0, and type 2 with order type 2. Types 3 and 7 open
        // fixed web pages. A type naming a page, such as "user_sign.php", is appended to
        // API_BASE_WEB_URL, and type 8 does the same with the qiandaourl extra.
        push("1", null);
        assertEquals(0, Flow.started(main, MyOrderAct.class).getIntExtra(MyOrderAct.KEY_ORDER_TYPE, -1));
        push("2", null);
        assertEquals(2, Flow.started(main, MyOrderAct.class).getIntExtra(MyOrderAct.KEY_ORDER_TYPE, -1));
        push("3", null);
        assertEquals(AppManager.getString(R.string.url_mingxi), Flow.started(main, WebAct.class).getStringExtra("url"));
        push("7", null);
        assertEquals(AppManager.getString(R.string.url_invite), Flow.started(main, WebAct.class).getStringExtra("url"));
        push("user_sign.php", null);
        assertEquals(RequestConfig.API_BASE_WEB_URL + "user_sign.php", Flow.started(main, WebAct.class).getStringExtra("url"));
        push("8", "qiandao");
        assertEquals(RequestConfig.API_BASE_WEB_URL + "qiandao", Flow.started(main, WebAct.class).getStringExtra("url"));
        // The web pushes leave the tab untouched. Type 11 then selects the center tab, 0 the home
        // tab, and 1003 the super tab with the "美妆" page selected.
        assertEquals(MainAct.TAB_HOME, tab(main));
        push("11", null);
        assertEquals(MainAct.TAB_CENTER, tab(main));
        push("0", null);
        assertEquals(MainAct.TAB_HOME, tab(main));
        push("1003", null);
        assertEquals(MainAct.TAB_SUPER, tab(main));
        ViewPager cates = main.findViewById(R.id.vp_coupon_content);
        assertEquals("美妆", cates.getAdapter().getPageTitle(cates.getCurrentItem()));
        // After logout, the same type 8 push leads to LoginAct instead of the web page.
        Person.doLogout();
        push("8", "qiandao");
        Flow.started(main, LoginAct.class);
    }

    /** With mail open, an orders push still opens the orders (mail registers under its own name). */
    @Test
    public void ordersPushWhileMailIsOpen() {
        MainAct main = Flow.loggedIn();
        push("5", null);
        Flow.next(main, MailAct.class);
        push("5", null);
        // A second type 5 push while mail is open starts nothing new.
        assertNull(shadowOf(main).getNextStartedActivity());
        push("1", null);
        Flow.started(main, MyOrderAct.class);
    }

    /** J39: back once shows the hint; twice within 2 s closes every screen (a later press only hints again). */
    @Test
    public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
        MainAct main = Flow.loggedIn();
        push("5", null);
        MailAct mail = Flow.next(main, MailAct.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed (true) and only shows the app_try_again_exit toast.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        TestBackend.idleFor(100);
        assertEquals(AppManager.getString(R.string.app_try_again_exit), Flow.toast());
        // Real time is slept past the two-second window. The next press therefore counts as a
        // first press and only hints again, and the press right after it finishes MainAct and the
        // mail screen it opened.
        Thread.sleep(2100);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        assertTrue(mail.isFinishing());
    }

    /** The WeChat SDK starts the exported callback screen; it hands the result on and closes. */
    @Test
    public void weChatCallbackHandsResultOnAndCloses() throws Exception {
        TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        ComponentName entry = new ComponentName(app, WXEntryActivity.class);
        // The callback screen must be exported so the WeChat app can start it from outside.
        assertTrue(app.getPackageManager().getActivityInfo(entry, 0).exported);
        // The extras mimic a response of command type 2 with error code 0. After setup runs the
        // lifecycle, the screen must already be finishing.
        Intent resp = new Intent().setComponent(entry).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("_wxapi_command_type", 2).putExtra("_wxapi_baseresp_errcode", 0);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, resp).setup().get().isFinishing());
    }
}
