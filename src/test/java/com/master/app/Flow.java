package com.master.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.context.AlibcResultType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.master.app.contract.OrderContract;
import com.master.app.model.OrderModel;
import com.master.app.model.entity.Person;
import com.master.app.ui.GuideAct;
import com.master.app.ui.LoginAct;
import com.master.app.ui.MainAct;
import com.master.app.ui.MyOrderAct;
import com.master.app.ui.RegisterAct;
import com.master.app.ui.TaoGoodsAct;
import com.master.app.ui.VerifyAct;
import com.master.common.ActivityTaskManager;
import com.master.common.notification.AppToast;
import com.master.common.widget.xlistview.XListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The steps the tests share: start the app as a user does, follow the screens it opens, read what they show. */
final class Flow {

    private Flow() {
    }

    // ------------------------------------------------------------ starting the app

    /** Backend up, the seeded account logged in afresh, then the app started from its launcher. */
    static MainAct loggedIn() {
        TestBackend.start();
        TestBackend.login();
        return main();
    }

    /** The app started by a guest: no user logged in (statics outlive a test). */
    static MainAct guest() {
        Person.doLogout();
        return main();
    }

    /** Launches the app (a fresh process holds no screens) and returns the MainAct it leads to. */
    static MainAct main() {
        return mainController().get();
    }

    /** Launcher → (guide's start button on the first run) → MainAct. */
    static ActivityController<MainAct> mainController() {
        ActivityTaskManager.getInstance().closeAllActivity();   // screens of earlier tests stay registered
        Intent next = LaunchTest.launch();
        if (GuideAct.class.getName().equals(next.getComponent().getClassName())) {
            Activity guide = Robolectric.buildActivity(GuideAct.class, next).setup().get();
            guide.findViewById(R.id.iv_guide_start).performClick();
            next = shadowOf(guide).getNextStartedActivity();
        }
        assertEquals(MainAct.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainAct.class, next).setup();
    }

    /** Selects MainAct's bottom tab, as a tap on it does, and returns its fragment once it is up. */
    static Fragment tab(FragmentActivity main, String tag) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        TestBackend.idleFor(100);
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    // ------------------------------------------------------------ following screens

