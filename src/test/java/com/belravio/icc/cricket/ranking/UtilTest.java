/*
 * Tests two Util behaviours without any activity: matching a team's name or code to a flag
 * drawable in any letter case, and reporting a rankings save that cannot be written.
 */
package com.belravio.icc.cricket.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    final Util util = new Util();

    @Test
    public void flagsAreFoundByNameOrCodeInAnyCase() {
        // Each row gives a name, a code and the expected drawable. Both the name and the code must
        // map to the same id.
        Object[][] flags = {
                {"Pakistan", "PAK", R.drawable.pk}, {"India", "ind", R.drawable.in},
                {"AUSTRALIA", "Aus", R.drawable.au}, {"England", "ENG", R.drawable.england},
                {"South Africa", "SA", R.drawable.za}, {"New Zealand", "NZ", R.drawable.nz},
                {"Sri Lanka", "SL", R.drawable.lk}, {"West Indies", "WI", R.drawable.wi},
                {"Bangladesh", "BAN", R.drawable.bd}, {"Zimbabwe", "ZIM", R.drawable.zw},
                {"Afghanistan", "AFG", R.drawable.af}, {"Ireland", "IRE", R.drawable.ie},
                {"Scotland", "SCO", R.drawable.sco}, {"United Arab Emirates", "UAE", R.drawable.ae},
                {"Netherlands", "NED", R.drawable.nl}, {"Hong Kong", "HK", R.drawable.hk},
                {"Oman", "OMA", R.drawable.om}, {"Blank", "", R.drawable.blank}};
        for (Object[] flag : flags) {
            assertEquals((String) flag[0], flag[2], util.getTeamFlag((String) flag[0]));
            assertEquals((String) flag[1], flag[2], util.getTeamFlag((String) flag[1]));
        }
        // An unknown team gives 0, which the lists show as an empty flag.
        assertEquals(0, util.getTeamFlag("Atlantis"));
    }

    @Test
    public void rankingsThatCannotBeWrittenAreReportedAndNotSaved() {
        Context context = RuntimeEnvironment.getApplication();
        // A folder where the rankings file belongs makes the write fail.
        assertTrue(new File(context.getFilesDir(), Util.FILE_NAME + "/" + Util.FILE_NAME).mkdirs());

        util.savePackages(context, "{}");

        // The toast is the failure report this test checks.
        assertEquals("Unable to update rankings.", ShadowToast.getTextOfLatestToast());
    }
}
