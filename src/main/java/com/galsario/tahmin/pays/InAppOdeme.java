/*
 * Runs one Google Play in-app billing attempt for a single SKU, driven by asynchronous IabHelper
 * callbacks that start in the constructor. Successful setup triggers an inventory query. If the
 * SKU is already owned, its order id and token are posted to "inapp/save" as a restore; otherwise
 * the purchase flow is launched on Settings.activity. A finished purchase is consumed and reported
 * to the same endpoint with type "inapp". A server reply carrying a message object is shown as a
 * one-button dialog, and failures at any step end the chain with at most a log line.
 */
package com.galsario.tahmin.pays;

import android.app.AlertDialog;

import com.galsario.tahmin.util.IabHelper;
import com.galsario.tahmin.util.IabResult;
import com.galsario.tahmin.util.Inventory;
import com.galsario.tahmin.util.Purchase;
import com.galsario.tahmin.utils.Log;
import com.galsario.tahmin.utils.PostClass;
import com.galsario.tahmin.utils.Settings;

import org.json.JSONObject;

public class InAppOdeme {

    // Debug tag, for logging
    static final String TAG = "INAPP DENEME";

    // The helper object
    public IabHelper mHelper;

    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;

    /**
     * SKU to look up and buy, fixed at construction and read by the inventory callback and the
     * purchase report.
     */
    String urun;

    String krediid;
    static final String ITEM_SKU = "android.test.purchased";

    /**
     * Settings.activity must be set before construction, since the helper is created with it and
     * later dialogs are shown on it.
     */
    public InAppOdeme(String urun,String krediid){
        this.urun=urun;
        this.krediid=krediid;
        // compute your public key and store it in base64EncodedPublicKey
        String base64EncodedPublicKey ="YOUR_BASE64_ENCODED_PUBLIC_KEY";

        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(Settings.activity, base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Starting setup.");
        // The listener runs later; a failed setup just returns, so neither the inventory query nor
        // a purchase happens.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    return;
                }
                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;
                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d(TAG, "Setup successful. Querying inventory.");
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }

    /**
     * Takes the SKU as a parameter rather than reading the field; the outcome comes back through
     * mPurchaseFinishedListener with request code 10001 and an empty developer payload.
     */
    public void inappsatinal(String urun) {
        Log.d(TAG, "Upgrade button clicked; launching purchase flow for upgrade.");
        String payload = "";
        mHelper.launchPurchaseFlow(Settings.activity, urun, RC_REQUEST,
                mPurchaseFinishedListener, payload);
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Decides between restore and purchase: a purchase record for the SKU means it is owned,
        // while a failed query returns without doing either.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                Log.d(TAG, result.getMessage());
                return;
            }

            // Check for items we own.

