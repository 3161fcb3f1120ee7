/*
 * Shows the newest message posted to a shared cloud backend kind, lets the user post a replacement
 * of up to 140 characters, and styles each message with a text color, glow and bold chosen in a
 * settings dialog. Start-up runs billing setup, loads the stored style, and then either launches
 * the introduction activity or goes straight to adding the backend and splash fragments; the
 * backend fragment's onCreateFinished callback triggers the first fetch. Posting appends a
 * 9-character style suffix to the text, and parseText strips and applies that suffix whenever a
 * message is shown. The static purchases map, filled from the billing inventory, decides which
 * style buttons are unlocked and whether ads are shown. A counter fed by refreshes, post dialogs
 * and the first load decides when a fullscreen ad is loaded.
 */
package com.selbelix.thevoiceoftheworld;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewManager;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbelix.thevoiceoftheworld.util.IabHelper;
import com.selbelix.thevoiceoftheworld.util.IabResult;
import com.selbelix.thevoiceoftheworld.util.Inventory;
import com.selbelix.thevoiceoftheworld.util.Purchase;
import com.google.cloud.backend.core.CloudBackendFragment;
import com.google.cloud.backend.core.CloudCallbackHandler;
import com.google.cloud.backend.core.CloudEntity;
import com.google.cloud.backend.core.CloudQuery;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Acts as the backend fragment's listener, so fetching can only start once onCreateFinished is
 * called, and as the interstitial listener, so a loaded ad is shown from onInterstitialLoaded.
 */
