package com.master.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;

import com.master.app.model.entity.Person;
import com.master.app.ui.GuideAct;
import com.master.app.ui.MainAct;
import com.master.common.ActivityTaskManager;
import com.master.common.AppManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Steps the job tests share: start the app as a new user, drag lists, tap items, read what opened. */
final class UiSteps {

    private UiSteps() {
    }

    /** Launcher → (guide's start button on the first run) → MainAct, as a new user gets there. */
    static MainAct startMain() {
        return startMainController().get();
    }

    static ActivityController<MainAct> startMainController() {
        // A new user's process holds no screens and no logged-in user (statics outlive one test).
        ActivityTaskManager.getInstance().closeAllActivity();
        AppManager.removeCacheMap(Person.USER_DATA);
        Intent next = LaunchTest.launch();
        if (GuideAct.class.getName().equals(next.getComponent().getClassName())) {
            GuideAct guide = Robolectric.buildActivity(GuideAct.class, next).setup().get();
            guide.findViewById(R.id.iv_guide_start).performClick();
            next = shadowOf(guide).getNextStartedActivity();
        }
        return Robolectric.buildActivity(MainAct.class, next).setup();
    }

    /** Selects MainAct's bottom tab i, as a tap on it does, and lets the tab's fragment come up. */
    static void tapTab(MainAct main, int i) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(i);
        TestBackend.idleFor(100);
    }

    /** Builds the screen an activity started, with the intent it used. */
    static <T extends Activity> T open(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Waits for the next screen started from the activity and returns its intent. */
    static Intent nextStarted(Activity from) {
        TestBackend.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    static String extra(Intent intent, String key) {
        return intent.getExtras() == null || intent.getExtras().get(key) == null ? null
                : String.valueOf(intent.getExtras().get(key));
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

    /** The dialog showing now, if any. */
    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The text of the app's last toast (AppToast shows its own view). */
    static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        return t == null ? null : ((android.widget.TextView) t.getView().findViewById(R.id.tv_my_toast)).getText().toString();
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
}
