package app.forest.saibabahdwallpaper;

import static org.robolectric.Shadows.shadowOf;

import abc.Wallpaper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.WallpaperServer;

/**
 * Starts the wallpaper server stand-in once on a free port, over a catalogue of five categories
 * whose first ("Amber") holds 45 wallpapers and the others 2 each, 53 in all, and points AppConfig
 * at it. Helpers to start the app, wait for its loads, go offline and tap.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String[] CATEGORIES = {"Amber", "Blue", "Green", "Red", "Violet"};

    static {
        if (System.getProperty("wallpaper.server") == null) {
            try {
                File catalogue = Files.createTempDirectory("catalogue").toFile();
                File sample = new File("stubs/catalogue");
                for (String name : new String[]{"about.properties", "logo.png"}) {
                    Files.copy(new File(sample, name).toPath(), new File(catalogue, name).toPath());
                }
                for (String category : CATEGORIES) {
                    File folder = new File(catalogue, category);
                    folder.mkdir();
                    for (int i = 1; i <= (category.equals("Amber") ? 45 : 2); i++) {
                        File image = new File(sample, category + (i % 2 == 1 ? "/01.png" : "/02.png"));
                        Files.copy(image.toPath(), new File(folder, String.format("%02d.png", i)).toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
                int port = new WallpaperServer(catalogue).start(0);
                System.setProperty("wallpaper.server", "http://localhost:" + port + "/");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static List<String> ids(List<Wallpaper> wallpapers) {
        List<String> ids = new ArrayList<>();
        for (Wallpaper wallpaper : wallpapers) {
            ids.add(wallpaper.getId());
        }
        return ids;
    }

    static void offline() {
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Runs the main looper, as the app's background loads post their results to it, until done
     * holds; fails after ten seconds of real time (the looper's clock stands still).
     */
    static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * Waits until the loads queued so far have ended and their results have been shown: the app's
     * loads run one after another, so a mark queued behind them ends them.
     */
    static void idleUntilLoadsEnd() {
        AtomicBoolean loaded = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> loaded.set(true));
        idleUntil(loaded::get);
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final LatestFragment2 wallpaperTab = (LatestFragment2) tab(controller.get(), 1);
        if (MoreAppsFragment.isNetworkAvailable(context())) {
            idleUntil(() -> wallpaperTab.wallpapers.size() > 0);
        }
        return controller;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static androidx.fragment.app.Fragment tab(MainActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.viewpager_home);
        return ((MainActivity.TabPagerAdapter) pager.getAdapter()).getItem(position);
    }

    /**
     * A finger's tap on the middle of view, dispatched to parent, the list that holds it.
     */
    static void tap(View parent, View view) {
        float x = view.getLeft() + view.getWidth() / 2f;
        float y = view.getTop() + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
