/*
 * Binds each map in a list of team-ranking rows to one row of the custom_adapter layout in a
 * ListView. getView inflates a row only when no recycled view is supplied, and caches the row's
 * child views in a ViewHolder stored as the view's tag. It then sets bold or normal text, an
 * alternating background color, the texts and a flag image from the row's map. Every map must
 * carry the keys "rank", "country", "team", "matches", "points" and "rating", because getView
 * reads each of them for every position.
 */
package com.belravio.icc.cricket.ranking;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomAdapter extends ArrayAdapter<HashMap<String,String>> {

    private Context context;
    /**
     * The same list given to the superclass; getView reads each row from it by position.
     */
    private ArrayList<HashMap<String, String>> values;

    Util util;

    public CustomAdapter(Context context, ArrayList<HashMap<String, String>> values) {
        super(context, R.layout.custom_adapter, values);
        this.context=context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new Util is created on every bind; here it only turns the "country" value into a flag
        // drawable id.
        util = new Util();
        // Reuse views
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder holder;
        // Inflate and look up the child views only for a fresh row; a recycled row already carries
        // its ViewHolder as its tag.
        if(convertView==null) {
            convertView = mInflater.inflate(R.layout.custom_adapter, parent, false);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.tvRank = convertView.findViewById(R.id.tvRank);
            holder.imgView = convertView.findViewById(R.id.imgViewFlag);
            holder.tvTeam = convertView.findViewById(R.id.tvTeam);
            holder.tvMatches = convertView.findViewById(R.id.tvMatches);
            holder.tvPoints = convertView.findViewById(R.id.tvPoints);
            holder.tvRating = convertView.findViewById(R.id.tvRating);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Header row is shown in bold
        if (values.get(position).get("rank").equals("Rank") || values.get(position).get("rank").equals("Flag") || values.get(position).get("rank").equals("Team") || values.get(position).get("rank").equals("Matches") || values.get(position).get("rank").equals("Points") || values.get(position).get("rank").equals("Rating")) {
            // Only the "rank" value is tested. The header map built by the fragments stores "Rank"
            // under that key, so it matches, while team data rows hold a number and fall through
            // to normal.
            holder.tvRank.setTypeface(null, Typeface.BOLD);
            holder.tvTeam.setTypeface(null, Typeface.BOLD);
            holder.tvMatches.setTypeface(null, Typeface.BOLD);
            holder.tvPoints.setTypeface(null, Typeface.BOLD);
            holder.tvRating.setTypeface(null, Typeface.BOLD);
        } else {
            // The typeface must be set on both branches, because a recycled view may still carry
            // the bold style from the header row.
            holder.tvRank.setTypeface(null, Typeface.NORMAL);
            holder.tvTeam.setTypeface(null, Typeface.NORMAL);
            holder.tvMatches.setTypeface(null, Typeface.NORMAL);
            holder.tvPoints.setTypeface(null, Typeface.NORMAL);
            holder.tvRating.setTypeface(null, Typeface.NORMAL);
        }

        // Odd positions get colorText and even ones colorBGLayout. The header at position 0 takes
        // colorBGLayout, and position 3 gives 3 % 2 == 1, so it takes colorText.
        if (position % 2 == 1) {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorText)); // Rotating background color between rows
        } else {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBGLayout));
        }

        holder.tvRank.setText(values.get(position).get("rank"));
        // For team rows the fragments store the team name under "country", and the header row
        // holds "Blank" there; both are passed to getTeamFlag as they are.
        holder.imgView.setImageResource(util.getTeamFlag(values.get(position).get("country")));

        holder.tvTeam.setText(values.get(position).get("team"));
        holder.tvMatches.setText(values.get(position).get("matches"));
        holder.tvPoints.setText(values.get(position).get("points"));
        holder.tvRating.setText(values.get(position).get("rating"));

        return convertView;
    }

    /**
     * Holds a row's child views, so findViewById runs once per inflated row instead of on every
     * bind.
     */
    static class ViewHolder{
        TextView tvRank;
        ImageView imgView;
        TextView tvTeam;
        TextView tvMatches;
        TextView tvPoints;
        TextView tvRating;
    }
}
