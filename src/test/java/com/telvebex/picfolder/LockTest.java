/*
 * Runs the hide-then-unlock path end to end: a photo is hidden from the grid, then the lock screen
 * is opened from the drawer and tried with several PINs. It checks that the first PIN is stored
 * and opens the list, a different PIN is refused and clears the field, an empty one shows an
 * error, and the first PIN still unlocks afterwards.
 */
package com.telvebex.picfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.telvebex.picfolder.activities.MainActivity;
import com.telvebex.picfolder.security.OpenLockScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockTest {

    private static OpenLockScreenActivity unlock(Intent intent, String pin) {
        // Each call builds a new lock activity from the same intent, so only the stored PIN
        // carries over between tries.
        OpenLockScreenActivity lock = Robolectric.buildActivity(OpenLockScreenActivity.class, intent).setup().get();
        ((EditText) lock.findViewById(R.id.etPin)).setText(pin);
        lock.findViewById(R.id.btnUnlock).performClick();
        return lock;
    }

    private static int listShown(OpenLockScreenActivity lock) {
        // The assertions expect GONE until a PIN is accepted and VISIBLE after.
        return lock.findViewById(R.id.tvHidden).getVisibility();
    }

    @Test
    public void firstPinIsStoredAndOpensTheHiddenItems() throws Exception {
        // Made before launch so the scan finds it; as the only photo, it sits at grid position 0.
        AppRun.media("DCIM/secret.jpg", 1000);
        MainActivity activity = AppRun.launch().get();
        GridView grid = AppRun.grid(activity, 0);
        // Calling the listener directly, with no view, turns on selection mode and selects
        // position 0.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        // Expected to move the selected photo into the hidden folder that the lock screen lists.
        AppRun.menu(activity, R.id.menu_hide);

        activity.findViewById(R.id.nav_private).performClick();
        // The drawer's intent is reused for every unlock attempt below.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        OpenLockScreenActivity lock = unlock(intent, "1234");
        assertEquals(View.VISIBLE, listShown(lock));
        assertTrue(((TextView) lock.findViewById(R.id.tvHidden)).getText().toString().contains("secret.jpg"));

        // With "1234" already stored, a different PIN is refused.
        lock = unlock(intent, "4321");
        assertEquals(View.GONE, listShown(lock));
        assertEquals("Wrong PIN.", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) lock.findViewById(R.id.etPin)).getText().toString());

        lock = unlock(intent, "");
        assertEquals(View.GONE, listShown(lock));
        assertEquals("Enter PIN.", ((EditText) lock.findViewById(R.id.etPin)).getError().toString());
        // After the failed tries, the stored PIN still opens the list.
        assertEquals(View.VISIBLE, listShown(unlock(intent, "1234")));
    }
}
