/*
 * Checks the order list screens. Each test seeds orders through Flow.orders with text made of "订单号
 * <number>" entries, each followed by a status word, and opens MyOrderAct from a chosen center
 * entry. The current tab's XListView is read through list, rows and row. The tests cover opening
 * and deleting a row, paging and pull-to-refresh, sharing a pending order and a settled one, and
 * the mall orders in the right-hand fragment. Loads are asynchronous, so every check on changed
 * content waits through TestBackend.idleUntil.
 */
package com.master.app;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.master.app.ui.MyOrderAct;
import com.master.app.ui.WebAct;
import com.master.common.AppManager;
import com.master.common.widget.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.master.app.Flow.ITEM;
import static com.master.app.Flow.collect;
import static com.master.app.Flow.list;
import static com.master.app.Flow.orderTab;
import static com.master.app.Flow.orders;
import static com.master.app.Flow.pull;
import static com.master.app.Flow.row;
import static com.master.app.Flow.rows;
import static com.master.app.Flow.sn;
import static com.master.app.Flow.text;
import static com.master.app.Flow.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /** J27: a tab lists its orders, a row opens its detail page, delete removes it. */
    @Test
    public void taobaoOrdersListOpenAndDelete() {
        // Two orders are seeded: kept is opened and later expected back, and gone is deleted.
        String kept = sn(), gone = sn();
        MyOrderAct act = orders(R.id.rl_my_order_arrived, "订单号 " + kept + ITEM + "交易成功 订单号 " + gone + ITEM
                + "交易成功");
        XListView lv = list(orderTab(act));
        for (View row : rows(lv)) {
            // Orders seeded as "交易成功" show as "已到账" on the arrived tab.
            assertEquals("已到账", text(row, R.id.tv_order_status));
        }
        row(lv, kept).findViewById(R.id.rl_order_main).performClick();
        Intent detail = shadowOf(act).getNextStartedActivity();
        assertEquals(WebAct.class.getName(), detail.getComponent().getClassName());
        // The detail page URL ends with "/order/<number>.html".
        assertTrue(detail.getStringExtra("url").endsWith("/order/" + kept + ".html"));

        row(lv, gone).findViewById(R.id.tv_order_delete).performClick();
        // The row disappears after the delete. The pull-down then reloads from the backend, kept
        // returns and gone stays absent, so the delete is not only local.
        TestBackend.idleUntil(() -> row(lv, gone) == null);
        pull(lv, 300);
        TestBackend.idleUntil(() -> row(lv, kept) != null);
        assertEquals(null, row(lv, gone));
    }

    /** Every page of a tab asks for that tab's state; pulling down shows orders added meanwhile. */
    @Test
    public void eachPageAsksForItsTabAndPullRefreshes() {
        // Thirteen orders are seeded: one pending, one closed and eleven successful. Only the
        // eleven belong on the arrived tab.
        StringBuilder html = new StringBuilder("订单号 " + sn() + ITEM + "等待发货 订单号 " + sn() + ITEM + "交易关闭 ");
        for (int i = 0; i < 11; i++) {
            html.append("订单号 ").append(sn()).append(ITEM).append("交易成功 ");
        }
        MyOrderAct act = orders(R.id.rl_my_order_arrived, html.toString());
        XListView lv = list(orderTab(act));
        // The first page holds 10 of the 11 arrived orders, and the upward pull loads the rest.
        // Every row reading "已到账" shows that each page asked for this tab's state.
        assertEquals(10, rows(lv).size());
        pull(lv, -300);
        TestBackend.idleUntil(() -> rows(lv).size() > 10);
        for (View row : rows(lv)) {
            assertEquals("已到账", text(row, R.id.tv_order_status));
        }
        String late = sn();
        // An order collected after the list has loaded must show up only after the downward pull.
        collect("订单号 " + late + ITEM + "交易成功");
        pull(lv, 300);
        TestBackend.idleUntil(() -> row(lv, late) != null);
    }

    /** J28: the row's share goes to Moments through the share stand-in, then its share mark is cleared. */
    @Test
    public void shareOrderToMoments() {
        String sn = sn();
        MyOrderAct act = orders(R.id.rl_my_order_soon_arrive, "订单号 " + sn + ITEM + "等待发货");
        XListView lv = list(orderTab(act));
        row(lv, sn).findViewById(R.id.tv_order_share).performClick();
        // Before WeChat is marked installed, the share click yields only the
        // app_wechat_uninstalled toast.
        TestBackend.idleUntil(() -> AppManager.getString(R.string.app_wechat_uninstalled).equals(toast()));

        Flow.installWeChat();
        View share = row(lv, sn).findViewById(R.id.tv_order_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        // After a share, that row's share mark must be hidden.
        TestBackend.idleUntil(() -> row(lv, sn).findViewById(R.id.tv_order_share).getVisibility() == View.GONE);
    }

    /** A settled order is shared through its web page (type 2); the page's result reaches the list. */
    @Test
    public void settledOrderSharedThroughWebPage() {
        String sn = sn();
        MyOrderAct act = orders(R.id.rl_my_order_arrived, "订单号 " + sn + ITEM + "交易成功");
        XListView lv = list(orderTab(act));
        row(lv, sn).findViewById(R.id.tv_order_share).performClick();
        // For a settled order the share click starts a web page, which reports "1" through
        // order_share_succcess and finishes. Its result is handed back before the rows are
        // checked.
        Intent page = Flow.started(act);
        WebAct web = Flow.open(page, WebAct.class);
        Flow.js(Flow.webView(web), "app", "order_share_succcess", "1", "分享成功");
        assertTrue(web.isFinishing());
        Flow.result(act, web);
        for (View row : rows(lv)) {
            assertEquals(View.GONE, row.findViewById(R.id.tv_order_share).getVisibility());
        }
    }

    /** J29: the right tab lists mall orders; an arrived order's button opens the lottery page, a status is only shown. */
    @Test
    public void mallOrdersOpenLottery() {
        // sn is an 8-digit number in [10000000, 90000000) and closed is sn + 1. For example, a
        // draw of 0.5 gives 50000000 and 50000001. Both stay 8 digits, so endsWith(sn) never
        // matches the closed row.
        String sn = String.valueOf(10000000 + (int) (Math.random() * 8e7)), closed = String.valueOf(Long.parseLong(sn) + 1);
        MyOrderAct act = orders(R.id.rl_my_order_all, "订单号 " + sn + " 商城订单 交易成功 订单号 " + closed + " 商城订单 交易关闭");
        // The right action bar button switches to the mall fragment, tagged "right".
        act.findViewById(R.id.tv_actionbar_con_right).performClick();
        TestBackend.idleFor(100);
        Fragment mall = act.getSupportFragmentManager().findFragmentByTag("right");
        assertTrue(mall.isVisible());
        View row = null, statusRow = null;
        for (View r : rows(list(mall))) {
            // Each row is matched by the suffix of its order number; the loop keeps the last
            // match.
            row = text(r, R.id.tv_order_sn).endsWith(sn) ? r : row;
            statusRow = text(r, R.id.tv_order_sn).endsWith(closed) ? r : statusRow;
        }
        // The closed mall order shows "无效订单" on a button that cannot be clicked. The arrived one's
        // button is clickable, opens url_lottery and leaves the list open.
        assertEquals("无效订单", text(statusRow, R.id.bt_order_status));
        assertFalse(statusRow.findViewById(R.id.bt_order_status).isClickable());
        assertTrue(row.findViewById(R.id.bt_order_status).isClickable());
        row.findViewById(R.id.bt_order_status).performClick();
        Intent lottery = shadowOf(act).getNextStartedActivity();
        assertEquals(WebAct.class.getName(), lottery.getComponent().getClassName());
        assertEquals(AppManager.getString(R.string.url_lottery), lottery.getStringExtra("url"));
        assertFalse(act.isFinishing());
    }
}
