/*
 * Robolectric tests of the intro flow: moving between the three pages, how the skip tick is stored
 * on finishing, and what MainActivity does with that flag on its next start. Every click idles the
 * main looper, so fragment transactions and posted answers are applied before anything is
 * asserted.
 */
package com.selbelix.thevoiceoftheworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.google.cloud.backend.core.CloudBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IntroductionActivityTest {

    @Test
    public void skippingTheIntroStoresItAndReturnsToTheBackend() {
        // Empties the process-wide in-memory store, so earlier messages don't reach MainActivity.
        CloudBackend.clear();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no stored flag MainActivity requests the intro; building the intro from that intent
        // lets its result be matched to the request.
        Intent request = shadowOf(main).getNextStartedActivity();
        Activity intro = Robolectric.buildActivity(IntroductionActivity.class, request).setup().get();
        assertPage(intro, IntroFirstFragment.TAG);

        click(intro, R.id.ibNext);
        assertPage(intro, IntroSecondFragment.TAG);
        click(intro, R.id.ibPrev);
        assertPage(intro, IntroFirstFragment.TAG);
        click(intro, R.id.ibNext);
        click(intro, R.id.ibNext);
        assertPage(intro, IntroThirdFragment.TAG);
        // The tick is set before next is pressed on the third page, which finishes the intro and
        // so stores false.
        click(intro, R.id.cbSkip);
        click(intro, R.id.ibNext);

        assertTrue(intro.isFinishing());
        // Default true, so only a written false passes.
        assertFalse(preferences(intro).getBoolean(MainActivity.SHOW_INTRO_PREFS_KEY, true));
        // Robolectric doesn't carry a result between separately built activities, so it is
        // delivered by hand; idling lets the backend fragment and the first load finish.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getFragmentManager().findFragmentByTag("BACKEND_FRAGMENT"));
        assertEquals(main.getString(R.string.announce_success), ((TextView) main.findViewById(R.id.tvAnnounce)).getText().toString());

        Activity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void finishingWithoutTheTickShowsTheIntroAgain() {
        Activity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        click(intro, R.id.ibNext);
        click(intro, R.id.ibNext);
        // Three presses of next go past the third page with the tick unset.
        click(intro, R.id.ibNext);

        assertTrue(intro.isFinishing());
        // Default false, so only a written true passes.
        assertTrue(preferences(intro).getBoolean(MainActivity.SHOW_INTRO_PREFS_KEY, false));
        Activity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(IntroductionActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTickHoldsWhenTheThirdPageIsRecreated() {
        ActivityController<IntroductionActivity> controller = Robolectric.buildActivity(IntroductionActivity.class).setup();
        click(controller.get(), R.id.ibNext);
        click(controller.get(), R.id.ibNext);
        click(controller.get(), R.id.cbSkip);
        // recreate rebuilds the activity from saved state, and onCreate then adds no first page,
        // so the restored third page and its tick must survive for next to store false.
        controller.recreate();
        click(controller.get(), R.id.ibNext);

        assertFalse(preferences(controller.get()).getBoolean(MainActivity.SHOW_INTRO_PREFS_KEY, true));
    }

    private static void click(Activity intro, int id) {
        intro.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertPage(Activity intro, String tag) {
        assertEquals(tag, intro.getFragmentManager().findFragmentById(R.id.flIntro).getTag());
    }

    private static SharedPreferences preferences(Activity activity) {
        return activity.getSharedPreferences(MainActivity.VOICE_SHARED_PREFS, Activity.MODE_PRIVATE);
    }
}
