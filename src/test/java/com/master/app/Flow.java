package com.master.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.master.app.contract.OrderContract;
import com.master.app.model.OrderModel;
import com.master.app.model.entity.Person;
import com.master.app.ui.GuideAct;
import com.master.app.ui.MainAct;
import com.master.common.ActivityTaskManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: starts the app as a user does and follows the screens it opens. */
final class Flow {

    private Flow() {
    }

    /** Backend up, the seeded account logged in afresh, then the app started from its launcher. */
    static MainAct loggedIn() {
        TestBackend.start();
        Person.doLogout();
        TestBackend.login();
        return main();
    }

    /** Launches the app (a fresh process holds no screens) and returns the MainAct it leads to. */
    static MainAct main() {
        ActivityTaskManager.getInstance().closeAllActivity();
        Intent next = LaunchTest.launch();
        if (GuideAct.class.getName().equals(next.getComponent().getClassName())) {
            Activity guide = Robolectric.buildActivity(GuideAct.class, next).setup().get();
            guide.findViewById(R.id.iv_guide_start).performClick();
            next = shadowOf(guide).getNextStartedActivity();
        }
        return open(next, MainAct.class);
    }

    /** Builds the screen that the given one started last, with the intent it used. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        return open(shadowOf(from).getNextStartedActivity(), cls);
    }

    static <T extends Activity> T open(Intent intent, Class<T> cls) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static long sSn = 500000000000000L + (long) (Math.random() * 1e13);

    /** A new Taobao order number (15 digits). */
    static String sn() {
        return String.valueOf(++sSn);
    }

    /** The text of the app's latest toast. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_my_toast)).getText().toString();
    }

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

    /** The WebView a screen holds. */
    static WebView webView(Activity activity) {
        return webView(activity.getWindow().getDecorView());
    }

    private static WebView webView(View v) {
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
        try {
            for (Method m : bridge.getClass().getDeclaredMethods()) {
                if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    m.invoke(bridge, args);
                    return;
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no " + method + " on " + name);
    }
}
