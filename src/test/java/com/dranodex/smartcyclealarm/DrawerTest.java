/*
 * Robolectric tests of the side drawer, the back key, the rate prompt and the banner ads. Each
 * test starts a phone through the Device helper and then drives clicks and back presses on
 * MainActivity. PageNavigator's static fields (currentFragment, menuIsOpen, lastPage, currentPage,
 * backRunnable) serve as the record of where navigation went. Most checks follow a Device.frames
 * or Device.idle wait, so that the queued page change has run. The private helpers open the drawer
 * through the current page's icon, find a button in the fragment tagged "dialog", and find a
 * settings row by its visible title.
 */
package com.dranodex.smartcyclealarm;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranodex.smartcyclealarm.Controllers.PageNavigator;
import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.Pages.Alarm.AlarmMain;
import com.dranodex.smartcyclealarm.Pages.Graph.GraphMain;
import com.dranodex.smartcyclealarm.Pages.Info.InfoMain;
import com.dranodex.smartcyclealarm.Pages.Settings.Add.SettSnooze;
import com.dranodex.smartcyclealarm.Pages.Settings.SettingsMain;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;

/** Jobs 2 (drawer menu and back), 25 (rate prompt), 26 (banners). */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void drawerButtonsOpenTheirPagesAndUntintOnlyTheirIcon() {
        Device.phone(true);
        MainActivity main = Device.start();
        // The three arrays are parallel: index i pairs a drawer button with the page class it
        // should open and the icon that should lose its tint. The alarm page comes last, so the
        // first click moves away from the page the app starts on.
        int[] buts = {R.id.but2, R.id.but3, R.id.but4, R.id.but1};
        Class<?>[] pages = {GraphMain.class, SettingsMain.class, InfoMain.class, AlarmMain.class};
        ImageView[] imgs = {main.img2, main.img3, main.img4, main.img1};
        for (int i = 0; i < 4; i++) {
            openDrawer(main);
            main.findViewById(buts[i]).performClick();
            // Waits main.pageDelay plus 600 ms before checking, so the page swap has had time to
            // finish.
            Device.frames(main, main.pageDelay + 600);
            assertFalse(PageNavigator.menuIsOpen);
            assertTrue(pages[i].isInstance(PageNavigator.currentFragment));
            // Exactly one icon has no color filter. For i = 1 (but3), img3 must be untinted while
            // img2, img4 and img1 keep their filter.
            for (ImageView img : imgs) assertEquals(img == imgs[i], img.getColorFilter() == null);
        }
    }

    @Test
    public void backClosesDrawerAsksOnMainPageAndRunsSubPageBack() {
        Device.phone(true);
        MainActivity main = Device.start();
        // With the drawer open, back only closes it: no confirm dialog is added under the tag
        // "dialog".
        openDrawer(main);
        main.onBackPressed();
        Device.frames(main, 600);
        assertFalse(PageNavigator.menuIsOpen);
        assertNull(main.getFragmentManager().findFragmentByTag("dialog"));

        // On the main page back asks before leaving. Cancel keeps the activity running, and OK
        // finishes it.
        main.onBackPressed();
        dialogButton(main, R.id.dialog_cancel).performClick();
        Device.idle(0);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        dialogButton(main, R.id.dialog_ok).performClick();
        Device.idle(0);
        assertTrue(main.isFinishing());

        // A fresh start, because the previous activity is finishing.
        main = Device.start();
        openDrawer(main);
        main.findViewById(R.id.but3).performClick();
        Device.frames(main, main.pageDelay + 600);
        // The snooze row is found by its title string, not by position. Back from that sub page
        // then returns to SettingsMain without asking.
        settingsRow(main, main.getString(R.string.snoozeAlarmKey)).performClick();
        Device.frames(main, 600);
        assertTrue(PageNavigator.currentFragment instanceof SettSnooze);
        main.onBackPressed();
        Device.frames(main, 600);
        assertTrue(PageNavigator.currentFragment instanceof SettingsMain);
        assertNull(main.getFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void changeFragmentToTheSamePageOnlyClosesTheDrawer() {
        Device.phone(true);
        MainActivity main = Device.start();
        openDrawer(main);
        // Asking for the page already shown closes the drawer and keeps the same fragment
        // instance. It also leaves lastPage at -1, so no page change was recorded.
        Object shown = PageNavigator.currentFragment;
        PageNavigator.changeFragment(PageNavigator.ALARM_MAIN, PageNavigator.FADE);
        Device.frames(main, 600);
        assertFalse(PageNavigator.menuIsOpen);
        assertSame(shown, PageNavigator.currentFragment);
        assertEquals(-1, PageNavigator.lastPage);
    }

    @Test
    public void backButtonClickIgnoresMainPagesAndBackLock() {
        Device.phone(true);
        MainActivity main = Device.start();
        final int[] runs = {0};
        // backRunnable is swapped for a counter, so the test can see whether backButtonClick ran
        // it.
        PageNavigator.backRunnable = new Runnable() {
            public void run() { runs[0]++; }
        };
        // On the start page the click does nothing. On a sub page with backLock set it still does
        // nothing. Only with backLock cleared does the count reach 1.
        PageNavigator.backButtonClick();
        Device.idle(0);
        PageNavigator.currentPage = PageNavigator.SETT_SNOOZE;
        Vars.backLock = true;
        PageNavigator.backButtonClick();
        Device.idle(0);
        assertEquals(0, runs[0]);
        Vars.backLock = false;
        PageNavigator.backButtonClick();
        Device.idle(0);
        assertEquals(1, runs[0]);
    }

    @Test
    public void ratePromptShowsOnTheThirdStartOnly() {
        Device.phone(true);
        // Each Device.start is one app start. No dialog is found on starts 1 and 2, and on start 4
        // a dialog is still found but must not be showing, so only the third start shows the
        // prompt.
        for (int start = 1; start <= 4; start++) {
            Device.start();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("start " + start, start >= 3, dialog != null);
            if (dialog != null) {
                assertEquals(start == 3, dialog.isShowing());
                dialog.dismiss();
            }
        }
    }

    @Test
    public void bannerPagesHoldAZeroHighAdView() {
        Device.phone(true);
        MainActivity main = Device.start();
        // Every page in this list carries a banner container.
        int[] pages = {PageNavigator.GRAPH_MAIN, PageNavigator.GRAPH_SESSIONS, PageNavigator.INFO_MAIN,
                PageNavigator.INFO_TEXT, PageNavigator.SETTINGS_MAIN, PageNavigator.SETT_ACC_CALIBR,
                PageNavigator.SETT_ALARM_SOUND, PageNavigator.SETT_PHASE, PageNavigator.SETT_MESSAGE,
                PageNavigator.SETT_VIBRATION, PageNavigator.SETT_SNOOZE, PageNavigator.SETT_AID,
                PageNavigator.SETT_AID_SOUND, PageNavigator.SETT_DATABASE};
        for (int page : pages) {
            PageNavigator.changeFragment(page, PageNavigator.FADE);
            Device.frames(main, 600);
            // Each page's adViewContainer must hold a single AdView that has asked for an ad, yet
            // has zero height.
            RelativeLayout box = (RelativeLayout) PageNavigator.currentFragment.getView().findViewById(R.id.adViewContainer);
            assertEquals(page + "", 1, box.getChildCount());
            assertTrue(((AdView) box.getChildAt(0)).isLoading()); // an ad was asked for
            assertEquals(0, box.getHeight());
        }
    }

    /**
     * Opens the drawer through the icon1 view of the current page and checks menuIsOpen, so
     * callers go on with the drawer shown.
     */
    private static void openDrawer(MainActivity main) {
        PageNavigator.currentFragment.getView().findViewById(R.id.icon1).performClick();
        Device.frames(main, 600);
        assertTrue(PageNavigator.menuIsOpen);
    }


    /**
     * executePendingTransactions makes a just-shown dialog fragment findable. If no "dialog"
     * fragment exists, getView is called on null and the test fails.
     */
    private static View dialogButton(MainActivity main, int id) {
        main.getFragmentManager().executePendingTransactions();
        return ((DialogFragment) main.getFragmentManager().findFragmentByTag("dialog")).getView().findViewById(id);
    }

    /**
     * Scans the settings list children for a type2_txt text equal to name. Rows without that view
     * are skipped, and no match fails the test with the name as its message.
     */
    private static View settingsRow(MainActivity main, String name) {
        ViewGroup list = (ViewGroup) main.findViewById(R.id.settings_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView txt = (TextView) list.getChildAt(i).findViewById(R.id.type2_txt);
            if (txt != null && txt.getText().toString().equals(name)) return list.getChildAt(i);
        }
        throw new AssertionError(name);
    }
}
