/*
 * Drives the premium screen's buy and restore buttons through the billing stub and checks the
 * inapp/save post and the alert that follows. The stub's static payNext flag, set before a click,
 * makes that flow paid, and its static owned map keeps purchases after this test ends.
 */
package com.galsario.tahmin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.galsario.tahmin.fragments.FragmentPremium;
import com.galsario.tahmin.main.MainActivity;
import com.galsario.tahmin.util.IabHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PremiumTest extends Ortam {

    /** The store's purchase screen, opened by the buy button, returns to the app. */
    static void magazaDoner(MainActivity main) {
        // Robolectric's getNextStartedActivity also removes the intent, so a later call sees only
        // activities started after this one.
        Intent magaza = shadowOf(main).getNextStartedActivity();
        assertEquals(IabHelper.ACTION_PURCHASE, magaza.getAction());
        // The stub ignores this result code and decides paid or unpaid from payNext.
        shadowOf(main).receiveResult(magaza, Activity.RESULT_OK, null);
    }

    @Test
    public void satinAlVeGeriYukleMagazaUzerindenCalisir() throws Exception {
        cevaplar.put("inapp/save", MESSAGE);
        MainActivity main = anaEkran();
        main.getSupportFragmentManager().beginTransaction()
                .add(R.id.container, new FragmentPremium()).addToBackStack(null).commit();
        gecir(100);
        View premium = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();

        // Unpaid: the flow ends without a purchase and nothing is posted.
        premium.findViewById(R.id.btn_text4).performClick();
        magazaDoner(main);
        gecir(500);
        // When unpaid, the stub hands the listener an UNPAID result and a null purchase, so there
        // is nothing to post.
        assertFalse(istekVar("inapp/save"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Paid by the test: the purchase is sent and the server's message shown.
        IabHelper.payNextForTest();
        premium.findViewById(R.id.btn_text4).performClick();
        magazaDoner(main);
        String istek = istek("inapp/save");
        // invoice comes from the stub Purchase's order id, "STUB." plus a random UUID.
        assertTrue(istek, istek.contains("&sku=tapremium&invoice=STUB.") && istek.endsWith("&type=inapp"));
        // A UUID string is 36 characters: 32 hex digits and 4 hyphens.
        assertTrue(istek.matches(".*&token=[0-9a-f-]{36}&.*"));
        AlertDialog alert = alertBekle(null);
        assertEquals("Kaydedildi", shadowOf(alert).getMessage().toString());

        // Owned already: restore posts it without a purchase flow.
        istekler.clear();
        // The paid flow already owns tapremium; this replaces it with a fresh purchase whose
        // payload is empty.
        IabHelper.ownForTest("tapremium", main);
        premium.findViewById(R.id.image_restore).performClick();
        assertTrue(istek("inapp/save").endsWith("&type=restore"));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(alertBekle(alert) != alert);
    }

    /** The alert shown after the one given. */
    static AlertDialog alertBekle(final AlertDialog onceki) throws Exception {
        bekle(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The condition holds once an alert other than onceki exists; with null, any alert
                // ends the wait.
                return ShadowAlertDialog.getLatestAlertDialog() != onceki;
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
