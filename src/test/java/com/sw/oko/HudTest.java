/*
 * Drives HoodActivity's HoodView with the service running. Near seed sign 3 it must show speed,
 * distance and images, and each tap flips the layout. Passing the sign clears the images, and
 * stopping the screen unregisters its receiver.
 */
package com.sw.oko;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.sw.oko.util.HoodView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HudTest extends DriveBase {
    private HoodView hud;

    /** Is the speed, drawn in green along the bottom, in the lower half? */
    private boolean speedAtBottom() {
        // Draws into a 400 by 200 bitmap and lets each green pixel vote: +1 below the middle row
        // 100, -1 above it.
        var picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        hud.layout(0, 0, 400, 200);
        hud.draw(new Canvas(picture));
        int below = 0;
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 400; x++)
                if (picture.getPixel(x, y) == Color.rgb(60, 221, 78)) below += y < 100 ? -1 : 1;
        return below > 0;
    }

    @Test
    public void hudShowsSignFlipsOnTapAndClearsOnceTheSignIsBehind() throws Exception {
        drive();
        var screen = Robolectric.buildActivity(HoodActivity.class).setup();
        hud = (HoodView) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        pointBeforeAnyFix();
        screen.pause().resume();
        // 20 m/s is shown as 72 km/h.
        gpsFix(LAT, LON, 0, 20);
        idleUntil(() -> hud.getFirstImage() != null);
        assertEquals("72 55", hud.getSpeed() + " " + hud.getDistance());
        assertNotNull(hud.getSpeedImage());
        assertTrue(speedAtBottom());
        // The first tap moves the speed to the top, and the second brings it back down.
        for (boolean flipped : new boolean[] {true, false}) {
            hud.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
            assertEquals(flipped, !speedAtBottom());
        }
        gpsFix(LAT + 0.001, LON, 0, 10); // 55 m past the sign
        assertEquals("36 ", hud.getSpeed() + " " + hud.getDistance());
        assertNull(hud.getFirstImage());
        assertNull(hud.getSpeedImage());
        // One receiver while the screen is shown, none once it is stopped.
        assertEquals(1, receivers());
        screen.pause().stop();
        assertEquals(0, receivers());
    }
}
