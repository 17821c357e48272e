/*
 * Robolectric tests start the app from its manifest launcher and follow the splash screen to the
 * screen it opens once config is loaded. launch resolves the launcher activity by class name,
 * builds it, idles in one-second steps until it has started something and returns that intent. The
 * first launch leads to GuideAct and the next to MainAct, whose four tabs are each checked for
 * their fragment class.
 */
package com.master.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.master.app.ui.GuideAct;
import com.master.app.ui.MainAct;
import com.master.app.ui.SplashAct;
import com.master.app.ui.view.Brand2Fragment;
import com.master.app.ui.view.HomePageFragment;
import com.master.app.ui.view.MyFragment;
import com.master.app.ui.view.SuperCouponFragment;
import com.master.app.ui.widget.TabFragmentHost;
import com.master.common.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Starts the manifest's launcher and returns the screen it leads to after config. */
    static Intent launch() {
        // The launcher intent comes from the package manager, so the test follows whichever
        // activity the manifest declares.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        final Activity splash = Robolectric.buildActivity(launcherClass(launcher), launcher).setup().get();
        TestBackend.idleUntil(() -> {
            // Each check idles a full second first, since the splash waits about that long before
            // leading on.
            TestBackend.idleFor(1000);
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        return shadowOf(splash).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launcherClass(Intent launcher) {
        try {
            // Unchecked cast: the component must name an Activity subclass, and an unknown name
            // becomes an AssertionError that fails the test.
            return (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void splashLoadsConfigOpensGuideFirstThenMainWithFourTabs() {
        TestBackend.start();
        assertEquals(GuideAct.class.getName(), launch().getComponent().getClassName());
        // The first run caches the config under cate, and the second launch goes straight to
        // MainAct.
        assertNotNull("config cached", AppManager.get("cate", null));
        Intent next = launch();
        assertEquals(MainAct.class.getName(), next.getComponent().getClassName());

        FragmentActivity main = Robolectric.buildActivity(MainAct.class, next).setup().get();
        TabFragmentHost host = main.findViewById(android.R.id.tabhost);
        Class<?>[] tabs = {HomePageFragment.class, SuperCouponFragment.class, Brand2Fragment.class, MyFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            host.setCurrentTab(i);
            // A tab switch commits its fragment later on the main looper, so 100 ms of idling
            // comes before the tag lookup.
            TestBackend.idleFor(100);
            assertEquals(tabs[i], main.getSupportFragmentManager()
                    .findFragmentByTag(host.getCurrentTabTag()).getClass());
        }
    }

    /** Leaving the splash screen during its one-second wait and coming back still leads on. */
    @Test
    public void splashLeftDuringItsWaitLeadsOnWhenBack() {
        TestBackend.start();
        ActivityController<SplashAct> splash = Robolectric.buildActivity(SplashAct.class).setup();
        TestBackend.idleUntil(() -> AppManager.get("cate", null) != null);
        // Pausing only after config is cached separates the one-second wait from the config load.
        splash.pause();
        // 1500 ms outlasts the wait, yet nothing starts while paused; after resume another 1500 ms
        // is enough for GuideAct.
        TestBackend.idleFor(1500);
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
        splash.resume();
        TestBackend.idleFor(1500);
        assertEquals(GuideAct.class.getName(),
                shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
