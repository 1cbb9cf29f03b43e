/*
 * Collects helpers used by the ranking screens. It writes and reads the cached rankings JSON in a
 * fixed file under the app's files directory, keeps the chosen ranking category in shared
 * preferences, builds the popup menu with store links, checks connectivity, and maps team names to
 * flag drawables. readPackages returns data only after savePackages has written the file, and
 * checkSaveRankings tests that the file is there. The TAG_* strings are JSON keys in the cached
 * document. The TAG_RANK_TYPE_* ints are the category values that saveRankingType stores as
 * strings.
 */
package com.belravio.icc.cricket.ranking;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class Util {

    /**
     * The popup's click listener reuses these for every store or share intent it builds.
     */
    Intent intent;
    Uri uri;

    /**
     * Each preferences method reassigns this, and all of them open the same SP_RANK_TYPE file.
     */
    SharedPreferences sp;

    /**
     * Used as both the directory name and the file name, so the cache sits at
     * filesDir/FILE_NAME/FILE_NAME.
     */
    public static final String FILE_NAME = "rnks_5612_zs_00";

    //update flag
    public static int packUpdate = 0;

    //json tags

    public static final String TAG_ALLROUNDER_RANKING = "allrounder_rankings";
    /**
     * The per-format array keys inside allrounder_rankings. The same T20, Test and ODI pattern
     * repeats for batting, bowling and teams below.
     */
    public static final String TAG_ALLROUNDER_T20_RANKING = "ranking_t20_allrounder";
    public static final String TAG_ALLROUNDER_TEST_RANKING = "ranking_test_allrounder";
    public static final String TAG_ALLROUNDER_ODI_RANKING = "ranking_odi_allrounder";

    public static final String TAG_BATTING_RANKING = "batting_rankings";
    public static final String TAG_BATTING_T20_RANKING = "ranking_t20_batting";
    public static final String TAG_BATTING_TEST_RANKING = "ranking_test_batting";
    public static final String TAG_BATTING_ODI_RANKING = "ranking_odi_batting";

    public static final String TAG_BOWLING_RANKING = "bowling_rankings";
    public static final String TAG_BOWLING_T20_RANKING = "ranking_t20_bowling";
    public static final String TAG_BOWLING_TEST_RANKING = "ranking_test_bowling";
    public static final String TAG_BOWLING_ODI_RANKING = "ranking_odi_bowling";

    public static final String TAG_TEAMS_RANKING = "teams_rankings";
    public static final String TAG_TEAMS_T20_RANKING = "ranking_t20_team";
    public static final String TAG_TEAMS_TEST_RANKING= "ranking_test_team";
    public static final String TAG_TEAMS_ODI_RANKING = "ranking_odi_team";

    /**
     * Keys inside one ranking entry. In TestFragment, player rows take their flag from the
     * "country" key and team rows from "team".
     */
    public static final String TAG_TEAM = "team";
    public static final String TAG_FLAG = "country";
    public static final String TAG_PLAYER = "name";
    public static final String TAG_RATING = "rating";
    public static final String TAG_RANK = "rank";
    public static final String TAG_MATCHES = "matches";
    public static final String TAG_POINTS = "points";

    /**
     * Category values. saveRankingType and loadRankingType handle them as strings, and
     * TestFragment compares them as ints.
     */
    public static final int TAG_RANK_TYPE_TEAMS = 0;
    public static final int TAG_RANK_TYPE_BATTING = 1;
    public static final int TAG_RANK_TYPE_BOWLING = 2;
    public static final int TAG_RANK_TYPE_ALLROUNDER = 3;


    /**
     * Creates the directory if needed, overwrites the cache file with the whole string, and
     * reports the outcome in a long toast. If the directory can't be made, opening the stream
     * throws and the failure toast is shown.
     */
    public void savePackages(Context context, String jsonString){
        File filesDir = context.getFilesDir();

        File dir = new File(filesDir + "/" + FILE_NAME);

        if (!dir.exists()){
            dir.mkdirs();
        }

        File file = new File(filesDir + "/" + FILE_NAME +"/" + FILE_NAME);

        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(jsonString.getBytes());
            fos.close();
            Toast.makeText(context, "Rankings are updated successfully.", Toast.LENGTH_LONG).show();
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(context, "Unable to update rankings.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * readLine strips line endings and append adds none back, so a pretty-printed document comes
     * back as a single line. JSON parsing is unaffected, because JSON allows line breaks only
     * between tokens.
     */
    public String readPackages(Context context){

        File filesDir = context.getFilesDir();
        File file = new File(filesDir + "/" + FILE_NAME +"/" + FILE_NAME);

        StringBuilder sb = null;

        try{
            FileInputStream fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis, "UTF-8");

            BufferedReader bufferedReader = new BufferedReader(isr);

            String line;
            // sb is created only after the file opens, so a missing file leaves it null.
            sb = new StringBuilder();

            while((line = bufferedReader.readLine()) != null){
                sb.append(line);
            }
            // Closing the reader closes the stream and the file under it.
            bufferedReader.close();

        }catch (Exception e){
            e.printStackTrace();
        }

        // A file that can't be opened or read gives the empty string, which no JSON parse accepts.
        return sb == null ? "" : sb.toString();
    }


    //get package by its id what you want to request on google app store
    public String getPackageName(int id) {

        // Any id not listed gives the empty string, so the store link built from it carries no
        // package id.
        String packageName = "";

        switch (id) {

            case R.id.jan_cartoon:
                packageName = "com.example.jancartoon";
                break;
            case R.id.sui_gas_bill:
                packageName = "com.example.suigasbill";
                break;
            case R.id.check_lesco_bill:
                packageName = "com.example.checklescobill";
                break;
            case R.id.check_electricity_bill:
                packageName = "com.example.checkelectricitybill";
                break;
            case R.id.islamic_rhymes:
                packageName = "com.example.islamicrhymes";
                break;
            case R.id.urdu_rhymes_videos:
                packageName = "com.example.urdurhymesvideos";
                break;
            case R.id.love_quotes:
                packageName = "com.example.lovequotes";
                break;
            case R.id.muslim_names:
                packageName = "com.example.muslimnames";
                break;
            case R.id.kids_paint:
                packageName = "com.example.kidspaint";
                break;
            case R.id.telenor_packages:
                packageName = "telenor.internet3g.packages";
                break;
            case R.id.mobilink_packages:
                packageName = "com.example.mobilink3g.packages";
                break;
            case R.id.ufone_packages:
                packageName = "com.example.ufone.packages";
                break;
            case R.id.zong_packages:
                packageName = "com.example.zong.packages";
                break;
            case R.id.warid_packages:
                packageName = "com.example.warid.packages";
                break;
            default:
                break;
        }

        return packageName;
    }

    /**
     * True only when the cache file exists and is readable. The content isn't checked, so an empty
     * or broken file still passes here and fails later when it is parsed.
     */
    public boolean checkSaveRankings(Context context){

        boolean status;

        File filesDir = context.getFilesDir();
        File file = new File(filesDir + "/" + FILE_NAME +"/" + FILE_NAME);

        if (file.exists() && file.canRead()){
            status = true;
        }else {
            status = false;
        }

        return status;
    }

    //save selected ranking type
    public void saveRankingType(Context context, String rank_type){
        sp = context.getSharedPreferences("SP_RANK_TYPE", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("RANK_TYPE", rank_type);
        // commit writes synchronously, so a read made right after this sees the new value.
        editor.commit();
    }

    //check whether a ranking type is saved
    public boolean checkSaveRankingType(Context context){
        boolean status;

        sp = context.getSharedPreferences("SP_RANK_TYPE", context.MODE_PRIVATE);
        // Only the key's presence is tested here, not whether its value parses as a category.
        if (sp.contains("RANK_TYPE")){
            status = true;
        }else {
            status = false;
        }

        return status;
    }

    //load saved ranking type
    public String loadRankingType(Context context) {

        String rank_type_id = "";

        sp = context.getSharedPreferences("SP_RANK_TYPE", context.MODE_PRIVATE);
        if (sp.contains("RANK_TYPE")){
            rank_type_id = sp.getString("RANK_TYPE", "");
        }else {
            // With nothing saved this returns "0", the teams category, as a string in the same
            // form as stored values.
            rank_type_id = String.valueOf(TAG_RANK_TYPE_TEAMS);
        }

        return rank_type_id;

    }

    //show home popup menu
    public void showPopupMenu(final Context context, int resid) {

        // context must be an Activity, and resid must be a view in its current layout, which
        // anchors the popup.
        View v = ((Activity) context).findViewById(resid);

        final PopupMenu popupMenu = new PopupMenu(context, v);

        //get network placed country ISO Code
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // The lowercase ISO 3166-1 country code of the registered network. It is empty when no
        // network is registered, and then no extra items are added.
        String cc = telephonyManager.getNetworkCountryIso();

        // All items use group 1, and the order argument places them top to bottom as 0, 1, 2 and
        // so on.
        popupMenu.getMenu().add(1,R.id.rate_this_app,0, "Rate this app");
        popupMenu.getMenu().add(1,R.id.share_this_app,1, "Share this app");
        popupMenu.getMenu().add(1,R.id.more_apps,2, "More apps");

        //add popup menu based on network placed country ISO code.
        if (cc.equals("pk")) {
            //add line
            popupMenu.getMenu().add(1, 3, 3, "--------------------");
            //add packages
            popupMenu.getMenu().add(1,R.id.telenor_packages,4, "Telenor Packages");
            popupMenu.getMenu().add(1,R.id.mobilink_packages,5, "Mobilink Packages");
            //add free apps
            popupMenu.getMenu().add(1,R.id.check_electricity_bill,6, "Check WAPDA Bill");
            // When clicked, these ids are turned into store package names by getPackageName in the
            // default branch below.
            popupMenu.getMenu().add(1,R.id.jan_cartoon,7, "Jan Cartoon");
            popupMenu.getMenu().add(1,R.id.islamic_rhymes,8, "Kids Islamic Poems");
            popupMenu.getMenu().add(1,R.id.urdu_rhymes_videos,9, "Kids Urdu Poems");
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Item 3 is the separator and does nothing. The three fixed items open the store
                // or a share chooser. Every other id, meaning the country-specific items, falls to
                // default and opens the package that getPackageName returns.
                switch (item.getItemId()){

                    //separator line, nothing to do
                    case 3:
                        break;
                    case R.id.rate_this_app:
                        // The market scheme opens the store app. If no app handles it,
                        // ActivityNotFoundException leads to the same page over http in a browser.
                        uri = Uri.parse("market://details?id=" + context.getPackageName());
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                        }
                        break;
                    case R.id.share_this_app:

                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        String sharesubject = context.getResources().getString(R.string.share_subject);
                        // The shared text is the share_subject string, a colon, and then the web
                        // link to this app's store page.
                        String sharebody = sharesubject+": http://play.google.com/store/apps/details?id=" + context.getPackageName();
                        intent.putExtra(Intent.EXTRA_SUBJECT, sharesubject);
                        intent.putExtra(Intent.EXTRA_TEXT, sharebody);
                        context.startActivity(Intent.createChooser(intent, "Share via"));

                        break;
                    case R.id.more_apps:
                        uri = Uri.parse("market://search?q=pub:ExampleDev");
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/search?q=pub:ExampleDev")));
                        }
                        break;
                    default:
                        // The item id is mapped to a package name. This last case needs no break
                        // because nothing follows it.
                        uri = Uri.parse("market://details?id=" + Util.this.getPackageName(item.getItemId()));
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + Util.this.getPackageName(item.getItemId()))));
                        }

                }

                // Returning true marks every click as handled, including the separator.
                return true;
            }
        });
        popupMenu.show();
    }


    // check smart phone internet connectivity status
    public boolean NetworkStatus(Context context){
        //check connection status
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active, so the null check comes
        // first. A network that is still connecting counts as online.
        NetworkInfo nInfo = cm.getActiveNetworkInfo();
        return nInfo != null && nInfo.isConnectedOrConnecting();
    }

    //getting team flag
    public int getTeamFlag(String str_nation){

        // 0 is not a valid resource id, so it marks an unknown nation. Any name not listed below
        // returns it.
        int flag = 0;

        // Lowercasing makes the match case-insensitive: "PAK", "Pak" and "pakistan" all give
        // R.drawable.pk.
        String nation = str_nation.toLowerCase();

        if(nation.equals("pakistan") || nation.equals("pak")){
            flag = R.drawable.pk;
        }else if(nation.equals("india") || nation.equals("ind")){
            flag = R.drawable.in;
        }else if(nation.equals("australia") || nation.equals("aus")){
            flag = R.drawable.au;
        }else if(nation.equals("england") || nation.equals("eng")){
            flag = R.drawable.england;
        }else if(nation.equals("south africa") || nation.equals("sa")){
            flag = R.drawable.za;
        }else if(nation.equals("new zealand") || nation.equals("nz")){
            flag = R.drawable.nz;
        }else if(nation.equals("sri lanka") || nation.equals("sl")){
            flag = R.drawable.lk;
        }else if(nation.equals("west indies") || nation.equals("wi")){
            flag = R.drawable.wi;
        }else if(nation.equals("bangladesh") || nation.equals("ban")){
            flag = R.drawable.bd;
        }else if(nation.equals("zimbabwe") || nation.equals("zim")){
            flag = R.drawable.zw;
        }else if(nation.equals("afghanistan") || nation.equals("afg")){
            flag = R.drawable.af;
        }else if(nation.equals("ireland") || nation.equals("ire")){
            flag = R.drawable.ie;
        }else if(nation.equals("scotland") || nation.equals("sco")){
            flag = R.drawable.sco;
        }else if(nation.equals("united arab emirates") || nation.equals("uae")){
            flag = R.drawable.ae;
        }else if(nation.equals("netherlands") || nation.equals("ned")){
            flag = R.drawable.nl;
        }else if(nation.equals("hong kong") || nation.equals("hk")){
            flag = R.drawable.hk;
        }else if(nation.equals("oman") || nation.equals("oma")){
            flag = R.drawable.om;
        }else if(nation.equals("blank") || nation.isEmpty()){
            flag = R.drawable.blank;
        }

        return flag;
    }

}
