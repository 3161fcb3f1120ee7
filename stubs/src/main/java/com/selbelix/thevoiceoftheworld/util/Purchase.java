/*
 * Stand-in for the store's in-app billing service, which is not rebuilt here: a purchase that the
 * purchase flow made.
 */
package com.selbelix.thevoiceoftheworld.util;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
