/*
 * Sets up the main screen once per creation: it publishes itself through static fields, applies
 * the Ubuntu Light font to the inflated layout, adds the first list fragment and wires the three
 * side-menu items. Premium and contact share ekranAc, which closes the drawer and stacks the new
 * screen over the list. The phone item shows a dialog instead. Purchase results arriving in
 * onActivityResult go first to the helper held in Settings.inappodeme.
 */
package com.galsario.tahmin.main;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.galsario.tahmin.R;
import com.galsario.tahmin.fontsUtils.FontsText;
import com.galsario.tahmin.fragments.FragmentDialog;
import com.galsario.tahmin.fragments.FragmentIletisim;
import com.galsario.tahmin.fragments.FragmentMain;
import com.galsario.tahmin.fragments.FragmentPremium;
import com.galsario.tahmin.utils.Settings;

/**
 * The main screen: the lists of FragmentMain in the container, and the side menu.
 */
public class MainActivity extends AppCompatActivity {
    public static MainActivity main;

    public DrawerLayout drawerLayout;
    public DisplayMetrics displayMetrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Settings.activity is the context that SharedPreferenceClass and Settings.alertGoster
        // use, so it must be set before either is called.
        main = this;
        Settings.activity = this;

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Ubuntu-Light.ttf");
        ViewGroup myMostParentLayout = (ViewGroup) findViewById(R.id.fontroot);
        // Only views already inflated from activity_main get the font; fragment views added to the
        // container later are not touched by this call.
        FontsText.setFontToAllChilds(myMostParentLayout, tf);

        displayMetrics = getResources().getDisplayMetrics();

        // The same root view serves as the font root and as the drawer.
        drawerLayout = (DrawerLayout) findViewById(R.id.fontroot);

        // On recreation the fragment manager restores the container's fragments itself; adding
        // another here would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new FragmentMain()).commit();
        }

        findViewById(R.id.menu_premium).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ekranAc(new FragmentPremium());
            }
        });

        findViewById(R.id.menu_iletisim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ekranAc(new FragmentIletisim());
            }
        });

        findViewById(R.id.menu_telefon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                Bundle args = new Bundle();
                args.putString("message", getString(R.string.telefon_mesaj));
                FragmentDialog dialog = new FragmentDialog();
                dialog.setArguments(args);
                // Shown through the platform fragment manager under the tag "dialog", not the
                // support one that holds the list.
                dialog.show(getFragmentManager(), "dialog");
            }
        });
    }

    /**
     * Adds a screen over the list with a back-stack entry, as the adapter adds premium.
     */
    private void ekranAc(Fragment fragment) {
        drawerLayout.closeDrawer(Gravity.LEFT);
        // The list fragment stays in the container underneath, so popping this entry returns
        // straight to it with its state intact.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The store's purchase flow ends here; its helper takes the result while a purchase is
        // under way.
        if (Settings.inappodeme != null && Settings.inappodeme.mHelper != null
                && Settings.inappodeme.mHelper.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