    /** Waits for the next screen started from the activity and returns its intent. */
    static Intent started(Activity from) {
        TestBackend.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The same, checking the screen's class. */
    static Intent started(Activity from, Class<?> cls) {
        Intent intent = started(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds the screen that the given one starts next, with the intent it used. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        return open(started(from), cls);
    }

    static <T extends Activity> T open(Intent intent, Class<T> cls) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void result(Activity to, Activity from) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static String extra(Intent intent, String key) {
        return intent.getExtras() == null || intent.getExtras().get(key) == null ? null
                : String.valueOf(intent.getExtras().get(key));
    }

    // ------------------------------------------------------------ reading screens

    /** The dialog showing now, if any. */
    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Waits until the dialog showing is the one holding that view. */
    static Dialog dialogWith(int viewId) {
        TestBackend.await(() -> dialog() != null && dialog().findViewById(viewId) != null);
        return dialog();
    }

    /** The text of a TextView in a view, activity or dialog. */
    static String text(Object root, int viewId) {
        View v = root instanceof Dialog ? ((Dialog) root).findViewById(viewId)
                : root instanceof Activity ? ((Activity) root).findViewById(viewId) : ((View) root).findViewById(viewId);
        return ((TextView) v).getText().toString();
    }

    /**
     * The text of the app's last toast. AppToast keeps one toast per process and skips show() within
     * 800 ms of the last one, so it is read from AppToast's own TextView rather than from the toasts shown.
     */
    static String toast() {
        TextView t = (TextView) field(AppToast.class, null, "mText");
        return t == null ? null : t.getText().toString();
    }

    static Object field(Object o, String name) {
        return field(o.getClass(), o, name);
    }

    private static Object field(Class<?> cls, Object o, String name) {
        try {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void copy(String text) {
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setText(text);
    }

    static String clipboard() {
        CharSequence s = ((ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE)).getText();
        return s == null ? null : s.toString();
    }

    // ------------------------------------------------------------ web pages

    /** The WebView a screen holds. */
    static WebView webView(Activity activity) {
        return webView(activity.getWindow().getDecorView());
    }

    static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    /** Calls a method of the JS interface a page sees under that name, as the page's script would. */
    static void js(WebView webView, String name, String method, Object... args) {
        Object bridge = shadowOf(webView).getJavascriptInterface(name);
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                try {
                    m.setAccessible(true);
                    m.invoke(bridge, args);
                    return;
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("no " + method + " on " + name);
    }

    // ------------------------------------------------------------ lists

    /** Waits until the list shows a row of data (not only its header and footer views). */
    static void loaded(AdapterView<?> list) {
        TestBackend.await(() -> {
            for (int row = 0; list.getAdapter() != null && row < list.getAdapter().getCount(); row++) {
                if (list.getAdapter().getItem(row) != null) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Position of the first row whose item's toString or title field holds the text. */
    static int rowOf(AdapterView<?> list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item != null && titleOf(item).contains(title)) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    static String titleOf(Object item) {
        for (String f : new String[]{"title", "name"}) {
            try {
                return String.valueOf(item.getClass().getField(f).get(item));
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return String.valueOf(item);
    }

    static void tapRow(AdapterView<?> list, int position) {
        list.performItemClick(null, position, 0);
    }

    /** Drags a finger down (dy > 0, pull to refresh) or up (dy < 0, pull to load) and lets go. */
    static void drag(View list, float dy) {
        long t = SystemClock.uptimeMillis();
        float y = dy > 0 ? 50 : 400;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y + dy * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y + dy, 0));
    }

    /** Scrolls to the last row, pulls up and waits until the row count changes or 1 s passes. */
    static void loadMore(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        int before = list.getAdapter().getCount();
        drag(list, -300);
        long end = System.currentTimeMillis() + 1000;
        while (list.getAdapter().getCount() == before && System.currentTimeMillis() < end) {
            TestBackend.idleFor(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The XListView of a list fragment (orders, mail). */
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

    /** Scrolls to the list's top (dy > 0) or end (dy < 0), drags it by dy pixels and lets go. */
    static void pull(XListView lv, int dy) {
        lv.setSelection(dy < 0 ? lv.getCount() - 2 : 0);
        TestBackend.idleFor(100);
        lv.scrollListBy(dy < 0 ? lv.getHeight() : -lv.getHeight());
        drag(lv, dy);
        TestBackend.idleFor(300);
    }

    // ------------------------------------------------------------ accounts

    /** Opens LoginAct from the personal center's login button. */
    static LoginAct openLogin(FragmentActivity main) {
        tab(main, MainAct.TAB_CENTER).getView().findViewById(R.id.bt_my_login).performClick();
        return next(main, LoginAct.class);
    }

    /** RegisterAct's way: phone, code, logged in. */
    static void register(RegisterAct register, String phone) {
        ((TextView) register.findViewById(R.id.et_register_phone)).setText(phone);
        register.findViewById(R.id.btn_register_next).performClick();
        VerifyAct verify = next(register, VerifyAct.class);
        code(verify).setText(TestBackend.start().smsCode(phone));
        TestBackend.idleUntil(verify::isFinishing);
        assertTrue(Person.isLogin());
    }

    /** The code boxes' input field. */
    static EditText code(Activity verify) {
        return (EditText) ((ViewGroup) verify.findViewById(R.id.sv_verify_code)).getChildAt(1);
    }

    /** A device of its own, so that its social and Taobao identities are new to the server. */
    static void device(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, id);
    }

    /** The Taobao login page calls the app's login bridge with the signed-in Taobao user. */
    static void taobaoPage(TaoGoodsAct page) {
        android.content.SharedPreferences taobao = RuntimeEnvironment.getApplication().getSharedPreferences("alibc_login", 0);
        js(webView(page), "app_js", "login", taobao.getString("openid", null), taobao.getString("nick", null), "taobao");
    }

    /** The seeded account signs in on another device, which ends the app's session. */
    static void otherDeviceLogin(String base) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(base + "mapi.php?act=user_login").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write("name=13800000000&password=123456".getBytes(StandardCharsets.UTF_8));
            InputStream in = c.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int n; (n = in.read()) >= 0; ) {
                out.write(n);
            }
            assertTrue(new String(out.toByteArray(), StandardCharsets.UTF_8).contains("\"sid\""));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    // ------------------------------------------------------------ sharing and orders

    static void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** The user lets the app write to storage and has WeChat installed. */
    static void shareReady() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        installWeChat();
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

    private static long sSn = 500000000000000L + (long) (Math.random() * 1e13);

    /** A new Taobao order number (15 digits). */
    static String sn() {
        return String.valueOf(++sSn);
    }

    static final String ITEM = " 夏季新款雪纺连衣裙女中长款 ";

    /** Records orders from a page's html through the app's own model, as order tracking does. */
    static void collect(String html) {
        final boolean[] done = {false};
        new OrderModel().onSaveOrderTrackingInfo(html, new OrderContract.OnRequestChangeListener<String>() {
            @Override
            public void onSuccess(String data) {
                done[0] = true;
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onError(String message) {
            }
        });
        TestBackend.idleUntil(() -> done[0]);
    }

    /** Logs in, starts the app, records the orders in html and opens an orders entry of the personal center. */
    static MyOrderAct orders(int entry, String html) {
        MainAct main = loggedIn();
        collect(html);
        tab(main, MainAct.TAB_CENTER);
        main.findViewById(entry).performClick();
        MyOrderAct act = next(main, MyOrderAct.class);
        TestBackend.idleUntil(() -> rows(list(orderTab(act))).size() > 0);
        return act;
    }

    static Fragment orderTab(MyOrderAct act) {
        android.support.v4.view.ViewPager pager = act.findViewById(R.id.pager_order_taoabo);
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /** The order list's row of that order number, if shown. */
    static View row(XListView lv, String sn) {
        for (View row : rows(lv)) {
            TextView number = row.findViewById(R.id.tv_order_number); // mall rows have none
            if (number != null && number.getText().toString().endsWith(sn)) {
                return row;
            }
        }
        return null;
    }
}
