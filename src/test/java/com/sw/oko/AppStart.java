/*
 * Robolectric walk through the app's start. It launches SplashActivity with a launcher intent and
 * waits for each screen to start the next. For every screen reached it saves a PNG of the window,
 * plus one of any dialog still showing, and prints the screen's name and title. The loop ends when
 * a screen starts nothing within 10 seconds.
 */
package com.sw.oko;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher would (README: mvn test -Dtest=AppStart): launches SplashActivity,
 * follows each activity that it starts, prints each screen reached and saves its screenshot under
 * target/screens. It presses nothing for the user.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends OkoTestBase {

    @Test
    public void start() throws Exception {
        // The same action, category and component the launcher uses, so SplashActivity sees a
        // normal start.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, SplashActivity.class.getName());
        Activity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // screen numbers the PNG files, starting at 1.
        for (int screen = 1; activity != null; screen++) {
            // Waiting first lets timers and background work finish, so the screenshot shows the
            // settled screen.
            Intent next = waitForNext(activity);
            save(activity.getWindow().getDecorView(), screen + "-" + activity.getClass().getSimpleName());
            System.out.println("screen " + screen + ": " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
            // The latest dialog may belong to an earlier screen; isShowing skips one already
            // dismissed.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                save(dialog.getWindow().getDecorView(), screen + "-" + activity.getClass().getSimpleName() + "-dialog");
                System.out.println("  dialog shown: " + shadowOf(dialog).getTitle() + " " + ((android.support.v7.app.AlertDialog) dialog).findViewById(android.R.id.message));
            }
            // The next activity is built from the class named in the started intent and taken
            // through create, start and resume.
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    /** Lets time pass, as the device would, until the activity starts another or 10 s are over. */
    private static Intent waitForNext(Activity activity) throws InterruptedException {
        // 100 rounds of 100 ms make the 10-second limit.
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            // idleFor runs main-thread tasks posted up to 100 ms ahead; sleep gives real
            // background threads the same time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        return null;
    }

    private static void save(View view, String name) throws Exception {
        // A view not yet laid out has size 0, so 480 by 800 is used instead.
        int width = view.getWidth() > 0 ? view.getWidth() : 480;
        int height = view.getHeight() > 0 ? view.getHeight() : 800;
        // Measuring and laying out at that exact size before drawing puts the children in place.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on the first save.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file.getPath());
    }
}
