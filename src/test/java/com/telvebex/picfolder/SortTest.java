/*
 * Robolectric tests of how the photo and video tabs are ordered. launch() seeds five files; the
 * tests then change the order from the toolbar sort items or from SettingActivity and read names
 * back from the grids. SettingActivity stores the choice in AppPrefs under param_valid_sort, and
 * MainActivity reorders once it receives the activity result.
 */
package com.telvebex.picfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.telvebex.picfolder.activities.MainActivity;
import com.telvebex.picfolder.activities.SettingActivity;
import com.telvebex.picfolder.utils.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SortTest {

    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        // Only b, a and c reach the photo tab: d under .thumbnails is left out and the mp4 goes to
        // tab 1. With no order stored, the larger second argument comes first: b (3000_000), c
        // (2000_000), a (1000_000).
        AppRun.media("DCIM/b.jpg", 3000_000);
        AppRun.media("DCIM/Trips/a.jpg", 1000_000);
        AppRun.media("c.png", 2000_000);
        AppRun.media("DCIM/.thumbnails/d.jpg", 4000_000);
        AppRun.media("Movies/v.mp4", 1000);
        activity = AppRun.launch().get();
    }

    private void assertPhotos(String... names) {
        assertEquals(Arrays.asList(names), AppRun.names(AppRun.grid(activity, 0)));
    }

    @Test
    public void sortItemsReorderTheTabsAndStayChecked() {
        // With no order stored, the newest come first and no sort item is checked.
        assertPhotos("b.jpg", "c.png", "a.jpg");
        assertFalse(AppRun.menuItem(activity, R.id.sort_newest_created).isChecked());
        assertEquals(Arrays.asList("v.mp4"), AppRun.names(AppRun.grid(activity, 1)));

        // sort_asc and sort_desc order by file name whatever the folder: a, b, c and the reverse.
        AppRun.menu(activity, R.id.sort_asc);
        assertPhotos("a.jpg", "b.jpg", "c.png");
        assertTrue(AppRun.menuItem(activity, R.id.sort_asc).isChecked());
        AppRun.menu(activity, R.id.sort_desc);
        assertPhotos("c.png", "b.jpg", "a.jpg");
        // Newest-created gives the same order as no stored order, but unlike the default it leaves
        // its item checked.
        AppRun.menu(activity, R.id.sort_newest_created);
        assertPhotos("b.jpg", "c.png", "a.jpg");
        assertTrue(AppRun.menuItem(activity, R.id.sort_newest_created).isChecked());
    }

    @Test
    public void settingsStoresTheChosenOrderOrNothingOnBack() {
        activity.findViewById(R.id.nav_setting).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;

        ActivityController<SettingActivity> back = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        // With no order stored no row is checked; back then stores nothing, so getInt still reads
        // -1.
        assertEquals(ListView.INVALID_POSITION, ((ListView) back.get().findViewById(R.id.sortList)).getCheckedItemPosition());
        back.get().onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back.get()).getResultCode());
        assertEquals(-1, AppPrefs.getInt(activity, "param_valid_sort"));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        ListView list = settings.findViewById(R.id.sortList);
        // Clicking row 5 stores 5 and finishes at once; 5 orders oldest first (a, c, b) and checks
        // sort_oldest_added.
        list.performItemClick(list.getChildAt(5), 5, 5);
        assertTrue(settings.isFinishing());
        assertEquals(5, AppPrefs.getInt(activity, "param_valid_sort"));

        // Robolectric does not hand a result back to the calling activity on its own, so it is
        // delivered here by hand.
        shadowOf(activity).receiveResult(intent, shadowOf(settings).getResultCode(), null);
        assertPhotos("a.jpg", "c.png", "b.jpg");
        assertTrue(AppRun.menuItem(activity, R.id.sort_oldest_added).isChecked());
    }
}
