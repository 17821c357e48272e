/*
 * Robolectric tests cover the app's web pages: the errorCode 5 logout with its web tips dialog,
 * WebAct's session URL and header, and the calls a page can make through its app bridge. slider
 * opens WebAct from the home poster, and Flow.js invokes named bridge methods on a WebView; each
 * test then checks the started intent, toast, result or clipboard the call leaves. Because calls
 * such as jumpIndex, close and jumpWeb finish the page, j37 opens a new WebAct after each of them.
 */
package com.master.app;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.master.app.model.entity.Person;
import com.master.app.ui.GoodsAct;
import com.master.app.ui.LoginAct;
import com.master.app.ui.MainAct;
import com.master.app.ui.TaoGoodsAct;
import com.master.app.ui.WebAct;
import com.master.common.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static com.master.app.Flow.clipboard;
import static com.master.app.Flow.dialog;
import static com.master.app.Flow.js;
import static com.master.app.Flow.next;
import static com.master.app.Flow.started;
import static com.master.app.Flow.text;
import static com.master.app.Flow.toast;
import static com.master.app.Flow.webView;
import static com.master.app.TestBackend.await;
import static com.rensafen.wozheka.R.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25 server answers, J37 WebAct and its `app` bridge, J38 bind a social account from the web. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /** The web page the home slider opens. */
    static WebAct slider(MainAct main) {
        // The home list goes through Flow.loaded before the poster is tapped; in j37 the page
        // opened is activity.html.
        Flow.loaded(main.findViewById(id.lv_base_listview));
        main.findViewById(com.master.app.R.id.iv_homepage_poster).performClick();
        return next(main, WebAct.class);
    }

    // ------------------------------------------------------------ J25

    @Test
    public void j25_errorCode5LogsOutAndTipsBoxShowsWebDialog() {
        // The other device's login makes the server reject this session, and the tips box links to
        // notice.html; both are set before the center tab asks for user_info.
        String base = TestBackend.start().getBaseUrl();
        MainAct main = Flow.loggedIn();
        Flow.otherDeviceLogin(base);
        TestBackend.start().setLoginTipsBox("<p>新人红包</p><a href=\"" + base + "notice.html\">查看</a>");
        Flow.tab(main, MainAct.TAB_CENTER);   // the personal center asks for user_info
        // The test waits until the rejection has logged the user out and a dialog is up; the
        // stored uid is gone by then.
        await(() -> !Person.isLogin() && dialog() != null);
        assertNull(AppManager.getConfigPreferences("Users").getString("uid", null));

        Dialog d = dialog();
        WebView web = webView(d.getWindow().getDecorView());
        // The dialog's WebView loaded the tips HTML as data with a base URL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("新人红包"));
        // a link opens the page in WebAct
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base + "notice.html"));
        // A true return means the client handled the link itself, starting WebAct with #isself
        // appended to the url.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebAct.class.getName(), page.getComponent().getClassName());
        assertEquals(base + "notice.html#isself", page.getStringExtra("url"));
        // the page's bridge closes the dialog
        js(web, "app", "close", 0);
        // The close call only takes effect once 300 ms of the clock have run.
        TestBackend.idleFor(300);
        assertFalse(d.isShowing());
    }

    // ------------------------------------------------------------ J37

    @Test
    public void j37_webActSessionAndBridge() {
        String base = TestBackend.start().getBaseUrl();
        MainAct main = Flow.loggedIn();
        WebAct act = slider(main);
        WebView web = webView(act);
        String sid = Person.getCurPerson().getSid();
        // The page URL carries the sid, uid 10001, version 260 and the android target, and the
        // User-Session header repeats the uid and sid as JSON.
        assertEquals(base + "activity.html?sid=" + sid + "&uid=10001&version=260&target=android",
                shadowOf(web).getLastLoadedUrl());
        String session = shadowOf(web).getLastAdditionalHttpHeaders().get("User-Session");
        assertTrue(session, session.contains("\"uid\":10001") && session.contains("\"sid\":\"" + sid + "\""));

        // QQ is not installed in the test environment, so openQq ends in the app_qq_uninstalled
        // toast.
        js(web, "app", "openQq", "10000");
        await(() -> act.getString(com.master.app.R.string.app_qq_uninstalled).equals(toast()));
        // openPhone first requests CALL_PHONE; once it is granted and the result handed back, a
        // dial intent for tel:10086 starts.
        js(web, "app", "openPhone", "10086");
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(act).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        act.onRequestPermissionsResult(0, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        js(web, "app", "open_login", "");
        assertEquals(LoginAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        js(web, "app", "jump_jiu", "9.9");
        assertEquals(GoodsAct.class.getName(), started(act).getComponent().getClassName());
        // app_copy puts the key on the clipboard and then toasts that the shopping app is not
        // installed.
        js(web, "app", "app_copy", "￥AbCd1234￥", "1", "560000000601");
        assertEquals("￥AbCd1234￥", clipboard());
        await(() -> act.getString(com.master.app.R.string.login_taobao_uninstalled).equals(toast()));

        // With sharing prepared, a weixin share toasts success and loads share_success back into
        // the page.
        Flow.shareReady();
        js(web, "app", "share_info", "标题", "内容", base + "share.html", base + "img/s.png", "weixin");
        await(() -> "分享成功啦".equals(toast()));
        assertEquals("javascript:share_success()", shadowOf(web).getLastLoadedUrl());
        // share_info_new with all shows the share dialog with a weibo entry, which is dismissed
        // before the next calls.
        js(web, "app", "share_info_new", base + "img/s.png", "all", base + "img/s.png");
        assertTrue(dialog().findViewById(id.ll_share_weibo) != null);
        dialog().dismiss();

        // jumpIndex finishes WebAct but leaves MainAct running.
        js(web, "app", "jumpIndex");
        assertTrue(act.isFinishing());
        assertFalse(main.isFinishing());

        WebAct second = slider(main);
        // This call returns result 101 with is_day_share set to its first argument, and it
        // finishes the page.
        js(webView(second), "app", "order_share_succcess", "1", "分享成功");
        assertEquals(101, shadowOf(second).getResultCode());
        assertEquals("1", shadowOf(second).getResultIntent().getStringExtra("is_day_share"));
        assertTrue(second.isFinishing());

        WebAct third = slider(main);
        js(webView(third), "app", "close", 0);
        TestBackend.idleFor(300);
        assertTrue(third.isFinishing());
        WebAct fourth = slider(main);
        // jumpWeb starts a new WebAct for the given url and finishes the current one.
        js(webView(fourth), "app", "jumpWeb", base + "next.html");
        assertEquals(base + "next.html", started(fourth).getStringExtra("url"));
        assertTrue(fourth.isFinishing());
    }

    @Test
    public void j37_bridgeOpensGoodsPages() {
        MainAct main = Flow.loggedIn();
        WebAct act = slider(main);
        // With an empty first argument and an item id, open_tao_url opens TaoGoodsAct keyed by
        // that id, and its rebate bar appears once the item's data arrives.
        js(webView(act), "app", "open_tao_url", "", "560000000102");
        TaoGoodsAct goods = next(act, TaoGoodsAct.class);
        assertEquals("560000000102", goods.getIntent().getStringExtra(TaoGoodsAct.KEY_TAO_IID));
        await(() -> goods.findViewById(id.ll_bottom_rebate) != null);
        assertEquals("约返¥7.48", text(goods, id.tv_bottom_details));   // search_item's fprice

        // open_tb_native with type 1 starts a view intent for the item's page on item.taobao.com.
        js(webView(act), "app", "open_tb_native", 1, "560000000601", "", "", "");
        Intent item = shadowOf(act).getNextStartedActivity();
        assertEquals("https://item.taobao.com/item.htm?id=560000000601", item.getDataString());
        // a payment reported to WebAct's trade callback is recorded like the goods page's (J16)
        Flow.pay(act, "3300000000000000001");
        // After the payment, WebAct starts TaoGoodsAct with the order-success type, and the test
        // waits for the AppManager entry under uid 10001 to become null.
        assertEquals(TaoGoodsAct.VALUE_TYPE_ORDER_SUCCESS, started(act).getStringExtra(TaoGoodsAct.KEY_TAO_TYPE));
        await(() -> AppManager.get("10001", null) == null);
    }

    // ------------------------------------------------------------ J38

    @Test
    public void j38_bindSocialAccountFromWeb() {
        WebAct act = slider(Flow.loggedIn());
        // On a logged-in user's page, the qq bind ends with a success toast.
        js(webView(act), "app", "syns_bind", "qq");
        await(() -> "绑定成功".equals(toast()));

        WebAct guest = slider(Flow.guest());   // a guest's page: the server asks for a login, its text is shown
        js(webView(guest), "app", "syns_bind", "wechat");
        await(() -> "请先登录".equals(toast()));
    }
}
