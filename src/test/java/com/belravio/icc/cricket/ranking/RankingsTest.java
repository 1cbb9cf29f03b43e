/*
 * Robolectric tests of the ranking lists. They cover how saved JSON becomes rows, how the spinner
 * switches tabs between team and player lists, and how the start-up download behaves with or
 * without a network and a server. start() fixes the order of events: a paused executor holds the
 * download until runAll, and idling the main looper then delivers onPostExecute and the reload.
 * Helpers turn to a tab as the pager would, then read texts, flag resource ids and bold state from
 * rows the adapter builds. Saved rankings stay in the app's files across starts within one test,
 * and the restart and missing-file cases rely on that.
 */
package com.belravio.icc.cricket.ranking;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RankingsTest {

    /**
     * Single quotes are swapped for double ones afterwards. The third test team has no flag, the
     * ODI and T20 team lists are empty, and each bowling list holds one player whose country is
     * given by name or code.
     */
    static final String JSON = ("{'teams_rankings':{'ranking_test_team':["
            + "{'team':'India','matches':'32','points':'3870','rating':'121'},"
            + "{'team':'AUS','matches':'29','points':'3380','rating':'117'},"
            + "{'team':'Atlantis','matches':'1','points':'10','rating':'10'}],"
            + "'ranking_odi_team':[],'ranking_t20_team':[]},"
            + "'bowling_rankings':{"
            + "'ranking_test_bowling':[{'rank':'1','country':'Sri Lanka','name':'H. Perera','rating':'880'}],"
            + "'ranking_odi_bowling':[{'rank':'1','country':'afg','name':'J. Khan','rating':'787'}],"
            + "'ranking_t20_bowling':[{'rank':'4','country':'WI','name':'M. Narine','rating':'730'}]}}")
            .replace('\'', '"');

    final Context context = RuntimeEnvironment.getApplication();
    final Util util = new Util();
    /**
     * Holds AsyncTask background work until runAll is called.
     */
    final PausedExecutorService background = new PausedExecutorService();

    MainActivity start(boolean network) {
        if (!network) {
            // With no active network, onCreate skips the download, as
            // withNoNetworkNothingIsAskedOrSaved checks.
            shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        // Must come before the activity is built, so the task started in onCreate lands on this
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // runAll runs doInBackground on this thread, and the looper idle then runs onPostExecute
        // and the pager reload.
        background.runAll();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    //the list of a tab (0 Test, 1 ODI, 2 T20), shown as a user would by turning to it
    static ListView list(MainActivity activity, int tab) {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(tab);
        // Idling lets the pager create the page's fragment and its list.
        shadowOf(getMainLooper()).idle();
        return activity.findViewById(new int[]{R.id.listViewTest, R.id.listViewOdi, R.id.listViewT20}[tab]);
    }

    static View row(ListView listView, int position) {
        // A null convertView forces a freshly inflated row, with no recycled state.
        return listView.getAdapter().getView(position, null, listView);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int flag(View row) {
        ImageView flag = row.findViewById(R.id.imgViewFlag);
        // 0 stands for an empty image, and otherwise the value is the resource id the drawable
        // came from.
        return flag.getDrawable() == null ? 0 : shadowOf(flag.getDrawable()).getCreatedFromResId();
    }

    static boolean bold(View row) {
        Typeface typeface = ((TextView) row.findViewById(R.id.tvRank)).getTypeface();
        // A null typeface counts as not bold.
        return typeface != null && typeface.getStyle() == Typeface.BOLD;
    }

    @Test
    public void teamRankingsShowAHeaderThenATeamARowInArrayOrder() {
        util.savePackages(context, JSON);
        ListView listView = list(start(false), 0);

        assertTrue(listView.getAdapter() instanceof CustomAdapter);
        // 4 = one header row + three teams.
        assertEquals(4, listView.getAdapter().getCount());
        View header = row(listView, 0);
        assertEquals("Team", text(header, R.id.tvTeam));
        assertTrue(bold(header));
        assertEquals(R.drawable.blank, flag(header));
        assertEquals(context.getColor(R.color.colorBGLayout), ((ColorDrawable) header.getBackground()).getColor());
        // Backgrounds alternate: even positions, the header included, use colorBGLayout, and odd
        // ones use colorText.
        assertEquals(context.getColor(R.color.colorText), ((ColorDrawable) row(listView, 1).getBackground()).getColor());

        // The header's view, recycled for the third row, loses its bold.
        View second = listView.getAdapter().getView(2, header, listView);
        // Team entries carry no rank, so "2" is the row's position in the list.
        assertEquals("2", text(second, R.id.tvRank));
        assertEquals("AUS", text(second, R.id.tvTeam));
        assertEquals("29", text(second, R.id.tvMatches));
        assertEquals("3380", text(second, R.id.tvPoints));
        assertEquals("117", text(second, R.id.tvRating));
        assertEquals(R.drawable.au, flag(second));
        assertFalse(bold(second));
        assertEquals(context.getColor(R.color.colorBGLayout), ((ColorDrawable) second.getBackground()).getColor());
        // The flagless team at position 3 gets getTeamFlag's 0, which leaves the image empty.
        assertEquals(0, flag(row(listView, 3)));
    }

    @Test
    public void aRankingTypePickedInTheSpinnerReloadsEveryTabAndIsKept() {
        util.savePackages(context, JSON);
        MainActivity activity = start(false);
        ((Spinner) activity.findViewById(R.id.spinnerRankType)).setSelection(Util.TAG_RANK_TYPE_BOWLING);
        // The idle delivers the spinner's selection callback and the rebuild of every tab.
        shadowOf(getMainLooper()).idle();

        assertEquals("2", util.loadRankingType(context));
        String[][] expected = {{"1", "H. Perera", "880"}, {"1", "J. Khan", "787"}, {"4", "M. Narine", "730"}};
        // lk is matched from a full country name, and af and wi from codes in different cases.
        int[] flags = {R.drawable.lk, R.drawable.af, R.drawable.wi};
        for (int tab = 0; tab < 3; tab++) {
            ListView listView = list(activity, tab);
            assertTrue(listView.getAdapter() instanceof CustomAdapterPlayers);
            assertEquals("Player", text(row(listView, 0), R.id.tvPlayer));
            View player = row(listView, 1);
            assertEquals(expected[tab][0], text(player, R.id.tvRank));
            assertEquals(expected[tab][1], text(player, R.id.tvPlayer));
            assertEquals(expected[tab][2], text(player, R.id.tvRating));
            assertEquals(flags[tab], flag(player));
        }

        // A second start within the same test reads the kept type back from storage.
        MainActivity restarted = start(false);
        assertEquals(Util.TAG_RANK_TYPE_BOWLING, ((Spinner) restarted.findViewById(R.id.spinnerRankType)).getSelectedItemPosition());
        assertTrue(list(restarted, 0).getAdapter() instanceof CustomAdapterPlayers);
    }

    @Test
    public void unreadableIncompleteOrMissingRankingsLeaveEveryListWithoutRows() {
        String team = "[{\"team\":\"India\",\"rating\":\"121\"}]";
        // The cases are text that is not JSON, an empty object, and a full team layout whose
        // entries lack matches and points. All three must leave every tab with no adapter at all,
        // not with partial rows.
        String[] bad = {"not json", "{}", "{\"teams_rankings\":{\"ranking_test_team\":" + team
                + ",\"ranking_odi_team\":" + team + ",\"ranking_t20_team\":" + team + "}}"};
        for (String json : bad) {
            util.savePackages(context, json);
            MainActivity activity = start(false);
            for (int tab = 0; tab < 3; tab++) {
                assertNull(json, list(activity, tab).getAdapter());
            }
        }

        // FILE_NAME names both a folder and the file inside it. Deleting that file stands in for
        // rankings never having been saved.
        assertTrue(new java.io.File(context.getFilesDir(), Util.FILE_NAME + "/" + Util.FILE_NAME).delete());
        assertEquals("", util.readPackages(context));
        MainActivity activity = start(false);
        for (int tab = 0; tab < 3; tab++) {
            assertNull(list(activity, tab).getAdapter());
        }
    }

    //a server on the address that the rankings_url setting names, counting its requests
    HttpServer serve(String body, AtomicInteger requests) throws Exception {
        URL url = new URL(context.getString(R.string.rankings_url));
        // The setting needs an explicit port: getPort() returns -1 otherwise, which
        // InetSocketAddress rejects.
        HttpServer server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext(url.getPath(), exchange -> {
            // Counted before answering, so even a failed read on the app side still shows up as
            // one request.
            requests.incrementAndGet();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is given up front, so the body is sent with a fixed content length.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void onANetworkTheRankingsAreDownloadedSavedAndShown() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        HttpServer server = serve(JSON, requests);
        try {
            MainActivity activity = start(true);

            // Exactly one request: a single download per start.
            assertEquals(1, requests.get());
            assertTrue(util.checkSaveRankings(context));
            assertEquals(JSON, util.readPackages(context));
            // The successful save reports itself in this toast.
            assertEquals("Rankings are updated successfully.", ShadowToast.getTextOfLatestToast());
            assertEquals("India", text(row(list(activity, 0), 1), R.id.tvTeam));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void withTheServerDownTheRankingsSavedBeforeStayShown() {
        // No server is started here, so the download fails and onPostExecute gets null.
        util.savePackages(context, JSON);
        // Clears the toast this save may raise, so that only toasts from the start are seen.
        ShadowToast.reset();
        MainActivity activity = start(true);

        // No toast shows that the failed download saved nothing.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(JSON, util.readPackages(context));
        assertEquals(4, list(activity, 0).getAdapter().getCount());
    }

    @Test
    public void withNoNetworkNothingIsAskedOrSaved() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        HttpServer server = serve(JSON, requests);
        try {
            MainActivity activity = start(false);

            // The server is up, yet it sees no request, because no network means no task.
            assertEquals(0, requests.get());
            assertFalse(util.checkSaveRankings(context));
            // With nothing saved earlier and nothing downloaded, the Test tab has no adapter.
            assertNull(list(activity, 0).getAdapter());
        } finally {
            server.stop(0);
        }
    }
}
