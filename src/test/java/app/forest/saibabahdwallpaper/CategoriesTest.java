/*
 * Tests the categories tab and the five category screens it opens, using Robolectric and helpers
 * inherited from AppTest. categoriesTab starts the main screen, takes its first tab and idles
 * until loading settles. cell scrolls a row into place before returning its view. tapCategory
 * returns the intent a tapped row starts, and open builds that intent into the matching class from
 * SCREENS. CATEGORIES, COUNTS and SCREENS are read by the same index, so all three must stay in
 * the same row order.
 */
package app.forest.saibabahdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import abc.AppConfig;
import abc.Wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CategoriesTest extends AppTest {
    /**
     * Totals in brackets, as the rows print them. The first category holds 45 wallpapers, which is
     * more than one page of 40, and each of the others holds 2.
     */
    static final String[] COUNTS = {"(45)", "(2)", "(2)", "(2)", "(2)"};
    /**
     * Entry i is the activity that row i must open; open() finds the class here by its name.
     */
    static final List<Class<? extends Activity>> SCREENS = List.of(CategoryItem.class, CategoryItem2.class, CategoryItem3.class, CategoryItem4.class, CategoryItem5.class);

    static AllPhotosFragment categoriesTab() {
        AllPhotosFragment tab = (AllPhotosFragment) tab(startMain().get(), 0);
        // The list's end asks for further windows 2 s later (here the server is reached even
        // "offline").
        idleFor(2000);
        // Waiting for loads to end comes after the fixed pause, so the delayed request has already
        // started and is covered by the wait.
        idleUntilLoadsEnd();
        return tab;
    }

    /**
     * scrollToPosition only asks for the row to be brought in. The 500 ms idle lets layout run,
     * because findViewByPosition returns null for a row that has not been laid out.
     */
    static View cell(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idleFor(500);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static void assertListsTheCategories(RecyclerView list) {
        for (int i = 0; i < 5; i++) {
            assertEquals(CATEGORIES[i], text(cell(list, i), R.id.textView_cat_name));
            assertEquals(COUNTS[i], text(cell(list, i), R.id.textView_cat_count));
        }
    }

    /**
     * Returns null if the tap started no activity.
     */
    static Intent tapCategory(AllPhotosFragment tab, int position) {
        tap(tab.recyclerView, cell(tab.recyclerView, position));
        return shadowOf(tab.getActivity()).getNextStartedActivity();
    }

    static Activity open(Intent intent, boolean online) {
        // findFirst().get() throws if the intent names a class outside SCREENS, which fails the
        // test at this point.
        Class<? extends Activity> screen = SCREENS.stream().filter(c -> c.getName().equals(intent.getComponent().getClassName())).findFirst().get();
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Online, the list arrives asynchronously, so the test waits for it. Offline, the screen
        // is expected to fill from the store during setup, so there is no wait.
        if (online) {
            idleUntil(() -> wallpapers(activity).size() > 0);
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    static List<Wallpaper> wallpapers(Activity screen) {
        try {
            // getDeclaredField looks only at the screen's own class, so an inherited field would
            // not be found. Any reflective failure becomes a test failure.
            return (List<Wallpaper>) screen.getClass().getDeclaredField("wallpapers").get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static RecyclerView grid(Activity screen) {
        return screen.findViewById(R.id.recyclerView_cat_image);
    }

    @Test
    public void categoriesTabListsTheServersCategoriesAndOfflineTheStoredOnes() {
        RecyclerView list = categoriesTab().recyclerView;
        assertListsTheCategories(list);
        // All five came in the first window of 40, so paging has ended and the loading row is gone.
        assertEquals(5, list.getAdapter().getItemCount());
        // The offline pass builds a fresh tab that can only show what the online pass stored.
        offline();
        assertListsTheCategories(categoriesTab().recyclerView);
    }

    @Test
    public void categoriesTabOfflineWithNothingStoredAsksForTheInternet() {
        offline();
        categoriesTab();
        // The expected text keeps its trailing space, because showedToast matches the whole string
        // exactly.
        assertTrue(ShadowToast.showedToast("Please connect to internet to load Categories "));
    }

    @Test
    public void eachCategoryRowOpensItsScreenWithItsWallpapers() {
        AllPhotosFragment tab = categoriesTab();
        for (int i = 0; i < 5; i++) {
            Intent intent = tapCategory(tab, i);
            assertEquals(SCREENS.get(i).getName(), intent.getComponent().getClassName());
            Activity screen = open(intent, true);
            assertEquals(CATEGORIES[i], text(screen.getWindow().getDecorView(), R.id.cat_title));
            assertEquals(COUNTS[i], text(screen.getWindow().getDecorView(), R.id.textView_totwall));
            // The first category's opening page is capped at 40 of its 45 wallpapers.
            assertEquals(i == 0 ? 40 : 2, wallpapers(screen).size());
            for (Wallpaper w : wallpapers(screen)) {
                assertEquals(CATEGORIES[i], w.getCategoryName());
            }
        }
    }

    @Test
    public void amberPagesToAll45AndThenDropsTheLoadingCell() {
        Activity screen = open(tapCategory(categoriesTab(), 0), true);
        // Reaching position 40, the end of the first page, triggers the next request, which the 2
        // s idle lets fire.
        cell(grid(screen), 40);
        idleFor(2000);
        idleUntil(() -> wallpapers(screen).size() == 45);
        List<String> expected = new ArrayList<>();
        for (int id = 1; id <= 45; id++) {
            expected.add(String.valueOf(id));
        }
        // Ids 1 to 45 in order show the second page was appended with no gap or repeat.
        assertEquals(expected, ids(wallpapers(screen)));
        cell(grid(screen), 45);
        // Once paging has ended, the count is exactly 45, so no loading row follows the last
        // wallpaper.
        assertEquals(45, grid(screen).getAdapter().getItemCount());
    }

    @Test
    public void offlineACategoryScreenShowsTheStoredList() {
        // Amber's first page and Blue's two fill the shared store past one page of 40.
        AllPhotosFragment tab = categoriesTab();
        // Both intents are taken before any screen opens, because each tap goes through the same
        // tab.
        List<Intent> intents = List.of(tapCategory(tab, 0), tapCategory(tab, 1));
        List<String> stored = new ArrayList<>();
        for (Intent intent : intents) {
            // Stored order is Amber's 40, then Blue's 2, giving 42 ids.
            stored.addAll(ids(wallpapers(open(intent, true))));
        }
        offline();
        for (Intent intent : intents) {
            Activity screen = open(intent, false);
            // Offline, each category screen is expected to show the whole shared store of 42 ids,
            // not only its own category.
            assertEquals(stored, ids(wallpapers(screen)));
            // Position 41 exists only because the store holds 42 entries.
            assertNotNull(cell(grid(screen), 41));
        }
    }

    @Test
    public void tappingAWallpaperCellOpensItInTheSlideshow() {
        AllPhotosFragment tab = categoriesTab();
        for (int i = 0; i < 5; i++) {
            Activity screen = open(tapCategory(tab, i), true);
            // A stale entry is added first, so the equality check below proves the tap replaces
            // the shared slideshow list instead of appending to it.
            AppConfig.slideWallpapers.add(new Wallpaper("stale", "9", "x", "x", "x", "0"));
            tap(grid(screen), cell(grid(screen), 1));
            Intent intent = shadowOf(screen).getNextStartedActivity();
            assertEquals(SetAsWallpaperActivity.class.getName(), intent.getComponent().getClassName());
            // POSITION_ID carries the tapped cell's position, which is 1.
            assertEquals(1, intent.getIntExtra("POSITION_ID", -1));
            assertEquals(wallpapers(screen), AppConfig.slideWallpapers);
        }
    }
}
