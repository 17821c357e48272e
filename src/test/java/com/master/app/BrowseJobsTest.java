/*
 * Robolectric tests of browsing from MainAct's tabs against the local backend. They cover the home
 * feed's paging, refresh and menu targets, and opening an item as guest or user, including items
 * that open outside the app or have no rebate. They also cover the coupon categories and keyword
 * search, the mall list and the low-price goods grid. Each test launches the app as a guest
 * through Flow.guest and waits on lists with TestBackend.idleUntil. Taps are checked by reading
 * the next intent Robolectric recorded for the activity, and logging in mid-test through
 * TestBackend.login changes what the same tap starts.
 */
package com.master.app;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.master.app.model.entity.CouponEntity;
import com.master.app.ui.CouponSearchAct;
import com.master.app.ui.CouponSearchListAct;
import com.master.app.ui.GoodsAct;
import com.master.app.ui.LoginAct;
import com.master.app.ui.MainAct;
import com.master.app.ui.TaoGoodsAct;
import com.master.app.ui.WebAct;
import com.master.app.ui.view.SuperCouponFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.master.app.Flow.extra;
import static com.master.app.Flow.rowOf;
import static com.master.app.Flow.started;
import static com.master.app.Flow.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5 to J10: browsing from MainAct's tabs, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

    /**
     * Waits until the home fragment's list holds more than three entries; the tests treat three
     * adapter entries as non-items and position 2 as the first item, so this means at least one
     * item has arrived.
     */
    private static ListView homeList(MainAct main) {
        View root = main.getSupportFragmentManager().findFragmentByTag(MainAct.TAB_HOME).getView();
        final ListView list = root.findViewById(R.id.lv_base_listview);
        TestBackend.idleUntil(() -> list.getAdapter().getCount() > 3);
        return list;
    }

    /**
     * The base URL comes from the server TestBackend.start returns, giving the item page URL the
     * backend serves for that id.
     */
    private static String itemUrl(String id) {
        return TestBackend.start().getBaseUrl() + "item/" + id + ".html";
    }

    /** J5: the home tab's slider, menu and items, paging to the end, refresh, and where each tap leads. */
    @Test
    public void homeFeedPagesAndOpensItsEntries() {
        TestBackend.start();
        MainAct main = Flow.guest();
        ListView list = homeList(main);
        View home = main.getSupportFragmentManager().findFragmentByTag(MainAct.TAB_HOME).getView();
        // Page one holds ten items once the three extra adapter entries are subtracted.
        assertEquals(10, list.getAdapter().getCount() - 3);
        assertEquals("新人专享", ((TextView) home.findViewById(R.id.tv_homepage_task)).getText().toString());
        LinearLayout menu = home.findViewById(R.id.ll_home_menu);
        assertEquals(5, menu.getChildCount());
        assertEquals("9块9", ((TextView) menu.getChildAt(2).findViewById(R.id.tv_home_menu)).getText().toString());

        // Each pull-up loads the next page, giving 10, 20, 30 and then 31 because the last page
        // has one item; a further pull adds nothing and toasts the no-more message, and the menu
        // keeps its five entries throughout.
        Flow.loadMore(list);
        assertEquals(20, list.getAdapter().getCount() - 3);
        Flow.loadMore(list);
        assertEquals(30, list.getAdapter().getCount() - 3);
        Flow.loadMore(list);
        assertEquals(31, list.getAdapter().getCount() - 3);
        Flow.loadMore(list);
        assertEquals(31, list.getAdapter().getCount() - 3);
        assertEquals(main.getString(R.string.toast_no_more), Flow.toast());
        assertEquals(5, menu.getChildCount());

        // Selecting row 1 puts the list at its top so the downward drag counts as pull-to-refresh,
        // which resets the feed to the first page's ten items.
        list.setSelection(1);
        TestBackend.idleFor(100);
        Flow.drag(list, 400);
        TestBackend.idleUntil(() -> list.getAdapter().getCount() - 3 == 10);

        // The task banner and the poster both open WebAct on the activity page;
        // getNextStartedActivity consumes each intent, so each later check sees only the start
        // that follows.
        home.findViewById(R.id.rl_homepage_task).performClick();
        Intent top = shadowOf(main).getNextStartedActivity();
        assertEquals(WebAct.class.getName(), top.getComponent().getClassName());
        assertTrue(extra(top, "url").endsWith("activity.html"));
        home.findViewById(R.id.iv_homepage_poster).performClick();
        assertTrue(extra(shadowOf(main).getNextStartedActivity(), "url").endsWith("activity.html"));

        // Menu entries act by their type; each tap below is checked against what it starts, going
        // from the last entry back to the second.
        menu.getChildAt(4).performClick(); // type 0: web page
        assertTrue(extra(shadowOf(main).getNextStartedActivity(), "url").endsWith("guide.html"));
        menu.getChildAt(3).performClick(); // type 1: login first
        assertEquals(LoginAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        menu.getChildAt(2).performClick(); // type 4: the 9.9 list
        assertEquals(GoodsAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // This entry starts no screen: it switches to the super-coupon tab and selects pager index
        // 2, the third category.
        menu.getChildAt(1).performClick(); // type 2: coupon category 3 (美妆)
        TestBackend.idleFor(100);
        SuperCouponFragment coupons = (SuperCouponFragment) main.getSupportFragmentManager()
                .findFragmentByTag(MainAct.TAB_SUPER);
        assertTrue(coupons.isVisible());
        assertEquals(2, ((ViewPager) coupons.getView().findViewById(R.id.vp_coupon_content)).getCurrentItem());
    }

    /** J6: a guest is sent to login; a logged-in user gets the goods page with the item. */
    @Test
    public void openItemAsGuestThenUser() {
        TestBackend.start();
        MainAct main = Flow.guest();
        ListView list = homeList(main);
        // Position 2 is the first item; as a guest the tap starts LoginAct instead of the goods
        // page.
        tapRow(list, 2);
        Intent login = started(main);
        assertEquals(LoginAct.class.getName(), login.getComponent().getClassName());

        TestBackend.login();
        // Logged in, the same row starts TaoGoodsAct with the in-app type, the item's id and the
        // backend's item URL for that id.
        CouponEntity first = (CouponEntity) list.getAdapter().getItem(2);
        tapRow(list, 2);
        Intent goods = started(main);
        assertEquals(TaoGoodsAct.class.getName(), goods.getComponent().getClassName());
        assertEquals("type_tao", extra(goods, "tao_type"));
        assertEquals(first.iid, extra(goods, "iid"));
        assertEquals(itemUrl(first.iid), extra(goods, "tao_url"));
    }

    /** J6 rules: is_open_in_app 0 copies the key and shows RebateDialog; error 400 shows the hint. */
    @Test
    public void openItemOutsideTheAppOrWithoutRebate() {
        TestBackend.start();
        MainAct main = Flow.guest();
        ListView list = homeList(main);
        TestBackend.login();

        // The tap copies this item's key to the clipboard and shows the rebate dialog with the
        // item's full title; closing the dialog leaves none showing.
        tapRow(list, rowOf(list, "防晒冰丝开衫"));
        TestBackend.idleUntil(() -> Flow.dialog() != null);
        Dialog rebate = Flow.dialog();
        assertEquals("防晒冰丝开衫女薄款",
                ((TextView) rebate.findViewById(R.id.tv_dialog_rebate_content)).getText().toString());
        assertEquals("￥759Djhig￥", Flow.clipboard());
        rebate.findViewById(R.id.iv_dialog_rebate_close).performClick();
        assertNull(Flow.dialog());

        // For this item the backend answers with an error, so a hint dialog appears, and the null
        // next intent confirms that no screen was started.
        tapRow(list, rowOf(list, "氨基酸洗面奶"));
        TestBackend.idleUntil(() -> Flow.dialog() != null);
        assertEquals("该商品暂无优惠券和返利", ((TextView) Flow.dialog()
                .findViewById(R.id.tv_dialog_hint_content)).getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** J7: one list per category from config; CateDialog picks another; an item opens J6. */
    @Test
    public void superCouponCategories() {
        TestBackend.start();
        MainAct main = Flow.guest();
        View root = Flow.tab(main, MainAct.TAB_SUPER).getView();
        ViewGroup strip = root.findViewById(R.id.ps_coupon_tab);
        // The tab strip's first child holds one label per configured category, six in all.
        assertEquals("女装", ((TextView) ((ViewGroup) strip.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals(6, ((ViewGroup) strip.getChildAt(0)).getChildCount());
        ViewPager pager = root.findViewById(R.id.vp_coupon_content);
        final ListView first = pager.getChildAt(0).findViewById(R.id.lv_base_listview);
        // The first category's list waits for four items plus the three extra entries.
        TestBackend.idleUntil(() -> first.getAdapter().getCount() == 4 + 3);
        assertEquals("夏季新款雪纺连衣裙女中长款", Flow.titleOf(first.getAdapter().getItem(2)));

        root.findViewById(R.id.iv_coupon_more).performClick();
        Dialog cate = Flow.dialog();
        GridView grid = cate.findViewById(R.id.gv_cate_container);
        assertEquals(6, grid.getAdapter().getCount());
        // Grid position 4 in CateDialog moves the pager to page 4; after a short idle lets that
        // page load, its fragment is fetched through instantiateItem, which returns the page's
        // existing fragment.
        grid.performItemClick(null, 4, 0);
        assertEquals(4, pager.getCurrentItem());
        TestBackend.idleFor(100);
        final ListView digital = ((android.support.v4.app.Fragment) pager.getAdapter()
                .instantiateItem(pager, 4)).getView().findViewById(R.id.lv_base_listview);
        TestBackend.idleUntil(() -> digital.getAdapter().getCount() == 10 + 3);
        assertEquals("蓝牙耳机无线运动降噪", Flow.titleOf(digital.getAdapter().getItem(2)));

        Flow.loadMore(digital); // page 2: the first row's id as cursor, page 1's stamp echoed
        // The second page adds one item, and a third pull toasts the no-more message with the
        // count unchanged.
        assertEquals(11 + 3, digital.getAdapter().getCount());
        Flow.loadMore(digital);
        assertEquals(11 + 3, digital.getAdapter().getCount());
        assertEquals(main.getString(R.string.toast_no_more), Flow.toast());
        // As a guest, the first item leads to login, the same rule as on the home feed.
        tapRow(digital, 2);
        assertEquals(LoginAct.class.getName(), started(main).getComponent().getClassName());
    }

    /** J8: the coupon list's search header → CouponSearchAct tags → CouponSearchListAct by keyword. */
    @Test
    public void couponKeywordSearch() {
        TestBackend.start();
        MainAct main = Flow.guest();
        View root = Flow.tab(main, MainAct.TAB_SUPER).getView();
        ViewPager pager = root.findViewById(R.id.vp_coupon_content);
        final ListView list = pager.getChildAt(0).findViewById(R.id.lv_base_listview);
        TestBackend.idleUntil(() -> list.getAdapter().getCount() > 3);
        // An upward drag shows the search header at adapter position 1; getView builds that row so
        // its header content can be tapped.
        Flow.drag(list, -200);
        View header = list.getAdapter().getView(1, null, list).findViewById(R.id.rl_header_content);
        assertEquals(View.VISIBLE, header.getVisibility());
        header.performClick();

        CouponSearchAct search = Flow.next(main, CouponSearchAct.class);
        ViewGroup tags = search.findViewById(R.id.tl_coupon_flowLayout);
        // Eight tags are shown; tapping one starts the result screen with that tag as its keyword,
        // and one item matches.
        assertEquals(8, tags.getChildCount());
        tags.getChildAt(2).performClick(); // 面膜
        CouponSearchListAct result = Flow.next(search, CouponSearchListAct.class);
        assertEquals("面膜", ((TextView) result.findViewById(R.id.et_coupon_search)).getText().toString());
        final ListView found = result.findViewById(R.id.lv_base_listview);
        TestBackend.idleUntil(() -> found.getAdapter().getCount() == 1 + 3);
        assertEquals("补水保湿面膜20片装", Flow.titleOf(found.getAdapter().getItem(2)));

        ((TextView) result.findViewById(R.id.et_coupon_search)).setText("保温杯");
        result.findViewById(R.id.tv_coupon_search).performClick();
        TestBackend.idleUntil(() -> found.getAdapter().getCount() == 1 + 3
                && Flow.titleOf(found.getAdapter().getItem(2)).contains("保温杯"));
    }

    /** J9: the malls tab; a mall opens in TaoGoodsAct with #uid# replaced by the user's uid. */
    @Test
    public void rebateMalls() {
        TestBackend.start();
        MainAct main = Flow.guest();
        View root = Flow.tab(main, MainAct.TAB_REBATE).getView();
        final ListView list = root.findViewById(R.id.lv_base_listview);
        // The mall list has two extra entries besides its five malls, unlike the three in the item
        // lists.
        TestBackend.idleUntil(() -> list.getAdapter().getCount() == 5 + 2);
        int jd = rowOf(list, "京东");
        tapRow(list, jd);
        // As a guest the uid is empty, so the URL ends at u=; after login the same tap fills in
        // the seeded user's uid 10001.
        Intent guest = started(main);
        assertEquals(TaoGoodsAct.class.getName(), guest.getComponent().getClassName());
        assertEquals("type_other", extra(guest, "tao_type"));
        assertTrue(extra(guest, "tao_url").endsWith("mall/jd.html?u="));

        TestBackend.login();
        tapRow(list, jd);
        assertTrue(extra(started(main), "tao_url").endsWith("mall/jd.html?u=10001"));
    }

    /** J10: home menu 9块9 → GoodsAct lists the goods at 9.9 or less; an item opens J6. */
    @Test
    public void jiuGoodsList() {
        TestBackend.start();
        MainAct main = Flow.guest();
        homeList(main);
        LinearLayout menu = main.getSupportFragmentManager().findFragmentByTag(MainAct.TAB_HOME).getView()
                .findViewById(R.id.ll_home_menu);
        menu.getChildAt(2).performClick();
        GoodsAct goods = Flow.next(main, GoodsAct.class);
        // The grid is read by position as the second child of the goods container.
        final GridView grid = (GridView) ((ViewGroup) goods.findViewById(R.id.tv_goods_container)).getChildAt(1);
        TestBackend.idleUntil(() -> grid.getAdapter().getCount() > 0);
        assertEquals(8, grid.getAdapter().getCount());
        TestBackend.login();
        // Once logged in, the named item opens TaoGoodsAct at the backend's item URL for its id.
        tapRow(grid, rowOf(grid, "辣条零食大礼包"));
        Intent item = started(goods);
        assertEquals(TaoGoodsAct.class.getName(), item.getComponent().getClassName());
        assertEquals(itemUrl("560000000403"), extra(item, "tao_url"));
    }
}
