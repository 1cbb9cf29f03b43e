/*
 * Prints the app's screens as text instead of asserting anything. Call order matters: the start-up
 * download is allowed to finish first. The spinner may then be changed, after which each tab is
 * turned to in turn and every row its adapter builds is printed. Each main-looper idle is what
 * lets posted work run: the download's result, the selection callback and the page creation.
 * Without them, the printed lists would be stale or missing.
 */
package com.belravio.icc.cricket.ranking;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app: Robolectric plays Android's part and creates MainActivity, the ranking type
 * given as -Drank.type=0..3 (default: the saved one) is picked in the spinner, and each tab's rows
 * are printed. Not a test: `mvn -B test -Dtest=RunApp`, with the stand-in server of stubs/ up.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() {
        PausedExecutorService background = new PausedExecutorService();
        // Set before the activity is built, so the task started in onCreate waits on this
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Let the rankings update finish before anything is shown.
        background.runAll();
        // Delivers onPostExecute and the reload. A toast afterwards means a save was attempted.
        shadowOf(getMainLooper()).idle();
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }

        Spinner spinner = activity.findViewById(R.id.spinnerRankType);
        String rankType = System.getProperty("rank.type");
        if (rankType != null) {
            // parseInt throws NumberFormatException if the property is not a number.
            spinner.setSelection(Integer.parseInt(rankType));
            // Lets the selection callback save the type and rebuild the tabs before they are read.
            shadowOf(getMainLooper()).idle();
        }
        System.out.println("Ranking type: " + spinner.getSelectedItem());

        ViewPager viewPager = activity.findViewById(R.id.viewPager);
        int[] lists = {R.id.listViewTest, R.id.listViewOdi, R.id.listViewT20};
        for (int tab = 0; tab < lists.length; tab++) {
            viewPager.setCurrentItem(tab);
            // Builds the current page so that its list exists for the lookup below.
            shadowOf(getMainLooper()).idle();
            System.out.println("== " + viewPager.getAdapter().getPageTitle(tab) + " ==");
            ListView listView = activity.findViewById(lists[tab]);
            ListAdapter adapter = listView.getAdapter();
            // A null adapter means nothing usable was saved, and an empty one means no rows. Both
            // print the same notice.
            if (adapter == null || adapter.isEmpty()) {
                System.out.println("(no rankings)");
                continue;
            }
            for (int row = 0; row < adapter.getCount(); row++) {
                // A null convertView gives each printed row a fresh view.
                System.out.println(describe((ViewGroup) adapter.getView(row, null, listView)));
            }
        }
    }

    //a row's texts, and its flag's drawable name in brackets
    private static String describe(ViewGroup row) {
        StringBuilder sb = new StringBuilder();
        // Only direct children are read, so views nested deeper are left out.
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            if (child instanceof TextView) {
                // Padding to 22 characters aligns the columns. Longer text is not cut, so it
                // shifts that row.
                sb.append(String.format("%-22s", ((TextView) child).getText()));
            } else if (child instanceof ImageView) {
                ImageView flag = (ImageView) child;
                String name = flag.getDrawable() == null ? "none"
                        : row.getResources().getResourceEntryName(shadowOf(flag.getDrawable()).getCreatedFromResId());
                sb.append(String.format("%-10s", "[" + name + "]"));
            }
        }
        return sb.toString();
    }
}
