/*
 * Dialog that shows a message passed in its arguments, takes a phone number, and sends it to the
 * device/verify endpoint when the OK block is tapped. onCreateView builds and styles the view and
 * wires the button, and onResume then sizes the window to the screen width minus a margin. When
 * the reply holds a "message" object, its text and button label are shown through
 * Settings.alertGoster and the dialog closes; any other reply leaves it open.
 */
package com.galsario.tahmin.fragments;

import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsario.tahmin.R;
import com.galsario.tahmin.fontsUtils.FontsText;
import com.galsario.tahmin.main.MainActivity;
import com.galsario.tahmin.utils.PostClass;
import com.galsario.tahmin.utils.Settings;

import org.json.JSONObject;

public class FragmentDialog extends DialogFragment {

    /**
     * Inset in pixels taken from each side of the screen width in onResume.
     */
    private int margin = 30;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog, container);

        Typeface tf = Typeface.createFromAsset(Settings.activity.getAssets(), "fonts/Ubuntu-Light.ttf");
        // Get the top-most parent layout of view,
        // then apply font for all child recursively
        ViewGroup myMostParentLayout = (ViewGroup) rootView.findViewById(R.id.fontroot);
        FontsText.setFontToAllChilds(myMostParentLayout, tf);

        // The title bar is turned off here, before the dialog's content is set, because a window
        // feature cannot be requested after that.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);

        // Callers must pass a Bundle with a "message" string; without arguments, getArguments
        // returns null and this line throws.
        String message = getArguments().getString("message");
        TextView textDialog = (TextView) rootView.findViewById(R.id.text_dialog);
        textDialog.setText(message);

        final EditText editTel = (EditText) rootView.findViewById(R.id.edit_tel);

        RelativeLayout btn = (RelativeLayout) rootView.findViewById(R.id.btn_ok);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The body is a single parameter: "&phone=" followed by the typed text passed
                // through PostClass.encodeString, sent even when the field is empty.
                String postdata = "&phone=" + PostClass.encodeString(editTel.getText().toString());
                PostClass.PostData(
                        "device/verify",
                        postdata,
                        new PostClass.OnDataLoaded() {
                            @Override
                            public void onDataLoad(Boolean success, String response) {
                                if (success) {
                                    try {
                                        JSONObject obj = new JSONObject(response);
                                        if (obj.has("message")) {
                                            JSONObject message = obj.getJSONObject("message");
                                            Settings.alertGoster(message.getString("text"), message.getString("button"));
                                            // Dismisses the outer dialog instance, and only after
                                            // a reply that carries a message.
                                            FragmentDialog.this.dismiss();
                                        }
                                    } catch (Exception ex) {

                                    }
                                }
                            }
                        }
                );

            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        int width = MainActivity.main.displayMetrics.widthPixels - margin * 2;
        // Width = screen width minus 30 px on each side, e.g. 1080 becomes 1020. The height
        // follows the content.
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        super.onResume();
    }


}
