/*
 * Stand-in for the store's in-app billing service, which is not rebuilt here: the SKUs owned when
 * the inventory was queried.
 */
package com.selbelix.thevoiceoftheworld.util;

import java.util.Set;

public class Inventory {
    private final Set<String> owned;

    Inventory(Set<String> owned) {
        this.owned = owned;
    }

    public boolean hasPurchase(String sku) {
        return owned.contains(sku);
    }
}
