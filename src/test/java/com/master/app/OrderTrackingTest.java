/*
 * Follows order tracking from the order list through the app's web page, into the in-app Taobao
 * page and back to a refreshed list. Each test calls JavaScript bridge methods through Flow.js in
 * the order the pages would call them. The first is open_tb_trade or open_tb_trade_appeal on the
 * "app" object, then a collect method carrying the page's HTML. taobaoPage checks that the opened
 * page injects the script stored under the given key, and complete waits for the tracking-complete
 * dialog and returns its title.
 */
package com.master.app;

import android.view.View;
import android.webkit.WebView;

import com.master.app.ui.MyOrderAct;
import com.master.app.ui.TaoGoodsAct;
import com.master.app.ui.WebAct;
import com.master.common.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderTrackingTest {

    /** The Taobao page the web page opens, loaded and running the script the order list stored under key. */
    private static WebView taobaoPage(TaoGoodsAct goods, String key) {
        WebView page = Flow.webView(goods);
        // Robolectric does not run the page, so onPageFinished is fired by hand with the last
        // loaded URL to trigger the script injection.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // If the key was never stored, the expected text becomes "javascript:null" and the
        // comparison exposes the gap.
        assertEquals("javascript:" + AppManager.get(key, null), shadowOf(page).getLastLoadedUrl());
        return page;
    }

    /** Waits (the app lets the tracking dialog stand up to 5 s) for TrackingCompleteDialog; returns its title. */
    private static String complete() {
        return Flow.text(Flow.dialogWith(R.id.tv_tracking_complete_ok), R.id.tv_tracking_complete_title);
    }

    /** J30: order list → tracking page → Taobao trade list → collect_tb_trade → dialog → lists refresh. */
    @Test
    public void trackingPageCollectsOrdersAndListsRefresh() throws Exception {
        // The seeded order is pending ("等待发货"), which is the case in which the tracking entry must
        // be visible.
        MyOrderAct act = Flow.orders(R.id.rl_my_order_all, "订单号 " + Flow.sn() + Flow.ITEM + "等待发货");
        View track = act.findViewById(R.id.rl_order_tracking);
        assertEquals(View.VISIBLE, track.getVisibility());
        track.performClick();
        WebAct web = Flow.next(act, WebAct.class);
        Flow.js(Flow.webView(web), "app", "open_tb_trade",
                java.net.URLEncoder.encode(TestBackend.start().getBaseUrl() + "trade_list.html", "utf-8"), "trade_list");
        TaoGoodsAct goods = Flow.next(web, TaoGoodsAct.class);
        WebView page = taobaoPage(goods, "trade_js");

        String sn = Flow.sn();
        // The collect call goes to the bridge object named by the app_js string, not to "app".
        Flow.js(page, AppManager.getString(R.string.app_js), "collect_tb_trade",
                "<html><div>订单号：" + sn + Flow.ITEM + "卖家已发货</div></html>");
        // One order number in the HTML gives a title counting one order. Pressing OK closes
        // TaoGoodsAct, and the new number must then appear in the list.
        assertEquals("已收集到1个订单", complete());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tracking_complete_ok).performClick();
        assertTrue(goods.isFinishing());
        TestBackend.idleUntil(() -> Flow.row(Flow.list(Flow.orderTab(act)), sn) != null);
    }

    /** J31: an order's page → open_tb_trade_appeal → collect_tb_one_trade → trade_appeal → dialog. */
    @Test
    public void tradeAppealFromOrderPage() throws Exception {
        String sn = Flow.sn();
        // A closed order ("交易关闭") is the invalid kind, whose row opens a detail page that offers
        // the appeal.
        MyOrderAct act = Flow.orders(R.id.rl_my_order_all, "订单号 " + sn + Flow.ITEM + "交易关闭");
        View invalid = Flow.row(Flow.list(Flow.orderTab(act)), sn);
        // J27: an invalid order's row has no share offer and shows no buttons that do nothing
        assertEquals(View.GONE, invalid.findViewById(R.id.tv_share_to_friends).getVisibility());
        assertEquals(View.GONE, invalid.findViewById(R.id.tv_buy_again).getVisibility());
        invalid.findViewById(R.id.rl_order_main).performClick();
        WebAct web = Flow.next(act, WebAct.class);
        // The URL carries bizOrderId set to the seeded number, which the collected HTML repeats.
        String url = TestBackend.start().getBaseUrl() + "trade_detail.html?bizOrderId=" + sn;
        Flow.js(Flow.webView(web), "app", "open_tb_trade_appeal", java.net.URLEncoder.encode(url, "utf-8"), "trade");
        TaoGoodsAct goods = Flow.next(web, TaoGoodsAct.class);
        WebView page = taobaoPage(goods, "trade_appeal_js");

        Flow.js(page, AppManager.getString(R.string.app_js), "collect_tb_one_trade",
                "<html>bizOrderId=" + sn + " 交易关闭</html>");
        assertEquals("已提交1个订单的申诉，请耐心等待审核", complete());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tracking_complete_ok).performClick();
        assertTrue(goods.isFinishing());
        // After the appeal, the refreshed row's status must read "申诉中".
        TestBackend.idleUntil(() -> "申诉中".equals(Flow.text(
                Flow.row(Flow.list(Flow.orderTab(act)), sn), R.id.tv_order_status)));
    }

    /** A tracked page holding no order shows the server's reason in the dialog. */
    @Test
    public void pageWithoutOrdersShowsWhy() throws Exception {
        MyOrderAct act = Flow.orders(R.id.rl_my_order_all, "订单号 " + Flow.sn() + Flow.ITEM + "等待发货");
        act.findViewById(R.id.rl_order_tracking).performClick();
        WebAct web = Flow.next(act, WebAct.class);
        // "about%3Ablank" is about:blank URL-encoded, so no real page is involved. The HTML sent
        // holds no order number, and the dialog title must give the server's reason.
        Flow.js(Flow.webView(web), "app", "open_tb_trade", "about%3Ablank", "trade_list");
        WebView page = taobaoPage(Flow.next(web, TaoGoodsAct.class), "trade_js");
        Flow.js(page, AppManager.getString(R.string.app_js), "collect_tb_trade", "<html>还没有订单</html>");
        assertEquals("页面中没有找到订单", complete());
    }
}
