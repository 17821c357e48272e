/*
 * Robolectric tests drive the search flow from the home tab's search entry through SearchAct into
 * SortAct and its tabbed result lists, with the backend replacement answering each request. The
 * helpers chain together: openSearch clicks the home fragment's search view and returns the
 * started SearchAct, search types words and taps the search button to reach SortAct, and results
 * builds one pager page and waits for its list. Every test calls TestBackend.start first, so the
 * app's api_url points at the replacement before any screen asks for data. The last two tests put
 * a key on the clipboard before MainAct starts or resumes, then check where the app sends it.
 */
package com.master.app;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.master.app.model.entity.Person;
import com.master.app.ui.MainAct;
import com.master.app.ui.SearchAct;
import com.master.app.ui.SortAct;
import com.master.app.ui.TaoGoodsAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import static com.master.app.Flow.extra;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11 to J13: the search screen, results by sort and the copied tao-key, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    /**
     * Clipboard text shaped like a shared goods key; copiedKeyOnHomeTab expects its bracketed
     * title as SortAct's search text and as the only result row, so editing this text changes
     * those expectations too.
     */
    private static final String COPIED = "【纯棉短袖T恤女宽松百搭】￥759Djhie￥ 打开手淘";

    private static SearchAct openSearch(MainAct main) {
        // The home fragment is looked up by MainAct's tab tag; getView is null while that fragment
        // has no view, and this line would then throw.
        main.getSupportFragmentManager().findFragmentByTag(MainAct.TAB_HOME).getView()
                .findViewById(R.id.homepage_search).performClick();
        return Flow.next(main, SearchAct.class);
    }

    /**
     * Setting the text and then clicking the search view follows the user's path, and
     * searchScreen's history checks rely on this click recording the query.
     */
    private static SortAct search(SearchAct search, String words) {
        ((TextView) search.findViewById(R.id.et_coupon_search)).setText(words);
        search.findViewById(R.id.tv_coupon_search).performClick();
        return Flow.next(search, SortAct.class);
    }

    /** The result list of SortAct's tab i, once its search has answered. */
    private static ListView results(SortAct sort, int tab) {
        ViewPager pager = sort.findViewById(R.id.vp_search_content);
        // instantiateItem returns the fragment for the tab, creating it if needed; the cast holds
        // only while the pager's adapter yields fragments.
        final View page = ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView();
        // The wait below needs more than 2 adapter entries; the tests subtract 3 non-result
        // entries from each count, so an answer with no rows (count 3) still ends the wait.
        final ListView list = page.findViewById(R.id.lv_search_list);
        // the no-rebate view of an answer without recommendations comes 500 ms late
        TestBackend.await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 2);
        return list;
    }

    private static String row(ListView list, int position) {
        // Positions include the list's header entries, which is why the first result is read at 2
        // or 3 depending on the page.
        return Flow.titleOf(list.getAdapter().getItem(position));
    }

    /** J11: hot words, history kept and cleared, the paste pop-up, and what a query opens. */
    @Test
    public void searchScreen() {
        TestBackend.start();
        SearchAct search = openSearch(Flow.guest());
        final ViewGroup hot = search.findViewById(R.id.tl_search_header_flowLayout);
        // The hot-word answer arrives through the looper; until the layout holds its 8 entries,
        // clicking child 2 below would fail.
        TestBackend.idleUntil(() -> hot.getChildCount() == 8);
        // No query has been made yet, so the history header stays hidden.
        assertEquals(View.GONE, search.findViewById(R.id.tv_search_header_history).getVisibility());

        // Tapping a hot word starts the search straight away, with that word as the keywords
        // extra.
        hot.getChildAt(2).performClick();
        assertEquals("面膜", extra(shadowOf(search).getNextStartedActivity(), "keywords"));
        // A typed query opens SortAct without an auto extra, unlike the clipboard paths in the
        // last two tests, which set it to auto.
        Intent sort = search(search, "保温杯").getIntent();
        assertEquals("保温杯", extra(sort, "keywords"));
        assertNull(extra(sort, "auto"));
        ListView history = search.findViewById(R.id.lv_search_listview);
        // History rows start at adapter position 2 and the newest query comes first: the typed
        // query sits at 2, the earlier hot word at 3.
        assertEquals("保温杯", history.getAdapter().getItem(2));
        assertEquals("面膜", history.getAdapter().getItem(3));
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_search_header_history).getVisibility());
        // After clearing, the history header hides and the adapter's 4 entries are the header and
        // footer views alone.
        search.findViewById(R.id.tv_search_footer_clear).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.tv_search_header_history).getVisibility());
        assertEquals(4, history.getAdapter().getCount()); // the list's and the screen's header and footer
        assertEquals(View.VISIBLE, search.findViewById(R.id.iv_search_footer_course).getVisibility());

        Flow.copy("坚果");
        // With text on the clipboard, tapping the field shows a paste pop-up; getLatestPopupWindow
        // returns the last pop-up the application showed.
        search.findViewById(R.id.et_coupon_search).performClick();
        PopupWindow paste = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(paste.isShowing());
        // Tapping the pop-up's paste view searches the clipboard text at once and dismisses the
        // pop-up.
        paste.getContentView().findViewById(R.id.iv_paste_src).performClick();
        assertEquals("坚果", extra(shadowOf(search).getNextStartedActivity(), "keywords"));
        assertTrue(!paste.isShowing());
    }

    /** J11 rules: an empty query opens nothing; a long one is cut to 255 characters. */
    @Test
    public void searchQueryLimits() {
        TestBackend.start();
        SearchAct search = openSearch(Flow.guest());
        TextView field = search.findViewById(R.id.et_coupon_search);
        // Whitespace-only text hides the search button, and the keyboard's search action opens no
        // screen either, so both paths refuse a blank query.
        field.setText("   ");
        assertEquals(View.GONE, search.findViewById(R.id.tv_coupon_search).getVisibility());
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(search).getNextStartedActivity());

        // Appending the three-character word until the length reaches 300 takes 100 rounds and
        // gives exactly 300 characters; the started search carries only the first 255.
        StringBuilder words = new StringBuilder();
        while (words.length() < 300) {
            words.append("连衣裙");
        }
        field.setText(words);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(words.substring(0, 255), extra(shadowOf(search).getNextStartedActivity(), "keywords"));
    }

    /** J12: four sorts of one query, paging, and an item that opens the goods page. */
    @Test
    public void resultsBySort() {
        TestBackend.start();
        MainAct main = Flow.guest();
        SortAct sort = search(openSearch(main), "装");
        // The tab strip's first child holds the tab views, and tab 0 is the sales sort.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) sort.findViewById(R.id.ps_search_tab)).getChildAt(0);
        assertEquals("销量", ((TextView) tabs.getChildAt(0)).getText().toString());
        ListView sale = results(sort, 0);
        // After subtracting the 3 non-result entries, the first page gives 10 rows, and loading
        // more adds 3 for 13.
        assertEquals(10, sale.getAdapter().getCount() - 3);
        assertEquals("男士纯棉袜子10双装", row(sale, 3));
        Flow.loadMore(sale);
        assertEquals(13, sale.getAdapter().getCount() - 3);
        // the original price struck through beside the after-coupon one; without a coupon, the price alone
        View socks = sale.getAdapter().getView(3, null, sale);
        // Row 3 is the first result here; the two price fields are joined with a space so that one
        // assertion checks both.
        assertEquals("¥ 19.90 券后价 ¥ 9.90", Flow.text(socks, R.id.tv_search_price) + " "
                + Flow.text(socks, R.id.tv_search_coupon_price));
        // An item without a coupon shows only its price, and it shows it in the coupon-price
        // field.
        View sweater = sale.getAdapter().getView(Flow.rowOf(sale, "针织毛衣"), null, sale);
        assertEquals("¥ 159.00", Flow.text(sweater, R.id.tv_search_coupon_price));

        // Each tab's list is fetched only after its tab is clicked; the first result sits at 3 on
        // the price page and at 2 on the coupon page.
        tabs.getChildAt(2).performClick();
        ListView price = results(sort, 2);
        assertEquals("防晒冰丝开衫女薄款", row(price, 3));
        tabs.getChildAt(3).performClick();
        ListView coupon = results(sort, 3);
        assertEquals("冲锋衣男防风防水外套", row(coupon, 2));

        // The user logs in before a row is tapped; the goods page then opens TaoGoodsAct with a
        // tao_url that ends in the item's page.
        TestBackend.login();
        Flow.tapRow(price, 2);
        Intent goods = Flow.started(sort);
        assertEquals(TaoGoodsAct.class.getName(), goods.getComponent().getClassName());
        assertTrue(extra(goods, "tao_url").endsWith("item/560000000304.html"));
    }

    /** J12 rules: no match shows the no-rebate header with recommendations, or for a pasted key none, the guide and the app button. */
    @Test
    public void resultsWhenNothingMatches() {
        TestBackend.start();
        MainAct main = Flow.guest();
        SearchAct search = openSearch(main);
        // A query with no match shows the query in the recommended-goods header, a recommendation
        // title and 4 recommended rows, with no button for the other app.
        SortAct words = search(search, "飞机模型");
        ListView list = results(words, 0);
        assertEquals("飞机模型", ((TextView) list.findViewById(R.id.tv_recommended_goods_name)).getText().toString());
        assertEquals("为你推荐", ((TextView) list.findViewById(R.id.tv_recommended_goods_title)).getText().toString());
        assertEquals(4, list.getAdapter().getCount() - 3);
        assertEquals(View.GONE, list.findViewById(R.id.tv_to_taobao).getVisibility());

        // A pasted key with no match gets no recommendations: 0 rows, a guide dialog, and a
        // visible button that searches in the other app.
        SortAct key = search(search, "￥ABCDEFGH99￥");
        final ListView none = results(key, 0);
        assertEquals(0, none.getAdapter().getCount() - 3);
        Dialog guide = Flow.dialog();
        assertTrue(guide.findViewById(R.id.img_guide_dialog) != null);
        TextView app = none.findViewById(R.id.tv_to_taobao);
        assertEquals(View.VISIBLE, app.getVisibility());
        assertEquals("去淘宝搜索", app.getText().toString());
        // The test environment has no such app installed, so after 100 ms of clock the click ends
        // in the not-installed toast.
        app.performClick();
        TestBackend.idleFor(100);
        assertEquals(key.getString(R.string.toast_not_installed_taobao), Flow.toast());
    }

    /** J13: a copied tao-key on the home tab goes straight to search, and on to SortAct with that key. */
    @Test
    public void copiedKeyOnHomeTab() {
        TestBackend.start();
        // The key is copied before MainAct exists, so the home tab finds it on its first start.
        Flow.copy(COPIED);
        MainAct main = Flow.guest();
        // MainAct starts SearchAct with the whole copied text as keywords and empties the
        // clipboard, so the same key is not offered again.
        Intent searchIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchAct.class.getName(), searchIntent.getComponent().getClassName());
        assertEquals(COPIED, extra(searchIntent, "keywords"));
        assertEquals("", Flow.clipboard());
        // SearchAct is built from that very intent, and on setup it goes on to SortAct by itself,
        // marked auto.
        SearchAct search = org.robolectric.Robolectric.buildActivity(SearchAct.class, searchIntent).setup().get();
        SortAct sort = Flow.next(search, SortAct.class);
        assertEquals("auto", extra(sort.getIntent(), "auto"));
        assertEquals("纯棉短袖T恤女宽松百搭", Flow.text(sort, R.id.et_search_search)); // config's title_pattern_array
        ListView found = results(sort, 0);
        // Exactly one result row is expected, read at position 2.
        assertEquals(1, found.getAdapter().getCount() - 3);
        assertEquals("纯棉短袖T恤女宽松百搭", row(found, 2));
    }

    /** J13 rule: on another tab the key shows SearchTipsDialog on resume; confirming searches it. */
    @Test
    public void copiedKeyOnOtherTabAsksFirst() {
        TestBackend.start();
        // Logging out makes MainAct start as a guest, whatever an earlier test left behind.
        Person.doLogout();
        ActivityController<MainAct> controller = Flow.mainController();
        MainAct main = controller.get();
        // Switching to the rebate tab and pausing before the copy means the key is first seen on
        // resume, where the other-tab rule applies.
        Flow.tab(main, MainAct.TAB_REBATE);
        controller.pause();
        Flow.copy(COPIED);
        controller.resume();
        TestBackend.idleFor(100);
        Dialog tips = Flow.dialog();
        // The dialog shows only the bracketed title, while confirming still sends the whole copied
        // text with auto set.
        assertEquals("纯棉短袖T恤女宽松百搭",
                ((TextView) tips.findViewById(R.id.tv_search_tips_content)).getText().toString());
        tips.findViewById(R.id.btn_search_tips_confirm).performClick();
        Intent searchIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchAct.class.getName(), searchIntent.getComponent().getClassName());
        assertEquals(COPIED, extra(searchIntent, "keywords"));
        assertEquals("auto", extra(searchIntent, "auto"));
    }
}
