/*
 * Shows one Test-format ranking table in a list. onCreateView picks the ranking category from the
 * saved preference, falling back to teams, and calls loadData only when the cached rankings file
 * exists and can be read. loadData takes the category's sub-object and its Test array from the
 * cached JSON and turns each entry into a string map keyed by Util's tags. It puts a header row of
 * column labels first and hands the list to the team adapter or the player adapter. The parsing
 * state lives in instance fields that loadData reassigns on each call.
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

public class TestFragment extends Fragment{

    ListView listViewTest;
    Util util;
    /**
     * Ranking category, one of Util's TAG_RANK_TYPE_* values 0 to 3. In loadData it chooses both
     * the JSON keys to read and the adapter to use.
     */
    int spinner_index;
    /**
     * jsonObject first holds the whole cached document and then the category's sub-object;
     * jsonArray ends up as that category's Test array.
     */
    JSONObject jsonObject;
    JSONArray jsonArray;
    /**
     * Rows for the adapter. Index 0 is the header row, and entry i of the JSON array lands at
     * index i + 1.
     */
    ArrayList<HashMap<String, String>> mList;
    HashMap<String, String> map;

    /**
     * Values for the row being built. team, matches and points are set only for team rankings, and
     * player only for the other categories.
     */
    String rank;
    String flag;
    String team;
    String matches;
    String points;
    String rating;
    String player;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        util = new Util();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_test, container, false);

        listViewTest = view.findViewById(R.id.listViewTest);

        // The preference stores the category as a string, so it is parsed back to an int. With no
        // saved preference the team rankings are shown.
        if (util.checkSaveRankingType(getContext())) {
            spinner_index = Integer.valueOf(util.loadRankingType(getContext()));
        }else {
            spinner_index = util.TAG_RANK_TYPE_TEAMS;
        }

        //load data only if rankings were saved by the savePackages method of Util class.
        if(util.checkSaveRankings(getActivity().getApplicationContext())){
            loadData(view);
        }

        // Without a cached file the list gets no adapter and stays empty.
        return view;
    }

    //load data
    private void loadData(View view) {

        // A new list on each call, so rows never pile up across reloads.
        mList = new ArrayList<>();

        try {
            // If the file can't be read this returns an empty string. The JSONObject constructor
            // then throws, the catch below prints the error, and no adapter is set.
            String jsonStr = util.readPackages(getActivity().getApplicationContext());

            jsonObject = new JSONObject(jsonStr);

            // Each category is a nested object in the cached document that holds one array per
            // format, and only the Test array is taken here. For example, category 1 reads
            // batting_rankings and then its ranking_test_batting array.
            if (spinner_index == util.TAG_RANK_TYPE_TEAMS) {

                jsonObject = jsonObject.getJSONObject(util.TAG_TEAMS_RANKING);

                jsonArray = jsonObject.getJSONArray(util.TAG_TEAMS_TEST_RANKING);

            } else if (spinner_index == util.TAG_RANK_TYPE_BATTING) {

                jsonObject = jsonObject.getJSONObject(util.TAG_BATTING_RANKING);

                jsonArray = jsonObject.getJSONArray(util.TAG_BATTING_TEST_RANKING);

            } else if (spinner_index == util.TAG_RANK_TYPE_BOWLING) {

                jsonObject = jsonObject.getJSONObject(util.TAG_BOWLING_RANKING);

                jsonArray = jsonObject.getJSONArray(util.TAG_BOWLING_TEST_RANKING);

            } else if (spinner_index == util.TAG_RANK_TYPE_ALLROUNDER) {

                jsonObject = jsonObject.getJSONObject(util.TAG_ALLROUNDER_RANKING);

                jsonArray = jsonObject.getJSONArray(util.TAG_ALLROUNDER_TEST_RANKING);

            }

            // The first row is a header of column labels. The flag label "Blank" lowercases to
            // "blank", which getTeamFlag maps to the blank drawable.
            map = new HashMap<>();

            // Team tables get six columns and player tables four. The header uses the same keys as
            // the data rows below, so its labels land in the same columns.
            if (spinner_index == util.TAG_RANK_TYPE_TEAMS) {
                map.put(util.TAG_RANK, "Rank");
                map.put(util.TAG_FLAG, "Blank");
                map.put(util.TAG_TEAM, "Team");
                map.put(util.TAG_MATCHES, "Matches");
                map.put(util.TAG_POINTS, "Points");
                map.put(util.TAG_RATING, "Rating");
            }else {
                map.put(util.TAG_RANK, "Rank");
                map.put(util.TAG_FLAG, "Blank");
                map.put(util.TAG_PLAYER, "Player");
                map.put(util.TAG_RATING, "Rating");
            }

            mList.add(map);

            for (int i = 0; i < jsonArray.length(); i++) {

                // This local shadows the jsonObject field, so the field keeps the category object.
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                if (spinner_index == util.TAG_RANK_TYPE_TEAMS) {
                    // A team's rank comes from its position in the array, not from the JSON: the
                    // entry at i = 0 becomes rank "1".
                    rank = String.valueOf(i + 1);
                    // Flag and team both read the "team" field, so the team name doubles as the
                    // flag key. getTeamFlag accepts full names and short codes.
                    flag = jsonObject.getString(util.TAG_TEAM);
                    team = jsonObject.getString(util.TAG_TEAM);
                    matches = jsonObject.getString(util.TAG_MATCHES);
                    points = jsonObject.getString(util.TAG_POINTS);
                    rating = jsonObject.getString(util.TAG_RATING);
                }else {
                    // Player entries carry their own rank, and their "country" value (TAG_FLAG)
                    // becomes the flag key.
                    rank = jsonObject.getString(util.TAG_RANK);
                    flag = jsonObject.getString(util.TAG_FLAG);
                    player = jsonObject.getString(util.TAG_PLAYER);
                    rating = jsonObject.getString(util.TAG_RATING);
                }

                // A new map for each row. Reusing one map would make every list entry point to the
                // same object.
                map = new HashMap<>();

                if (spinner_index == util.TAG_RANK_TYPE_TEAMS) {
                    map.put(util.TAG_RANK, rank);
                    map.put(util.TAG_FLAG, flag);
                    map.put(util.TAG_TEAM, team);
                    map.put(util.TAG_MATCHES, matches);
                    map.put(util.TAG_POINTS, points);
                    map.put(util.TAG_RATING, rating);
                }else {
                    map.put(util.TAG_RANK, rank);
                    map.put(util.TAG_FLAG, flag);
                    map.put(util.TAG_PLAYER, player);
                    map.put(util.TAG_RATING, rating);
                }

                mList.add(map);

            }

            // Teams use CustomAdapter and every other category uses CustomAdapterPlayers, matching
            // the two row shapes built above.
            if (spinner_index == util.TAG_RANK_TYPE_TEAMS) {
                CustomAdapter adapter = new CustomAdapter(getActivity(), mList);
                listViewTest.setAdapter(adapter);
            }else {
                CustomAdapterPlayers adapter = new CustomAdapterPlayers(getActivity(), mList);
                listViewTest.setAdapter(adapter);
            }

        } catch (JSONException e) {
            // A missing key or malformed document stops parsing here. Rows collected so far are
            // not shown, because the adapter is only set after the loop.
            e.printStackTrace();
        }
    }
}
