/*
 * Tests FavoritesStore on the Robolectric application: wallpapers filed under string keys,
 * categories under a key, and a flag for a saved about entry. It expects duplicates by id to be
 * kept once per key, in first-stored order, and a re-saved category to replace its earlier row.
 */
package app.forest.saibabahdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import abc.AppConfig;
import abc.AppInfo;
import abc.Category;
import abc.FavoritesStore;
import abc.Wallpaper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoritesStoreTest {

    @Test
    public void keepsEachEntryOncePerKeyInStoredOrder() {
        FavoritesStore store = new FavoritesStore(RuntimeEnvironment.getApplication());
        // A new store on a fresh application holds nothing yet.
        assertFalse(store.hasData());
        for (String[] entry : new String[][]{{"7", "fav"}, {"3", "fav"}, {"7", "popular"}, {"3", "fav"}}) {
            store.addWallpaper(new Wallpaper(entry[0], "1", "Blue/" + entry[0] + ".png", "thumbs/Blue/" + entry[0] + ".png", "Blue", "0"), entry[1]);
        }
        // "3" saved twice under "fav" appears once. The "7" saved under "popular" leaves "fav"
        // unchanged.
        assertEquals(List.of("7", "3"), AppTest.ids(store.loadWallpapers("fav")));
        assertEquals(List.of("7"), AppTest.ids(store.loadWallpapers("popular")));
        assertTrue(store.loadWallpapers("latest").isEmpty());
        // The thumbnail path survives the round trip, here for the second stored entry.
        assertEquals("thumbs/Blue/3.png", store.loadWallpapers("fav").get(1).getImageThumb());

        store.saveCategory(new Category("2", "Blue", "Blue/1.png", "thumbs/Blue/1.png", "2"), "cat");
        // Same id "2" with total "3": the row is replaced, not added, so one category remains and
        // it shows "3".
        store.saveCategory(new Category("2", "Blue", "Blue/1.png", "thumbs/Blue/1.png", "3"), "cat");
        assertEquals(1, store.loadCategories("cat").size());
        assertEquals("3", store.loadCategories("cat").get(0).getTotalWallpaper());
        assertTrue(store.hasData());

        assertFalse(store.isAboutSaved());
        // saveAbout reads the shared static AppConfig.appInfo, so the test sets it first and
        // clears it afterwards.
        AppConfig.appInfo = new AppInfo("a", "b", "c", "d", "e", "f", "g", "h", "i", "j");
        store.saveAbout();
        assertTrue(store.isAboutSaved());
        AppConfig.appInfo = null;
    }
}
