/*
 * Contact form screen that collects name, email, phone and message, sends them to the
 * device/contact endpoint, and shows the server's reply in an alert. A tap on the send button
 * disables it and shows a progress dialog. When the callback runs, both are undone whatever the
 * outcome. The back icon pops the fragment back stack.
 */
package com.galsario.tahmin.fragments;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.galsario.tahmin.R;
import com.galsario.tahmin.fontsUtils.FontsText;
import com.galsario.tahmin.utils.PostClass;
import com.galsario.tahmin.utils.Settings;

import org.json.JSONObject;

public class FragmentIletisim extends Fragment {
    EditText edit_name;
    EditText edit_mail;
    EditText edit_phone;
    EditText edit_message;
    Button gonder;

    /**
     * Created once per view, shown for the length of each request, and dismissed first thing in
     * the callback.
     */
    ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_iletisim, container, false);

        Typeface tf = Typeface.createFromAsset(Settings.activity.getAssets(), "fonts/Ubuntu-Light.ttf");
        // Get the top-most parent layout of view,
        // then apply font for all child recursively
        ViewGroup myMostParentLayout = (ViewGroup) rootView.findViewById(R.id.fontroot);
        FontsText.setFontToAllChilds(myMostParentLayout, tf);

        progressDialog = new ProgressDialog(Settings.activity);
        progressDialog.setMessage(getResources().getString(R.string.gonderiliyor));

        ImageView imageBack = (ImageView) rootView.findViewById(R.id.image_back);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the previous screen; this works when the fragment was added with
                // addToBackStack.
                getFragmentManager().popBackStack();
            }
        });

        edit_name = (EditText) rootView.findViewById(R.id.edit_name);
        edit_mail = (EditText) rootView.findViewById(R.id.edit_email);
        edit_phone = (EditText) rootView.findViewById(R.id.edit_phone);
        edit_message = (EditText) rootView.findViewById(R.id.edit_message);

        gonder = (Button) rootView.findViewById(R.id.btn_gonder);
        gonder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling clicks here blocks a second submit while a request is running; the
                // callback turns them back on.
                gonder.setClickable(false);
                gonder();
            }
        });

        return rootView;
    }

    private void gonder() {
        // Builds a body of the form "&name=...&email=...&phone=...&message=...", with each typed
        // value passed through PostClass.encodeString.
        String postdata = "&name=" + PostClass.encodeString(edit_name.getText().toString())
                + "&email=" + PostClass.encodeString(edit_mail.getText().toString())
                + "&phone=" + PostClass.encodeString(edit_phone.getText().toString())
                + "&message=" + PostClass.encodeString(edit_message.getText().toString());

        progressDialog.show();
        PostClass.PostData(
                "device/contact",
                postdata,
                new PostClass.OnDataLoaded() {
                    @Override
                    public void onDataLoad(Boolean success, String response) {
                        // Dismissal and re-enabling come before any check, so they happen even
                        // when the request failed or the reply cannot be parsed.
                        progressDialog.dismiss();
                        gonder.setClickable(true);
                        // A failed request shows nothing, and so does a reply without "message"; a
                        // parse error shows the sunucu_hatasi alert with the tamam label.
                        if (success) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                if (obj.has("message")) {
                                    JSONObject message = obj.getJSONObject("message");
                                    Settings.alertGoster(message.getString("text"), message.getString("button"));
                                }
                            } catch (Exception ex) {
                                Settings.alertGoster(Settings.activity.getString(R.string.sunucu_hatasi), Settings.activity.getString(R.string.tamam));
                            }
                        }
                    }
                }
        );
    }
}
