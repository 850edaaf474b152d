/*
 * Stand-in for the store's in-app billing helper (Inventory): billing is not rebuilt here.
 */
package com.galsario.tahmin.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    Map<String, Purchase> purchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
