/*
 * Watches a RecyclerView's scrolling and calls onLoadMore with the next page number once the last
 * visible item comes within visibleThreshold of the item count. The loading flag and
 * previousTotalItemCount control the calls: after a request, no further call is made until the
 * item count grows past the count last seen. A shrinking count resets the page to
 * startingPageIndex.
 */
package app.forest.saibabahdwallpaper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener
{
    private int currentPage;
    RecyclerView.LayoutManager layoutManager;
    private boolean loading;
    private int previousTotalItemCount;
    private int startingPageIndex;
    private int visibleThreshold;

    public EndlessScrollListener(final GridLayoutManager layoutManager) {
        this.visibleThreshold = 5;
        this.currentPage = 0;
        this.previousTotalItemCount = 0;
        this.loading = true;
        this.startingPageIndex = 0;
        this.layoutManager = layoutManager;
        // For a grid the threshold is 5 times getSpanCount(). Example: a factor of 2 gives 10.
        this.visibleThreshold *= layoutManager.getSpanCount();
    }

    public EndlessScrollListener(final LinearLayoutManager layoutManager) {
        this.visibleThreshold = 5;
        this.currentPage = 0;
        this.previousTotalItemCount = 0;
        this.loading = true;
        this.startingPageIndex = 0;
        this.layoutManager = layoutManager;
    }

    /**
     * Returns the largest value, or 0 for an empty array; it is used for the per-span last
     * positions of a staggered grid.
     */
    public int findMax(final int[] array) {
        int n = 0;
        for (int i = 0; i < array.length; ++i) {
            if (i == 0) {
                n = array[i];
            }
            else if (array[i] > n) {
                n = array[i];
            }
        }
        return n;
    }

    public abstract void onLoadMore(final int page, final int totalItemsCount, final RecyclerView view);

    @Override
    public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        final int totalItemCount = this.layoutManager.getItemCount();
        int max;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            max = this.findMax(((StaggeredGridLayoutManager)layoutManager).findLastVisibleItemPositions(null));
        }
        else if (layoutManager instanceof GridLayoutManager) {
            max = ((GridLayoutManager)layoutManager).findLastVisibleItemPosition();
        }
        else {
            max = 0;
            if (layoutManager instanceof LinearLayoutManager) {
                max = ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
            }
        }
        // A smaller count means the data was reset. Paging restarts at startingPageIndex, and an
        // empty list waits in the loading state until items arrive.
        if (totalItemCount < this.previousTotalItemCount) {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        if (this.loading && totalItemCount > this.previousTotalItemCount) {
            this.loading = false;
            this.previousTotalItemCount = totalItemCount;
        }
        // Example: 40 items, a threshold of 5 and a last visible position of 36 give 36 + 5 = 41 >
        // 40, so page 1 is requested. Loading then stays true until the count rises above 40.
        if (!this.loading && max + this.visibleThreshold > totalItemCount) {
            this.onLoadMore(++this.currentPage, totalItemCount, recyclerView);
            this.loading = true;
        }
    }
}
