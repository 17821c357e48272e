package com.master.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.context.AlibcResultType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.master.app.model.entity.BrandEntity;
import com.master.app.model.entity.CouponEntity;
import com.master.app.model.entity.Person;
import com.master.app.model.entity.ShopEntity;
import com.master.app.ui.GoodsAct;
import com.master.app.ui.GuideAct;
import com.master.app.ui.LoginAct;
import com.master.app.ui.MainAct;
import com.master.app.ui.MyOrderAct;
import com.master.app.ui.TaoGoodsAct;
import com.master.common.ActivityTaskManager;
import com.master.common.AppManager;
import com.master.common.notification.AppToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import static com.rensafen.wozheka.R.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14 goods page, J15 share goods, J16 record a purchase. */
@RunWith(RobolectricTestRunner.class)
public class GoodsPageTest {

    // ------------------------------------------------------------ helpers shared with WebPageTest

    /** MainAct as the app opens it after the splash (through the guide on a first start). */
    static MainAct main() {
        ActivityTaskManager.getInstance().closeAllActivity();   // screens of earlier tests stay registered
        Intent next = LaunchTest.launch();
        if (next.getComponent().getClassName().equals(GuideAct.class.getName())) {
            Activity guide = Robolectric.buildActivity(GuideAct.class, next).setup().get();
            guide.findViewById(id.iv_guide_start).performClick();
            next = shadowOf(guide).getNextStartedActivity();
        }
        return Robolectric.buildActivity(MainAct.class, next).setup().get();
    }

    /** Idles the main looper, letting the app's clock run, until the condition holds (10 s). */
    static void await(Callable<Boolean> condition) {
        TestBackend.idleUntil(() -> {
            TestBackend.idleFor(100);
            return condition.call();
        });
    }

