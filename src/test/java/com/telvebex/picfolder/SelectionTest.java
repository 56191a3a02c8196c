/*
 * Robolectric tests of the photo grid's multi-select mode. Each test starts with two images in
 * DCIM and the newer one already long-pressed. It then drives toolbar menu items through AppRun
 * and checks the toolbar title, menu visibility, started intents, files on disk and the reloaded
 * grid. Selection state lives in the static PhotosFragment.selectionMode, so each test reads it
 * right after acting.
 */
package com.telvebex.picfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.widget.GridView;
import android.widget.TextView;

import com.telvebex.picfolder.activities.MainActivity;
import com.telvebex.picfolder.fragments.PhotosFragment;
import com.telvebex.picfolder.utils.FolderPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SelectionTest {

    private File older;
    private File newer;
    private MainActivity activity;
    private GridView grid;

    @Before
    public void launch() throws Exception {
        // newer's larger value (2000_000 against 1000_000) is what puts it at grid position 0
        // under the default order.
        older = AppRun.media("DCIM/older.jpg", 1000_000);
        newer = AppRun.media("DCIM/newer.jpg", 2000_000);
        activity = AppRun.launch().get();
        grid = AppRun.grid(activity, 0);
        // Long press on the first item: the newest, with no sort order stored.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
    }

    /**
     * While selecting, the toolbar title shows the number of picked items, so reading it checks
     * the selection count.
     */
    private CharSequence title() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle();
    }

    @Test
    public void longPressEntersSelectionModeUntilDeselectOrBack() {
        assertTrue(PhotosFragment.selectionMode);
        assertEquals("1", title());
        AppRun.menu(activity, R.id.menu_selectall);
        assertEquals("2", title());
        assertTrue(AppRun.menuItem(activity, R.id.menu_delete).isVisible());

        // Clicking both selected items deselects them, and reaching zero leaves selection mode and
        // restores the tab title.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 0);
        assertFalse(PhotosFragment.selectionMode);
        assertEquals("Images", title());

        // A second long press re-enters the mode; back must then leave it and hide the delete item
        // again.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 0);
        activity.onBackPressed();
        assertFalse(PhotosFragment.selectionMode);
        assertFalse(AppRun.menuItem(activity, R.id.menu_delete).isVisible());
    }

    @Test
    public void shareStartsAChooserWithTheFiles() {
        AppRun.menu(activity, R.id.menu_share);
        // The started activity is a chooser, so the share intent is read from its EXTRA_INTENT;
        // only newer was selected, hence stream 0.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("image/*", share.getType());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertTrue(streams.get(0).getPath().endsWith(newer.getPath()));
    }

    @Test
    public void hideAndDeleteChangeTheFilesAndReloadTheTab() {
        // Hide moves the file out of DCIM into PHOTO_GALLERY_DIR at once, but the grid is checked
        // only after the started service has run.
        AppRun.menu(activity, R.id.menu_hide);
        assertFalse(newer.exists());
        assertTrue(new File(MainActivity.PHOTO_GALLERY_DIR, "newer.jpg").exists());
        AppRun.runStartedService();
        assertEquals(Arrays.asList("older.jpg"), AppRun.names(AppRun.grid(activity, 0)));

        // Fetched again so the long press reaches the grid shown after the reload, not the one
        // from launch().
        grid = AppRun.grid(activity, 0);
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        AppRun.menu(activity, R.id.menu_delete);
        assertFalse(older.exists());
        AppRun.runStartedService();
        assertEquals(Arrays.asList(), AppRun.names(AppRun.grid(activity, 0)));
        // Every dialog opened along the way must have been dismissed by the end.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            assertFalse(dialog.isShowing());
    }

    @Test
    public void moveToAlbumMovesIntoThePickedAlbum() {
        AppRun.menu(activity, R.id.menu_album);
        assertEquals("No album yet. Add one from the menu first.", ShadowToast.getTextOfLatestToast());

        AppRun.menu(activity, R.id.action_add_folder);
        Dialog add = ShadowDialog.getLatestDialog();
        ((TextView) add.findViewById(R.id.etAlbumName)).setText("Trips");
        add.findViewById(R.id.tvSave).performClick();

        AppRun.menu(activity, R.id.menu_album);
        // FolderPrefs.dialog is the album picker just shown; item 0 is Trips, the only album
        // added.
        shadowOf(FolderPrefs.dialog).clickOnItem(0);
        assertFalse(newer.exists());
        // older is DCIM/older.jpg, so its grandparent is the storage root and the target is
        // root/PhotoGallery/Pictures/Trips/newer.jpg.
        assertTrue(new File(older.getParentFile().getParentFile(), "PhotoGallery/Pictures/Trips/newer.jpg").exists());
    }
}
