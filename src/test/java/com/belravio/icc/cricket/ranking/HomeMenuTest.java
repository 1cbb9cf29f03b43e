/*
 * Robolectric tests of the popup menu behind the home button: which items it lists and what each
 * one starts. Every test starts MainActivity off the network, opens the menu with a real button
 * click, and then calls the menu's item listener directly. It reads back the intent that was
 * started. The network country set on the telephony shadow decides whether extra items appear. The
 * package manager setup decides whether store links stay on the market scheme or fall back to the
 * web store.
 */
package com.belravio.icc.cricket.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.PopupMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

    /**
     * Web store prefix shared by the share text and every fallback link.
     */
    static final String PLAY = "http://play.google.com/store/";

    MainActivity activity;

    @Before
    public void start() {
        // Off the network, so no rankings update is asked.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // setup() carries the activity through create, start and resume, so the button and its
        // onClick are live.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    PopupMenu openMenu() {
        activity.findViewById(R.id.btnMenu).performClick();
        // The latest popup is the one this click just opened.
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    Intent click(PopupMenu menu, int id) {
        // getNextStartedActivity takes the started intent off the queue, so each click is checked
        // on its own. It returns null when nothing was started.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
        return shadowOf(activity).getNextStartedActivity();
    }

    void networkCountry(String iso) {
        // Each test sets this before openMenu, which then builds the menu for that country.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso(iso);
    }

    @Test
    public void theMenuButtonOpensRateShareAndMoreApps() {
        PopupMenu menu = openMenu();
        assertTrue(shadowOf(menu).isShowing());
        // By default the menu holds three items: rate, share and more apps.
        assertEquals(3, menu.getMenu().size());

        Intent rate = click(menu, R.id.rate_this_app);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.belravio.icc.cricket.ranking", rate.getDataString());

        Intent chooser = click(menu, R.id.share_this_app);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String subject = activity.getString(R.string.share_subject);
        assertEquals(subject, share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is built as the subject, then ": ", then the web store link.
        assertEquals(subject + ": " + PLAY + "apps/details?id=com.belravio.icc.cricket.ranking",
                share.getStringExtra(Intent.EXTRA_TEXT));

        assertEquals("market://search?q=pub:ExampleDev", click(menu, R.id.more_apps).getDataString());
    }

    @Test
    public void onAPakistaniNetworkSixMoreAppsFollowASeparator() {
        networkCountry("pk");
        PopupMenu menu = openMenu();

        // 10 = the three default items + one separator + six extra apps.
        assertEquals(10, menu.getMenu().size());
        assertEquals("--------------------", menu.getMenu().getItem(3).getTitle());
        // findItem looks up by id, and id 3 is expected to start nothing.
        assertNull(click(menu, 3));
        assertEquals("market://details?id=telenor.internet3g.packages", click(menu, R.id.telenor_packages).getDataString());
    }

    @Test
    public void withNoMarketAppEachLinkFallsBackToThePlayWebsite() throws Exception {
        // Only a browser is installed: it takes http links, and market:// ones find no app.
        shadowOf(activity.getApplication()).checkActivities(true);
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        packageManager.addActivityIfNotPresent(browser);
        IntentFilter http = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit startActivity adds CATEGORY_DEFAULT, so a filter without it would match
        // nothing.
        http.addCategory(Intent.CATEGORY_DEFAULT);
        http.addDataScheme("http");
        packageManager.addIntentFilterForActivity(browser, http);
        networkCountry("pk");
        PopupMenu menu = openMenu();

        assertEquals(PLAY + "apps/details?id=com.belravio.icc.cricket.ranking", click(menu, R.id.rate_this_app).getDataString());
        assertEquals(PLAY + "search?q=pub:ExampleDev", click(menu, R.id.more_apps).getDataString());
        // The extra country items fall back to the web store too, not only the default ones.
        assertEquals(PLAY + "apps/details?id=com.example.jancartoon", click(menu, R.id.jan_cartoon).getDataString());
    }
}
