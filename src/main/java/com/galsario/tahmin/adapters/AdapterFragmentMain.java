/*
 * Shows a flat list of ModelMatches in a RecyclerView with two row kinds: section headers with a
 * title and a rate, and match rows with flag, teams, estimate, code, date, rate and a result
 * indicator. getItemViewType picks the kind from each item's header flag. onCreateViewHolder
 * inflates the matching layout and applies the Ubuntu Light font once per holder, and
 * onBindViewHolder fills that holder's views for the current position. Match rows marked hidden
 * get a different title color and open FragmentPremium when tapped. The adapter keeps the caller's
 * list rather than a copy, so a caller that changes that list must call notifyDataSetChanged.
 */
package com.galsario.tahmin.adapters;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsario.tahmin.R;
import com.galsario.tahmin.fontsUtils.FontsText;
import com.galsario.tahmin.fragments.FragmentPremium;
import com.galsario.tahmin.model.ModelMatches;
import com.galsario.tahmin.utils.Settings;

import java.util.List;

public class AdapterFragmentMain extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder; only these two
     * values are ever produced, so the null holder return below is never reached.
     */
    int VIEW_TYPE_HEADER = 0;
    int VIEW_TYPE_MATCH = 1;

    /**
     * The same list object the caller passed in; getItemCount and every bind read it live, so a
     * clear by the owner shows up after a notify call.
     */
    List<ModelMatches> matches;
    FragmentActivity fragmentActivity;

    public AdapterFragmentMain(List<ModelMatches> matches) {
        this.matches = matches;
        // Settings.activity must be a FragmentActivity here or the cast throws; its support
        // fragment manager is what opens FragmentPremium on a tap.
        fragmentActivity = (FragmentActivity) Settings.activity;
    }

    @Override
    public int getItemViewType(int position) {
        // Header items map to type 0 and all others to type 1; for example, a coupon list of
        // header, bet, bet gives 0, 1, 1.
        return matches.get(position).isHeader()
                ? VIEW_TYPE_HEADER
                : VIEW_TYPE_MATCH;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(Settings.activity).inflate(R.layout.fragment_main_item_2, parent, false);
            // The font is applied here at creation rather than in bind, so a recycled holder keeps
            // it without loading the asset again.
            Typeface tf = Typeface.createFromAsset(Settings.activity.getAssets(), "fonts/Ubuntu-Light.ttf");
            // Get the top-most parent layout of view,
            // then apply font for all child recursively
            ViewGroup myMostParentLayout = (ViewGroup) view.findViewById(R.id.fontroot);
            FontsText.setFontToAllChilds(myMostParentLayout, tf);
            holder = new HeaderViewHolder(view);
        } else if (viewType == VIEW_TYPE_MATCH) {
            View view = LayoutInflater.from(Settings.activity).inflate(R.layout.fragment_main_item_1, parent, false);
            Typeface tf = Typeface.createFromAsset(Settings.activity.getAssets(), "fonts/Ubuntu-Light.ttf");
            // Get the top-most parent layout of view,
            // then apply font for all child recursively
            ViewGroup myMostParentLayout = (ViewGroup) view.findViewById(R.id.fontroot);
            FontsText.setFontToAllChilds(myMostParentLayout, tf);
            holder = new MatchViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MatchViewHolder) {
            final MatchViewHolder matchesHolder = (MatchViewHolder) holder;

            final ModelMatches match = matches.get(position);

            // Glide treats the country value as an image source for the flag and shows the
            // placeholder drawable until the image arrives.
            Glide.with(Settings.activity).load(match.getCountry()).placeholder(R.drawable.image_holder).into(matchesHolder.imageFlag);

            // Both branches set the color explicitly because holders are reused; without the else,
            // a row bound after a hidden row would keep the hidden color.
            if (!match.isHidden()) {
                matchesHolder.textTeams.setTextColor(Color.parseColor("#fffeff"));
            } else {
                matchesHolder.textTeams.setTextColor(Color.parseColor("#f1c40f"));
            }

            matchesHolder.textTeams.setText(match.getTitle());
            matchesHolder.textEstimate.setText(match.getEstimate());

            matchesHolder.textCode.setText(match.getCode());
            matchesHolder.textDate.setText(match.getDate());

            // An empty code hides the code icon with INVISIBLE, which keeps its space in the
            // layout so neighbouring views do not shift.
            if (match.getCode().equals("")) {
                matchesHolder.imageCode.setVisibility(View.INVISIBLE);
            } else {
                matchesHolder.imageCode.setVisibility(View.VISIBLE);
            }

            matchesHolder.textRate.setText(match.getRate());

            // On "wait", the percent block is shown and its image is chosen by name; on "success"
            // or "fail", that block is hidden and the tick view shows a tick or a delete icon.
            if (match.getResult().equals("wait")) {
                matchesHolder.r_percent.setVisibility(View.VISIBLE);
                matchesHolder.imageTick.setVisibility(View.INVISIBLE);
                // getIdentifier looks the drawable up by name at run time, so the percent value
                // has to equal a drawable resource name in this package.
                int resID = Settings.activity.getResources().getIdentifier(match.getPercent(), "drawable", Settings.activity.getPackageName());
                matchesHolder.imageRedYellow.setImageResource(resID);
            } else if (match.getResult().equals("success")) {
                matchesHolder.r_percent.setVisibility(View.INVISIBLE);
                matchesHolder.imageTick.setVisibility(View.VISIBLE);
                matchesHolder.imageTick.setImageResource(R.drawable.tick);
            } else if (match.getResult().equals("fail")) {
                matchesHolder.r_percent.setVisibility(View.INVISIBLE);
                matchesHolder.imageTick.setVisibility(View.VISIBLE);
                matchesHolder.imageTick.setImageResource(R.drawable.delete_icon);
            }

            // Each bind sets a new listener, replacing the one left on the recycled view; it
            // captures this position's item, and only hidden items act on a tap.
            matchesHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (match.isHidden()) {
                        // FragmentPremium is added on top of R.id.container rather than replacing
                        // it, and the back-stack entry lets Back return to the list.
                        fragmentActivity.getSupportFragmentManager()
                                .beginTransaction().add(R.id.container, new FragmentPremium())
                                .addToBackStack(null)
                                .commit();
                    }
                }
            });

            // The bottom divider is hidden when the next row is a header, so no line appears above
            // the following section. The last row shows it, as a new row does.
            if (position + 1 < matches.size()) {
                if (matches.get(position + 1).isHeader()) {
                    matchesHolder.viewBottom.setVisibility(View.INVISIBLE);
                } else {
                    matchesHolder.viewBottom.setVisibility(View.VISIBLE);
                }
            } else {
                matchesHolder.viewBottom.setVisibility(View.VISIBLE);
            }

        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

            // Header rows read only the two header fields; their match fields are never used.
            final ModelMatches match = matches.get(position);

            headerHolder.textHeader.setText(match.getTitleHeader());
            headerHolder.textRateheader.setText(match.getRateHader());

        }
    }

    @Override
    public int getItemCount() {
        return matches.size();
    }

    /**
     * Holds a match row's views, looked up once when the holder is made so that binding does no
     * findViewById.
     */
    static class MatchViewHolder extends RecyclerView.ViewHolder {
        ImageView imageFlag, imageCode, imageTick, imageRedYellow;
        TextView textTeams, textEstimate, textCode, textDate, textRate;
        RelativeLayout r_percent;
        View viewBottom;

        public MatchViewHolder(View itemView) {
            super(itemView);
            imageFlag = (ImageView) itemView.findViewById(R.id.image_flag);
            imageCode = (ImageView) itemView.findViewById(R.id.image_code);
            textTeams = (TextView) itemView.findViewById(R.id.text_teams);
            textEstimate = (TextView) itemView.findViewById(R.id.text_estimate);
            textCode = (TextView) itemView.findViewById(R.id.text_code);
            textDate = (TextView) itemView.findViewById(R.id.text_date);
            textRate = (TextView) itemView.findViewById(R.id.text_rate);
            // The tick-or-cross view comes from the image_stade id in the layout.
            imageTick = (ImageView) itemView.findViewById(R.id.image_stade);
            imageRedYellow = (ImageView) itemView.findViewById(R.id.image_red_yellow);
            r_percent = (RelativeLayout) itemView.findViewById(R.id.r_percent);
            viewBottom = itemView.findViewById(R.id.view_bottom);
        }
    }

    /**
     * Holds a header row's title and rate views, looked up once per holder.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView textHeader;
        TextView textRateheader;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            textHeader = (TextView) itemView.findViewById(R.id.text_header);
            textRateheader = (TextView) itemView.findViewById(R.id.text_headar_rate);
        }
    }
}
