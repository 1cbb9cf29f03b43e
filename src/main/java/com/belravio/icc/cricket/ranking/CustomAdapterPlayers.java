/*
 * Binds player-ranking rows to the custom_adapter_players layout, following the same recycling and
 * ViewHolder pattern as the team adapter, but with three text columns and a flag. Each map must
 * provide "rank", "country", "name" and "rating", since all four are read for every position,
 * including the header check.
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

public class CustomAdapterPlayers extends ArrayAdapter<HashMap<String,String>> {

    private Context context;
    private ArrayList<HashMap<String, String>> values;

    Util util;

    public CustomAdapterPlayers(Context context, ArrayList<HashMap<String, String>> values) {
        super(context, R.layout.custom_adapter_players, values);
        this.context=context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A Util is created per bind, only to look up the flag drawable for the row's "country"
        // value.
        util = new Util();
        // Reuse views
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder holder;
        // Only a fresh row is inflated and has its views looked up; a recycled row returns its
        // holder from the tag.
        if(convertView==null) {
            convertView = mInflater.inflate(R.layout.custom_adapter_players, parent, false);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.tvRank = convertView.findViewById(R.id.tvRank);
            holder.imgView = convertView.findViewById(R.id.imgViewFlag);
            holder.tvPlayer = convertView.findViewById(R.id.tvPlayer);
            holder.tvRating = convertView.findViewById(R.id.tvRating);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Header row is shown in bold
        if (values.get(position).get("rank").equals("Rank") || values.get(position).get("country").equals("Flag") || values.get(position).get("name").equals("Player") || values.get(position).get("rating").equals("Rating")) {
            // A row is bold when any of the four fields equals its column title. The fragments'
            // header row matches through "Rank", "Player" and "Rating".
            holder.tvRank.setTypeface(null, Typeface.BOLD);
            holder.tvPlayer.setTypeface(null, Typeface.BOLD);
            holder.tvRating.setTypeface(null, Typeface.BOLD);
        } else {
            // The normal style is restored explicitly so that a recycled header view does not
            // leave a data row bold.
            holder.tvRank.setTypeface(null, Typeface.NORMAL);
            holder.tvPlayer.setTypeface(null, Typeface.NORMAL);
            holder.tvRating.setTypeface(null, Typeface.NORMAL);
        }

        // Rows alternate colors by position parity: position 0, the header, gets colorBGLayout,
        // and position 1 gets colorText.
        if (position % 2 == 1) {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorText)); // Rotating background color between rows
        } else {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBGLayout));
        }

        holder.tvRank.setText(values.get(position).get("rank"));
        holder.imgView.setImageResource(util.getTeamFlag(values.get(position).get("country")));
        holder.tvPlayer.setText(values.get(position).get("name"));
        holder.tvRating.setText(values.get(position).get("rating"));

        return convertView;
    }

    /**
     * Caches the four child views of an inflated row for reuse across binds.
     */
    static class ViewHolder{
        TextView tvRank;
        ImageView imgView;
        TextView tvPlayer;
        TextView tvRating;
    }
}
