/*
 * Builds the premium screen: it inflates the layout, applies Ubuntu fonts, loads a logo whose
 * drawable name comes from a string resource, and wires a back arrow and two controls. Both the
 * buy button and the restore icon create the same InAppOdeme for the "tapremium" SKU and keep it
 * in Settings.inappodeme. That object's own setup then chooses between restoring an owned item and
 * launching a purchase. Every asset, resource and billing call goes through the static
 * Settings.activity, which must already be set.
 */
package com.galsario.tahmin.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsario.tahmin.R;
import com.galsario.tahmin.fontsUtils.FontsText;
import com.galsario.tahmin.pays.InAppOdeme;
import com.galsario.tahmin.utils.Settings;

public class FragmentPremium extends Fragment{


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_premium, container, false);

        // The light face is applied to every child under fontroot first, so the bold and medium
        // faces set below on two single TextViews override it for just those views.
        Typeface tf = Typeface.createFromAsset(Settings.activity.getAssets(),
                "fonts/Ubuntu-Light.ttf");
        ViewGroup myMostParentLayout = (ViewGroup) rootView.findViewById(R.id.fontroot);
        FontsText.setFontToAllChilds(myMostParentLayout, tf);

        TextView textp = (TextView)rootView.findViewById(R.id.text_p);
        Typeface tfbb = Typeface.createFromAsset(Settings.activity.getAssets(),
                "fonts/Ubuntu-Bold.ttf");
        textp.setTypeface(tfbb);

        TextView text1 = (TextView)rootView.findViewById(R.id.text1);
        Typeface tfb = Typeface.createFromAsset(Settings.activity.getAssets(),
                "fonts/Ubuntu-Medium.ttf");
        text1.setTypeface(tfb);


        ImageView imageBack = (ImageView)rootView.findViewById(R.id.image_back);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        // The drawable is looked up by the name stored in R.string.logo, so the logo follows that
        // string; getIdentifier returns 0 when no drawable has that name.
        int resIDLogo = Settings.activity.getResources().getIdentifier(
                getResources().getString(R.string.logo)
                , "drawable", Settings.activity.getPackageName());

        ImageView imageLogo = (ImageView)rootView.findViewById(R.id.image_logo);
        imageLogo.setImageResource(resIDLogo);


        Button btnSell = (Button)rootView.findViewById(R.id.btn_text4);
        btnSell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constructing the object is enough to start billing setup, the inventory query
                // and then either a restore report or the purchase flow; storing it in Settings
                // keeps a reference after this listener returns.
                InAppOdeme odeme = new InAppOdeme("tapremium","");
                Settings.inappodeme=odeme;
            }
        });

        ImageView btnRestore = (ImageView)rootView.findViewById(R.id.image_restore);
        btnRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same call as the buy button: an already owned SKU is reported to the server as a
                // restore, otherwise the purchase flow opens.
                InAppOdeme odeme = new InAppOdeme("tapremium","");
                Settings.inappodeme=odeme;
            }
        });

        return rootView;
    }
    @Override
    public void onPause() {
        super.onPause();
        // Whenever this fragment pauses, including after the back arrow pops it, a click is
        // simulated on btn1 of the static FragmentMain.fm.
        FragmentMain.fm.btn1.performClick();
    }
}
