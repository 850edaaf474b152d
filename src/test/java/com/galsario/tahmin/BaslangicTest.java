/*
 * Tests the splash screen's start-up against Ortam's local server. A first run registers at
 * "device/register", keeps the returned did in Settings and in the "tahmin" preferences, and
 * starts MainActivity. A failed registration shows an alert whose button retries, and a saved did
 * skips registration. Waits go through bekle because PostClass replies on a background thread.
 */
package com.galsario.tahmin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.galsario.tahmin.main.MainActivity;
import com.galsario.tahmin.splash.SplashActivity;
import com.galsario.tahmin.utils.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class BaslangicTest extends Ortam {

    @Test
    public void ilkCalistirmaKaydolurDidiTutarVeAnaEkraniAcar() throws Exception {
        cevaplar.put("device/register", "{\"data\":{\"did\":\"yeni-did\"}}");
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        bekle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent in place for the getNextStartedActivity call below.
                return shadowOf(splash).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("yeni-did", Settings.did);
        assertEquals("yeni-did", tercihler().getString("did", ""));
    }

    @Test
    public void kayitOlmazsaHataGosterirVeTekrarDener() throws Exception {
        // No reply is set for "device/register", so the server answers 500 and registration fails.
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        bekle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The reply is set before the tap, so the retry that the tap starts succeeds.
        cevaplar.put("device/register", "{\"data\":{\"did\":\"yeni-did\"}}");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        bekle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(splash).peekNextStartedActivity() != null;
            }
        });
        assertEquals("yeni-did", Settings.did);
    }

    @Test
    public void kayitliDidKaydiAtlar() throws Exception {
        // commit() writes synchronously, so the splash sees the did when it starts.
        tercihler().edit().putString("did", "eski-did").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing has started yet; the main screen opens only after the looper has run for a
        // second.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("eski-did", Settings.did);
        // The server never saw a registration request.
        assertFalse(istekVar("device/register"));
    }

    static SharedPreferences tercihler() {
        // The same file name that SharedPreferenceClass uses.
        return RuntimeEnvironment.getApplication().getSharedPreferences("tahmin", Context.MODE_PRIVATE);
    }
}
