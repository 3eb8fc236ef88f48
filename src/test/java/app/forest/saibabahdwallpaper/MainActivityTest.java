package app.forest.saibabahdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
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
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void firstLaunchOfflineAsksForTheInternet() {
        offline();
        startMain();
        assertTrue(ShadowToast.showedToast("First Time Load Application from Internet "));
    }
}
