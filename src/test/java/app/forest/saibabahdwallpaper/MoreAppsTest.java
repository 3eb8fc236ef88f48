/*
 * Tests the first tile on the fourth tab. Tapping it shows a dialog. "no" closes the dialog and
 * starts nothing. "yes" opens the tile's Play Store listing while online. Offline, "yes" shows a
 * toast, closes the dialog and starts nothing. Every check after the launch relies on the
 * started-activity queue being emptied first.
 */
package app.forest.saibabahdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MoreAppsTest extends AppTest {

    @Test
    public void tileDialogOpensTheStoreListingOnlyOnline() {
        MainActivity main = startMain().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        // The idle lets the selected tab's fragment build its view before the tiles are clicked.
        idleFor(500);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // forgets what the launch itself started (the storage permission request)
        }
        Dialog dialog = openFirstTile(main);
        assertEquals("Good morning wallpaper", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        // After "no", the queue stays empty, because nothing was started.
        assertNull(shadowOf(main).getNextStartedActivity());

        dialog = openFirstTile(main);
        dialog.findViewById(R.id.yes).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The listing URL names a separate package, not this app's.
        assertEquals("https://play.google.com/store/apps/details?id=app.forest.goodmorningwallpaper", started.getDataString());
        assertFalse(dialog.isShowing());

        // Going offline changes only what "yes" does. The same tile still opens a dialog.
        offline();
        dialog = openFirstTile(main);
        dialog.findViewById(R.id.yes).performClick();
        assertTrue(ShadowToast.showedToast("Check your internet connection"));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(dialog.isShowing());
    }

    private static Dialog openFirstTile(MainActivity main) {
        // The tile is found in tab 3's own view. getLatestDialog returns the dialog shown most
        // recently, which is the one this click opened.
        tab(main, 3).getView().findViewById(R.id.ad1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
