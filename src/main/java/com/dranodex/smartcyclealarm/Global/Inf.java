/*
 * Runs the actions behind the info menu. makeList builds the menu entries from string resources,
 * and press sends a chosen entry's type string on to open a page, send an email, rate the app,
 * open a social profile or share. Sharing goes through the shared graphBitmap, which drawGraph or
 * shareApp fills before shareGraph saves it to the media store and sends it. shareGraph targets an
 * app whose activity class name starts with a given package prefix, or else offers a chooser.
 * Class initialisation reads Vars.mainActivity for bundle_url, so it must be set before Inf is
 * first used.
 */
package com.dranodex.smartcyclealarm.Global;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.dranodex.smartcyclealarm.Controllers.PageNavigator;
import com.dranodex.smartcyclealarm.Holders.ImgNameTypeHolder;
import com.dranodex.smartcyclealarm.Pages.Info.InfoMain;
import com.dranodex.smartcyclealarm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Inf {

    public static InfoMain infoMain;
    public static String sharePackage;

    /**
     * Raised by the share-app entries just before the permission check; nothing here clears it.
     */
    public static boolean onceClickShare = false;

    // Types are compared by reference: list entries hold the same String instances as these fields
    public static void press(String sType) throws PackageManager.NameNotFoundException {
        if (sType == INFORMATION) {
            PageNavigator.changeFragment(PageNavigator.INFO_TEXT, PageNavigator.RIGHT_TO_LEFT);
        }
        if (sType == REPORT) send_report();
        if (sType == RATE) rateApp();
        if (sType == TELL) tell_a_friend();

        if (sType == FOLLOW_FACEBOOK) openFacebookApp();
        if (sType == FOLLOW_TWITTER) openTwitterApp();
        if (sType == FOLLOW_INSTAGRAM) openInstagramApp();

        // The share-app entries do not share directly. They record the target prefix in
        // sharePackage, raise onceClickShare and hand over to infoMain.checkPermission, so
        // infoMain must be set first.
        if (sType == SHARE_APP_FACEBOOK) {
            onceClickShare = true;
            sharePackage = SHARE_GRAPH_FACEBOOK;
            infoMain.checkPermission();
        }
        if (sType == SHARE_APP_TWITTER) {
            onceClickShare = true;
            sharePackage = SHARE_GRAPH_TWITTER;
            infoMain.checkPermission();
        }
        if (sType == SHARE_APP_INSTAGRAM) {
            onceClickShare = true;
            sharePackage = SHARE_GRAPH_INSTAGRAM;
            infoMain.checkPermission();
        }

        // Entries typed with a package prefix go straight to shareGraph, which needs graphBitmap
        // to be set already.
        if (sType == SHARE_GRAPH_FACEBOOK) shareGraph(SHARE_GRAPH_FACEBOOK);
        if (sType == SHARE_GRAPH_TWITTER) shareGraph(SHARE_GRAPH_TWITTER);
        if (sType == SHARE_GRAPH_INSTAGRAM) shareGraph(SHARE_GRAPH_INSTAGRAM);
        if (sType == SHARE_GRAPH_EMAIL) shareGraph(SHARE_GRAPH_EMAIL);

        if (sType == APPS) moreApps();
    }

    /**
     * These are defaults until makeList puts localised text in the first five. The FOLLOW_ and
     * SHARE_APP_ fields keep these values, since only their labels are localised.
     */
    public static String INFORMATION = "Information";
    public static String REPORT = "Report bugs or suggestions";
    public static String RATE = "Rate or review this app";
    public static String TELL = "Tell a friend";
    public static String APPS = "Our other apps";
    public static String FOLLOW_FACEBOOK = "Follow us on Facebook";
    public static String FOLLOW_TWITTER = "Follow us on Twitter";
    public static String FOLLOW_INSTAGRAM = "Follow us on Instagram";
    public static String SHARE_APP_FACEBOOK = "Share on Facebook";
    public static String SHARE_APP_TWITTER = "Share on Twitter";
    public static String SHARE_APP_INSTAGRAM = "Share on Instagram";

    /**
     * Package that openFacebookApp2 checks to decide whether the app can open the page.
     */
    public static String OLD_FACEBOOK = "com.facebook.katana";

    /**
     * Computed once at class load from Vars.mainActivity, which must already be non-null.
     */
    public static String bundle_url = "http://play.google.com/store/apps/details?id="+Vars.mainActivity.getPackageName();
    public static String url_to_app = "market://search?q=pub:Example+Apps";

    /**
     * Prefixes matched against activity class names in checkInstall, shareApp and shareGraph.
     * SHARE_GRAPH_EMAIL holds spaces and asterisks, which no class name contains, so it always
     * falls through to the chooser.
     */
    public static String SHARE_GRAPH_FACEBOOK = "com.facebook.composer";
    public static String SHARE_GRAPH_TWITTER = "com.twitter.android";
    public static String SHARE_GRAPH_INSTAGRAM = "com.instagram.android";
    public static String SHARE_GRAPH_EMAIL = "*** email ***";

    /**
     * Image for the next shareGraph call; drawGraph and shareApp overwrite it.
     */
    public static Bitmap graphBitmap;

    public static ArrayList<ImgNameTypeHolder> mainList = new ArrayList<ImgNameTypeHolder>();

    /**
     * Reassigns the type fields before building the list, so each entry's type is the same
     * instance that press compares with ==.
     */
    public static void makeList() {
        INFORMATION = Vars.textFromRes(R.string.informationKey);
        REPORT = Vars.textFromRes(R.string.bugsOrSuggestionsReportKey);
        RATE = Vars.textFromRes(R.string.rateAppKey);
        TELL = Vars.textFromRes(R.string.tellAfriendKey);
        APPS = Vars.textFromRes(R.string.ourAppsShareKey);

        String T_FOLLOW_FACEBOOK = Vars.textFromRes(R.string.followUsFacebookKey);
        String T_FOLLOW_TWITTER = Vars.textFromRes(R.string.followUsTwitterKey);
        String T_FOLLOW_INSTAGRAM = Vars.textFromRes(R.string.followUsInstagramKey);

        String T_SHARE_APP_FACEBOOK = Vars.textFromRes(R.string.facebookShareKey);
        String T_SHARE_APP_TWITTER = Vars.textFromRes(R.string.twitterShareKey);
        String T_SHARE_APP_INSTAGRAM = Vars.textFromRes(R.string.instagramShareKey);

        // Ten entries, each with an icon, a label and a type; the follow and share entries pair a
        // localised label with an unchanged type.
        mainList = new ArrayList<>(Arrays.asList(
                new ImgNameTypeHolder(R.drawable.inf_info,INFORMATION,INFORMATION),
                new ImgNameTypeHolder(R.drawable.inf_report,REPORT,REPORT),
                new ImgNameTypeHolder(R.drawable.inf_rate,RATE,RATE),

                new ImgNameTypeHolder(R.drawable.inf_friend,TELL,TELL),

                new ImgNameTypeHolder(R.drawable.inf_fb,T_FOLLOW_FACEBOOK,FOLLOW_FACEBOOK),
                new ImgNameTypeHolder(R.drawable.inf_tw,T_FOLLOW_TWITTER,FOLLOW_TWITTER),
                new ImgNameTypeHolder(R.drawable.inf_inst,T_FOLLOW_INSTAGRAM,FOLLOW_INSTAGRAM),

                new ImgNameTypeHolder(R.drawable.inf_fb,T_SHARE_APP_FACEBOOK,SHARE_APP_FACEBOOK),
                new ImgNameTypeHolder(R.drawable.inf_tw,T_SHARE_APP_TWITTER,SHARE_APP_TWITTER),

                new ImgNameTypeHolder(R.drawable.inf_apps,APPS,APPS)
        ));
    }

    /**
     * Looks for an activity that accepts an image share and whose class name, not just its
     * package, starts with packageName. Returns false when none matches or the query finds
     * nothing.
     */
    public static boolean checkInstall(String packageName) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        boolean found = false;
        PackageManager pm = Vars.mainActivity.getPackageManager();
        List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
        for(final ResolveInfo app : activityList) {
            if (app.activityInfo.name.startsWith(packageName)){
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Opens the store page from bundle_url; if no activity handles the view intent, a toast is
     * shown instead.
     */
    public static void rateApp() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            intent.setData(Uri.parse(bundle_url));
            Vars.mainActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(Vars.mainActivity.getApplicationContext(), "Could not launch Play Store!", Toast.LENGTH_SHORT).show();
        }
    }

    public static void tell_a_friend() {
        send_message("Tell a friend:","","Cool App",bundle_url);
    }

    public static void send_report() {
        send_message("Send Feedback:","feedback@mail.example","Feedback","Hello! ");
    }

    /**
     * Builds an email-style send intent and always shows a chooser titled header. An empty to, as
     * tell_a_friend passes, still gives a one-element recipient array.
     */
    public static void send_message(String header,String to,String subject,String body){
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/email");
        emailIntent.putExtra(Intent.EXTRA_EMAIL,new String[]{to});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT,body);
        Vars.mainActivity.startActivity(Intent.createChooser(emailIntent,header));
    }

    /**
     * Shares the store link as text with the first matching activity. If none matches, it shares
     * the app's large icon as an image through shareGraph with the same prefix.
     */
    public static void shareApp(String packageName) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, bundle_url);
        List<ResolveInfo> activityList = Vars.mainActivity.getPackageManager().queryIntentActivities(sharingIntent, 0);

        for(final ResolveInfo app : activityList) {
            if (app.activityInfo.name.startsWith(packageName)){

                final ActivityInfo activity = app.activityInfo;
                final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);

                // Setting the resolved component skips the chooser, and the flags start the target
                // in a new or reset task.
                sharingIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                sharingIntent.setComponent(name);

                Vars.mainActivity.startActivity(sharingIntent);
                return;
            }
        }

        graphBitmap = BitmapFactory.decodeResource(Vars.mainActivity.getResources(), R.drawable.app_big_icon);
        shareGraph(packageName);
    }

    /**
     * graphBitmap must be set first, by drawGraph or shareApp. insertImage returns null when it
     * cannot store the image; then nothing is shared.
     */
    public static void shareGraph(String packageName) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND, Uri.parse(url_to_app));

        String pathofBmp= MediaStore.Images.Media.insertImage(Vars.mainActivity.getContentResolver(),graphBitmap, "title", null);
        if (pathofBmp == null) {
            Toast.makeText(Vars.mainActivity.getApplicationContext(), "Could not save the image!", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri bmpUri = Uri.parse(pathofBmp);

        shareIntent.putExtra(Intent.EXTRA_TEXT, url_to_app);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        shareIntent.setType("image/*");

        // The first activity whose class name matches the prefix is launched directly and the
        // method returns; if none matches, the loop ends and a chooser is shown.
        List<ResolveInfo> activityList = Vars.mainActivity.getPackageManager().queryIntentActivities(shareIntent, 0);
        for(final ResolveInfo app : activityList) {
            if (app.activityInfo.name.startsWith(packageName)){
                final ActivityInfo activity = app.activityInfo;
                final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                shareIntent.setComponent(name);
                Vars.mainActivity.startActivity(shareIntent);
                return;
            }
        }
        Vars.mainActivity.startActivity(Intent.createChooser(shareIntent,"Share by:"));
    }

    /**
     * Turns on and builds the view's drawing cache and keeps that cache bitmap in graphBitmap for
     * shareGraph.
     */
    public static void drawGraph(View nv) {
        nv.setDrawingCacheEnabled(true);
        nv.buildDrawingCache();
        graphBitmap = nv.getDrawingCache();
    }

    /*
     * CSV Text
     */

    public static void shareCSV() {

        // Shares the file named by DB.csv_file_name from the root of external storage as a file
        // URI, through a chooser with an empty title.
        File filelocation=new File(Environment.getExternalStorageDirectory(),DB.csv_file_name);
        Uri path = Uri.fromFile(filelocation);
        Intent shareIntent = new Intent(Intent.ACTION_SEND, Uri.parse(url_to_app));
        shareIntent.putExtra(Intent.EXTRA_STREAM, path);
        shareIntent.setType("vnd.android.cursor.dir/email");
        Vars.mainActivity.startActivity(Intent.createChooser(shareIntent, ""));

    }

    /**
     * setPackage limits the profile link to the app. If the app is not installed, startActivity
     * throws ActivityNotFoundException and the web profile opens instead.
     */
    public static void openInstagramApp() {
        final Uri uri = Uri.parse("http://instagram.com/_u/example_user");
        Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);
        instagramIntent.setPackage(SHARE_GRAPH_INSTAGRAM);
        try {
            Vars.mainActivity.startActivity(instagramIntent);
        } catch (ActivityNotFoundException e) {
            Vars.mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/example_user")));
        }
    }

    /**
     * getPackageInfo throws when the app package is missing, which selects the web URL. Otherwise
     * the app's own URI scheme opens the profile by numeric id.
     */
    public static void openTwitterApp() {
        Intent intent;
        try {
            Vars.mainActivity.getPackageManager().getPackageInfo(SHARE_GRAPH_TWITTER, 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=1234567890"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_user"));
        }
        Vars.mainActivity.startActivity(intent);
    }

    /**
     * Same pattern as openTwitterApp: the app scheme with the page id if the package is present,
     * the web page otherwise.
     */
    public static void openFacebookApp() {
        Intent intent;
        try {
            Vars.mainActivity.getPackageManager().getPackageInfo(SHARE_GRAPH_FACEBOOK, 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/1000000000000000"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example_user"));
        }
        Vars.mainActivity.startActivity(intent);
    }



    /**
     * Checks the OLD_FACEBOOK package; when it is installed, opens the page through the app scheme
     * by id. A missing package raises NameNotFoundException, which falls back to the web page.
     */
    public static void openFacebookApp2() throws PackageManager.NameNotFoundException{

        String facebookUrl = "https://www.facebook.com/example_user";
        String facebookID = "1000000000000000";

        try {
            int versionCode = Vars.mainActivity.getPackageManager().getPackageInfo(OLD_FACEBOOK, 0).versionCode;
            if (!facebookID.isEmpty()) {
                Uri uri = Uri.parse("fb://page/" + facebookID);
                Vars.mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else if (versionCode >= 3002850 && !facebookUrl.isEmpty()) {
                Uri uri = Uri.parse("fb://facewebmodal/f?href=" + facebookUrl);
                Vars.mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else {
                Uri uri = Uri.parse(facebookUrl);
                Vars.mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Uri uri = Uri.parse(facebookUrl);
            Vars.mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * Opens the store search held in url_to_app; if no activity handles it, a toast is shown.
     */
    public static void moreApps(){
        try {
            Vars.mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url_to_app)));
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(Vars.mainActivityContext, "Could not launch Play Store!", Toast.LENGTH_SHORT).show();
        }
    }

}
