/*
 * Robolectric tests drive the goods page, TaoGoodsAct, through the app's own screens against
 * TestBackend: opening it from the home list, the 9.9 list or the malls tab, showing the rebate
 * bar and coupon dialogs, sharing an item and recording paid orders. The static helpers tapRow,
 * fromHome, nineNine and guestMallPage find a row by its item id or mall name, click it and hand
 * back the activity that click started, so each test starts from a real tap rather than a
 * hand-built intent. Most tests call TestBackend.start first and then wait with await or idleFor
 * for results that arrive after server replies.
 */
package com.master.app;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.master.app.model.entity.BrandEntity;
import com.master.app.model.entity.CouponEntity;
import com.master.app.model.entity.Person;
import com.master.app.model.entity.ShopEntity;
import com.master.app.ui.GoodsAct;
import com.master.app.ui.LoginAct;
import com.master.app.ui.MainAct;
import com.master.app.ui.MyOrderAct;
import com.master.app.ui.TaoGoodsAct;
import com.master.common.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static com.master.app.Flow.clipboard;
import static com.master.app.Flow.dialog;
import static com.master.app.Flow.dialogWith;
import static com.master.app.Flow.js;
import static com.master.app.Flow.loaded;
import static com.master.app.Flow.next;
import static com.master.app.Flow.pay;
import static com.master.app.Flow.text;
import static com.master.app.Flow.toast;
import static com.master.app.Flow.webView;
import static com.master.app.TestBackend.await;
import static com.rensafen.wozheka.R.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14 goods page, J15 share goods, J16 record a purchase. */
@RunWith(RobolectricTestRunner.class)
public class GoodsPageTest {

