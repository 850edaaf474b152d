/*
 * Tests the contact form and the phone-confirmation dialog against Ortam's server. Fields are
 * URL-encoded after the device fields, and a reply with a message is shown as an alert. The dialog
 * closes after such a reply but stays open, with no alert, after a 500 or a reply without a
 * message.
 */
package com.galsario.tahmin;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.galsario.tahmin.fragments.FragmentDialog;
import com.galsario.tahmin.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FormTest extends Ortam {

    static void yaz(View ekran, int id, String yazi) {
        ((EditText) ekran.findViewById(id)).setText(yazi);
    }

    @Test
    public void iletisimFormuAlanlariKodlayipGonderir() throws Exception {
        cevaplar.put("device/contact", MESSAGE);
        MainActivity main = anaEkran();
        main.findViewById(R.id.menu_iletisim).performClick();
        // Lets the transaction that adds the form commit.
        gecir(100);
        View form = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        yaz(form, R.id.edit_name, "Ayşe Yılmaz");
        yaz(form, R.id.edit_email, "a@b.c");
        yaz(form, R.id.edit_phone, "+90 555");
        yaz(form, R.id.edit_message, "Selam & iyi günler");
        form.findViewById(R.id.btn_gonder).performClick();

        String istek = istek("device/contact");
        // Worked encoding: space becomes "+", "ş" %C5%9F, "ı" %C4%B1, "@" %40, "+" %2B, "&" %26,
        // "ü" %C3%BC.
        assertTrue(istek, istek.startsWith("device/contact?did=d1&model=robolectric&version=15&lang=en"
                + "&name=Ay%C5%9Fe+Y%C4%B1lmaz&email=a%40b.c&phone=%2B90+555&message=Selam+%26+iyi+g%C3%BCnler"));
        AlertDialog alert = PremiumTest.alertBekle(null);
        assertEquals("Kaydedildi", shadowOf(alert).getMessage().toString());
        // The send button can be tapped again after the reply.
        assertTrue(form.findViewById(R.id.btn_gonder).isClickable());
    }

    /**
     * Opens the phone dialog from the side menu, checks its text, types the number, taps OK and
     * returns the dialog for further checks.
     */
    static FragmentDialog telefonOnayi(MainActivity main, String telefon) throws Exception {
        main.findViewById(R.id.menu_telefon).performClick();
        gecir(100);
        FragmentDialog dialog = (FragmentDialog) main.getFragmentManager().findFragmentByTag("dialog");
        View ekran = dialog.getView();
        assertEquals(main.getString(R.string.telefon_mesaj), ((android.widget.TextView) ekran.findViewById(R.id.text_dialog)).getText().toString());
        yaz(ekran, R.id.edit_tel, telefon);
        ekran.findViewById(R.id.btn_ok).performClick();
        return dialog;
    }

    @Test
    public void telefonOnayiGonderirVeKapanir() throws Exception {
        cevaplar.put("device/verify", MESSAGE);
        MainActivity main = anaEkran();
        FragmentDialog dialog = telefonOnayi(main, "0555 123");
        // The number is the last field, with its space encoded as "+".
        assertTrue(istek("device/verify").endsWith("&phone=0555+123"));
        assertEquals("Kaydedildi", shadowOf(PremiumTest.alertBekle(null)).getMessage().toString());
        gecir(100);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void hataliVeyaMesajsizCevapDiyaloguAcikBirakir() throws Exception {
        MainActivity main = anaEkran();
        FragmentDialog dialog = telefonOnayi(main, "1");
        // Waits for the first attempt, which gets 500 because no reply is set yet.
        istek("device/verify");
        gecir(300);
        cevaplar.put("device/verify", "{}");
        // Cleared so that the next istek waits for the second attempt instead of finding the
        // first.
        istekler.clear();
        dialog.getView().findViewById(R.id.btn_ok).performClick();
        istek("device/verify");
        gecir(300);
        assertTrue(dialog.getDialog().isShowing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
