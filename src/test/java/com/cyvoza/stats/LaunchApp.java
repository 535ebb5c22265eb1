/*
 * Launches the app from SplashActivity and follows each screen it starts, for at most five hops,
 * then reports on the last screen reached. nextStarted runs the main looper and polls the current
 * activity's shadow for the intent it started. launch rebuilds each such intent as a new activity.
 * printTexts and the bitmap draw then both work on the final window's decor view.
 */
package com.cyvoza.stats;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command, not a test: starts the Steam Web API replacement, launches the app's
 * launcher under Robolectric, follows it to the screen it reaches, prints that screen's visible
 * texts and saves a screenshot to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        System.out.println("Steam Web API replacement at " + TestSupport.server().baseUrl());
        Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Five hops bound the walk, so two screens that keep opening each other cannot loop
        // forever. The loop also stops as soon as a screen starts nothing within its wait.
        for (int hop = 0; hop < 5; hop++) {
            Intent next = nextStarted(current);
            if (next == null) {
                break;
            }
            // The started intent carries only the target's class name, so the class is loaded by
            // that name and narrowed to Activity before Robolectric builds it with the same intent
            // and extras.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(type, next).setup().get();
        }
        System.out.println("Screen: " + current.getClass().getSimpleName());
        View root = current.getWindow().getDecorView();
        printTexts(root);
        // The decor view's size after setup sets the image size, and NATIVE graphics mode lets
        // draw render into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    /** The next screen the activity opens; the download screen may take a while, others open at once. */
    private static Intent nextStarted(Activity activity) throws Exception {
        // HeroAndItemLoadingActivity gets 60 s and every other screen 3 s. Each pass drains the
        // main looper, checks for a started intent, then sleeps 50 ms, so a 3 s wait is about 60
        // passes.
        long limit = (activity instanceof HeroAndItemLoadingActivity) ? 60000 : 3000;
        long end = System.currentTimeMillis() + limit;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void printTexts(View view) {
        // isShown is false for every descendant of a hidden view, so one hidden view cuts off its
        // whole subtree; views with empty text print nothing.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
