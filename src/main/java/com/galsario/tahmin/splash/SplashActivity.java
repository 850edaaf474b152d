/*
 * Entry screen that shows the splash and logo drawables, records this activity and device details
 * in Settings, and after a one-second delay makes sure the device has a "did" id before opening
 * MainActivity. A stored id is reused. Otherwise "device/register" is called, and the returned id
 * is saved to shared preferences and Settings.did. A failure shows a dialog whose button retries
 * registration.
 */
package com.galsario.tahmin.splash;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galsario.tahmin.R;
import com.galsario.tahmin.fontsUtils.FontsText;
import com.galsario.tahmin.main.MainActivity;
import com.galsario.tahmin.utils.PostClass;
import com.galsario.tahmin.utils.Settings;
import com.galsario.tahmin.utils.SharedPreferenceClass;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Ubuntu-Light.ttf");
        ViewGroup myMostParentLayout = (ViewGroup) findViewById(R.id.fontroot);
        FontsText.setFontToAllChilds(myMostParentLayout, tf);

        // Settings.activity must be set here, before the resource lookups below read it.
        Settings.activity = this ;
        Settings.cihazBilgileri(this);
        // Both drawables are resolved by names held in string resources; getIdentifier returns 0
        // when no drawable matches.
        int resIDsplash = Settings.activity.getResources().getIdentifier(
                getResources().getString(R.string.splash_logo)
                , "drawable", Settings.activity.getPackageName());

        ImageView imageSplash = (ImageView)findViewById(R.id.splash_logo);
        imageSplash.setImageResource(resIDsplash);

        int resIDLogo = Settings.activity.getResources().getIdentifier(
                getResources().getString(R.string.logo)
                , "drawable", Settings.activity.getPackageName());

        ImageView imageLogo = (ImageView)findViewById(R.id.image_splash);
        imageLogo.setImageResource(resIDLogo);

        // The Handler is created on the main thread, so this check runs there after 1000 ms; an
        // empty stored value, which is also the default for a missing key, means the device has
        // not registered yet.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(SharedPreferenceClass.getValue("did","").equals("")){
                    register();
                }
                else {
                    Settings.did = SharedPreferenceClass.getValue("did","");
                    goMain();
                }

            }
        },1000);

    }

    private void register(){
        // The request sends no body; success needs the reply to contain data.did, e.g.
        // {"data":{"did":"..."}}.
        PostClass.PostData("device/register",null,new PostClass.OnDataLoaded() {
            @Override
            public void onDataLoad(Boolean success, String response) {
                if(success){
                    try {
                        JSONObject obj = new JSONObject(response);
                        if(obj.has("data")){
                            JSONObject data = obj.getJSONObject("data");
                            if(data.has("did")){
                                // The id is persisted so later launches skip registration, and
                                // copied to Settings.did for this session.
                                SharedPreferenceClass.saveValue("did",data.getString("did"));
                                Settings.did = data.getString("did");
                                goMain();
                                // Returning here keeps the error dialog below from showing after a
                                // successful registration.
                                return;
                            }
                        }
                    }catch (Exception ex){

                    }
                }
                // Reached on a failed request, a reply without data.did, or a parse error.
                kayitHatasi();
            }
        });
    }

    // A failed or unreadable registration is shown, and its button tries again.
    private void kayitHatasi(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // setCancelable(false) blocks dismissal by back press or outside touch, so
                // retrying is the only choice offered.
                new AlertDialog.Builder(SplashActivity.this)
                        .setMessage(R.string.sunucu_hatasi)
                        .setCancelable(false)
                        .setPositiveButton(R.string.tekrar_dene, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                register();
                            }
                        })
                        .show();
            }
        });
    }

    private void goMain(){
        // finish() removes the splash from the back stack, so pressing back in MainActivity does
        // not return here.
        Intent i = new Intent(SplashActivity.this,MainActivity.class);
        startActivity(i);
        finish();
    }
}