public class MainActivity extends Activity implements
                                          CloudBackendFragment.OnListener,
                                          MoPubInterstitial.InterstitialAdListener {
    /**
     * Entity kind used both for inserting posts and for listing them, so both sides read and write
     * the same set of entities.
     */
    private static final String KIND_NAME = "VoiceWorld";
    /**
     * Property name holding the styled text inside each entity; getPost reads the same key back.
     */
    private static final String KEY = "message";
    /**
     * Matched in onActivityResult to know the introduction activity has returned.
     */
    private static final int INTRO_ACTIVITY_REQUEST_CODE = 1;

    /**
     * Tags let fragments be found again with findFragmentByTag instead of being added twice.
     */
    private static final String PROCESSING_FRAGMENT_TAG = "BACKEND_FRAGMENT";
    private static final String SPLASH_FRAGMENT_TAG = "SPLASH_FRAGMENT";

    /**
     * Preference file and keys read by checkForPreferences; they are separate from the
     * "preferences" file that Settings loads and saves.
     */
    public static final String VOICE_SHARED_PREFS = "VOICE_SHARED_PREFS";
    public static final String SHOW_INTRO_PREFS_KEY = "SHOW_INTRO_PREFS_KEY";
    public static final String SCOPE_PREFS_KEY = "SCOPE_PREFS_KEY";

    /**
     * Enforced both by the input filter while typing and by the check before posting; the warning
     * toast text repeats the number, so both must change together.
     */
    private static final int MAX_CHARACTERS = 140;
    /**
     * Number of counted actions after which a fullscreen ad is loaded; see interstitialShow for
     * how the two warnings below it are chosen.
     */
    private static final int INTERSTITIAL_THRESHOLD = 10;

    private Activity activity;
    private FragmentManager fragmentManager;
    private CloudBackendFragment processingFragment;

    private SplashFragment splashFragment;

    private TextView tvTitle;
    private TextView tvMessage;
    private TextView tvAnnounce;

    private AlphaAnimation fadeIn;
    private AlphaAnimation fadeOut;
    private ValueAnimator shadowAnimation;

    /**
     * Combined with the stored preference in checkForPreferences; both must be true for the
     * introduction to be shown.
     */
    private boolean showIntro = true;
    /**
     * Lets animateArrival play the announcement animation on the first fetch result only.
     */
    private boolean firstArrival = true;
    /**
     * Cleared once the inventory shows any owned product, which stops interstitialShow from
     * counting.
     */
    private boolean showInterstitials = true;
    /**
     * Set by the billing callbacks when the remove-ads product is owned; checked by
     * interstitialShow and at the end of onCreate.
     */
    private boolean removeAds = false;

    private IconClickableButton ibPost;

    private MoPubView moPubView;
    private MoPubInterstitial moPubInterstitial;
    private int interstitialCount = 0;

    //In-app purchase operations
    private IabHelper helper;
    /**
     * Both listeners are created in setUpIAP; the purchase listener is handed to every settings
     * button so a purchase updates the purchases map.
     */
    private IabHelper.QueryInventoryFinishedListener gotInventoryListener;
    private IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener;

    //purchases hash-map
    private static final HashMap<String, Boolean> purchases;

    /**
     * Product identifiers; every one is also a key in purchases and an entry in skus.
     */
    private static final String SKU_REMOVE_ADS = "voice_world_remove_ads";
    private static final String SKU_TEXT_GLOW = "voice_world_text_glow";
    private static final String SKU_TEXT_BOLD = "voice_world_text_bold";
    private static final String SKU_COLOR_UNLOCK_ALL = "voice_world_color_unlock_all";
    private static final String SKU_COLOR_WHITE = "voice_world_color_white";
    private static final String SKU_COLOR_BLACK = "voice_world_color_black";
    private static final String SKU_COLOR_RED = "voice_world_color_red";
    private static final String SKU_COLOR_ORANGE = "voice_world_color_orange";
    private static final String SKU_COLOR_YELLOW = "voice_world_color_yellow";
    private static final String SKU_COLOR_SPRING_GREEN = "voice_world_color_spring_green";
    private static final String SKU_COLOR_GREEN = "voice_world_color_green";
    private static final String SKU_COLOR_TURQUOISE = "voice_world_color_turquoise";
    private static final String SKU_COLOR_CYAN = "voice_world_color_cyan";
    private static final String SKU_COLOR_OCEAN = "voice_world_color_ocean";
    private static final String SKU_COLOR_BLUE = "voice_world_color_blue";
    private static final String SKU_COLOR_VIOLET = "voice_world_color_violet";
    private static final String SKU_COLOR_MAGENTA = "voice_world_color_magenta";
    private static final String SKU_COLOR_RASPBERRY = "voice_world_color_raspberry";

    /**
     * Order matters: the settings dialog pairs the i-th child of its button layout with skus[i],
     * so this order must match the layout's button order.
     */
    private static final String[] skus = new String[]{
            SKU_COLOR_WHITE,
            SKU_COLOR_BLACK,
            SKU_REMOVE_ADS,
            SKU_TEXT_GLOW,
            SKU_TEXT_BOLD,
            SKU_COLOR_UNLOCK_ALL,
            SKU_COLOR_RED,
            SKU_COLOR_ORANGE,
            SKU_COLOR_YELLOW,
            SKU_COLOR_SPRING_GREEN,
            SKU_COLOR_GREEN,
            SKU_COLOR_TURQUOISE,
            SKU_COLOR_CYAN,
            SKU_COLOR_OCEAN,
            SKU_COLOR_BLUE,
            SKU_COLOR_VIOLET,
            SKU_COLOR_MAGENTA,
            SKU_COLOR_RASPBERRY
    };

    //colors matched to their respective SKU
    private static final HashMap<String, String> colors = new HashMap<String, String>();

    /**
     * Static style state, shared by all instances: a 7-character color string, then "1" or "0"
     * flags for glow and bold. Together they form the suffix appended to every post.
     */
    private static String textColor = "#FFFFFF";
    private static String textGlow = "0";
    private static String textBold = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Billing setup is started before anything else so the inventory query can run while the
        // rest of the screen is built.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        activity = this;

        //set up in-app billing
        setUpIAP();

        //load shared preferences
        Settings.loadSettings(getSharedPreferences("preferences", MODE_PRIVATE));

        // Settings values overwrite the defaults above, so a saved style survives restarts.
        textColor = Settings.getColor();
        textGlow = Settings.getGlow();
        textBold = Settings.getBold();

        //declare colors
        colors.put(SKU_COLOR_WHITE, colorToHex(R.color.white));
        // Each color product maps to the "#RRGGBB" form produced by colorToHex, which is the same
        // form stored in textColor, so the settings dialog can compare them with equals.
        colors.put(SKU_COLOR_BLACK, colorToHex(R.color.black));
        colors.put(SKU_COLOR_RED, colorToHex(R.color.red));
        colors.put(SKU_COLOR_ORANGE, colorToHex(R.color.orange));
        colors.put(SKU_COLOR_YELLOW, colorToHex(R.color.yellow));
        colors.put(SKU_COLOR_SPRING_GREEN, colorToHex(R.color.spring_green));
        colors.put(SKU_COLOR_GREEN, colorToHex(R.color.green));
        colors.put(SKU_COLOR_TURQUOISE, colorToHex(R.color.turquoise));
        colors.put(SKU_COLOR_CYAN, colorToHex(R.color.cyan));
        colors.put(SKU_COLOR_OCEAN, colorToHex(R.color.ocean));
        colors.put(SKU_COLOR_BLUE, colorToHex(R.color.blue));
        colors.put(SKU_COLOR_VIOLET, colorToHex(R.color.violet));
        colors.put(SKU_COLOR_MAGENTA, colorToHex(R.color.magenta));
        colors.put(SKU_COLOR_RASPBERRY, colorToHex(R.color.raspberry));

        //instantiate animations
        fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(1000);
        fadeIn.setFillAfter(true);
        fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(1000);
        fadeOut.setFillAfter(true);
        // The glow radius goes from a scaled 4 to a scaled 12 over 1000 ms, then back, forever,
        // until resetShadow ends it or onDestroy cancels it.
        shadowAnimation = ValueAnimator.ofFloat(Utility.sizeScale(4, this), Utility.sizeScale(12, this));
        shadowAnimation.setDuration(1000);
        shadowAnimation.setRepeatCount(ValueAnimator.INFINITE);
        shadowAnimation.setRepeatMode(ValueAnimator.REVERSE);
        shadowAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                // The shadow is drawn in the message's current color, so the glow always matches
                // the text color set by parseText.
                tvMessage.setShadowLayer((float) animation.getAnimatedValue(), 0, 0, tvMessage.getCurrentTextColor());
            }
        });

        // Loaded from assets once here and applied to the three main text views.
        Typeface geosans_light = Typeface.createFromAsset(getAssets(), "fonts/geosans_light.ttf");

        IconClickableButton ibRefresh = (IconClickableButton)findViewById(R.id.ibRefresh);
        ibPost = (IconClickableButton)findViewById(R.id.ibPost);

        ibRefresh.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        // false means the new message fades out and back in instead of appearing
                        // at once.
                        getPost(false);

                        // A refresh counts one step toward the next fullscreen ad.
                        interstitialShow(1);
                    }
                });

        tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvMessage = (TextView)findViewById(R.id.tvMessage);
        tvAnnounce = (TextView)findViewById(R.id.tvAnnounce);
        tvTitle.setTypeface(geosans_light);
        tvMessage.setTypeface(geosans_light);
        tvAnnounce.setTypeface(geosans_light);

        tvTitle.setTextSize(Utility.sizeScale(20, this));
        tvMessage.setTextSize(Utility.sizeScale(12, this));
        tvAnnounce.setTextSize(Utility.sizeScale(12, this));

        ibPost.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(final View view) {

                        // Each tap builds a fresh dialog, so its listeners and text state start
                        // empty every time.
                        final Dialog dialog = new Dialog(view.getContext());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_post);

                        Typeface geosans_light = Typeface.createFromAsset(getAssets(), "fonts/geosans_light.ttf");

                        final TextView tvPostMessage = (TextView)dialog.findViewById(R.id.tvPostMessage);
                        final TextView tvCharacters = (TextView)dialog.findViewById(R.id.tvCharacters);
                        final EditText etMessage = (EditText)dialog.findViewById(R.id.etMessage);
                        IconClickableButton ibPost = (IconClickableButton)dialog.findViewById(R.id.ibPost);
                        IconClickableButton ibSettings = (IconClickableButton)dialog.findViewById(R.id.ibSettings);

                        tvPostMessage.setTypeface(geosans_light);
                        tvCharacters.setTypeface(geosans_light);
                        etMessage.setTypeface(geosans_light);

                        tvPostMessage.setTextSize(Utility.sizeScale(12, view.getContext()));
                        tvCharacters.setTextSize(Utility.sizeScale(12, view.getContext()));
                        etMessage.setTextSize(Utility.sizeScale(12, view.getContext()));

                        //limits the message length and shows the remaining characters
                        etMessage.setFilters(new InputFilter[] {new InputFilter.LengthFilter(MAX_CHARACTERS)});
                        etMessage.addTextChangedListener(
                                new TextWatcher() {
                                    @Override
                                    public void afterTextChanged(Editable editable) {
                                        // Example: with 139 characters typed, remaining is 1 and
                                        // the label reads "1 character left"; at 0 typed it reads
                                        // "140 characters left".
                                        int remaining = MAX_CHARACTERS - editable.length();
                                        tvCharacters.setText(remaining + (remaining == 1 ? " character " : " characters ") + "left");
                                    }

                                    @Override
                                    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) { }
                                    @Override
                                    public void onTextChanged(CharSequence sequence, int start, int before, int count) { }
                                });

                        ibPost.setOnClickListener(
                                new View.OnClickListener() {
                                    public void onClick(View view) {
                                        // Trimmed so that text made only of white space is
                                        // rejected as empty.
                                        String text = etMessage.getText().toString().trim();

                                        if(text.length() > MAX_CHARACTERS) {
                                            Toast.makeText(view.getContext(), "Cannot exceed 140 characters", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        if(text.isEmpty()) {
                                            Toast.makeText(view.getContext(), "Message cannot be empty or white space.", Toast.LENGTH_SHORT).show();
                                            return;
                                        }

                                        // The dialog is dismissed right after the insert starts,
                                        // which also fires the dismiss listener that counts toward
                                        // the next ad.
                                        onSendButtonPressed(view, etMessage);
                                        dialog.dismiss();
                                    }
                                });

                        ibSettings.setOnClickListener(
                                new View.OnClickListener() {
                                    public void onClick(View view) {

                                        Toast.makeText(activity, "Your post's settings will show for everyone, not just you!", Toast.LENGTH_LONG).show();

                                        // A second dialog on top of the post dialog; its buttons
                                        // update the static style fields used by the next post.
                                        final Dialog dialog = new Dialog(view.getContext());
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(R.layout.dialog_settings);

                                        final LinearLayout llButtons = (LinearLayout)dialog.findViewById(R.id.llButtons);

                                        // Buttons are collected here and removed after the loop,
                                        // because removing children while indexing them by i would
                                        // shift later children and break the i-to-skus pairing.
                                        List<PurchaseButton> buttonsToRemove = new ArrayList<PurchaseButton>();

                                        //for each purchase button in the settings menu
                                        for(int i = 0; i < llButtons.getChildCount(); i++) {

                                            // Every child of the layout is assumed to be a
                                            // PurchaseButton, and child i to belong to skus[i].
                                            final PurchaseButton button = (PurchaseButton)llButtons.getChildAt(i);
                                            final String SKU = skus[i];

                                            //the unlock-all purchase covers every color button
                                            if((purchases.get(SKU_COLOR_UNLOCK_ALL) && button instanceof ColorButton)
                                                    || purchases.get(SKU)) {
                                                button.setPurchased(true);

                                                // Buttons marked for removal after purchase are
                                                // dropped once owned and get no click listener.
                                                if(button.getRemoveAfterPurchase()) {
                                                    buttonsToRemove.add(button);
                                                    continue;
                                                }
                                            }

                                            //check the color, glow and bold states of the button
                                            if((button instanceof ColorButton && colors.get(SKU).equals(textColor))
                                                    || (button instanceof GlowColorButton && textGlow.equals("1"))
                                                    || (button instanceof BoldColorButton && textBold.equals("1"))) {
                                                button.set(true);
                                            }

                                            button.set(button.getSet());

                                            //position of this button once the removed buttons are gone
                                            final int index = i - buttonsToRemove.size();

                                            button.setOnClickListener(
                                                    new View.OnClickListener() {
                                                        public void onClick(View view) {
                                                            // Looks the button up by its position after
                                                            // removals, using the index computed when the
                                                            // listener was attached.
                                                            PurchaseButton buttonClicked = (PurchaseButton) llButtons.getChildAt(index);

                                                            if(buttonClicked instanceof ColorButton) {
                                                                //deselects the other color buttons
                                                                for(int j = 0; j < llButtons.getChildCount(); j++) {
                                                                    PurchaseButton b = (PurchaseButton)llButtons.getChildAt(j);

                                                                    if(b instanceof ColorButton && !b.equals(buttonClicked)) {
                                                                        b.set(false);
                                                                    }
                                                                }

                                                                // The SKU captured for this button gives the color;
                                                                // it is saved at once so the choice persists.
                                                                textColor = colors.get(SKU);

                                                                Settings.setColor(textColor);
                                                                Settings.saveSettings(getSharedPreferences("preferences", MODE_PRIVATE));
                                                            } else if(buttonClicked instanceof GlowColorButton) {
                                                                // The button's set state after the click becomes the
                                                                // "1" or "0" flag appended to later posts.
                                                                textGlow = buttonClicked.getSet() ? "1" : "0";

                                                                Settings.setGlow(textGlow);
                                                                Settings.saveSettings(getSharedPreferences("preferences", MODE_PRIVATE));
                                                            } else if(buttonClicked instanceof BoldColorButton) {
                                                                textBold = buttonClicked.getSet() ? "1" : "0";

                                                                Settings.setBold(textBold);
                                                                Settings.saveSettings(getSharedPreferences("preferences", MODE_PRIVATE));
                                                            }
                                                        }
                                                    }, showInterstitials, helper, activity, SKU, purchaseFinishedListener);
                                        }

                                        //removes buttons that have already been purchased
                                        for(int i = 0; i < buttonsToRemove.size(); i++) {
                                            // Each removed button is detached from its own parent,
                                            // which is the button layout.
                                            ViewManager parent = (ViewManager) buttonsToRemove.get(i).getParent();
                                            parent.removeView(buttonsToRemove.get(i));
                                        }

                                        dialog.show();
                                    }
                                });

                        // Dismissing the post dialog, whether or not a post was sent, adds two
                        // steps toward the next ad.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                interstitialShow(2);
                            }
                        });

                        dialog.show();
                    }
                });

        // Posting stays off at start; the insert callback and the backend error handler turn it
        // back on.
        ibPost.setEnabled(false);

        fragmentManager = getFragmentManager();
        // Needs fragmentManager set on the line above, since either path ends in
        // initiateFragments.
        checkForPreferences();

        moPubView = (MoPubView) findViewById(R.id.adview);
        moPubView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        moPubView.loadAd();

        // Only true here if the billing callbacks set the flag before this point.
        if(removeAds) {
            removeAds();
        }
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed and the animator cancelled before the activity goes away, so
        // neither keeps running against destroyed views.
        moPubView.destroy();
        shadowAnimation.cancel();
        super.onDestroy();

        // Disposing the billing helper may throw; the exception is ignored and the reference is
        // cleared only when no exception occurs.
        try {
            if(helper != null) {
                helper.dispose();
            }

            helper = null;
        }
        catch(Exception E) { }
    }

    /**
     * Destroys the banner and detaches it from its parent so it no longer takes space in the
     * layout.
     */
    private void removeAds() {
        moPubView.destroy();
        ViewManager parent = (ViewManager)moPubView.getParent();
        parent.removeView(moPubView);
    }

    /**
     * Adds the step and loads an ad once the count reaches 10; refresh and the first load add 1,
     * dismissing the post dialog adds 2. Example: at 7, a dismiss makes 9 and warns that the next
     * post or refresh shows an ad; at 6, a dismiss makes 8 and warns only about posting, because a
     * refresh would reach just 9.
     */
    private void interstitialShow(int increment) {
        if(showInterstitials && !removeAds) {
            interstitialCount += increment;

            if(interstitialCount >= INTERSTITIAL_THRESHOLD) {
                // The count restarts at zero before loading, so one ad is requested per threshold
                // crossing.
                interstitialCount = 0;
                setInterstitial();
            }
            else if(interstitialCount >= INTERSTITIAL_THRESHOLD - 1) {
                Toast.makeText(this, "A fullscreen ad will be shown when you next post or refresh. Ads help maintain this app's servers. Thanks!", Toast.LENGTH_LONG).show();
            }
            else if(interstitialCount >= INTERSTITIAL_THRESHOLD - 2) {
                // Only a post (increment 2) can reach 10 from 8, so the warning is skipped for
                // refreshes.
                if(increment != 1) {
                    Toast.makeText(this, "A fullscreen ad will be shown when you next post. Ads help maintain this app's servers. Thanks!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    //intro activity finished
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Fragments are added whatever result code the introduction activity returns.
        if (requestCode == INTRO_ACTIVITY_REQUEST_CODE) {
            initiateFragments();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBroadcastMessageReceived(List<CloudEntity> list) { }

    @Override
    public void onCreateFinished() {
        // The first fetch shows the message without a fade and counts one step toward the next ad.
        getPost(true);

        interstitialShow(1);
    }

    private void initiateFragments() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // A retained backend fragment from an earlier instance is reused so it is not added a
        // second time.
        processingFragment = (CloudBackendFragment)fragmentManager.findFragmentByTag(PROCESSING_FRAGMENT_TAG);

        if(processingFragment == null) {
            processingFragment = new CloudBackendFragment();
            processingFragment.setRetainInstance(true);
            fragmentTransaction.add(processingFragment, PROCESSING_FRAGMENT_TAG);
        }

        // A new splash fragment is added each time; animateArrival removes it once the first fetch
        // ends.
        splashFragment = new SplashFragment();
        fragmentTransaction.add(R.id.rlMain, splashFragment, SPLASH_FRAGMENT_TAG);

        fragmentTransaction.commit();
    }

    private void checkForPreferences() {
        SharedPreferences prefs = getSharedPreferences(VOICE_SHARED_PREFS, Activity.MODE_PRIVATE);

        // The local variable shadows the field; if no preferences are returned the introduction is
        // shown.
        boolean showIntro = true;

        if(prefs != null) {
            showIntro = prefs.getBoolean(SHOW_INTRO_PREFS_KEY, true) && this.showIntro;
        }

        if (showIntro) {
            // The result comes back in onActivityResult, which then adds the fragments.
            Intent intent = new Intent(this, IntroductionActivity.class);
            startActivityForResult(intent, INTRO_ACTIVITY_REQUEST_CODE);
        }
        else {
            initiateFragments();
        }
    }

    public void onSendButtonPressed(View view, final EditText message) {
        // Called by the post dialog after its length and emptiness checks pass.
        CloudEntity entity = new CloudEntity(KIND_NAME);

        // The style suffix is appended after trimming. Example: "hello" with color "#FF0000", glow
        // "1" and bold "0" becomes "hello#FF000010".
        final String text = message.getText().toString().trim() + textColor + textGlow + textBold;

        if(!text.isEmpty()) {
            entity.put(KEY, text);

            CloudCallbackHandler<CloudEntity> handler = new CloudCallbackHandler<CloudEntity>() {
                @Override
                public void onComplete(CloudEntity results) {
                    // Clears and re-enables input, then fades the message out and shows the posted
                    // text when the fade ends.
                    message.setText("");
                    message.setEnabled(true);
                    ibPost.setEnabled(true);

                    tvMessage.startAnimation(fadeOut);

                    // The listener is set right after starting the fade; it still fires because
                    // the animation ends on a later frame. The shared fadeOut keeps only the most
                    // recent listener.
                    fadeOut.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) { }
                        public void onAnimationRepeat(Animation animation) { }

                        @Override
                        public void onAnimationEnd(Animation animation)
                        {
                            tvMessage.startAnimation(fadeIn);
                            // Shows the text that was posted locally instead of fetching again.
                            parseText(text);
                        }
                    });
                }

                @Override
                public void onError(final IOException exception) {
                    handleEndpointException(exception);
                }
            };

            // Input and the post button are disabled as soon as the insert starts, so a second tap
            // cannot send another insert while it runs.
            processingFragment.getCloudBackend().insert(entity, handler);

            //disabled until the insert completes
            message.setEnabled(false);
            ibPost.setEnabled(false);
        } else {
            Toast.makeText(this, "Message cannot be empty or white space.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the single newest entity of the kind; first selects showing it at once rather than
     * with a fade.
     */
    private void getPost(final boolean first) {
        CloudCallbackHandler<List<CloudEntity>> handler = new CloudCallbackHandler<List<CloudEntity>>() {
            @Override
            public void onComplete(List<CloudEntity> results) {
                // The success text is set before the check for results, so an empty list still
                // reports success but leaves the message unchanged.
                tvAnnounce.setText(R.string.announce_success);

                //at most one result is requested
                if(results.size() > 0) {
                    // Only the first result is read, which is the newest because the query sorts
                    // by creation time descending with a limit of 1.
                    final String text = results.get(0).get(KEY).toString();

                    //the first load shows the text without fading
                    if(first) {
                        parseText(text);
                    }
                    else {
                        tvMessage.startAnimation(fadeOut);

                        fadeOut.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationStart(Animation animation) { }
                            public void onAnimationRepeat(Animation animation) { }

                            @Override
                            public void onAnimationEnd(Animation animation)
                            {
                                tvMessage.startAnimation(fadeIn);
                                parseText(text);
                            }
                        });
                    }
                }

                // Runs on both success and error so the splash is always removed after the first
                // fetch.
                animateArrival();
            }

            @Override
            public void onError(IOException exception) {
                tvAnnounce.setText(R.string.announce_fail);

                animateArrival();
                handleEndpointException(exception);
            }
        };
        // Sorted by the creation time field, newest first, with a limit of one entity.
        processingFragment.getCloudBackend().listByKind(KIND_NAME, "_createdAt", CloudQuery.Order.DESC, 1, CloudQuery.Scope.FUTURE_AND_PAST, handler);
    }

    private void animateArrival() {
        // Removes the splash fragment when present; commitAllowingStateLoss lets this run from a
        // callback that may arrive after the activity state has been saved.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        splashFragment = (SplashFragment)fragmentManager.findFragmentByTag(SPLASH_FRAGMENT_TAG);

        if(splashFragment != null) {
            fragmentTransaction.remove(splashFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }

        // The announcement slides once and is then hidden; later fetches skip it.
        if(firstArrival) {
            tvAnnounce.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_progress);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tvAnnounce.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            tvAnnounce.startAnimation(animation);
            firstArrival = false;
        }
    }

    //messages end with a 7-character hex color, a glow flag and a bold flag
    private void parseText(String text) {
        // (?s) lets . match line breaks so multi-line messages still match. The suffix is "#", six
        // hex digits and two flag digits, 9 characters in all.
        if(Pattern.matches("(?s).*#[0-9A-Fa-f]{6}[01]{2}", text)) {
            // Second-to-last character is the glow flag. Example: in "hi#FF000010" it is "1", so
            // the glow animation starts.
            if(text.substring(text.length() - 2, text.length() - 1).equals("1")) {
                shadowAnimation.start();
            }
            else {
                resetShadow();
            }

            // The last character is the bold flag; "0" restores the normal style.
            if(text.substring(text.length() - 1, text.length()).equals("1")) {
                tvMessage.setTypeface(tvMessage.getTypeface(), Typeface.BOLD);
            }
            else {
                resetBold();
            }

            // Example: "hi#FF000010" has length 11, so the message is the substring up to 2, "hi",
            // and the color is the substring from 2 to 9, "#FF0000".
            tvMessage.setText(text.substring(0, text.length() - 9));
            tvMessage.setTextColor(Color.parseColor(text.substring(text.length() - 9, text.length() - 2)));
        }
        else {
            resetMessage();
            tvMessage.setText(text);
        }
    }

    /**
     * Ending the animator alone would leave the last shadow radius; the shadow layer is cleared
     * afterwards so no glow remains.
     */
    private void resetShadow() {
        shadowAnimation.end();
        tvMessage.setShadowLayer(0, 0, 0, 0);
    }

    private void resetBold() {
        // Keeps the same font family but drops the bold style.
        tvMessage.setTypeface(Typeface.create(tvMessage.getTypeface(), Typeface.NORMAL));
    }

    /**
     * Used for text without a valid style suffix, so a glow, bold or color left from an earlier
     * message does not carry over.
     */
    private void resetMessage() {
        resetShadow();
        resetBold();
        tvMessage.setTextColor(getResources().getColor(R.color.white));
    }

    private void handleEndpointException(IOException e) {
        // Re-enables the post button so the user can try again after an insert or fetch error.
        Toast.makeText(this, "It appears something bad happened. Try refreshing: " + e.toString(), Toast.LENGTH_LONG).show();
        ibPost.setEnabled(true);
    }

    //interstitial ad callbacks

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) { }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) { }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        // A failed interstitial is only logged; the counter has already been reset.
        Log.e("Interstitial", errorCode.toString());
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        // Shows the instance held in the field, which is the one setInterstitial created and
        // registered this listener on.
        if(interstitial.isReady()) {
            moPubInterstitial.show();
        }
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        Toast.makeText(this, "Ads help maintain this app's servers and development!", Toast.LENGTH_LONG).show();
    }

    /**
     * A new interstitial is created for each threshold crossing; it is shown from
     * onInterstitialLoaded once ready.
     */
    private void setInterstitial() {
        moPubInterstitial = new MoPubInterstitial(this, "YOUR_INTERSTITIAL_AD_UNIT_ID");
        moPubInterstitial.setInterstitialAdListener(this);
        moPubInterstitial.load();
    }

    private String colorToHex(int colorId) {
        // Masks off the alpha byte and prints six upper-case hex digits. Example: a resource color
        // 0xFFFF0000 gives "#FF0000".
        int color = getResources().getColor(colorId);
        return String.format("#%06X", (0xFFFFFF & color));
    }

    //sets up in-app billing
    private void setUpIAP() {
        try {
            String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

            //populate our background in-app purchase service's object
            helper = new IabHelper(this, base64EncodedPublicKey);

            //for purchases on initialization
            gotInventoryListener =  new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    // On a failed query nothing changes, so the purchases map keeps its defaults
                    // and interstitials stay on.
                    if (!result.isFailure()) {
                        //checks whether the remove ads product is owned
                        if(inventory.hasPurchase(SKU_REMOVE_ADS)) {
                            removeAds = true;
                            removeAds();
                        }

                        // Each key in the map, including the two colors that start as owned, is
                        // set from the inventory result.
                        for(String sku: purchases.keySet()) {
                            purchases.put(sku, inventory.hasPurchase(sku));
                        }

                        //if we own at least one item,
                        //don't show anymore interstitials in the app
                        if(purchases.containsValue(true)) {
                            showInterstitials = false;
                        }
                    }
                }
            };

            //setup in-app service
            helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    // The failure is only logged; the inventory query is still attempted, and any
                    // exception it throws is logged.
                    if (!result.isSuccess()) {
                        Log.d("onIabSetupFinishedError", "Problem setting up In-app Billing: " + result);
                    }

                    try {
                        helper.queryInventoryAsync(gotInventoryListener);
                    }
                    catch (Exception e) {
                        Log.e("Error", e.toString());
                    }
                }
            });

            // for purchases
            purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                    // On failure the purchase object is not read; on success only SKUs already in
                    // the map are recorded.
                    if (result.isFailure()) {
                        Log.d("onIabPurchaseFinishedError", "Error purchasing: " + result);
                    }
                    else if (purchases.containsKey(purchase.getSku())) {
                        purchases.put(purchase.getSku(), true);

                        //removes ads once the remove ads product is bought
                        if(purchase.getSku().equals(SKU_REMOVE_ADS)) {
                            // Buying remove-ads takes effect at once: the flag stops the counter
                            // and the banner is removed.
                            removeAds = true;
                            removeAds();
                        }
                    }
                }
            };
        }
        catch (Exception e) {
            // Any exception while setting up billing is logged, leaving the purchases map at its
            // defaults.
            Log.e("Error", e.toString());
        }
    }

    static {
        //initialize SKUs
        purchases = new HashMap<String, Boolean>();
        // White and black start as owned, so those two buttons are unlocked before any inventory
        // result arrives.
        purchases.put(SKU_COLOR_WHITE, true);
        purchases.put(SKU_COLOR_BLACK, true);
        purchases.put(SKU_REMOVE_ADS, false);
        purchases.put(SKU_TEXT_GLOW, false);
        purchases.put(SKU_TEXT_BOLD, false);
        purchases.put(SKU_COLOR_UNLOCK_ALL, false);
        purchases.put(SKU_COLOR_RED, false);
        purchases.put(SKU_COLOR_ORANGE, false);
        purchases.put(SKU_COLOR_YELLOW, false);
        purchases.put(SKU_COLOR_SPRING_GREEN, false);
        purchases.put(SKU_COLOR_GREEN, false);
        purchases.put(SKU_COLOR_TURQUOISE, false);
        purchases.put(SKU_COLOR_CYAN, false);
        purchases.put(SKU_COLOR_OCEAN, false);
        purchases.put(SKU_COLOR_BLUE, false);
        purchases.put(SKU_COLOR_VIOLET, false);
        purchases.put(SKU_COLOR_MAGENTA, false);
        purchases.put(SKU_COLOR_RASPBERRY, false);
    }
}
