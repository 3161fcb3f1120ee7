/*
 * Stand-in for the MoPub ad service's fullscreen ad, which is not rebuilt here: load answers
 * onInterstitialLoaded on the main thread after it has returned, and show answers
 * onInterstitialShown.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private InterstitialAdListener listener;
    private boolean ready;

    /**
     * Ignores both arguments; the real ad uses them to load.
     */
    public MoPubInterstitial(Activity activity, String adUnitId) { }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                ready = true;
                listener.onInterstitialLoaded(MoPubInterstitial.this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Displays nothing and never answers onInterstitialDismissed, unlike the real ad.
     */
    public void show() {
        listener.onInterstitialShown(this);
    }
}
