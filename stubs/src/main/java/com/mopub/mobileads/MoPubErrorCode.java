/*
 * Stand-in for the MoPub ad service, which is not rebuilt here: why an interstitial failed. The
 * stand-in never fails, so it names no error.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode { }
