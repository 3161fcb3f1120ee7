/*
 * Robolectric tests of MainActivity against the stub backend, billing and ad classes: loading and
 * styling messages, the post dialog, the purchase buttons in its settings dialog, and when ads
 * appear. Each test starts with an empty store and nothing owned. Stub answers are posted to the
 * main looper, so the helpers idle it after every action before views, toasts or the newest stored
 * message are checked.
 */
package com.selbelix.thevoiceoftheworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.cloud.backend.core.CloudBackend;
import com.google.cloud.backend.core.CloudCallbackHandler;
import com.google.cloud.backend.core.CloudEntity;
import com.google.cloud.backend.core.CloudQuery;
import com.selbelix.thevoiceoftheworld.util.IabHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void emptyStoreAndNothingOwned() {
        // Both stubs keep static state for the whole process; without this, one test's messages
        // and purchases would leak into the next.
        CloudBackend.clear();
        IabHelper.setOwned();
    }

    @Test
    public void firstStartAsksForTheIntroAndALaterStartLoadsAnEmptyWorldPastTheSplash() {
        Activity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No intro flag is stored yet, so the first start sends the intro intent and holds back
        // the backend fragment until the intro is done.
        assertEquals(IntroductionActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertNull(first.getFragmentManager().findFragmentByTag("BACKEND_FRAGMENT"));

        Activity later = start();
        assertNull(shadowOf(later).getNextStartedActivity());
        assertNotNull(later.getFragmentManager().findFragmentByTag("BACKEND_FRAGMENT"));
        // Even with an empty store, the first load removes the splash.
        assertNull(later.getFragmentManager().findFragmentByTag("SPLASH_FRAGMENT"));
    }

    @Test
    public void startShowsTheStoredMessageInItsStyle() {
        // After '#' come six hex digits of color, then a glow digit and a bold digit: here red,
        // glow on, bold off.
        store("Hello world#FF000010");
        Activity activity = start();
        TextView tvMessage = (TextView) activity.findViewById(R.id.tvMessage);
        idleFor(300);

        assertEquals("Hello world", tvMessage.getText().toString());
        assertEquals(Color.RED, tvMessage.getCurrentTextColor());
        assertTrue(tvMessage.getShadowRadius() > 0);
        assertFalse(bold(tvMessage));
        assertEquals(activity.getString(R.string.announce_success), ((TextView) activity.findViewById(R.id.tvAnnounce)).getText().toString());
        assertNull(activity.getFragmentManager().findFragmentByTag("SPLASH_FRAGMENT"));
    }

    @Test
    public void refreshFadesInTheNewestMessageAndAPlainOneDropsTheStyle() {
        store("old");
        Activity activity = start();
        TextView tvMessage = (TextView) activity.findViewById(R.id.tvMessage);
        assertNull(tvMessage.getAnimation());

        store("new#FFFF0011");
        click(activity.findViewById(R.id.ibRefresh));
        idleFor(2500);
        assertNotNull(tvMessage.getAnimation());
        assertEquals("new", tvMessage.getText().toString());
        assertEquals(Color.YELLOW, tvMessage.getCurrentTextColor());
        assertTrue(bold(tvMessage));

        // No refresh here: the new text can only arrive through a query left open in the
        // FUTURE_AND_PAST scope, which CloudBackend answers again after each insert of its kind,
        // and store idles to deliver it.
        store("plain");
        assertEquals("plain", tvMessage.getText().toString());
        // A message without the suffix falls back to white with no glow or bold.
        assertEquals(Color.WHITE, tvMessage.getCurrentTextColor());
        assertEquals(0, tvMessage.getShadowRadius(), 0);
        assertFalse(bold(tvMessage));
    }

    @Test
    public void postCountsCharactersAndRefusesBlankMessages() {
        Activity activity = start();
        Dialog dialog = openPost(activity);
        EditText etMessage = (EditText) dialog.findViewById(R.id.etMessage);
        TextView tvCharacters = (TextView) dialog.findViewById(R.id.tvCharacters);

        etMessage.setText("a");
        // The counter counts down from 140: one character leaves 139, and 139 characters leave
        // one, in the singular.
        assertEquals("139 characters left", tvCharacters.getText().toString());
        etMessage.setText(new String(new char[139]).replace('\0', 'a'));
        assertEquals("1 character left", tvCharacters.getText().toString());

        // A blank message never reaches the store, and newest gives null for an empty store.
        post(dialog, "   ");
        assertEquals("Message cannot be empty or white space.", ShadowToast.getTextOfLatestToast());
        assertNull(newest());
        assertTrue(dialog.isShowing());

        post(dialog, "  Hi\nworld ");
        idleFor(2500);
        // Surrounding spaces are trimmed but the inner newline is kept, and the default style
        // (white, no glow, no bold) is appended as FFFFFF00.
        assertEquals("Hi\nworld#FFFFFF00", newest());
        assertEquals("", etMessage.getText().toString());
        assertFalse(dialog.isShowing());
        assertEquals("Hi\nworld", ((TextView) activity.findViewById(R.id.tvMessage)).getText().toString());
    }

    @Test
    public void withNothingOwnedOnlyWhiteAndBlackCanBeChosen() {
        Activity activity = start();
        Dialog dialog = openPost(activity);
        LinearLayout llButtons = openSettings(dialog);
        // With nothing owned there are 18 buttons, the remove-ads and unlock-all buttons among
        // them; white is chosen by default.
        assertEquals(18, llButtons.getChildCount());
        PurchaseButton white = (PurchaseButton) llButtons.getChildAt(0);
        PurchaseButton black = (PurchaseButton) llButtons.getChildAt(1);
        PurchaseButton glow = (PurchaseButton) llButtons.getChildAt(3);
        assertTrue(usable(white) && usable(black) && white.getSet());

        click(black);
        assertFalse(white.getSet());
        assertTrue(black.getSet());
        // Choosing a color saves it at once in the preferences file, so the choice outlives the
        // dialog.
        assertEquals("#000000", activity.getSharedPreferences("preferences", Activity.MODE_PRIVATE).getString("color", null));

        // Glow isn't owned, and the billing stub fails every purchase whose SKU is not in the
        // owned set, so the button stays unusable after the toast.
        click(glow);
        assertEquals("Making just one purchase will also disable fullscreen ads!", ShadowToast.getTextOfLatestToast());
        assertFalse(usable(glow));

        post(dialog, "dark");
        // Black with both extras off gives 000000, then 0 and 0.
        assertEquals("dark#00000000", newest());
    }

    @Test
    public void ownedPurchasesUnlockTheirButtonsAndRemoveAdsAndUnlockAllLeave() {
        IabHelper.setOwned("voice_world_text_glow", "voice_world_color_unlock_all", "voice_world_remove_ads");
        Activity activity = start();
        assertNull(activity.findViewById(R.id.adview));

        Dialog dialog = openPost(activity);
        LinearLayout llButtons = openSettings(dialog);
        // 16 buttons: the remove-ads and unlock-all buttons are dropped once owned, and unlock-all
        // makes every color usable.
        assertEquals(16, llButtons.getChildCount());
        for (int i = 0; i < llButtons.getChildCount(); i++) {
            View button = llButtons.getChildAt(i);
            assertFalse(button instanceof RemoveAdsButton || button instanceof UnlockAllColorButton);
            assertTrue(!(button instanceof ColorButton) || usable((PurchaseButton) button));
        }

        // With those two buttons gone, children 2 and 4 give red and glow, as the stored FF000010
        // shows.
        click(llButtons.getChildAt(2));
        click(llButtons.getChildAt(4));
        post(dialog, "shine");
        assertEquals("shine#FF000010", newest());
    }

    @Test
    public void buyingInTheDialogMakesTheSkuOwned() {
        Activity activity = start();
        // setOwned runs after start, so the inventory loaded at start owns nothing, while
        // launchPurchaseFlow, which checks the set at call time, succeeds.
        IabHelper.setOwned("voice_world_remove_ads", "voice_world_text_bold");
        Dialog dialog = openPost(activity);
        LinearLayout llButtons = openSettings(dialog);

        click(llButtons.getChildAt(2));
        click(llButtons.getChildAt(4));
        assertNull(activity.findViewById(R.id.adview));

        llButtons = openSettings(dialog);
        // Reopening rebuilds the list: 17 buttons without remove-ads, so the other bought button
        // has moved up to child 3.
        assertEquals(17, llButtons.getChildCount());
        assertTrue(usable((PurchaseButton) llButtons.getChildAt(3)));
    }

    @Test
    public void aRestartLoadsTheSavedStyle() {
        // The saved color #FF8000 with glow 1 and bold 1 is restored at start and appended as
        // FF800011.
        RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Activity.MODE_PRIVATE).edit()
                .putString("color", "#FF8000").putString("glow", "1").putString("bold", "1").commit();
        Activity activity = start();

        post(openPost(activity), "saved");
        assertEquals("saved#FF800011", newest());
    }

    @Test
    public void everyTenthPointShowsAnInterstitialAfterWarnings() {
        Activity activity = start();
        refresh(activity, 6);
        openPost(activity).dismiss();
        idle();
        assertEquals("A fullscreen ad will be shown when you next post or refresh. Ads help maintain this app's servers. Thanks!", ShadowToast.getTextOfLatestToast());

        refresh(activity, 1);
        assertEquals("Ads help maintain this app's servers and development!", ShadowToast.getTextOfLatestToast());

        refresh(activity, 6);
        openPost(activity).dismiss();
        idle();
        assertEquals("A fullscreen ad will be shown when you next post. Ads help maintain this app's servers. Thanks!", ShadowToast.getTextOfLatestToast());

        // Counting after these two refreshes measures the next eight alone; they must bring no
        // warning and no ad toast.
        refresh(activity, 2);
        int toasts = ShadowToast.shownToastCount();
        refresh(activity, 8);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void owningAnySkuStopsInterstitials() {
        IabHelper.setOwned("voice_world_text_bold");
        Activity activity = start();
        // Owning only bold stops interstitials and their toasts, but the banner stays, since only
        // remove-ads removes it.
        refresh(activity, 12);

        assertEquals(0, ShadowToast.shownToastCount());
        assertNotNull(activity.findViewById(R.id.adview));
    }

    private static Activity start() {
        // Storing false for the intro flag first makes MainActivity go straight to the backend
        // instead of the intro.
        RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.VOICE_SHARED_PREFS, 0).edit()
                .putBoolean(MainActivity.SHOW_INTRO_PREFS_KEY, false).commit();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the posted setup, inventory and first-load answers so the activity is ready.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long milliseconds) {
        // Advances the paused looper's clock, running tasks delayed by up to that long, such as
        // animation steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
    }

    /** Clicks the inner tab of an IconClickableButton or PurchaseButton, as a tap does. */
    private static void click(View button) {
        button.findViewById(R.id.bTab).performClick();
        idle();
    }

    private static boolean bold(TextView view) {
        // Bold may come from the typeface style or from fake-bold paint, which TextView uses when
        // the font has no bold face, so either counts.
        return (view.getTypeface().getStyle() & Typeface.BOLD) != 0 || view.getPaint().isFakeBoldText();
    }

    private static boolean usable(PurchaseButton button) {
        return button.findViewById(R.id.ivCheck).getVisibility() == View.VISIBLE;
    }

    private static void refresh(Activity activity, int times) {
        for (int i = 0; i < times; i++) {
            click(activity.findViewById(R.id.ibRefresh));
        }
    }

    private static Dialog openPost(Activity activity) {
        click(activity.findViewById(R.id.ibPost));
        return ShadowDialog.getLatestDialog();
    }

    private static LinearLayout openSettings(Dialog post) {
        click(post.findViewById(R.id.ibSettings));
        // The settings dialog opens over the post dialog, so the latest dialog is the settings
        // one.
        return (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.llButtons);
    }

    private static void post(Dialog post, String message) {
        ((EditText) post.findViewById(R.id.etMessage)).setText(message);
        click(post.findViewById(R.id.ibPost));
    }

    private static void store(String message) {
        CloudEntity entity = new CloudEntity("VoiceWorld");
        entity.put("message", message);
        // Inserts straight into the stub's store; idling delivers the answer and reruns any open
        // VoiceWorld query.
        new CloudBackend().insert(entity, new CloudCallbackHandler<CloudEntity>() {
            public void onComplete(CloudEntity results) { }

            public void onError(IOException exception) { }
        });
        idle();
    }

    private static String newest() {
        final List<String> messages = new ArrayList<String>();
        // PAST scope keeps this lookup out of the open queries, so later inserts don't call it
        // again; newest by _createdAt first, limit one.
        new CloudBackend().listByKind("VoiceWorld", "_createdAt", CloudQuery.Order.DESC, 1, CloudQuery.Scope.PAST,
                new CloudCallbackHandler<List<CloudEntity>>() {
                    public void onComplete(List<CloudEntity> results) {
                        for (CloudEntity entity : results) {
                            messages.add((String) entity.get("message"));
                        }
                    }

                    public void onError(IOException exception) { }
                });
        idle();
        return messages.isEmpty() ? null : messages.get(0);
    }
}
