package com.master.app;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.master.app.ui.MainAct;
import com.master.app.ui.MyOrderAct;
import com.master.app.ui.WebAct;
import com.master.app.ui.widget.TabFragmentHost;
import com.master.common.AppManager;
import com.master.common.widget.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    static final String ITEM = " 夏季新款雪纺连衣裙女中长款 ";

    /** Logs in, starts the app, records the orders in html and opens an orders entry of the personal center. */
    static MyOrderAct orders(int entry, String html) {
        MainAct main = Flow.loggedIn();
        Flow.collect(html);
        ((TabFragmentHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainAct.TAB_CENTER);
        TestBackend.idleFor(100);
        main.findViewById(entry).performClick();
        MyOrderAct act = Flow.next(main, MyOrderAct.class);
        TestBackend.idleUntil(() -> rows(list(tab(act))).size() > 0);
        return act;
    }

    static Fragment tab(MyOrderAct act) {
        ViewPager pager = act.findViewById(R.id.pager_order_taoabo);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    static XListView list(Fragment f) {
        return f.getView() == null ? null : f.getView().findViewById(R.id.lv_listview_content);
    }

    /** Each row of the list as the adapter draws it. */
    static List<View> rows(XListView lv) {
        List<View> rows = new ArrayList<>();
        int n = lv == null ? 0 : lv.getAdapter().getCount() - lv.getFooterViewsCount();
        for (int i = lv == null ? 0 : lv.getHeaderViewsCount(); i < n; i++) {
            rows.add(lv.getAdapter().getView(i, null, lv));
        }
        return rows;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static View row(XListView lv, String sn) {
        for (View row : rows(lv)) {
            if (text(row, R.id.tv_order_number).endsWith(sn)) {
                return row;
            }
        }
        return null;
    }

    /** A finger dragging the list by dy pixels and letting go. */
    static void pull(XListView lv, int dy) {
        lv.setSelection(dy < 0 ? lv.getCount() - 2 : 0);
        TestBackend.idleFor(100);
        lv.scrollListBy(dy < 0 ? lv.getHeight() : -lv.getHeight());
        long t = SystemClock.uptimeMillis();
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400 + dy, 0));
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400 + dy, 0));
        TestBackend.idleFor(300);
    }

    /** J27: a tab lists its orders, a row opens its detail page, delete removes it. */
    @Test
    public void taobaoOrdersListOpenAndDelete() {
        String kept = Flow.sn(), gone = Flow.sn();
        MyOrderAct act = orders(R.id.rl_my_order_arrived, "订单号 " + kept + ITEM + "交易成功 订单号 " + gone + ITEM
                + "交易成功");
        XListView lv = list(tab(act));
        for (View row : rows(lv)) {
            assertEquals("已到账", text(row, R.id.tv_order_status));
        }
        row(lv, kept).findViewById(R.id.rl_order_main).performClick();
        Intent detail = shadowOf(act).getNextStartedActivity();
        assertEquals(WebAct.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("url").endsWith("/order/" + kept + ".html"));

        row(lv, gone).findViewById(R.id.tv_order_delete).performClick();
        TestBackend.idleUntil(() -> row(lv, gone) == null);
        pull(lv, 300);
        TestBackend.idleUntil(() -> row(lv, kept) != null);
        assertEquals(null, row(lv, gone));
    }

    /** Every page of a tab asks for that tab's state; pulling down shows orders added meanwhile. */
    @Test
    public void eachPageAsksForItsTabAndPullRefreshes() {
        StringBuilder html = new StringBuilder("订单号 " + Flow.sn() + ITEM + "等待发货 订单号 " + Flow.sn() + ITEM + "交易关闭 ");
        for (int i = 0; i < 11; i++) {
            html.append("订单号 ").append(Flow.sn()).append(ITEM).append("交易成功 ");
        }
        MyOrderAct act = orders(R.id.rl_my_order_arrived, html.toString());
        XListView lv = list(tab(act));
        assertEquals(10, rows(lv).size());
        pull(lv, -300);
        TestBackend.idleUntil(() -> rows(lv).size() > 10);
        for (View row : rows(lv)) {
            assertEquals("已到账", text(row, R.id.tv_order_status));
        }
        String late = Flow.sn();
        Flow.collect("订单号 " + late + ITEM + "交易成功");
        pull(lv, 300);
        TestBackend.idleUntil(() -> row(lv, late) != null);
    }

    /** J28: the row's share goes to Moments through the share stand-in, then its share mark is cleared. */
    @Test
    public void shareOrderToMoments() {
        String sn = Flow.sn();
        MyOrderAct act = orders(R.id.rl_my_order_soon_arrive, "订单号 " + sn + ITEM + "等待发货");
        XListView lv = list(tab(act));
        row(lv, sn).findViewById(R.id.tv_order_share).performClick();
        TestBackend.idleUntil(() -> AppManager.getString(R.string.app_wechat_uninstalled).equals(Flow.toast()));

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        View share = row(lv, sn).findViewById(R.id.tv_order_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        TestBackend.idleUntil(() -> row(lv, sn).findViewById(R.id.tv_order_share).getVisibility() == View.GONE);
    }

    /** A settled order is shared through its web page (type 2); the page's result reaches the list. */
    @Test
    public void settledOrderSharedThroughWebPage() {
        String sn = Flow.sn();
        MyOrderAct act = orders(R.id.rl_my_order_arrived, "订单号 " + sn + ITEM + "交易成功");
        XListView lv = list(tab(act));
        row(lv, sn).findViewById(R.id.tv_order_share).performClick();
        TestBackend.idleUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent page = shadowOf(act).getNextStartedActivity();
        WebAct web = Flow.open(page, WebAct.class);
        Flow.js(Flow.webView(web), "app", "order_share_succcess", "1", "分享成功");
        assertTrue(web.isFinishing());
        shadowOf(act).receiveResult(page, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        for (View row : rows(lv)) {
            assertEquals(View.GONE, row.findViewById(R.id.tv_order_share).getVisibility());
        }
    }

    /** J29: the right tab lists mall orders; a row's button opens the lottery page. */
    @Test
    public void mallOrdersOpenLottery() {
        String sn = String.valueOf(10000000 + (int) (Math.random() * 8e7));
        MyOrderAct act = orders(R.id.rl_my_order_all, "订单号 " + sn + " 商城订单 交易成功");
        act.findViewById(R.id.tv_actionbar_con_right).performClick();
        TestBackend.idleFor(100);
        Fragment mall = act.getSupportFragmentManager().findFragmentByTag("right");
        assertTrue(mall.isVisible());
        View row = null;
        for (View r : rows(list(mall))) {
            row = text(r, R.id.tv_order_sn).endsWith(sn) ? r : row;
        }
        assertEquals("已到账", text(row, R.id.bt_order_status));
        row.findViewById(R.id.bt_order_status).performClick();
        Intent lottery = shadowOf(act).getNextStartedActivity();
        assertEquals(WebAct.class.getName(), lottery.getComponent().getClassName());
        assertEquals(AppManager.getString(R.string.url_lottery), lottery.getStringExtra("url"));
        assertFalse(act.isFinishing());
    }
}