    /** Waits for the activity to start a screen of the given class and builds it from that intent. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = started(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static Intent started(Activity from) {
        ShadowActivity s = shadowOf(from);
        await(() -> s.peekNextStartedActivity() != null);
        return s.getNextStartedActivity();
    }

    /** Waits until the list shows a row of data (not only its header and footer views). */
    static void loaded(AdapterView<?> list) {
        await(() -> {
            for (int row = 0; list.getAdapter() != null && row < list.getAdapter().getCount(); row++) {
                if (list.getAdapter().getItem(row) != null) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Taps the row of the list whose item has this id (iid, or a mall's name). */
    static void tapRow(AdapterView<?> list, String iid) {
        loaded(list);
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            Object it = list.getAdapter().getItem(row);
            if (it instanceof CouponEntity && iid.equals(((CouponEntity) it).iid)
                    || it instanceof ShopEntity && iid.equals(((ShopEntity) it).iid)
                    || it instanceof BrandEntity && iid.equals(((BrandEntity) it).name)) {
                list.performItemClick(null, row, 0);
                return;
            }
        }
        throw new AssertionError("no row " + iid);
    }

    /** The goods page the home tab opens for this item. */
    static TaoGoodsAct fromHome(MainAct main, String iid) {
        tapRow(main.findViewById(id.lv_base_listview), iid);
        return next(main, TaoGoodsAct.class);
    }

    /** The 9.9 list, from the home menu. */
    static GoodsAct nineNine(MainAct main) {
        loaded(main.findViewById(id.lv_base_listview));
        ((ViewGroup) main.findViewById(com.master.app.R.id.ll_home_menu)).getChildAt(2).performClick();
        return next(main, GoodsAct.class);
    }

    static WebView web(Activity act) {
        ViewGroup c = act.findViewById(act instanceof TaoGoodsAct ? id.ll_webtao_container : id.ll_webview_content);
        return (WebView) c.getChildAt(0);
    }

    /** Calls a method of the page's JS bridge, as the page's script would. */
    static void js(WebView web, String bridge, String method, Object... args) {
        Object o = shadowOf(web).getJavascriptInterface(bridge);
        for (Method m : o.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                try {
                    m.setAccessible(true);
                    m.invoke(o, args);
                    return;
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("no bridge method " + method);
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    static String text(Object root, int viewId) {
        View v = root instanceof Dialog ? ((Dialog) root).findViewById(viewId) : ((Activity) root).findViewById(viewId);
        return ((TextView) v).getText().toString();
    }

    /** The text of the app's last toast (AppToast keeps one toast and updates its text). */
    static String toast() {
        try {
            Field f = AppToast.class.getDeclaredField("mText");
            f.setAccessible(true);
            TextView t = (TextView) f.get(null);
            return t == null ? null : t.getText().toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The seeded account signs in on another device, which ends the app's session. */
    static void otherDeviceLogin(String base) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(base + "mapi.php?act=user_login").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write("name=13800000000&password=123456".getBytes(StandardCharsets.UTF_8));
            assertTrue(new String(readAll(c.getInputStream()), StandardCharsets.UTF_8).contains("\"sid\""));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int n; (n = in.read()) >= 0; ) {
            out.write(n);
        }
        return out.toByteArray();
    }

    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The stand-in never reports paid; this is what the trade SDK reports after a payment. */
    static void pay(Activity act, String... orders) {
        AlibcTradeResult r = new AlibcTradeResult();
        r.resultType = AlibcResultType.TYPEPAY;
        for (String o : orders) {
            r.payResult.paySuccessOrders.add(o);
        }
        ((AlibcTradeCallback) field(act, "mAlibcTradeCallback")).onTradeSuccess(r);
    }

    // ------------------------------------------------------------ J14

    @Test
    public void j14_loggedInItemShowsPageRebateBarAndCouponPage() {
        String base = TestBackend.start().getBaseUrl();
        TestBackend.login();
        TaoGoodsAct act = fromHome(main(), "560000000601");
        assertEquals(base + "item/560000000601.html", shadowOf(web(act)).getLastLoadedUrl());
        assertEquals("商品详情", text(act, id.tv_title_webview_tao));
        assertNotNull("rebate animation", dialog().findViewById(id.tv_rebate_top));

        await(() -> act.findViewById(id.ll_bottom_rebate) != null);
        assertEquals("6.98", text(act, id.tv_bottom_details));
        assertTrue(text(act, id.tv_bottom_rate).startsWith("领券减15元"));
        // a Tmall coupon: its page opens in CouponWebDialog after the Taobao sign-in
        await(() -> dialog() != null && dialog().findViewById(id.mll_container) != null);
        assertTrue(AlibcLogin.getInstance().isLogin());
        WebView coupon = (WebView) ((ViewGroup) dialog().findViewById(id.mll_container)).getChildAt(0);
        assertEquals(base + "coupon/560000000601.html", shadowOf(coupon).getLastLoadedUrl());
    }

    @Test
    public void j14_couponDialogAndSearchItemFallback() {
        TestBackend.start();
        TestBackend.login();
        MainAct main = main();
        // a Taobao coupon is shown in the app's own CouponDialog
        TaoGoodsAct act = fromHome(main, "560000000403");
        await(() -> dialog() != null && dialog().findViewById(id.bt_dialog_coupon_confirm) != null);
        assertEquals("¥2\n优惠券", text(dialog(), id.tv_dialog_coupon_price));
        assertEquals("童年味道零食铺", text(dialog(), id.tv_dialog_coupon_shop));
        dialog().findViewById(id.bt_dialog_coupon_confirm).performClick();
        assertNull(dialog());
        act.finish();

        // the 9.9 list passes no get_fan_url: the bar shows search_item's fprice, no coupon dialog
        GoodsAct goods = nineNine(main);
        tapRow((AdapterView<?>) ((ViewGroup) goods.findViewById(id.tv_goods_container)).getChildAt(1), "560000000504");
        TaoGoodsAct plain = next(goods, TaoGoodsAct.class);
        await(() -> plain.findViewById(id.ll_bottom_rebate) != null);
        assertEquals("约返¥2.97", text(plain, id.tv_bottom_details));
        assertNull(dialog());
    }

    /** A guest's page of the JD mall, opened from the malls tab. */
    static TaoGoodsAct guestMallPage() {
        Person.doLogout();   // the cached person outlives a test
        MainAct main = main();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(2);
        TestBackend.idleFor(100);
        View mall = main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag()).getView();
        tapRow(mall.findViewById(id.lv_base_listview), "京东");
        return next(main, TaoGoodsAct.class);
    }

    @Test
    public void j14_guestGetsLoginBarThenPageAfterLogin() {
        String base = TestBackend.start().getBaseUrl();
        TaoGoodsAct act = guestMallPage();
        WebView web = web(act);
        assertEquals(base + "mall/jd.html?u=", shadowOf(web).getLastLoadedUrl());
        assertEquals("no-login", shadowOf(web).getLastAdditionalHttpHeaders().get("User-Session"));
        assertEquals("登录后购买最高可获得5%返利", text(act, com.master.app.R.id.hint_base_bottom_not_login));
        act.findViewById(com.master.app.R.id.btn_base_bottom_not_login).performClick();
        ShadowActivity.IntentForResult login = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(LoginAct.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(101, login.requestCode);

        LoginAct la = Robolectric.buildActivity(LoginAct.class, login.intent).setup().get();
        ((TextView) la.findViewById(com.master.app.R.id.et_login_phone)).setText("13800000000");
        ((TextView) la.findViewById(com.master.app.R.id.et_login_password)).setText("123456");
        la.findViewById(com.master.app.R.id.btn_login_ok).performClick();
        await(la::isFinishing);
        shadowOf(act).receiveResult(login.intent, shadowOf(la).getResultCode(), shadowOf(la).getResultIntent());
        assertEquals(View.GONE, ((View) act.findViewById(com.master.app.R.id.btn_base_bottom_not_login).getParent()).getVisibility());
        assertNotNull("rebate animation with the mall's icon", dialog().findViewById(id.iv_rebate_mall));
    }

    @Test
    public void j14_bridgeLoginOnTaobaoLoginPage() {
        TestBackend.start();
        TaoGoodsAct mall = guestMallPage();
        mall.findViewById(com.master.app.R.id.btn_base_bottom_not_login).performClick();
        LoginAct la = next(mall, LoginAct.class);
        la.findViewById(com.master.app.R.id.img_login_taobao).performClick();
        ShadowActivity s = shadowOf(la);
        await(() -> s.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult page = s.getNextStartedActivityForResult();
        assertEquals(200, page.requestCode);
        TaoGoodsAct act = Robolectric.buildActivity(TaoGoodsAct.class, page.intent).setup().get();
        assertEquals(act.getString(com.master.app.R.string.url_taobao_login), shadowOf(web(act)).getLastLoadedUrl());
        assertNull("no login bar on the login page", act.findViewById(com.master.app.R.id.btn_base_bottom_not_login));

        js(web(act), "app_js", "login", "tb-1", "淘宝 用户", "taobao");
        assertTrue(act.isFinishing());
        assertEquals(TaoGoodsAct.VALUE_CODE_LOGIN_SUCCESS, shadowOf(act).getResultCode());
        Intent r = shadowOf(act).getResultIntent();
        assertEquals("tb-1", r.getStringExtra("openid"));
        assertEquals("taobao", r.getStringExtra("opentype"));
        assertEquals("%E6%B7%98%E5%AE%9D+%E7%94%A8%E6%88%B7", r.getStringExtra("openname"));
    }

    // ------------------------------------------------------------ J15

    /** The user lets the app write to storage and has WeChat installed. */
    static void shareReady() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    @Test
    public void j15_shareGoodsToWechatAndCopyKey() {
        TestBackend.start();
        TestBackend.login();
        shareReady();
        TaoGoodsAct act = fromHome(main(), "560000000601");
        act.findViewById(id.iv_webview_share).performClick();
        await(() -> dialog() != null && dialog().findViewById(id.rl_share_taokey) != null);
        assertEquals("分享赚", text(dialog(), id.tv_share_rebate_title));
        assertEquals("约返¥6.98", text(dialog(), id.tv_share_rebate_info));
        dialog().findViewById(id.ll_share_wechat).performClick();
        await(() -> "分享成功".equals(toast()));

        act.findViewById(id.iv_webview_share).performClick();
        dialog().findViewById(id.rl_share_taokey).performClick();
        String key = text(dialog(), com.master.app.R.id.tv_copy_success_content);
        assertTrue(key, key.matches("￥[0-9A-Za-z]{8,12}￥"));
    }

    @Test
    public void j15_plainShareDialogCopiesKeyAndNeedsPermissionAndApps() {
        TestBackend.start();
        TestBackend.login();
        MainAct main = main();
        GoodsAct goods = nineNine(main);
        tapRow((AdapterView<?>) ((ViewGroup) goods.findViewById(id.tv_goods_container)).getChildAt(1), "560000000504");
        TaoGoodsAct act = next(goods, TaoGoodsAct.class);
        await(() -> act.findViewById(id.ll_bottom_rebate) != null);

        // without the storage permission the app only asks for it
        act.findViewById(id.iv_webview_share).performClick();
        assertNotNull(shadowOf(act).getLastRequestedPermission());
        TestBackend.idleFor(500);
        assertNull(dialog());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        act.findViewById(id.iv_webview_share).performClick();
        await(() -> dialog() != null && dialog().findViewById(com.master.app.R.id.ll_share_tapkey) != null);
        dialog().findViewById(com.master.app.R.id.ll_share_tapkey).performClick();
        ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(cm.getText().toString().matches("￥[0-9A-Za-z]{8,12}￥"));

        act.findViewById(id.iv_webview_share).performClick();
        dialog().findViewById(id.ll_share_qq).performClick();   // QQ is not installed
        await(() -> act.getString(com.master.app.R.string.app_qq_uninstalled).equals(toast()));
    }

    // ------------------------------------------------------------ J16

    @Test
    public void j16_paidOrderAndJdOrderAreRecordedAndOrderPageOpens() {
        TestBackend.start();
        TestBackend.login();
        TaoGoodsAct act = fromHome(main(), "560000000601");
        pay(act, "3100000000000000001");
        assertEquals("[\"3100000000000000001\"]", AppManager.get("10001", null));
        await(() -> AppManager.get("10001", null) == null);   // sent and cleared

        TaoGoodsAct success = next(act, TaoGoodsAct.class);
        assertEquals("http://h5.m.taobao.com/mlapp/odetail.html?bizOrderId=3100000000000000001&archive=false",
                shadowOf(web(success)).getLastLoadedUrl());
        assertEquals("支付成功", success.getIntent().getStringExtra(TaoGoodsAct.KEY_TAO_NAME));
        success.findViewById(com.master.app.R.id.tv_order_details).performClick();
        assertEquals(MyOrderAct.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        assertTrue(success.isFinishing());

        // a JD page: openJD gives the order rule, the order URL the WebView then meets is recorded
        js(web(act), "app_js", "openJD", "orderId=(\\d+)", "jd", "https://m.jd.example/item/1.html", "京东", "");
        TestBackend.idleFor(100);
        assertEquals("https://m.jd.example/item/1.html", shadowOf(web(act)).getLastLoadedUrl());
        assertEquals("京东", text(act, id.tv_title_webview_tao));
        WebView web = web(act);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.jd.example/pay/ok?orderId=55501234");
        assertEquals("[\"jd55501234\"]", AppManager.get("10001", null));
    }

    @Test
    public void j16_failedSendIsKeptAndResentAtNextLogin() {
        String base = TestBackend.start().getBaseUrl();
        TestBackend.login();
        TaoGoodsAct act = fromHome(main(), "560000000601");
        otherDeviceLogin(base);   // the app's session is no longer valid
        pay(act, "3100000000000000002", "3100000000000000003");
        await(() -> !Person.isLogin());
        assertEquals("[\"3100000000000000002\",\"3100000000000000003\"]", AppManager.get("10001", null));
        assertNull("two orders open no order page", shadowOf(act).getNextStartedActivity());

        TestBackend.login();
        await(() -> AppManager.get("10001", null) == null);
    }
}
