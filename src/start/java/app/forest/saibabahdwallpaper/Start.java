package app.forest.saibabahdwallpaper;

import static org.robolectric.Shadows.shadowOf;

import abc.Wallpaper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.WallpaperServer;

/**
 * The app's start on this machine. Robolectric is the host: it makes MyApplication and starts the
 * manifest's launcher activity as Android would, against the wallpaper server stand-in from
 * stubs/ on a free port. It waits until the shown tab has loaded, prints what the main screen
 * shows and writes target/main-screen.png.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        int port = new WallpaperServer(new File("stubs/catalogue")).start(0);
        System.setProperty("wallpaper.server", "http://localhost:" + port + "/");

        Application application = RuntimeEnvironment.getApplication();
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        ViewPager pager = activity.findViewById(R.id.viewpager_home);
        LatestFragment2 shown = (LatestFragment2) ((MainActivity.TabPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        // The tab has loaded once its list has entries and each cell on screen, the first among them,
        // shows its thumb.
        for (int i = 0; i < 200 && (shown.wallpapers == null || shown.wallpapers.isEmpty() || shown.recyclerView.getChildCount() == 0
                || !IntStream.range(0, shown.recyclerView.getChildCount()).allMatch(cell ->
                        ((ImageView) shown.recyclerView.getChildAt(cell).findViewById(R.id.imageView_wallpaper)).getDrawable() != null)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        System.out.println("Server: http://localhost:" + port + "/");
        System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab " + i + ": " + tabs.getTabAt(i).getText() + (i == pager.getCurrentItem() ? "  (shown)" : ""));
        }
        for (Wallpaper wallpaper : shown.wallpapers) {
            System.out.println("  " + wallpaper.getImage() + "  views " + wallpaper.getTotalViews());
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }
}
