/*
 * Launches the app screen by screen. Each started intent is built into its activity, settle runs
 * the clock until that activity starts another, and show prints the screen and draws it to a file.
 * GuideAct starts nothing by itself, so its start button is clicked to move on. Once a screen
 * starts nothing further, tabs 1 to 3 of the last activity are switched to and shown in turn.
 */
package com.master.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.master.app.ui.GuideAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README), not a test: starts the backend replacement, points the app at
 * it, launches the manifest's launcher, lets the clock run and prints each screen that opens,
 * saving a PNG of each under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Screen counter, raised in show before printing, so the first screen is numbered 1 and the
     * file names sort in the order the screens appeared.
     */
    private int mShot;

    @Test
    public void start() throws Exception {
        System.out.println("backend replacement: " + TestBackend.start().getBaseUrl());
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        // A null intent ends the loop, and activity then holds the last screen shown.
        while (intent != null) {
            // Robolectric does not start activities on its own, so the component's class is loaded
            // and built with a full setup.
            activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            intent = settle(activity);
            // GuideAct starts nothing within settle's 3 s, so it is shown and its start button
            // tapped to continue.
            if (intent == null && activity instanceof GuideAct) {
                show(activity);
                System.out.println("  tapping the guide's start button");
                activity.findViewById(com.rensafen.wozheka.R.id.iv_guide_start).performClick();
                intent = shadowOf(activity).getNextStartedActivity();
            } else {
                show(activity);
            }
        }
        // tabs is null when the last screen has no TabHost, which skips the loop; tab 0 was
        // already shown, so only tabs 1 to 3 are visited.
        TabHost tabs = activity.findViewById(android.R.id.tabhost);
        for (int i = 1; tabs != null && i < 4; i++) {
            tabs.setCurrentTab(i);
            settle(activity);
            show(activity);
        }
    }

    /** Runs the clock and the main looper for up to 3 s; returns the next screen if one was started. */
    private Intent settle(Activity activity) throws InterruptedException {
        // Up to 30 rounds of 100 ms of app time plus 100 ms of real sleep; the sleep gives
        // background work such as network answers time to finish, and peek leaves the intent
        // queued for the line below.
        for (int i = 0; i < 30 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            TestBackend.idleFor(100);
            Thread.sleep(100);
        }
        // getNextStartedActivity takes the intent from the queue, so each start is returned once;
        // it is null if nothing started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void show(Activity activity) throws Exception {
        System.out.println("== screen " + (++mShot) + ": " + activity.getClass().getSimpleName());
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    System.out.println("  fragment " + f.getClass().getSimpleName());
                }
            }
        }
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("  texts: " + texts);
        // The size is clamped to at least 1 because createBitmap rejects a width or height of
        // zero, as a view that was never laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // %02d pads the count, so a GuideAct shown as screen 3 is saved as 03_GuideAct.png.
        File png = new File(dir, String.format("%02d_%s.png", mShot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + png);
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is hidden, so only text a user could see
        // is listed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become spaces so that each text stays on one printed line.
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