    /** Taps the row of the list whose item has this id (iid, or a mall's name). */
    static void tapRow(AdapterView<?> list, String iid) {
        loaded(list);
        // Rows are scanned in adapter order and only the first match is clicked, so a duplicate id
        // resolves to the earliest row.
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            Object it = list.getAdapter().getItem(row);
            // && binds tighter than ||, so each instanceof pairs with its own comparison. Calling
            // equals on iid keeps a null field from throwing, but iid itself must not be null.
            // Coupons and shops match on iid and brands on name, as with 京东 in guestMallPage.
            if (it instanceof CouponEntity && iid.equals(((CouponEntity) it).iid)
                    || it instanceof ShopEntity && iid.equals(((ShopEntity) it).iid)
                    || it instanceof BrandEntity && iid.equals(((BrandEntity) it).name)) {
                // The click passes a null view and id 0, so the list's item listener gets only the
                // position.
                list.performItemClick(null, row, 0);
                return;
            }
        }
        // Throwing an assertion here makes a missing row fail the test at the point of the search.
        throw new AssertionError("no row " + iid);
    }

    /** The goods page the home tab opens for this item. */
    static TaoGoodsAct fromHome(MainAct main, String iid) {
        // The tap on the home list's row starts the goods page, and next returns that TaoGoodsAct.
        tapRow(main.findViewById(id.lv_base_listview), iid);
        return next(main, TaoGoodsAct.class);
    }

    /** The 9.9 list, from the home menu. */
    static GoodsAct nineNine(MainAct main) {
        // The home list is waited on first; the third child of the home menu (index 2) is the 9.9
        // entry that starts GoodsAct.
        loaded(main.findViewById(id.lv_base_listview));
        ((ViewGroup) main.findViewById(com.master.app.R.id.ll_home_menu)).getChildAt(2).performClick();
        return next(main, GoodsAct.class);
    }

    // ------------------------------------------------------------ J14

    @Test
    public void j14_loggedInItemShowsPageRebateBarAndCouponPage() {
        // The base URL is kept so the exact item and coupon URLs can be built for the checks
        // below.
        String base = TestBackend.start().getBaseUrl();
        TaoGoodsAct act = fromHome(Flow.loggedIn(), "560000000601");
        // Item 560000000601 loads as base + item/560000000601.html.
        assertEquals(base + "item/560000000601.html", shadowOf(webView(act)).getLastLoadedUrl());
        assertEquals("商品详情", text(act, id.tv_title_webview_tao));
        // The rebate animation is a dialog, and each of its three text views must hold some text.
        assertNotNull("rebate animation", dialog().findViewById(id.tv_rebate_top));
        for (int words : new int[]{id.tv_rebate_top, id.tv_rebate_go, id.tv_rebate_hint}) {
            assertTrue(text(dialog(), words).length() > 0);
        }

        // The bottom rebate bar is only added once its data arrives, so the test waits until
        // findViewById finds it before reading 6.98 and the coupon text.
        await(() -> act.findViewById(id.ll_bottom_rebate) != null);
        assertEquals("6.98", text(act, id.tv_bottom_details));
        assertTrue(text(act, id.tv_bottom_rate).startsWith("领券减15元"));
        // a Tmall coupon: its page opens in CouponWebDialog after the Taobao sign-in
        dialogWith(id.mll_container);
        // The Taobao sign-in has completed by now, and the coupon WebView is the first child of
        // mll_container.
        assertTrue(AlibcLogin.getInstance().isLogin());
        WebView coupon = (WebView) ((ViewGroup) dialog().findViewById(id.mll_container)).getChildAt(0);
        assertEquals(base + "coupon/560000000601.html", shadowOf(coupon).getLastLoadedUrl());
    }

    @Test
    public void j14_couponDialogAndSearchItemFallback() {
        MainAct main = Flow.loggedIn();
        // a Taobao coupon is shown in the app's own CouponDialog
        TaoGoodsAct act = fromHome(main, "560000000403");
        dialogWith(id.bt_dialog_coupon_confirm);
        assertEquals("¥2\n优惠券", text(dialog(), id.tv_dialog_coupon_price));
        assertEquals("童年味道零食铺", text(dialog(), id.tv_dialog_coupon_shop));
        // Confirming dismisses the dialog, so dialog() then returns null.
        dialog().findViewById(id.bt_dialog_coupon_confirm).performClick();
        assertNull(dialog());
        act.finish();

        // the 9.9 list passes no get_fan_url: the bar shows search_item's fprice, no coupon dialog
        GoodsAct goods = nineNine(main);
        // The goods container's second child (index 1) is the list, and item 560000000504 is
        // tapped there.
        tapRow((AdapterView<?>) ((ViewGroup) goods.findViewById(id.tv_goods_container)).getChildAt(1), "560000000504");
        TaoGoodsAct plain = next(goods, TaoGoodsAct.class);
        await(() -> plain.findViewById(id.ll_bottom_rebate) != null);
        assertEquals("约返¥2.97", text(plain, id.tv_bottom_details));
        assertNull(dialog());
    }

    /** A guest's page of the JD mall, opened from the malls tab. */
    static TaoGoodsAct guestMallPage() {
        MainAct main = Flow.guest();
        View mall = Flow.tab(main, MainAct.TAB_REBATE).getView();
        // The mall row is found by its name through the BrandEntity branch of tapRow.
        tapRow(mall.findViewById(id.lv_base_listview), "京东");
        return next(main, TaoGoodsAct.class);
    }

    @Test
    public void j14_guestGetsLoginBarThenPageAfterLogin() {
        String base = TestBackend.start().getBaseUrl();
        TaoGoodsAct act = guestMallPage();
        WebView web = webView(act);
        // A guest's mall URL ends in an empty u parameter, and the request carries a User-Session
        // header of no-login.
        assertEquals(base + "mall/jd.html?u=", shadowOf(web).getLastLoadedUrl());
        assertEquals("no-login", shadowOf(web).getLastAdditionalHttpHeaders().get("User-Session"));
        assertEquals("登录后购买最高可获得5%返利", text(act, com.master.app.R.id.hint_base_bottom_not_login));
        act.findViewById(com.master.app.R.id.btn_base_bottom_not_login).performClick();
        // Robolectric records the started intent instead of launching it, so the login request and
        // its code 101 are read back from the shadow.
        ShadowActivity.IntentForResult login = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(LoginAct.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(101, login.requestCode);

        // LoginAct is built by hand from that intent and filled in with the test credentials.
        LoginAct la = Robolectric.buildActivity(LoginAct.class, login.intent).setup().get();
        ((TextView) la.findViewById(com.master.app.R.id.et_login_phone)).setText("13800000000");
        ((TextView) la.findViewById(com.master.app.R.id.et_login_password)).setText("123456");
        la.findViewById(com.master.app.R.id.btn_login_ok).performClick();
        // Login finishes the activity once the server answers; Flow.result then hands LoginAct's
        // result back to the goods page.
        await(la::isFinishing);
        Flow.result(act, la);
        // After login the login button's parent bar is hidden and the rebate animation shows the
        // mall's icon.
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
        // The Taobao page starts asynchronously, so the test peeks, without consuming, until the
        // request exists, then takes it.
        await(() -> s.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult page = s.getNextStartedActivityForResult();
        assertEquals(200, page.requestCode);
        TaoGoodsAct act = Robolectric.buildActivity(TaoGoodsAct.class, page.intent).setup().get();
        assertEquals(act.getString(com.master.app.R.string.url_taobao_login), shadowOf(webView(act)).getLastLoadedUrl());
        assertNull("no login bar on the login page", act.findViewById(com.master.app.R.id.btn_base_bottom_not_login));

        // Calls the login method of the page's app_js bridge with an openid, a name and a type.
        js(webView(act), "app_js", "login", "tb-1", "淘宝 用户", "taobao");
        assertTrue(act.isFinishing());
        assertEquals(TaoGoodsAct.VALUE_CODE_LOGIN_SUCCESS, shadowOf(act).getResultCode());
        Intent r = shadowOf(act).getResultIntent();
        assertEquals("tb-1", r.getStringExtra("openid"));
        assertEquals("taobao", r.getStringExtra("opentype"));
        // The name comes back form-URL-encoded in UTF-8, so the space in 淘宝 用户 turns into +.
        assertEquals("%E6%B7%98%E5%AE%9D+%E7%94%A8%E6%88%B7", r.getStringExtra("openname"));
    }

    // ------------------------------------------------------------ J15

    @Test
    public void j15_shareGoodsToWechatAndCopyKey() {
        TestBackend.start();
        TestBackend.login();
        Flow.shareReady();
        TaoGoodsAct act = fromHome(Flow.main(), "560000000601");
        act.findViewById(id.iv_webview_share).performClick();
        dialogWith(id.rl_share_taokey);
        assertEquals("分享赚", text(dialog(), id.tv_share_rebate_title));
        // The share rebate of ¥6.98 matches the 6.98 rebate bar of the same item in j14.
        assertEquals("约返¥6.98", text(dialog(), id.tv_share_rebate_info));
        dialog().findViewById(id.ll_share_wechat).performClick();
        // The success toast appears only after the share completes, so the test waits for it.
        await(() -> "分享成功".equals(toast()));

        act.findViewById(id.iv_webview_share).performClick();
        dialog().findViewById(id.rl_share_taokey).performClick();
        String key = text(dialog(), com.master.app.R.id.tv_copy_success_content);
        // The key is ￥, then 8 to 12 letters or digits, then ￥.
        assertTrue(key, key.matches("￥[0-9A-Za-z]{8,12}￥"));
    }

    @Test
    public void j15_plainShareDialogCopiesKeyAndNeedsPermissionAndApps() {
        MainAct main = Flow.loggedIn();
        GoodsAct goods = nineNine(main);
        tapRow((AdapterView<?>) ((ViewGroup) goods.findViewById(id.tv_goods_container)).getChildAt(1), "560000000504");
        TaoGoodsAct act = next(goods, TaoGoodsAct.class);
        await(() -> act.findViewById(id.ll_bottom_rebate) != null);

        // without the storage permission the app only asks for it
        act.findViewById(id.iv_webview_share).performClick();
        // The click records a permission request; idling 500 ms leaves time for a share dialog,
        // and none appears.
        assertNotNull(shadowOf(act).getLastRequestedPermission());
        TestBackend.idleFor(500);
        assertNull(dialog());

        // Granting on the application's shadow lets the next click open the plain share dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        act.findViewById(id.iv_webview_share).performClick();
        dialogWith(com.master.app.R.id.ll_share_tapkey);
        dialog().findViewById(com.master.app.R.id.ll_share_tapkey).performClick();
        // Its tap-key row puts a key in the same ￥…￥ format on the clipboard.
        assertTrue(clipboard().matches("￥[0-9A-Za-z]{8,12}￥"));

        act.findViewById(id.iv_webview_share).performClick();
        dialog().findViewById(id.ll_share_qq).performClick();   // QQ is not installed
        // The QQ row answers with the app_qq_uninstalled toast text.
        await(() -> act.getString(com.master.app.R.string.app_qq_uninstalled).equals(toast()));
    }

    // ------------------------------------------------------------ J16

    @Test
    public void j16_paidOrderAndJdOrderAreRecordedAndOrderPageOpens() {
        TestBackend.start();
        TaoGoodsAct act = fromHome(Flow.loggedIn(), "560000000601");
        // One paid order is stored as a one-element JSON array under the user's uid, 10001, until
        // it has been sent.
        pay(act, "3100000000000000001");
        assertEquals("[\"3100000000000000001\"]", AppManager.get("10001", null));
        await(() -> AppManager.get("10001", null) == null);   // sent and cleared

        // A single paid order starts a second TaoGoodsAct on the Taobao order-detail URL for that
        // bizOrderId, titled 支付成功 through KEY_TAO_NAME.
        TaoGoodsAct success = next(act, TaoGoodsAct.class);
        assertEquals("http://h5.m.taobao.com/mlapp/odetail.html?bizOrderId=3100000000000000001&archive=false",
                shadowOf(webView(success)).getLastLoadedUrl());
        assertEquals("支付成功", success.getIntent().getStringExtra(TaoGoodsAct.KEY_TAO_NAME));
        // Its order-details link starts MyOrderAct and finishes the success page.
        success.findViewById(com.master.app.R.id.tv_order_details).performClick();
        assertEquals(MyOrderAct.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        assertTrue(success.isFinishing());

        // a JD page: openJD gives the order rule, the order URL the WebView then meets is recorded
        js(webView(act), "app_js", "openJD", "orderId=(\\d+)", "jd", "https://m.jd.example/item/1.html", "京东", "");
        // 100 ms of idling lets the bridge call load the JD URL and set the title.
        TestBackend.idleFor(100);
        assertEquals("https://m.jd.example/item/1.html", shadowOf(webView(act)).getLastLoadedUrl());
        assertEquals("京东", text(act, id.tv_title_webview_tao));
        WebView web = webView(act);
        // The regex captures 55501234 from orderId=55501234, and the jd prefix makes the stored id
        // jd55501234.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.jd.example/pay/ok?orderId=55501234");
        assertEquals("[\"jd55501234\"]", AppManager.get("10001", null));
    }

    @Test
    public void j16_failedSendIsKeptAndResentAtNextLogin() {
        String base = TestBackend.start().getBaseUrl();
        TaoGoodsAct act = fromHome(Flow.loggedIn(), "560000000601");
        Flow.otherDeviceLogin(base);   // the app's session is no longer valid
        // Two orders are paid while the session is invalid; sending them logs the user out, so the
        // test waits for Person.isLogin to turn false.
        pay(act, "3100000000000000002", "3100000000000000003");
        await(() -> !Person.isLogin());
        // Both ids stay in the pending array in the order they were paid.
        assertEquals("[\"3100000000000000002\",\"3100000000000000003\"]", AppManager.get("10001", null));
        assertNull("two orders open no order page", shadowOf(act).getNextStartedActivity());

        // A fresh login resends the kept ids, after which the entry under 10001 is cleared.
        TestBackend.login();
        await(() -> AppManager.get("10001", null) == null);
    }
}
