/*
 * Shows T20 rankings in a ListView, built the same way as the ODI screen but reading the
 * ranking_t20_* arrays. onCreateView loads the saved ranking type, with teams as the default, and
 * runs loadData only when saved rankings exist. loadData turns the chosen JSON array into a header
 * map followed by one map per entry. It then sets the team or player adapter. Any change to the
 * key names here must be matched in both adapters.
 */
package com.belravio.icc.cricket.ranking;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class T20Fragment extends Fragment {

    JSONObject jsonObject;
    JSONArray jsonArray;
    ArrayList<HashMap<String, String>> mList;
    HashMap<String, String> map;
    String rank, flag, team, player, matches, points, rating;
    ListView listViewT20;
    Util util;
    /**
     * Holds a Util.TAG_RANK_TYPE_* value; it must be set in onCreateView before loadData branches
     * on it.
     */
    int spinner_index;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        util = new Util();

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_t20, container, false);
        listViewT20 = view.findViewById(R.id.listViewT20);

        // Falls back to team rankings when no ranking type has been saved; a saved type is parsed
        // from its string form.
        if(util.checkSaveRankingType(getContext())){
            spinner_index = Integer.valueOf(util.loadRankingType(getContext()));
        } else {
            spinner_index = Util.TAG_RANK_TYPE_TEAMS;
        }
        // If no rankings are saved, nothing is parsed and the list stays empty.
        if(util.checkSaveRankings(getActivity().getApplicationContext()))
            loadData(view);
        return view;
    }

    private void loadData(View view) {
        // The list is rebuilt from scratch on every load.
        mList = new ArrayList<>();
        try {
            String strJson = util.readPackages(getActivity().getApplicationContext());
            jsonObject = new JSONObject(strJson);

            // The type selects both the top-level object and the T20 array inside it, for example
            // bowling_rankings, then ranking_t20_bowling.
            if(spinner_index == Util.TAG_RANK_TYPE_TEAMS) {
                jsonObject = jsonObject.getJSONObject("teams_rankings");
                jsonArray = jsonObject.getJSONArray("ranking_t20_team");
            } else if(spinner_index == Util.TAG_RANK_TYPE_BATTING) {
                jsonObject = jsonObject.getJSONObject("batting_rankings");
                jsonArray = jsonObject.getJSONArray("ranking_t20_batting");
            } else if(spinner_index == Util.TAG_RANK_TYPE_BOWLING) {
                jsonObject = jsonObject.getJSONObject("bowling_rankings");
                jsonArray = jsonObject.getJSONArray("ranking_t20_bowling");
            } else if(spinner_index == Util.TAG_RANK_TYPE_ALLROUNDER) {
                jsonObject = jsonObject.getJSONObject("allrounder_rankings");
                jsonArray = jsonObject.getJSONArray("ranking_t20_allrounder");
            }

            // The header row goes first so it sits at position 0, where the adapters give it bold
            // text and the even-row background.
            map = new HashMap<>();
            if(spinner_index == Util.TAG_RANK_TYPE_TEAMS) {
                map.put("rank", "Rank");
                map.put("country", "Blank");
                map.put("team", "Team");
                map.put("matches", "Matches");
                map.put("points", "Points");
                map.put("rating", "Rating");
            } else {
                map.put("rank", "Rank");
                map.put("country", "Blank");
                map.put("name", "Player");
                map.put("rating", "Rating");
            }
            mList.add(map);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.getJSONObject(i);
                if(spinner_index == Util.TAG_RANK_TYPE_TEAMS) {
                    // Team rank is the 1-based array index, so the third entry (i = 2) is shown as
                    // "3", whatever the JSON holds.
                    rank = String.valueOf((i + 1));
                    // The team name doubles as the "country" value for the flag lookup, since team
                    // entries are not read for a country.
                    flag = c.getString("team");
                    team = c.getString("team");
                    matches = c.getString("matches");
                    points = c.getString("points");
                    rating = c.getString("rating");
                } else {
                    // Player rank is read from the entry, so it is shown exactly as stored and not
                    // recomputed from position.
                    rank = c.getString("rank");
                    flag = c.getString("country");
                    player = c.getString("name");
                    rating = c.getString("rating");
                }
                // A new map per entry, because the list keeps a reference to each map it is given.
                map = new HashMap<>();
                if(spinner_index == Util.TAG_RANK_TYPE_TEAMS) {
                    map.put("rank", rank);
                    map.put("country", flag);
                    map.put("team", team);
                    map.put("matches", matches);
                    map.put("points", points);
                    map.put("rating", rating);
                } else {
                    map.put("rank", rank);
                    map.put("country", flag);
                    map.put("name", player);
                    map.put("rating", rating);
                }
                mList.add(map);
            }

            // The team type uses the six-column adapter, and every other type uses the player
            // adapter with rank, flag, name and rating.
            if(spinner_index == Util.TAG_RANK_TYPE_TEAMS) {
                CustomAdapter adapter = new CustomAdapter(getActivity(), mList);
                listViewT20.setAdapter(adapter);
            } else {
                CustomAdapterPlayers adapter = new CustomAdapterPlayers(getActivity(), mList);
                listViewT20.setAdapter(adapter);
            }

        } catch (JSONException e) {
            // A JSONException only prints its trace; the ListView then keeps whatever adapter it
            // had before.
            e.printStackTrace();
        }
    }
}
