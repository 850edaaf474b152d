/*
 * Main screen holding a RecyclerView of tips with two tabs: the first loads single matches from
 * bets/normal, and the second loads coupons from bets/coupons, flattened into header rows each
 * followed by its bets. A tab tap selects its button, empties the current list and starts the
 * matching load. Each load puts a fresh list into matches, shows the progress overlay, parses the
 * reply into that list and, on the UI thread, hands it to a new AdapterFragmentMain. The menu icon
 * toggles MainActivity's drawer, and fm keeps a static reference to the instance that last built
 * its view.
 */
package com.galsario.tahmin.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galsario.tahmin.R;
import com.galsario.tahmin.adapters.AdapterFragmentMain;
import com.galsario.tahmin.fontsUtils.FontsText;
import com.galsario.tahmin.main.MainActivity;
import com.galsario.tahmin.model.ModelMatches;
import com.galsario.tahmin.utils.PostClass;
import com.galsario.tahmin.utils.Settings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentMain extends Fragment {
    /**
     * Set in onCreateView to the fragment that most recently built its view.
     */
    public static FragmentMain fm;

    ProgressBar mProgressBar;
    /**
     * Overlay shown and hidden together with the progress bar.
     */
    RelativeLayout layoutClickable;
    RecyclerView mRecyclerView;
    /**
     * Shared with the adapter built from it, so clearing it and calling notifyDataSetChanged
     * empties the visible rows.
     */
    List<ModelMatches> matches;
    AdapterFragmentMain adapterFragmentMain;
    Button btn1, btn2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        Typeface tf = Typeface.createFromAsset(Settings.activity.getAssets(), "fonts/Ubuntu-Light.ttf");
        // Get the top-most parent layout of view,
        // then apply font for all child recursively
        ViewGroup myMostParentLayout = (ViewGroup) rootView.findViewById(R.id.fontroot);
        FontsText.setFontToAllChilds(myMostParentLayout, tf);

        fm = this;

        ImageView imageMenu = (ImageView) rootView.findViewById(R.id.image_menu);
        imageMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer toggles: it closes when open and opens otherwise.
                if(MainActivity.main.drawerLayout.isDrawerOpen(Gravity.START)){
                    MainActivity.main.drawerLayout.closeDrawer(Gravity.LEFT);
                }else {
                    MainActivity.main.drawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });

        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        layoutClickable = (RelativeLayout) rootView.findViewById(R.id.layout_click);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rlist);
        // Fixed size tells RecyclerView that adapter changes do not resize the list view itself,
        // so it can skip relayout of the RecyclerView.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(Settings.activity));

        btn1 = (Button) rootView.findViewById(R.id.test1_button);
        btn2 = (Button) rootView.findViewById(R.id.test2_button);

        // One listener serves both tabs: the test1 button id loads matches, and any other id loads
        // coupons.
        View.OnClickListener topButtonsListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (view.getId() == R.id.test1_button) {
                    btn1.setSelected(true);
                    btn2.setSelected(false);
                    // Clearing the old list and notifying at once blanks the rows while the new
                    // request runs; both null checks matter because a tap can come before any
                    // adapter has been installed.
                    if (matches != null) {
                        matches.clear();
                        if (adapterFragmentMain != null) {
                            adapterFragmentMain.notifyDataSetChanged();
                        }
                    }
                    loadMatches();
                } else {
                    btn1.setSelected(false);
                    btn2.setSelected(true);
                    if (matches != null) {
                        matches.clear();
                        if (adapterFragmentMain != null) {
                            adapterFragmentMain.notifyDataSetChanged();
                        }
                    }
                    loadCoupons();
                }
            }
        };

        btn1.setOnClickListener(topButtonsListener);
        btn2.setOnClickListener(topButtonsListener);

        // The first tab starts selected, and its data loads as soon as the view is made, without
        // waiting for a tap.
        btn1.setSelected(true);
        loadMatches();

        return rootView;
    }

    private void loadMatches() {
        // A new list is made before the request starts, and the callback fills that list. A reply
        // whose list is no longer the current one leaves the adapter alone.
        final List<ModelMatches> liste = new ArrayList<>();
        matches = liste;
        showProgressBar();
        // No body data is passed; the request names only the endpoint.
        PostClass.PostData(
                "bets/normal",
                null,
                new PostClass.OnDataLoaded() {
                    @Override
                    public void onDataLoad(Boolean success, String response) {
                        try {
                            // Holds the callback for one second before the progress bar closes and
                            // parsing starts, so the overlay stays up at least that long after the
                            // reply; an interrupt only prints its trace and parsing goes on.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        closeProgressBar();
                        // On failure or malformed JSON, the list stays as it was (already cleared
                        // by a tab switch); malformed JSON is also reported.
                        if (success) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // Expects {"data": {"bets": [...]}}; if either key is missing, no
                                // adapter is installed and no alert is shown.
                                if (obj.has("data")) {
                                    JSONObject data = obj.getJSONObject("data");
                                    if (data.has("bets")) {
                                        JSONArray arrayMatches = data.getJSONArray("bets");
                                        for (int i = 0; i < arrayMatches.length(); i++) {
                                            JSONObject c = arrayMatches.getJSONObject(i);
                                            ModelMatches match = new ModelMatches();
                                            // Every item from this endpoint is a match row, so
                                            // this tab shows no headers.
                                            match.setHeader(false);

                                            // Each field is copied only when its key is present;
                                            // absent keys leave whatever ModelMatches holds by
                                            // default.
                                            if (c.has("title")) {
                                                match.setTitle(c.getString("title"));
                                            }
                                            if (c.has("code")) {
                                                match.setCode(c.getString("code"));
                                            }
                                            if (c.has("date")) {
                                                match.setDate(c.getString("date"));
                                            }
                                            if (c.has("country")) {
                                                match.setCountry(c.getString("country"));
                                            }
                                            if (c.has("rate")) {
                                                match.setRate(c.getString("rate"));
                                            }
                                            if (c.has("estimate")) {
                                                match.setEstimate(c.getString("estimate"));
                                            }
                                            if (c.has("result")) {
                                                match.setResult(c.getString("result"));
                                            }
                                            if (c.has("percent")) {
                                                match.setPercent(c.getString("percent"));
                                            }
                                            if (c.has("hidden")) {
                                                // getBoolean accepts a JSON boolean or the strings
                                                // "true" and "false"; any other value throws and
                                                // ends in the alert below.
                                                match.setHidden(c.getBoolean("hidden"));
                                            }
                                            liste.add(match);
                                        }
                                        // The adapter is set on the UI thread because the
                                        // RecyclerView must be changed there; the list is fully
                                        // filled before this is posted.
                                        Settings.activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (liste != matches) {
                                                    return;
                                                }
                                                // A new adapter is made for every load rather than
                                                // the old one being updated.
                                                adapterFragmentMain = new AdapterFragmentMain(liste);
                                                mRecyclerView.setAdapter(adapterFragmentMain);
                                            }
                                        });
                                    }
                                }
                            } catch (Exception ex) {
                                // Any JSON error lands here; items parsed before it stay in liste
                                // but are never shown, since the adapter is set only after the
                                // loop.
                                Settings.alertGoster(Settings.activity.getString(R.string.sunucu_hatasi), Settings.activity.getString(R.string.tamam));
                            }
                        }
                    }
                }
        );
    }

    /**
     * Same flow as loadMatches against bets/coupons, except that each coupon becomes a header row
     * followed by its bets.
     */
    private void loadCoupons() {
        final List<ModelMatches> liste = new ArrayList<>();
        matches = liste;
        showProgressBar();
        PostClass.PostData(
                "bets/coupons",
                null,
                new PostClass.OnDataLoaded() {
                    @Override
                    public void onDataLoad(Boolean success, String response) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        closeProgressBar();
                        if (success) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                if (obj.has("data")) {
                                    JSONObject data = obj.getJSONObject("data");
                                    // Expects {"data": {"coupons": [...]}}; for example, two
                                    // coupons holding two bets and one bet give five rows: header,
                                    // bet, bet, header, bet.
                                    if (data.has("coupons")) {
                                        JSONArray arrayMatches = data.getJSONArray("coupons");

                                        for (int i = 0; i < arrayMatches.length(); i++) {
                                            JSONObject c = arrayMatches.getJSONObject(i);
                                            ModelMatches match = new ModelMatches();

                                            // The coupon's title and rate go into the header
                                            // fields, which are the only fields the adapter's
                                            // header row reads.
                                            match.setHeader(true);

                                            if (c.has("title")) {
                                                match.setTitleHeader(c.getString("title"));
                                            }
                                            if (c.has("rate")) {
                                                match.setRateHader(c.getString("rate"));
                                            }
                                            liste.add(match);

                                            // A coupon without "bets" is listed as its header
                                            // alone.
                                            JSONArray arrayMatchesIn = c.has("bets") ? c.getJSONArray("bets") : new JSONArray();

                                            // Bet rows parse like loadMatches items and are added
                                            // right after their header, which keeps each coupon's
                                            // bets grouped under it.
                                            for (int j = 0; j < arrayMatchesIn.length(); j++) {
                                                JSONObject cIn = arrayMatchesIn.getJSONObject(j);
                                                ModelMatches matchIn = new ModelMatches();

                                                matchIn.setHeader(false);

                                                if (cIn.has("title")) {
                                                    matchIn.setTitle(cIn.getString("title"));
                                                }
                                                if (cIn.has("code")) {
                                                    matchIn.setCode(cIn.getString("code"));
                                                }
                                                if (cIn.has("date")) {
                                                    matchIn.setDate(cIn.getString("date"));
                                                }
                                                if (cIn.has("country")) {
                                                    matchIn.setCountry(cIn.getString("country"));
                                                }
                                                if (cIn.has("rate")) {
                                                    matchIn.setRate(cIn.getString("rate"));
                                                }
                                                if (cIn.has("estimate")) {
                                                    matchIn.setEstimate(cIn.getString("estimate"));
                                                }
                                                if (cIn.has("result")) {
                                                    matchIn.setResult(cIn.getString("result"));
                                                }
                                                if (cIn.has("percent")) {
                                                    matchIn.setPercent(cIn.getString("percent"));
                                                }
                                                if (cIn.has("hidden")) {
                                                    matchIn.setHidden(cIn.getBoolean("hidden"));
                                                }
                                                liste.add(matchIn);
                                            }

                                        }
                                        Settings.activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (liste != matches) {
                                                    return;
                                                }
                                                adapterFragmentMain = new AdapterFragmentMain(liste);
                                                mRecyclerView.setAdapter(adapterFragmentMain);
                                            }
                                        });
                                    }
                                }
                            } catch (Exception ex) {
                                Settings.alertGoster(Settings.activity.getString(R.string.sunucu_hatasi), Settings.activity.getString(R.string.tamam));
                            }
                        }
                    }
                }
        );
    }

    /**
     * Posts to the UI thread, so it can be called from a network callback as well as from a tab
     * tap.
     */
    public void showProgressBar() {
        Settings.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.VISIBLE);
                layoutClickable.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The reverse of showProgressBar; GONE takes the bar and overlay out of the layout rather than
     * only hiding them.
     */
    public void closeProgressBar() {
        Settings.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
                layoutClickable.setVisibility(View.GONE);
            }
        });
    }
}
