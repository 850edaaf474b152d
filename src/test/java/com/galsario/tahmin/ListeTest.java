/*
 * Tests how the main list draws Ortam's BETS and COUPONS replies, building each row through
 * Ortam.satir. The default tab lists the three single bets, and each result shows its own views.
 * Hidden bets take another color and open premium. The coupon tab lists each header followed by
 * its bets, and two loads started back to back leave only the last tapped tab's list.
 */
package com.galsario.tahmin;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsario.tahmin.fragments.FragmentPremium;
import com.galsario.tahmin.main.MainActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListeTest extends Ortam {

    static String yazi(View satir, int id) {
        return ((TextView) satir.findViewById(id)).getText().toString();
    }

    static int gorunum(View satir, int id) {
        return satir.findViewById(id).getVisibility();
    }

    static int resim(View satir, int id) {
        // The resource id the drawable was loaded from, read via Robolectric's shadow, for
        // comparison with R.drawable values.
        return shadowOf(((ImageView) satir.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tekliTahminlerListelenir() throws Exception {
        MainActivity main = anaEkran();
        // One row per bet in BETS.
        assertEquals(3, liste(main).getAdapter().getItemCount());
        View satir = satir(main, 0);
        assertEquals("A - B", yazi(satir, R.id.text_teams));
        assertEquals("MS 1", yazi(satir, R.id.text_estimate));
        assertEquals("11", yazi(satir, R.id.text_code));
        assertEquals("12.12", yazi(satir, R.id.text_date));
        assertEquals("1.50", yazi(satir, R.id.text_rate));
        // The single-bets tab is selected by default, and the progress bar is gone once the reply
        // is shown.
        assertTrue(main.findViewById(R.id.test1_button).isSelected());
        assertEquals(View.GONE, main.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void satirSonucuKoduVeGizliRengiGosterir() throws Exception {
        MainActivity main = anaEkran();
        View bekleyen = satir(main, 0);
        // First bet: result "wait" shows the percent view and hides the result image, while code
        // "11" keeps the code image.
        assertEquals(View.VISIBLE, gorunum(bekleyen, R.id.r_percent));
        assertEquals(View.INVISIBLE, gorunum(bekleyen, R.id.image_stade));
        assertEquals(View.VISIBLE, gorunum(bekleyen, R.id.image_code));
        // A bet that is not hidden uses #fffeff.
        assertEquals(Color.parseColor("#fffeff"), ((TextView) bekleyen.findViewById(R.id.text_teams)).getCurrentTextColor());

        View kazanan = satir(main, 1);
        // Second bet: "success" hides the percent view and shows a tick, and its empty code hides
        // the code image.
        assertEquals(View.INVISIBLE, gorunum(kazanan, R.id.r_percent));
        assertEquals(R.drawable.tick, resim(kazanan, R.id.image_stade));
        assertEquals(View.INVISIBLE, gorunum(kazanan, R.id.image_code));

        View gizliKaybeden = satir(main, 2);
        assertEquals(R.drawable.delete_icon, resim(gizliKaybeden, R.id.image_stade));
        // The third bet is hidden, so its teams take #f1c40f; its "fail" result shows delete_icon.
        assertEquals(Color.parseColor("#f1c40f"), ((TextView) gizliKaybeden.findViewById(R.id.text_teams)).getCurrentTextColor());
    }

    @Test
    public void kuponlarBasliklarVeTahminleriyleListelenir() throws Exception {
        final MainActivity main = anaEkran();
        main.findViewById(R.id.test2_button).performClick();
        bekle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Five rows: K1 with two bets, then K2 with one.
                return liste(main).getAdapter().getItemCount() == 5;
            }
        });
        assertTrue(main.findViewById(R.id.test2_button).isSelected());
        View baslik = satir(main, 0);
        assertEquals("K1", yazi(baslik, R.id.text_header));
        assertEquals("3.00", yazi(baslik, R.id.text_headar_rate));
        assertEquals("A - B", yazi(satir(main, 1), R.id.text_teams));
        // K2 sits at row 3, after K1 at row 0 and its bets at rows 1 and 2.
        assertEquals("K2", yazi(satir(main, 3), R.id.text_header));
        assertEquals("E - F", yazi(satir(main, 4), R.id.text_teams));
        // The divider under a bet is hidden only where a header follows.
        assertEquals(View.VISIBLE, gorunum(satir(main, 1), R.id.view_bottom));
        // Row 2 is K1's last bet, with K2's header at row 3.
        assertEquals(View.INVISIBLE, gorunum(satir(main, 2), R.id.view_bottom));
    }

    @Test
    public void gizliTahminPremiumuAcarAcikOlanAcmaz() throws Exception {
        MainActivity main = anaEkran();
        // Row 0 is not hidden, so no premium screen is added.
        satir(main, 0).performClick();
        gecir(100);
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentPremium);
        satir(main, 2).performClick();
        gecir(100);
        // Row 2 is hidden, so premium sits on top of the container.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentPremium);
    }

    @Test
    public void ustUsteYuklemelerListeleriKaristirmaz() throws Exception {
        final MainActivity main = anaEkran();
        // Coupons tapped, then single bets before the coupons' reply is handled.
        main.findViewById(R.id.test2_button).performClick();
        main.findViewById(R.id.test1_button).performClick();
        // Long enough for both replies to arrive.
        gecir(2500);
        assertEquals(3, liste(main).getAdapter().getItemCount());
        // View type 1 is a bet row and 0 a header, so the singles list won.
        assertEquals(1, liste(main).getAdapter().getItemViewType(0));

        // And the other way round.
        main.findViewById(R.id.test1_button).performClick();
        main.findViewById(R.id.test2_button).performClick();
        gecir(2500);
        assertEquals(5, liste(main).getAdapter().getItemCount());
        // Coupons won this time: five rows, starting with a header.
        assertEquals(0, liste(main).getAdapter().getItemViewType(0));
    }
}
