/*
 * Stand-in for the store's in-app billing service, which is not rebuilt here. It answers unpaid:
 * setup succeeds, the inventory owns nothing and every purchase flow fails, unless a test's own
 * call of setOwned marks SKUs owned. Answers come on the main thread after the call has returned.
 */
package com.selbelix.thevoiceoftheworld.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    private static final Set<String> owned = new HashSet<String>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Ignores the key, which the real helper uses to verify purchase signatures.
     */
    public IabHelper(Context context, String base64PublicKey) { }

    /** For tests only: the SKUs that the store counts as owned from now on, in place of any before. */
    public static void setOwned(String... skus) {
        owned.clear();
        owned.addAll(Arrays.asList(skus));
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory(new HashSet<String>(owned));

        handler.post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(true, "Inventory refreshed."), inventory);
            }
        });
    }

    /**
     * Ignores activity and requestCode; the real helper opens the store's purchase screen,
     * finished through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener) {
        final boolean paid = owned.contains(sku);

        handler.post(new Runnable() {
            public void run() {
                if (paid) {
                    listener.onIabPurchaseFinished(new IabResult(true, "Purchase successful."), new Purchase(sku));
                } else {
                    listener.onIabPurchaseFinished(new IabResult(false, "No payment was made for " + sku + "."), null);
                }
            }
        });
    }

    /**
     * Only drops pending answers; the real helper unbinds from the billing service.
     */
    public void dispose() {
        handler.removeCallbacksAndMessages(null);
    }
}
