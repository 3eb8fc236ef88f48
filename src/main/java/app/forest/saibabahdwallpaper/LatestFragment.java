/*
 * Shows the newest wallpapers in a two-column grid, paged 40 at a time from latestUrl and saved to
 * FavoritesStore under "latest" for offline use. onCreateView and a swipe refresh each fetch the
 * feed when a connection exists and otherwise show the stored list. Scrolling near the end,
 * through EndlessScrollListener, refetches the same address after a 2 second delay. Each
 * LatestLoadTask appends the next 40 entries of the response to latestList, sets noMoreData when
 * the feed runs out, and calls refreshAdapter; rows the adapter reports as footers span the whole
 * width.
 */
package app.forest.saibabahdwallpaper;

import abc.AppConfig;
import abc.FavoritesStore;
import abc.NetworkUtils;
import abc.Wallpaper;
import abc.WallpaperAdapter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestFragment extends Fragment {
    RecyclerView recyclerView;
    WallpaperAdapter adapter;
    ArrayList<Wallpaper> latestList;
    SwipeRefreshLayout swipeRefresh;
    GridLayoutManager gridLayoutManager;
    FavoritesStore database;
    /**
     * Reset to false by reloadLatest; set true by a LatestLoadTask when the feed is exhausted or
     * fails to parse.
     */
    Boolean noMoreData;
    ProgressWheel progressWheel;

    public LatestFragment()
    {
        this.noMoreData = Boolean.FALSE;
    }

    private void reloadLatest() {
        this.recyclerView.getRecycledViewPool().clear();
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        // Clearing first makes the next load start at index 0 and take the rebuild branch of
        // refreshAdapter (size below 41); paging is reopened with it.
        this.latestList.clear();
        this.noMoreData = Boolean.FALSE;
        // Online, the cleared list is refilled by LatestLoadTask; offline, the stored "latest"
        // list replaces it and gets a new adapter only when it is not empty.
        if (MoreAppsFragment.isNetworkAvailable(this.getActivity())) {
            new LatestLoadTask().execute(AppConfig.latestUrl);
        }
        else {
            this.latestList = this.database.loadWallpapers("latest");
            if (this.latestList.size() == 0) {
                Toast.makeText(this.getActivity(), "Please connect to internet to load Wallpapers ", Toast.LENGTH_SHORT).show();
            }
            else {
                this.adapter = new WallpaperAdapter(this.getActivity(), this.latestList, this.database);
                this.recyclerView.setAdapter(this.adapter);
            }
        }
        // The refresh indicator stops right away, before any online fetch started above has
        // returned.
        this.swipeRefresh.setRefreshing(false);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View root = layoutInflater.inflate(R.layout.fragment_latest, viewGroup, false);
        this.progressWheel = root.findViewById(R.id.progressBar1);
        this.database = new FavoritesStore(this.getActivity());
        this.latestList = new ArrayList<>();
        this.swipeRefresh = root.findViewById(R.id.activity_main_swipe_refresh_layout);
        this.swipeRefresh.setColorSchemeResources(R.color.colorAccent);
        this.gridLayoutManager = new GridLayoutManager(this.getActivity(), 2);
        // Span sizes come from LatestSpanLookup, so rows the adapter reports as footers fill both
        // columns.
        this.gridLayoutManager.setSpanSizeLookup(new LatestSpanLookup());
        this.recyclerView = root.findViewById(R.id.recyclerView_latest);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(this.gridLayoutManager);
        // With 2 spans, the listener's threshold is 5 × 2 = 10 items.
        this.recyclerView.addOnScrollListener(new EndlessScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(final int page, final int totalItemsCount, final RecyclerView view) {
                // A null row is inserted and removed at once, leaving the list size unchanged
                // before the next fetch.
                LatestFragment.this.latestList.add(null);
                LatestFragment.this.adapter.notifyItemInserted(LatestFragment.this.latestList.size() - 1);
                LatestFragment.this.latestList.remove(LatestFragment.this.latestList.size() - 1);
                LatestFragment.this.adapter.notifyItemRemoved(LatestFragment.this.latestList.size());
                if (LatestFragment.this.noMoreData) {
                    // When the feed is exhausted, the adapter's onAllLoaded is called and no task
                    // starts.
                    LatestFragment.this.adapter.onAllLoaded();
                }
                else {
                    new Handler().postDelayed(new LatestLoadMoreRunnable(), 2000L);
                }
            }

            class LatestLoadMoreRunnable implements Runnable
            {
                @Override
                public void run() {
                    // Every page uses the same latestUrl; the task picks the next 40 by starting
                    // at the current list size.
                    new LatestLoadTask().execute(AppConfig.latestUrl);
                }
            }
        });
        this.swipeRefresh.setOnRefreshListener(new RefreshListener());
        if (MoreAppsFragment.isNetworkAvailable(this.getActivity())) {
            new LatestLoadTask().execute(AppConfig.latestUrl);
        }
        else {
            // The stored list replaces the empty one; an empty store shows a toast and installs no
            // adapter.
            this.latestList = this.database.loadWallpapers("latest");
            if (this.latestList.size() == 0) {
                Toast.makeText(this.getActivity(), "Please connect to internet to load Wallpapers ", Toast.LENGTH_SHORT).show();
            }
            else {
                this.adapter = new WallpaperAdapter(this.getActivity(), this.latestList, this.database);
                this.recyclerView.setAdapter(this.adapter);
            }
            // Online, the wheel is hidden only in onPostExecute, and only while
            // the list is still empty.
            this.progressWheel.setVisibility(View.GONE);
        }
        return root;
    }

    /**
     * Up to 40 entries gives a new adapter; from 41 on, the existing adapter is kept and
     * notifyDataSetChanged() is called on it.
     */
    public void refreshAdapter() {
        if (this.latestList.size() < 41) {
            this.adapter = new WallpaperAdapter(this.getActivity(), this.latestList, this.database);
            this.recyclerView.setAdapter(this.adapter);
            return;
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // onCreateView creates another store and replaces this one.
        this.database = new FavoritesStore(this.getActivity());
    }



    class RefreshListener implements SwipeRefreshLayout.OnRefreshListener
    {
        @Override
        public void onRefresh() {
            LatestFragment.this.reloadLatest();
        }
    }

    /**
     * Items the adapter marks as full span take the span count returned by getSpanCount(); all others take 1
     * of the 2 spans set in onCreateView.
     */
    class LatestSpanLookup extends GridLayoutManager.SpanSizeLookup
    {
        @Override
        public int getSpanSize(final int position) {
            return LatestFragment.this.adapter.isFooter(position) ? LatestFragment.this.gridLayoutManager.getSpanCount() : 1;
        }
    }

    private class LatestLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strArr) {
            // Runs on a worker thread; onPostExecute receives the response body on the main
            // thread.
            return NetworkUtils.fetchUrl(strArr[0]);
        }


        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            // A fragment that has left its activity while loading shows nothing more.
            if (LatestFragment.this.getActivity() == null) {
                return;
            }
            if (LatestFragment.this.latestList.size() == 0) {
                // The wheel is hidden before the result is checked, so a
                // failed first load does not leave it spinning.
                LatestFragment.this.progressWheel.setVisibility(View.INVISIBLE);
            }
            if (str == null || str.length() == 0) {
                Toast.makeText(LatestFragment.this.getActivity(), "Something Went Wrong! Please check your internet and reload", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONArray jSONArray = new JSONObject(str).getJSONArray("HD_WALLPAPER");
                // Example: 40 held and 100 in the array gives 100 <= 80, which is false; 80 held
                // gives 100 <= 120, so this is the last page.
                if (jSONArray.length() <= LatestFragment.this.latestList.size() + 40) {
                    LatestFragment.this.noMoreData = true;
                }
                int size = LatestFragment.this.latestList.size();
                // Reads indices size to size + 39. A shorter array makes getJSONObject throw
                // JSONException after the entries before it were stored and added, and the catch
                // ends paging.
                for (int i = size; i < size + 40; i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    Wallpaper wallpaper = new Wallpaper(jSONObject.getString("id"), jSONObject.getString("cid"), jSONObject.getString("wallpaper_image"), jSONObject.getString("wallpaper_image_thumb"), jSONObject.getString("category_name"), jSONObject.getString("total_views"));
                    // Each entry is written to the store under "latest", the key the offline
                    // branches read back, before it joins the list.
                    LatestFragment.this.database.addWallpaper(wallpaper, "latest");
                    LatestFragment.this.latestList.add(wallpaper);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LatestFragment.this.noMoreData = true;
            }
            // Also reached after a caught exception, so the entries read before it are shown.
            LatestFragment.this.refreshAdapter();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The wheel shows only while the list is empty: on the first load, or right after
            // reloadLatest has cleared it.
            if (LatestFragment.this.latestList.size() == 0) {
                LatestFragment.this.progressWheel.setVisibility(View.VISIBLE);
            }
        }
    }
}