            // Do we have the premium upgrade?
            Purchase premiumPurchase = inventory.getPurchase(urun);
            // verifyDeveloperPayload rejects only null, so ownership here comes down to the
            // inventory holding a purchase for urun.
            boolean mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
            if(mIsPremium){
                Log.d("vip", "vip üye");
                String faturaid = "";
                String tokenkodu = "";

                // Each getter is wrapped separately, so a failure in one leaves that value as an
                // empty string without losing the other.
                try {
                    faturaid = premiumPurchase.getOrderId();
                }catch (Exception ex){
                }

                try {
                    tokenkodu = premiumPurchase.getToken();
                }catch (Exception ex){
                }

                // The body is built as ampersand-prefixed pairs, e.g. "&sku=<encoded
                // urun>&invoice=<encoded order id>&token=<encoded token>&type=restore".
                String postdata = "&sku=" + PostClass.encodeString(urun);
                postdata += "&invoice=" + PostClass.encodeString(faturaid);
                postdata += "&token=" + PostClass.encodeString(tokenkodu);
                postdata += "&type=restore";
                PostClass.PostData("inapp/save",postdata,new PostClass.OnDataLoaded() {
                    @Override
                    public void onDataLoad(Boolean success, String response) {

                        // Only a successful request whose JSON has a "message" object with "text"
                        // and "button" produces a dialog; a missing key or parse error is caught
                        // and nothing is shown.
                        if(success){
                            try {
                                JSONObject json = new JSONObject(response);
                                if(json.has("message")) {
                                    JSONObject message = json.getJSONObject("message");
                                    final String mesaj = message.getString("text");
                                    final String button = message.getString("button");
                                    // Posted through runOnUiThread so the dialog is built on the
                                    // main thread whatever thread delivers this callback.
                                    Settings.activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new AlertDialog.Builder(Settings.activity)
                                                    .setMessage(mesaj)
                                                    .setPositiveButton(button,null)
                                                    .show();
                                        }
                                    });

                                }

                            }catch (Exception ex){

                            }
                        }
                    }
                });
            }
            else {
                Log.d("satin", "ürün satın alma");
                // Not owned: starts the purchase, whose outcome arrives in
                // mPurchaseFinishedListener.
                inappsatinal(urun);
            }

            Log.d(TAG, "Query inventory was successful.");
            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            // Whether the flow continues depends only on the purchase being non-null, since
            // verifyDeveloperPayload accepts any non-null purchase.
            if (verifyDeveloperPayload(purchase)) {
                try {
                    // Consuming the item lets the same SKU be bought again and drops it from later
                    // inventory results; an exception here is ignored so the report below still
                    // runs.
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                }catch (Exception ex){

                }

                Log.d(TAG, "Purchase successful.");
                // The report is sent right after the consume request is queued, without waiting
                // for mConsumeFinishedListener.
                urun_faturasini_gonder(purchase,false);

            }
        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            // Only logs; nothing else in this class depends on consumption succeeding.
            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");

            }
            Log.d(TAG, "End consumption flow.");
        }
    };


    /**
     * Reports a completed purchase to "inapp/save" with type "inapp"; a null purchase sends
     * nothing.
     */
    public void urun_faturasini_gonder(Purchase p, final boolean restore){
        if(p!=null){

            String faturaid = "";
            String paket = "";
            String tokenkodu = "";
            String faturadetay = "";
            String odemezamani = "";
            String invoice="";

            // Each field is read in its own try, so one failing getter leaves just that value
            // empty.
            try {
                faturaid = p.getOrderId();
            }catch (Exception ex){
            }

            try {
                paket = p.getPackageName();
            }catch (Exception ex){
            }

            try {
                tokenkodu = p.getToken();
            }catch (Exception ex){
            }

            try {
                faturadetay = p.getOriginalJson();
            }catch (Exception ex){
            }

            try {
                odemezamani = p.getPurchaseTime()+"";
            }catch (Exception ex){
            }

            try {
                invoice = p.getSignature();
            }catch (Exception ex){
            }
            // The body carries the SKU, the order id as invoice and the token, e.g. "&sku=<encoded
            // urun>&invoice=<encoded order id>&token=<encoded token>&type=inapp".
            String postdata= "";
            postdata+="&sku="+PostClass.encodeString(urun);
            postdata+="&invoice="+PostClass.encodeString(faturaid);
            postdata+="&token="+PostClass.encodeString(tokenkodu);
            postdata+="&type=inapp";
            PostClass.PostData("inapp/save",postdata,new PostClass.OnDataLoaded() {
                @Override
                public void onDataLoad(Boolean success, String response) {

                    // Same reply handling as the restore path: a "message" object with "text" and
                    // "button" becomes a dialog on the UI thread, and anything else is dropped.
                    if(success){
                        try {
                            JSONObject json = new JSONObject(response);
                            if(json.has("message")) {
                                JSONObject message = json.getJSONObject("message");
                                final String mesaj = message.getString("text");
                                final String button = message.getString("button");
                                Settings.activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new AlertDialog.Builder(Settings.activity)
                                                .setMessage(mesaj)
                                                .setPositiveButton(button,null)
                                                .show();
                                    }
                                });

                            }
                        }catch (Exception ex){

                        }
                    }
                }
            });

        }
    }

    /**
     * Returns false for a null purchase and true for any other.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        if(p==null){
            return false;
        }
        else {
            String payload = p.getDeveloperPayload();
            return true;
        }
    }
}
