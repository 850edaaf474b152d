/*
 * Tests the side menu: the menu icon toggles the drawer, and premium and contact each open over
 * the list and leave through their back image. The phone item shows the dialog.
 */
package com.galsario.tahmin;

import android.support.v4.app.Fragment;
import android.view.Gravity;

import com.galsario.tahmin.fragments.FragmentDialog;
import com.galsario.tahmin.fragments.FragmentIletisim;
import com.galsario.tahmin.fragments.FragmentPremium;
import com.galsario.tahmin.main.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MenuTest extends Ortam {

    /** Lets the drawer's slide finish. */
    static void kaydir(MainActivity main) throws Exception {
        // One second of looper time in 50 ms steps, calling computeScroll at each step to advance
        // the drawer's scroll.
        for (int i = 0; i < 20; i++) {
            gecir(50);
            main.drawerLayout.computeScroll();
        }
    }

    static Fragment ustteki(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void menuAcilirKapanirVeHerOgeEkraniniAcar() throws Exception {
        MainActivity main = anaEkran();
        main.findViewById(R.id.image_menu).performClick();
        kaydir(main);
        // Gravity.START is the LEFT edge that MainActivity closes in a left-to-right layout.
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.START));
        main.findViewById(R.id.image_menu).performClick();
        kaydir(main);
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.START));

        main.findViewById(R.id.image_menu).performClick();
        kaydir(main);
        main.findViewById(R.id.menu_premium).performClick();
        kaydir(main);
        assertTrue(ustteki(main) instanceof FragmentPremium);
        // Opening a screen closed the drawer.
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.START));
        ustteki(main).getView().findViewById(R.id.image_back).performClick();
        gecir(100);

        main.findViewById(R.id.menu_iletisim).performClick();
        gecir(100);
        assertTrue(ustteki(main) instanceof FragmentIletisim);
        ustteki(main).getView().findViewById(R.id.image_back).performClick();
        gecir(100);
        // Each back image popped its screen's entry, so none remain.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());

        main.findViewById(R.id.menu_telefon).performClick();
        gecir(100);
        // Looked up by its tag in the platform fragment manager, where MainActivity shows it.
        FragmentDialog dialog = (FragmentDialog) main.getFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog.getDialog().isShowing());
    }
}
