/*
 * Tests MainActivity's launch state, drawer rows, menu, back key, connectivity snackbar,
 * permission result and rate prompt, plus the AboutActivity and Settings screens reached from it.
 * Several tests point static AppConfig fields such as URLs and appInfo at other values and restore
 * them in finally blocks, because those fields are shared by every test in the run.
 */
package app.forest.saibabahdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import abc.AppConfig;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.concurrent.Semaphore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    @Test
    public void launchShowsExploreWithTheWallpaperTab() {
        MainActivity activity = startMain().get();
        assertEquals("Explore", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        String[] titles = {"CATEGORIES", "Wallpaper", "SHUFFLE", "MORE (AD)"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
        }
        // The Wallpaper tab at index 1 is selected at launch, not the first tab.
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void firstLaunchOfflineAsksForTheInternet() {
        offline();
        startMain();
        assertTrue(ShadowToast.showedToast("First Time Load Application from Internet "));
    }

    @Test
    public void aboutRowShowsTheServersEntryThenItsCachedCopy() {
        // Clearing appInfo makes the about screen fetch from the server instead of reusing a held
        // copy.
        AppConfig.appInfo = null;
        MainActivity main = startMain().get();
        main.findViewById(R.id.textView_about).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        final AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        // The logo getting a drawable marks that the fetched entry has been applied.
        idleUntil(() -> ((ImageView) about.findViewById(R.id.imageView_about_logo)).getDrawable() != null);
        assertEquals("HD Wallpapers", text(about.getWindow().getDecorView(), R.id.textView_about_appname));
        assertEquals("apps@example.com", text(about.getWindow().getDecorView(), R.id.textView_about_email));
        assertEquals(View.VISIBLE, about.findViewById(R.id.ll_email).getVisibility());

        String aboutUrl = AppConfig.aboutUrl;
        // With the URL pointing at a path the server lacks, this screen is checked without any
        // idle, so the app name can only come from the appInfo still held from the first fetch.
        AppConfig.aboutUrl = AppConfig.SERVER_URL + "missing";
        try {
            AboutActivity again = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
            assertEquals("HD Wallpapers", text(again.getWindow().getDecorView(), R.id.textView_about_appname));
            // With appInfo cleared and the URL failing, there is nothing to show, so a toast is
            // expected.
            AppConfig.appInfo = null;
            Robolectric.buildActivity(AboutActivity.class, intent).setup();
            idleUntil(() -> ShadowToast.showedToast("No data found from web!!!"));
            // An answer with no entry leaves the screen as the layout gives it.
            AppConfig.aboutUrl = AppConfig.SERVER_URL + "category/99";
            AboutActivity empty = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
            // The progress dialog closing marks the end of the load, after which appInfo must
            // still be null.
            idleUntil(() -> !empty.progressDialog.isShowing());
            assertNull(AppConfig.appInfo);
        } finally {
            // The URL is restored even if an assertion fails, so later tests keep the normal about
            // address.
            AppConfig.aboutUrl = aboutUrl;
        }
    }

    @Test
    public void drawerRowsOpenTheirPagesAndCloseTheDrawer() {
        MainActivity main = startMain().get();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // rows and pages are read by the same index. The rate row opens the market URI of the
        // app's own package.
        int[] rows = {R.id.textView_more, R.id.textView_rate, R.id.textView_wallsgroundhd, R.id.textView_amoled,
                R.id.textView_minimal, R.id.textView_quotes};
        String[] pages = {main.getString(R.string.play_more_apps), "market://details?id=app.forest.saibabahdwallpaper",
                main.getString(R.string.wallsgroundhd), main.getString(R.string.amoled), main.getString(R.string.minimal),
                main.getString(R.string.quotes)};
        for (int i = 0; i < rows.length; i++) {
            // Idling after opening lets the drawer finish sliding in before the click. The second
            // idle lets it slide out before it is checked as closed.
            drawer.openDrawer(Gravity.START);
            idleFor(1000);
            main.findViewById(rows[i]).performClick();
            idleFor(1000);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(pages[i], started.getDataString());
            assertFalse(drawer.isDrawerOpen(Gravity.START));
        }
        // Favourites hides the tabs. Latest must bring back the tabs, the pager and the Explore
        // title.
        main.findViewById(R.id.textView_fav).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.tabs).getVisibility());
        main.findViewById(R.id.textView_latest).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tabs).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.viewpager_home).getVisibility());
        assertEquals("Explore", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void menuSharesTheAppAndReloadsTheTabs() {
        MainActivity main = startMain().get();
        shadowOf(main).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser as EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=app.forest.saibabahdwallpaper"));

        ViewPager pager = main.findViewById(R.id.viewpager_home);
        PagerAdapter tabs = pager.getAdapter();
        // The pager starts on tab 3, so the check below shows reload returns to tab 1 as well as
        // building a new adapter.
        pager.setCurrentItem(3);
        shadowOf(main).clickMenuItem(R.id.reload);
        assertNotSame(tabs, pager.getAdapter());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void backAsksBeforeExitingAndOffersTheRating() {
        MainActivity main = startMain().get();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage());
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // Positive is Yes and neutral is No. The negative button is the rating choice, and after a
        // short idle it opens the market listing.
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(100);
        assertEquals("market://details?id=app.forest.saibabahdwallpaper", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void connectivityLossOffersRetryWhichRebuildsTheTabs() {
        MainActivity main = startMain().get();
        ViewPager pager = main.findViewById(R.id.viewpager_home);
        PagerAdapter tabs = pager.getAdapter();
        offline();
        // After going offline, a connectivity broadcast is sent. The 2 s idle lets the snackbar
        // appear before its text is read.
        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(2000);
        assertEquals("Make Sure You Have Internet", text(main.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text));
        TextView retry = main.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("RETRY", retry.getText().toString());
        retry.performClick();
        // A new adapter shows RETRY rebuilt the tabs.
        assertNotSame(tabs, pager.getAdapter());
    }

    @Test
    public void loadsEndingAfterTheScreenIsGoneTouchNothing() {
        String[] urls = {AppConfig.categoryUrl, AppConfig.POPULAR_URL, AppConfig.SHUFFLE_URL, AppConfig.latestUrl};
        // All four list URLs point at a missing path, so every load fails.
        AppConfig.categoryUrl = AppConfig.POPULAR_URL = AppConfig.SHUFFLE_URL = AppConfig.latestUrl = AppConfig.SERVER_URL + "missing";
        try {
            // The loads queue behind the gate, so each fails only once the screen is gone.
            Semaphore gate = new Semaphore(0);
            // SERIAL_EXECUTOR runs tasks one at a time. Blocking it on the gate keeps every later
            // AsyncTask load waiting until release.
            AsyncTask.SERIAL_EXECUTOR.execute(gate::acquireUninterruptibly);
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            // Adding LatestFragment queues its load behind the gate too.
            controller.get().replaceFragment(new LatestFragment(), "latest", controller.get().getSupportFragmentManager());
            // The activity is destroyed before the gate opens, so each queued load finishes
            // against a gone screen. The test passes if none of them throws.
            controller.pause().stop().destroy();
            gate.release();
            idleUntilLoadsEnd();
        } finally {
            AppConfig.categoryUrl = urls[0];
            AppConfig.POPULAR_URL = urls[1];
            AppConfig.SHUFFLE_URL = urls[2];
            AppConfig.latestUrl = urls[3];
        }
        // Offline, the stored categories' end asks for more 2 s later.
        CategoriesTest.categoriesTab();
        // Going offline and destroying a fresh activity at once, then idling 2 s, lets the delayed
        // request from the stored categories fire after the screen is gone.
        offline();
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        idleFor(2000);
    }

    @Test
    public void deniedStoragePermissionExplainsTheSaveFeature() {
        MainActivity main = startMain().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // 102 is the code the launch used to request storage. The same code is passed back with a
        // denial.
        assertEquals(102, request.requestCode);
        main.onRequestPermissionsResult(102, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.showedToast("Cannot use save feature without requested permission"));
    }

    @Test
    public void settingsRowOpensTheSettingsScreen() {
        MainActivity main = startMain().get();
        main.findViewById(R.id.textView_setting).performClick();
        Settings settings = Robolectric.buildActivity(Settings.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Settings", ((Toolbar) settings.findViewById(R.id.toolbar)).getTitle());
        // The DISPLAY_HOME_AS_UP bit is what shows the up arrow in the toolbar.
        assertTrue((settings.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    @Test
    public void ratePromptAppearsOnceAtItsLaunchCount() {
        ActivityController<MainActivity> controller = startMain();
        // The loop runs one launch past LAUNCHES_UNTIL_PROMPT. Launches after the first reuse the
        // same controller through a stop and restart.
        for (int launch = 1; launch <= LaunchHelper.LAUNCHES_UNTIL_PROMPT + 1; launch++) {
            if (launch > 1) {
                controller.pause().stop().restart().resume();
            }
            int prompts = 0;
            // getShownDialogs keeps dialogs from earlier launches, so the count stays at 1 on the
            // extra launch only if no second prompt appeared.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog && shadowOf((AlertDialog) dialog).getMessage().toString().contains("rate")) {
                    prompts++;
                }
            }
            // Before the threshold no prompt is expected. From the threshold on, exactly one.
            assertEquals(launch < LaunchHelper.LAUNCHES_UNTIL_PROMPT ? 0 : 1, prompts);
        }
    }
}
