/*
 * Stand-in for the store's in-app billing helper (Purchase): billing is not rebuilt here.
 */
package com.galsario.tahmin.util;

import java.util.UUID;

public class Purchase {
    String sku;
    String orderId;
    String token;
    String packageName;
    String developerPayload;
    long purchaseTime;

    Purchase(String sku, String packageName, String developerPayload) {
        this.sku = sku;
        this.packageName = packageName;
        this.developerPayload = developerPayload;
        // Order id and token are random here, while the sample billing helper's Purchase reads
        // both from the store's purchase JSON.
        orderId = "STUB." + UUID.randomUUID();
        token = UUID.randomUUID().toString();
        purchaseTime = System.currentTimeMillis();
    }

    public String getOrderId() {
        return orderId;
    }

    public String getToken() {
        return token;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getOriginalJson() {
        return "{\"orderId\":\"" + orderId + "\",\"packageName\":\"" + packageName + "\",\"productId\":\""
                + sku + "\",\"purchaseTime\":" + purchaseTime + ",\"purchaseToken\":\"" + token + "\"}";
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    /** The stand-in has no store key, so nothing is signed. */
    public String getSignature() {
        return "";
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
