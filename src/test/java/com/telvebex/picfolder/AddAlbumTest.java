/*
 * Checks the add-album dialog opened from the options menu: its storage spinner, creating the
 * album folder and saving its parent path, and refusing an empty name.
 */
package com.telvebex.picfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Spinner;

import com.telvebex.picfolder.activities.MainActivity;
import com.telvebex.picfolder.utils.FolderPrefs;
import com.telvebex.picfolder.utils.StorageVolumes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AddAlbumTest {

    private MainActivity activity;
    private Dialog dialog;
    private EditText name;

    @Before
    public void open() {
        // Each test starts from a fresh launch with the scan already run, then opens the dialog
        // and takes the latest shown dialog as the one to drive.
        activity = AppRun.launch().get();
        AppRun.menu(activity, R.id.action_add_folder);
        dialog = ShadowDialog.getLatestDialog();
        name = dialog.findViewById(R.id.etAlbumName);
    }

    @Test
    public void saveMakesTheAlbumFolder() {
        Spinner storage = dialog.findViewById(R.id.storage);
        // One row for internal storage plus one for each extra volume found by StorageVolumes.
        assertEquals(1 + StorageVolumes.getVolumePaths().size(), storage.getCount());
        assertEquals("Internal Storage", storage.getItemAtPosition(0));

        name.setText("Trips");
        dialog.findViewById(R.id.tvSave).performClick();
        // With the first spinner row chosen, the album is expected under PhotoGallery/Pictures on
        // the primary storage.
        String pictures = Environment.getExternalStorageDirectory() + "/PhotoGallery/Pictures";
        assertTrue(new File(pictures, "Trips").isDirectory());
        assertEquals("New album \"Trips\" created.", ShadowToast.getTextOfLatestToast());
        // The saved JSON holds the parent folder, not the album itself; getAlbums derives albums
        // from it.
        assertTrue(FolderPrefs.getFolders(activity).contains(pictures));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void emptyNameIsRefusedAndCancelCloses() {
        dialog.findViewById(R.id.tvSave).performClick();
        // With no name, the dialog stays open and the field shows the error.
        assertEquals("Enter album name.", name.getError().toString());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tvCancel).performClick();
        assertFalse(dialog.isShowing());
    }
}
