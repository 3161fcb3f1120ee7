package com.selbelix.thevoiceoftheworld;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
