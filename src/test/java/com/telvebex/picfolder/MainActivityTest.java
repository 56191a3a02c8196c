/*
 * Covers MainActivity as a user meets it: both tabs filled after the scan, drawer entries
 * switching tabs and starting other screens, drawer taps before any scan completes, back handling,
 * and whether ads load. Each test calls AppRun.launch, which resets the static state and runs the
 * started scan, so state held in static fields does not leak between tests.
 */
package com.telvebex.picfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.telvebex.picfolder.activities.MainActivity;
import com.telvebex.picfolder.activities.SettingActivity;
import com.telvebex.picfolder.ads.InterstitialAdManager;
import com.telvebex.picfolder.security.OpenLockScreenActivity;
import com.telvebex.picfolder.utils.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchBuildsBothTabsOnceLoadingCompletes() throws Exception {
        // One photo and one video are made before launch, so each grid expects exactly one name.
        AppRun.media("DCIM/a.jpg", 1000);
        AppRun.media("DCIM/v.mp4", 1000);
        MainActivity activity = AppRun.launch().get();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("PHOTOS", tabs.getTabAt(0).getText());
        assertEquals("VIDEOS", tabs.getTabAt(1).getText());
        assertEquals(Arrays.asList("a.jpg"), AppRun.names(AppRun.grid(activity, 0)));
        assertEquals(Arrays.asList("v.mp4"), AppRun.names(AppRun.grid(activity, 1)));
        // No dialog may still be showing once loading is done.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            assertFalse(dialog.isShowing());
    }

    @Test
    public void drawerEntriesSwitchTabsAndStartScreens() {
        MainActivity activity = AppRun.launch().get();
        ViewPager pager = activity.findViewById(R.id.pager);

        // Tab entries in the drawer are expected to move the pager and set the toolbar title.
        activity.findViewById(R.id.nav_video).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Videos", activity.getSupportActionBar().getTitle());
        activity.findViewById(R.id.nav_photo).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Images", activity.getSupportActionBar().getTitle());

        // The lock screen starts as a plain activity, and the settings screen starts for a result
        // with request code 50.
        activity.findViewById(R.id.nav_private).performClick();
        assertEquals(OpenLockScreenActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.nav_setting).performClick();
        assertEquals(50, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        activity.findViewById(R.id.nav_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with the app's store details query for its package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.telvebex.picfolder"));

        activity.findViewById(R.id.nav_rate).performClick();
        // Rate opens the app's market: URI.
        assertEquals("market://details?id=com.telvebex.picfolder",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // A phone with no app store: Rate opens nothing and does not crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checking on, an intent with no handler throws, so this click getting
        // through shows Rate handles that case.
        activity.findViewById(R.id.nav_rate).performClick();
    }

    @Test
    public void drawerTabEntriesBeforeLoadingCompletesWaitForTheTabs() {
        // The first launch runs the scan; its broadcasts are sent before the second activity
        // exists.
        AppRun.launch();
        // A second screen, for which no "completed" broadcast has arrived yet.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.nav_video).performClick();
        activity.findViewById(R.id.nav_photo).performClick();
        // The title still shows the app name, so the tab entries did nothing while the tabs were
        // unbuilt.
        assertEquals("PicFolder", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void backClosesTheDrawerThenAsksBeforeExit() {
        MainActivity activity = AppRun.launch().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation so the drawer is open at once.
        drawer.openDrawer(Gravity.START, false);

        activity.onBackPressed();
        // Closing the drawer animates; idling a second and then computeScroll let it settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // The first back only closes the drawer; no exit dialog is showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        activity.onBackPressed();
        // The second back shows the exit dialog, and Exit is expected to finish the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsLoadUnlessAdFree() {
        MainActivity activity = AppRun.launch().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        // With the flag unset, launch creates the interstitial.
        assertNotNull(InterstitialAdManager.getInstance().getInterstitialAd());

        // commit rather than apply, so the flag is written before the next launch reads it.
        AppPrefs.prefs(RuntimeEnvironment.getApplication()).edit().putBoolean(AppPrefs.KEY_AD_FREE, true).commit();
        AppRun.launch();
        // launch reset the singleton, so null means the second MainActivity never called loadAd.
        assertNull(InterstitialAdManager.getInstance().getInterstitialAd());
    }
}
