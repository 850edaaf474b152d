/*
 * Runs the app end to end against whatever server answers at Settings' default address, then
 * prints the main list row by row. It does not extend Ortam, so no local server starts and the
 * address is not changed. It waits for the splash to start an activity and opens MainActivity from
 * that intent. Once the list has an adapter, it binds each row through Ortam.satir and flattens it
 * to text with yazilar.
 */
package com.galsario.tahmin;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsario.tahmin.main.MainActivity;
import com.galsario.tahmin.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part for the app, with the backend stand-in already running on
 * Settings' default address. Run with: mvn -q test -Dtest=Baslat
 */
@RunWith(RobolectricTestRunner.class)
public class Baslat {

    @Test
    public void baslat() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent intent = null;
        // Up to 200 rounds of 50 ms real sleep plus 50 ms of looper time, about 10 s in all; the
        // sleep gives PostClass's thread time to reply.
        for (int i = 0; i < 200 && intent == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            intent = shadowOf(splash.get()).getNextStartedActivity();
        }
        if (intent == null) {
            throw new AssertionError("SplashActivity started nothing: is the backend stand-in running?");
        }
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Ortam.bekle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Ortam.liste(main).getAdapter() != null;
            }
        });
        int satirlar = Ortam.liste(main).getAdapter().getItemCount();
        System.out.println("Main screen, " + satirlar + " rows:");
        for (int i = 0; i < satirlar; i++) {
            System.out.println((i + 1) + ". " + yazilar(Ortam.satir(main, i)));
        }
    }

    /** The texts that a row shows, and which result image it shows. */
    static String yazilar(View view) {
        // A view that is not visible adds nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // A row showing "A - B" and "MS 1" reads "A - B | MS 1 | ".
            return ((TextView) view).getText() + " | ";
        }
        if (view.getId() == R.id.image_stade) {
            int resim = shadowOf(((android.widget.ImageView) view).getDrawable()).getCreatedFromResId();
            // Any drawable other than tick counts as lost.
            return resim == R.drawable.tick ? "[won] " : "[lost] ";
        }
        if (view.getId() == R.id.r_percent) {
            // A visible percent view marks a waiting bet; its children are not read.
            return "[waiting] ";
        }
        String yazi = "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                yazi += yazilar(((ViewGroup) view).getChildAt(i));
            }
        }
        return yazi;
    }
}
