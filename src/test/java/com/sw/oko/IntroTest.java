/*
 * Checks that MyIntro has four slides, and that leaving it stores NOT_FIRST_TIME and starts the
 * screen chosen by the "key" extra. That is SplashActivity on a first start, and the map with
 * CLEAR_TOP when the intro was opened from the menu.
 */
package com.sw.oko;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.sw.oko.menu.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IntroTest extends OkoTestBase {

    /**
     * Opens the intro with the given "key" extra, clicks the given button and returns the intent
     * the intro started.
     */
    private Intent leave(boolean fromMenu, int button) {
        Intent intent = new Intent(app, MyIntro.class).putExtra("key", fromMenu);
        MyIntro intro = Robolectric.buildActivity(MyIntro.class, intent).setup().get();
        assertEquals(4, ((ViewPager) intro.findViewById(com.github.paolorotolo.appintro.R.id.view_pager)).getAdapter().getCount());
        intro.findViewById(button).performClick();
        assertTrue(PrefsHelper.getPrefBoolean(app, "NOT_FIRST_TIME"));
        return shadowOf(intro).getNextStartedActivity();
    }

    @Test
    public void skipOnFirstStartStoresSeenAndGoesToSplash() {
        assertEquals(SplashActivity.class.getName(), leave(false, com.github.paolorotolo.appintro.R.id.skip).getComponent().getClassName());
    }

    @Test
    public void doneFromMenuReturnsToMap() {
        Intent next = leave(true, com.github.paolorotolo.appintro.R.id.done);
        assertEquals(TestMapActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TOP brings back the existing map instead of stacking another one on it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
