/*
 * Stand-in for the store's in-app billing helper (IabHelper): billing is not rebuilt here.
 * It answers unpaid: setup succeeds, the store owns nothing, and a purchase flow ends with no
 * purchase. Only a test's own call to ownForTest or payNextForTest says otherwise.
 */
package com.galsario.tahmin.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class IabHelper {
    /** The intent that stands for the store's purchase screen. */
    public static final String ACTION_PURCHASE = "com.galsario.tahmin.util.PURCHASE";

    static final Map<String, Purchase> owned = new HashMap<>();
    static boolean payNext;

    Context context;
    int requestCode;
    String sku;
    String payload;
    OnIabPurchaseFinishedListener purchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context;
    }

    /** For tests only: the store owns a purchase of sku. */
    public static void ownForTest(String sku, Context context) {
        owned.put(sku, new Purchase(sku, context.getPackageName(), ""));
    }

    /** For tests only: the next purchase flow is paid. */
    public static void payNextForTest() {
        payNext = true;
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // This stub calls back at once with OK, unlike the real helper, which answers only after
        // the billing service connects.
        listener.onIabSetupFinished(new IabResult(IabResult.OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        inventory.purchases.putAll(owned);
        listener.onQueryInventoryFinished(new IabResult(IabResult.OK, "Inventory refreshed."), inventory);
    }

    /**
     * Opens the store's purchase screen for a result; the flow ends in handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String payload) {
        this.sku = sku;
        this.requestCode = requestCode;
        this.payload = payload;
        purchaseListener = listener;
        // Starts a plain activity, unlike the real helper, which launches the store's buy intent
        // sender.
        act.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (purchaseListener == null || requestCode != this.requestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        if (payNext) {
            payNext = false;
            Purchase purchase = new Purchase(sku, context.getPackageName(), payload);
            owned.put(sku, purchase);
            listener.onIabPurchaseFinished(new IabResult(IabResult.OK, "Success"), purchase);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IabResult.UNPAID, "Unpaid: no purchase."), null);
        }
        return true;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        owned.remove(purchase.sku);
        listener.onConsumeFinished(purchase, new IabResult(IabResult.OK, "Consumed."));
    }
}
