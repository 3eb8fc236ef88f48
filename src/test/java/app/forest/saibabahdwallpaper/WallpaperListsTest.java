/*
 * Tests the Wallpaper, shuffle and latest lists and the favourites grid against two sources.
 * server() fetches a URL directly and takes the ids from its HD_WALLPAPER array, in server order.
 * stored() reads one key from a new FavoritesStore. Tests that need a pull gesture start through
 * startDrawing, which turns on real draw traversals, a static switch that the @After method turns
 * off again.
 */
package app.forest.saibabahdwallpaper;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import abc.AppConfig;
import abc.FavoritesStore;
import abc.Wallpaper;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

/**
 * Native graphics lets the real draw traversals render frames, which the pull's spinner animation
 * needs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperListsTest extends AppTest {

    @After
    public void stopDrawing() {
        // The switch is static, so leaving it on would carry real drawing into later tests.
        ShadowView.setUseRealDrawTraversals(false);
    }

    @Test
    public void wallpaperTabPagesThePopularListAndRefreshesFromTheStart() throws Exception {
        LatestFragment2 tab = (LatestFragment2) tab(startDrawing(), 1);
        List<String> popular = server(AppConfig.POPULAR_URL);
        // The first page is the first 40 popular ids.
        assertEquals(popular.subList(0, 40), ids(tab.wallpapers));
        // Reaching position 40 triggers the next page after a 2 s delay.
        scroll(tab.recyclerView, 40);
        idleFor(2000);
        idleUntil(() -> tab.wallpapers.size() > 40);
        assertEquals(popular, ids(tab.wallpapers));
        scroll(tab.recyclerView, 53);
        // After the last page the adapter counts exactly 53 rows, with no loading row left.
        assertEquals(53, tab.adapter.getItemCount());
        // The list goes back to the top first, because SwipeRefreshLayout only starts a pull when
        // its child cannot scroll further up.
        scroll(tab.recyclerView, 0);
        pull(tab.swipeRefresh);
        // A refresh reloads from the first page, so the list shrinks back to 40 before it can page
        // again.
        idleUntil(() -> tab.wallpapers.size() == 40);
        assertEquals(popular.subList(0, 40), ids(tab.wallpapers));
        scroll(tab.recyclerView, 40);
        idleFor(2000);
        idleUntil(() -> tab.wallpapers.size() > 40);
        assertEquals(popular, ids(tab.wallpapers));
    }

    @Test
    public void wallpaperTabOfflineShowsTheStoredPopularList() throws Exception {
        // The first, online launch stores the popular list. The second launch, offline, must read
        // it back.
        startMain();
        offline();
        LatestFragment2 tab = (LatestFragment2) tab(startMain().get(), 1);
        assertEquals(server(AppConfig.POPULAR_URL).subList(0, 40), ids(tab.wallpapers));
        assertEquals(stored("popular"), ids(tab.wallpapers));
        // The offline list is shown through the fragment's own adapter.
        assertSame(tab.adapter, tab.recyclerView.getAdapter());
    }

    @Test
    public void shuffleTabShowsShuffledWallpapersAndOfflinePullReordersTheStoredOnes() throws Exception {
        MainActivity activity = startDrawing();
        ShuffleFragment shuffle = (ShuffleFragment) tab(activity, 2);
        idleUntil(() -> shuffle.wallpapers.size() == 40);
        List<String> shown = ids(shuffle.wallpapers);
        // 40 distinct ids, all from the shuffle feed, and not simply the popular list's first
        // page.
        assertEquals(40, new HashSet<>(shown).size());
        assertTrue(server(AppConfig.SHUFFLE_URL).containsAll(shown));
        assertNotEquals(server(AppConfig.POPULAR_URL).subList(0, 40), shown);
        // The shuffle list is stored under the key "shuffl".
        assertEquals(shown, stored("shuffl"));
        offline();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(2).select();
        pull(shuffle.swipeRefresh);
        List<String> reordered = ids(shuffle.wallpapers);
        // The offline pull reorders the stored set: same members, still 40, in a new order.
        assertEquals(new HashSet<>(shown), new HashSet<>(reordered));
        assertEquals(40, reordered.size());
        assertNotEquals(shown, reordered);
        assertSame(shuffle.adapter, shuffle.recyclerView.getAdapter());
    }

    @Test
    public void latestFragmentShowsAndStoresTheNewestForty() throws Exception {
        MainActivity activity = startMain().get();
        LatestFragment latest = new LatestFragment();
        activity.replaceFragment(latest, "latest", activity.getSupportFragmentManager());
        // latestList is null until the load returns, so the wait checks for null before reading
        // its size.
        idleUntil(() -> latest.latestList != null && latest.latestList.size() > 0);
        List<String> newest = server(AppConfig.latestUrl).subList(0, 40);
        assertEquals(newest, ids(latest.latestList));
        assertEquals(newest, stored("latest"));
    }

    @Test
    public void favouriteButtonStoresTheWallpaperThatTheFavouritesGridShows() throws Exception {
        MainActivity activity = startMain().get();
        click(activity, R.id.textView_fav);
        // With no favourites, textView1 is visible as the empty-grid view.
        assertEquals(View.VISIBLE, favourites(activity).getView().findViewById(R.id.textView1).getVisibility());
        click(activity, R.id.textView_latest);
        LatestFragment2 tab = (LatestFragment2) tab(activity, 1);
        // Child 1 is the second laid-out cell. Its own favourite button is tapped.
        View cell = tab.recyclerView.getChildAt(1);
        tap(cell, cell.findViewById(R.id.button_fav));
        assertEquals("Added to Favourite", ShadowToast.getTextOfLatestToast());
        // The id is read through the cell's adapter position, because a child's index in the
        // RecyclerView need not equal its adapter position.
        List<String> favourite = List.of(tab.wallpapers.get(tab.recyclerView.getChildAdapterPosition(cell)).getId());
        assertEquals(favourite, stored("fav"));
        click(activity, R.id.textView_fav);
        FavoritesFragment grid = favourites(activity);
        assertEquals(favourite, ids(grid.favorites));
        assertEquals(1, ((RecyclerView) grid.getView().findViewById(R.id.recyclerView_fav)).getAdapter().getItemCount());
        // With one favourite the empty view is hidden, and the pager gives way to the favourites
        // frame.
        assertEquals(View.GONE, grid.getView().findViewById(R.id.textView1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.viewpager_home).getVisibility());
        assertEquals("Favourite", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }

    /** Starts the app drawing real frames, so that idling runs view animations such as a pull's spinner. */
    private static MainActivity startDrawing() {
        ShadowView.setUseRealDrawTraversals(true);
        return startMain().get();
    }

    private static FavoritesFragment favourites(MainActivity activity) {
        return (FavoritesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idleFor(100);
    }

    private static void scroll(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idleFor(100);
    }

    /** A finger's drag down the layout; the refresh starts when the spinner's animation ends. */
    private static void pull(SwipeRefreshLayout layout) {
        // Every event shares one down time t. Each event time adds the finger's current y offset
        // in milliseconds.
        long t = SystemClock.uptimeMillis();
        for (int y = 0; y <= 400; y += 20) {
            // y = 0 is the down event and y = 400 the up event. The 19 steps between are moves, 20
            // px apart.
            int action = y == 0 ? MotionEvent.ACTION_DOWN : y == 400 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Touches run down the layout's centre line, from y 10 to y 410.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, action, layout.getWidth() / 2f, 10 + y, 0));
        }
        // The 1 s idle covers the spinner's animation, so the refresh has begun before the test
        // goes on.
        idleFor(1000);
    }

    private static List<String> stored(String key) {
        return ids(new FavoritesStore(context()).loadWallpapers(key));
    }

    private static List<String> server(String url) throws Exception {
        // Reads the whole response as one JSON object and takes its HD_WALLPAPER array. A missing
        // array throws, which fails the calling test.
        JSONArray array = new JSONObject(new String(new URL(url).openStream().readAllBytes(), UTF_8)).getJSONArray("HD_WALLPAPER");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) ids.add(array.getJSONObject(i).getString("id"));
        return ids;
    }
}
