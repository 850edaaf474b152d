package com.galsario.tahmin.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;

import com.galsario.tahmin.pays.InAppOdeme;

/**
 * The app's shared state and settings.
 */
public class Settings {
    /** The current screen; the fragments use it as their context. */
    public static Activity activity;
    /** The device's id, issued by the backend on the first run. */
    public static String did = "";
    /** The purchase under way, whose helper takes the store's activity result. */
    public static InAppOdeme inappodeme;
    /** The backend's base address; a test or the start may point it at its own server. */
    public static String sunucuAdresi = "http://127.0.0.1:8080/";

    /**
     * Empty until cihazBilgileri runs. PostClass sends whatever these hold.
     */
    public static String model = "";
    public static String surum = "";
    public static String dil = "";

    /**
     * Reads the device's model, Android version and language, which PostClass sends with every
     * request.
     */
    public static void cihazBilgileri(Context context) {
        model = Build.MODEL;
        surum = Build.VERSION.RELEASE;
        // Holds the language code only, without the country, for example "en".
        dil = context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Shows the server's text with its button word. Can be called from any thread.
     */
    public static void alertGoster(final String text, final String button) {
        // activity must be set before this is called. The dialog is built on whichever activity is
        // current when the runnable runs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setMessage(text)
                        .setPositiveButton(button, null)
                        .show();
            }
        });
    }
}
