/*
 * Drives EndlessScrollListener through a two-column grid layout manager whose item count and last
 * visible position come from test fields, and records every page number passed to onLoadMore. Each
 * scroll step is paired with the page list expected after it.
 */
package app.forest.saibabahdwallpaper;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EndlessScrollListenerTest {
    private int itemCount;
    private int lastVisible;
    private final List<Integer> pages = new ArrayList<>();

    @Test
    public void loadsOnceWithinFiveRowsOfTheEndAndRestartsAfterTheListEmpties() {
        // The overrides let each step set the counts directly, with no adapter or laid-out
        // children.
        GridLayoutManager grid = new GridLayoutManager(RuntimeEnvironment.getApplication(), 2) {
            @Override
            public int getItemCount() {
                return itemCount;
            }

            @Override
            public int findLastVisibleItemPosition() {
                return lastVisible;
            }
        };
        EndlessScrollListener listener = new EndlessScrollListener(grid) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                pages.add(page);
            }
        };
        RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication());
        // Trace: 40 items with 29 visible requests nothing. 31 requests page 1. 39 requests
        // nothing more, since that load is still pending. 80 with 71 requests page 2. 0 and 0
        // resets the listener. 40 with 31 then asks for page 1 again.
        int[][] scrolls = {{40, 29}, {40, 31}, {40, 39}, {80, 71}, {0, 0}, {40, 31}};
        List<List<Integer>> expected = List.of(List.of(), List.of(1), List.of(1), List.of(1, 2), List.of(1, 2), List.of(1, 2, 1));
        for (int i = 0; i < scrolls.length; i++) {
            itemCount = scrolls[i][0];
            lastVisible = scrolls[i][1];
            listener.onScrolled(view, 0, 10);
            assertEquals("scroll " + i, expected.get(i), pages);
        }
    }
}
