/*
 * Stand-in for the store's in-app billing service, which is not rebuilt here: the outcome of an
 * IabHelper call.
 */
package com.selbelix.thevoiceoftheworld.util;

public class IabResult {
    private final boolean success;
    private final String message;

    IabResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailure() {
        return !success;
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
