/*
 * Shows cricket rankings in three swipeable format tabs and lets the user pick a ranking type that
 * every tab reads from Util's saved state. onCreate first builds the pager and then the spinner.
 * Only when Util reports a network does it start a background download, which Util saves before
 * the pager rebuilds. The spinner change and the finished download both end in
 * notifyDataSetChanged. That call reloads the lists only because getItemPosition always answers
 * POSITION_NONE, so every page is made anew and reads the saved type and rankings again.
 */
package com.belravio.icc.cricket.ranking;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The launcher: the Test, ODI and T20 tabs, the ranking type spinner and the home menu button.
 * When created on a network, it updates the saved rankings from the rankings server.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Index order matches getItem (0 Test, 1 ODI, 2 T20), and the array length sets the page
     * count.
     */
    static final String[] TAB_TITLES = {"Test", "ODI", "T20"};

    Util util;
    RankingsPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Created before the spinner and the task, which both read and write through it.
        util = new Util();

        ViewPager viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new RankingsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // The spinner starts at the saved type, and its first report at layout finds that type
        // already saved, so it changes nothing.
        Spinner spinner = findViewById(R.id.spinnerRankType);
        // The saved type is the spinner position as decimal text, so "2" selects the third entry.
        // Integer.valueOf throws NumberFormatException if the stored text is not a number.
        spinner.setSelection(Integer.valueOf(util.loadRankingType(this)));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is turned into text to match the saved format, so that the
                // comparison below can skip a reload when nothing changed.
                String rank_type = String.valueOf(position);
                if (!rank_type.equals(util.loadRankingType(MainActivity.this))) {
                    util.saveRankingType(MainActivity.this, rank_type);
                    // Through getItemPosition's POSITION_NONE, this rebuilds all three fragments,
                    // not only the visible one.
                    pagerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //update rankings
        if (util.NetworkStatus(this)) {
            // The rankings_url resource becomes urls[0] in doInBackground.
            new UpdateRankingsTask().execute(getString(R.string.rankings_url));
        }
    }

    //menu button, android:onClick in activity_main
    public void showMenu(View view) {
        util.showPopupMenu(this, R.id.btnMenu);
    }

    //download the rankings JSON off the main thread, then save it and reload the lists
    private class UpdateRankingsTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            try {
                // A failed connect, or an HTTP error status, makes getInputStream throw an
                // IOException. The catch below turns that into a null result.
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // readLine drops each line ending, so one '\n' is put back per line.
                        sb.append(line).append('\n');
                    }
                    return sb.toString();
                } finally {
                    // Runs on both paths: after a full read and after a throw inside the read.
                    connection.disconnect();
                }
            } catch (Exception e) {
                // Nothing is saved, so the rankings saved before stay shown.
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String json) {
            // onPostExecute runs on the main thread. Null means the download failed, and nothing
            // is saved or reloaded.
            if (json != null) {
                // The tests expect this save to report its outcome in a toast.
                util.savePackages(MainActivity.this, json);
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    //the three format tabs; a reload makes their fragments anew, so they read the saved type again
    private class RankingsPagerAdapter extends FragmentStatePagerAdapter {

        RankingsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new TestFragment();
                case 1:
                    return new OdiFragment();
                default:
                    // Covers position 2. Since getCount is 3, no higher position reaches it.
                    return new T20Fragment();
            }
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_TITLES[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // Each notifyDataSetChanged makes the pager drop every page and call getItem again.
            // Without this, old fragments would keep showing the previous type.
            return POSITION_NONE;
        }
    }
}
