/*
 * Robolectric tests of the Info page. info() opens the page from the drawer's but4 button. rows()
 * reads the titles of the list rows in order. tap() clicks a row by its title and returns the next
 * activity the app started, or null. The tests check the row list, the in-app text page, and the
 * intents built for feedback mail, store links, sharing and following, as well as the storage
 * permission asked before an image is shared. Device.install is called between taps, so the same
 * follow and share rows are checked before and after activities for their actions and schemes are
 * added.
 */
package com.dranodex.smartcyclealarm;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.widget.ListView;
import android.widget.TextView;

import com.dranodex.smartcyclealarm.Controllers.PageNavigator;
import com.dranodex.smartcyclealarm.Pages.Info.InfoMain;
import com.dranodex.smartcyclealarm.Pages.Info.InfoTextScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 24: the Info page. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    /**
     * The store page link expected in the rate and tell-a-friend intents and in the second share
     * row's text.
     */
    private static final String STORE = "http://play.google.com/store/apps/details?id=com.dranodex.smartcyclealarm";

    /**
     * Opens the Info page through the drawer button but4 and waits 500 ms for the page swap.
     */
    private static MainActivity info() {
        Device.phone(true);
        MainActivity main = Device.start();
        main.findViewById(R.id.but4).performClick();
        Device.idle(500);
        return main;
    }

    /**
     * Only rows the ListView has laid out as children are read, so all ten titles appear only if
     * the list fits on screen.
     */
    private static List<String> rows(MainActivity main) {
        ListView list = main.findViewById(R.id.info_main_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.info_line_txt)).getText().toString());
        return rows;
    }

    /** Taps the row that reads name; returns the activity it started, if any. */
    private static Intent tap(MainActivity main, String name) {
        ((ListView) main.findViewById(R.id.info_main_list)).getChildAt(rows(main).indexOf(name)).performClick();
        Device.idle(500);
        // getNextStartedActivity takes the intent off the queue, so each tap sees only what it
        // started itself. Null means the row opened a page in the app or started nothing.
        return shadowOf(main).getNextStartedActivity();
    }


    @Test
    public void infoRowsOpenTheTextPageTheMailTheStoreAndTheChooser() {
        MainActivity main = info();
        assertTrue(PageNavigator.currentFragment instanceof InfoMain);
        assertEquals(Arrays.asList("Information", "Report bugs or suggestions", "Rate or review this app", "Tell a friend",
                "Follow us on Facebook", "Follow us on Twitter", "Follow us on Instagram", "Share on Facebook",
                "Share on Twitter", "Our other apps"), rows(main));

        // Information opens InfoTextScreen inside the app, so no activity is started, and back
        // returns to InfoMain.
        assertNull(tap(main, "Information"));
        assertTrue(PageNavigator.currentFragment instanceof InfoTextScreen);
        main.onBackPressed();
        Device.idle(500);
        assertTrue(PageNavigator.currentFragment instanceof InfoMain);

        // The report row wraps an ACTION_SEND mail in a chooser. The inner intent sits in
        // EXTRA_INTENT with the subject Feedback and a single address.
        Intent report = tap(main, "Report bugs or suggestions");
        assertTrue(PageNavigator.currentFragment instanceof InfoMain);
        Intent mail = report.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND + " Feedback", report.getAction() + " " + mail.getAction()
                + " " + mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // Rate opens the store URL with ACTION_VIEW. Tell a friend sends that URL as EXTRA_TEXT
        // through a chooser. Our other apps views a market search URI.
        Intent rate = tap(main, "Rate or review this app");
        assertEquals(Intent.ACTION_VIEW + " " + STORE, rate.getAction() + " " + rate.getDataString());
        Intent tell = tap(main, "Tell a friend");
        assertEquals(Intent.ACTION_CHOOSER + " " + STORE, tell.getAction() + " "
                + ((Intent) tell.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        Intent apps = tap(main, "Our other apps");
        assertEquals(Intent.ACTION_VIEW + " market://search?q=pub:Example+Apps", apps.getAction() + " " + apps.getDataString());
    }

    @Test
    public void followRowsOpenTheAppWhenInstalledElseTheWebPage() throws Exception {
        MainActivity main = info();
        // checkActivities(true) makes startActivity fail for intents no registered activity can
        // handle, so each outcome depends on what Device.install has added.
        shadowOf(Device.app()).checkActivities(true);
        // With only a browser for http and https, the follow rows fall back to web pages. The
        // market URI finds no handler, so that row shows a toast and starts nothing.
        Device.install("com.android.browser/.Browser", Intent.ACTION_VIEW, "http", "https");
        assertEquals("https://www.facebook.com/example_user", tap(main, "Follow us on Facebook").getDataString());
        assertEquals("https://twitter.com/example_user", tap(main, "Follow us on Twitter").getDataString());
        assertEquals("http://instagram.com/example_user", tap(main, "Follow us on Instagram").getDataString());
        assertNull(tap(main, "Our other apps"));
        assertEquals("Could not launch Play Store!", ShadowToast.getTextOfLatestToast());

        // Once handlers for the fb and twitter schemes and an http handler in the third app's
        // package are added, each follow row uses its app link. The third link is also pinned to
        // that package.
        Device.install("com.facebook.composer/.LoginActivity", Intent.ACTION_VIEW, "fb");
        Device.install("com.twitter.android/.StartActivity", Intent.ACTION_VIEW, "twitter");
        Device.install("com.instagram.android/.activity.MainTabActivity", Intent.ACTION_VIEW, "http");
        assertEquals("fb://page/1000000000000000", tap(main, "Follow us on Facebook").getDataString());
        assertEquals("twitter://user?user_id=1234567890", tap(main, "Follow us on Twitter").getDataString());
        Intent instagram = tap(main, "Follow us on Instagram");
        assertEquals("com.instagram.android http://instagram.com/_u/example_user", instagram.getPackage() + " " + instagram.getDataString());
    }

    @Test
    public void shareRowsAskThePermissionThenShareToTheAppOrTheIconThroughTheChooser() throws Exception {
        MainActivity main = info();
        // The list from Device.mediaStore is checked for written image files: there is none before
        // the permission is granted and one after.
        List<File> media = Device.mediaStore();
        tap(main, "Share on Facebook");
        // The first share tap only asks for READ_EXTERNAL_STORAGE. The test then grants it and
        // calls onRequestPermissionsResult itself with the same request code.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, asked.requestedPermissions);
        assertTrue(media.isEmpty());
        shadowOf(Device.app()).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Device.idle(500);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER + " image/* content://media/external/images/media/0",
                chooser.getAction() + " " + share.getType() + " " + share.getParcelableExtra(Intent.EXTRA_STREAM));
        // Equal widths show that the stored file decodes to the same size as app_big_icon.
        assertEquals(BitmapFactory.decodeResource(main.getResources(), R.drawable.app_big_icon).getWidth(),
                BitmapFactory.decodeStream(new FileInputStream(media.get(0))).getWidth());

        // With an activity that takes ACTION_SEND text/plain, the second share row goes straight
        // to that app's component with the store URL as its text. No second image is written, so
        // media still holds one file.
        Device.install("com.twitter.android/.composer.ComposerActivity", Intent.ACTION_SEND, "text/plain");
        Intent twitter = tap(main, "Share on Twitter");
        assertEquals("com.twitter.android " + STORE, twitter.getComponent().getPackageName() + " " + twitter.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(1, media.size());
    }
}
