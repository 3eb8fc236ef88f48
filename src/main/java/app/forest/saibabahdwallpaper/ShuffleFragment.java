/*
 * Shows the same paging grid as LatestFragment2, but fed from the shuffle URL and cached under the
 * "shuffl" key. An offline pull-to-refresh shuffles the cached list before showing it.
 * onCreateView sets up the grid, the endless scroll and the refresh listener, then starts a
 * LoadTask or falls back to the cache. Each LoadTask downloads the whole feed and appends the next
 * 40 items from the index equal to the current list size, so the list size is the paging cursor.
 * endReached is shared by the scroll listener, LoadTask and refreshList, and decides between
 * fetching more and telling the adapter everything is loaded.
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
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShuffleFragment extends Fragment {
    /**
     * Backing list passed to WallpaperAdapter; its size is where the next page starts in the feed.
     */
    ArrayList<Wallpaper> wallpapers;
    WallpaperAdapter adapter;
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    ProgressWheel progressWheel;
    SwipeRefreshLayout swipeRefresh;
    FavoritesStore database;
    /**
     * Closes paging after a short page or a parse failure; refreshList reopens it.
     */
    Boolean endReached = false;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_shuffl, container, false);
        progressWheel = root.findViewById(R.id.progressBar1);
        database = new FavoritesStore(getActivity());
        wallpapers = new ArrayList<>();

        swipeRefresh = root.findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent);

        layoutManager = new GridLayoutManager(getActivity(), 2);
        // A footer takes the full row; ordinary cells take one of the two columns.
        layoutManager.setSpanSizeLookup(new SpanSizeLookup());

        recyclerView = root.findViewById(R.id.recyclerView_latest);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The null placeholder is added and removed in the same call, so the list's
                // contents are unchanged after the two notifications.
                wallpapers.add(null);
                adapter.notifyItemInserted(wallpapers.size() - 1);
                wallpapers.remove(wallpapers.size() - 1);
                adapter.notifyItemRemoved(wallpapers.size());
                if (endReached)
                    adapter.onAllLoaded();
                else {
                    // The fetch runs 2000 ms later on this thread's looper; endReached is checked
                    // now, not when the fetch runs.
                    Handler handler = new Handler();
                    handler.postDelayed(new LoadMoreRunnable(), 2000);
                }
            }
        });
        swipeRefresh.setOnRefreshListener(new ShuffleFragment.RefreshListener());


        // Offline, the cache replaces the list in the order it is read, unshuffled, and the wheel
        // is hidden because no LoadTask will hide it.
        if (MoreAppsFragment.isNetworkAvailable(getActivity())) {
            new LoadTask().execute(AppConfig.SHUFFLE_URL);
        } else {
            wallpapers = database.loadWallpapers("shuffl");
            if (wallpapers.size() == 0) {
                Toast.makeText(getActivity(), "Please connect to internet to load Images ", Toast.LENGTH_SHORT).show();
            } else {
                adapter = new WallpaperAdapter(getActivity(), wallpapers, database);
                recyclerView.setAdapter(adapter);
            }
            progressWheel.setVisibility(View.GONE);
        }

        return root;

    }


    public void updateAdapter() {
        // Example: a first page of 40 gives size 40, under 41, so a new adapter is attached; the
        // second page brings it to 80, and only notifyDataSetChanged runs.
        if (wallpapers.size() < 41) {
            adapter = new WallpaperAdapter(getActivity(), wallpapers, database);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = new FavoritesStore(getActivity());
    }

    class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        /**
         * Runs once, when onCreateView builds the listener; the list was created empty just
         * before, so there is nothing to reorder at that point.
         */
        RefreshListener() {
            Collections.shuffle(wallpapers);
        }

        @Override
        public void onRefresh() {
            refreshList();
        }
    }

    class LoadMoreRunnable implements Runnable {

        @Override
        public void run() {
            new LoadTask().execute(AppConfig.SHUFFLE_URL);
        }
    }

    private class LoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            // Downloads the full feed off the main thread; every page request fetches the whole
            // array again.
            return NetworkUtils.fetchUrl(urls[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A fragment that has left its activity while loading shows nothing more.
            if (getActivity() == null) {
                return;
            }
            // The wheel was shown only for an empty list, so it is hidden only then.
            if (wallpapers.size() == 0) {
                progressWheel.setVisibility(View.INVISIBLE);
            }
            // A failed download leaves the list, the adapter and endReached untouched.
            if (s == null || s.length() == 0) {
                Toast.makeText(getActivity(), "Something Went Wrong! Please check your internet and reload", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(s);
                JSONArray jsonArray = jsonObject.getJSONArray("HD_WALLPAPER");
                // Example: with 0 loaded and a feed of 30, 30 <= 40 closes paging at once; items 0
                // to 29 are added, then the read at 30 throws.
                if (jsonArray.length() <= wallpapers.size() + 40) {
                    endReached = true;
                }
                // next page of 40; reading past the end of the array throws and ends paging
                for (int i = wallpapers.size(), j = wallpapers.size(); i < j + 40; i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    Wallpaper wallpaper = new Wallpaper(jsonObj.getString("id"), jsonObj.getString("cid"), jsonObj.getString("wallpaper_image"), jsonObj.getString("wallpaper_image_thumb"), jsonObj.getString("category_name"), jsonObj.getString("total_views"));
                    // Caching each parsed item under "shuffl" is what lets the offline paths show
                    // it later.
                    database.addWallpaper(wallpaper, "shuffl");
                    wallpapers.add(wallpaper);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed field also ends paging here; items parsed before it stay in the
                // list.
                endReached = true;
            }
            // Runs even after a parse failure, so a partial page is still shown.
            updateAdapter();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only a first load or a refresh starts with an empty list, so only those show the
            // wheel.
            if (wallpapers.size() == 0) {
                progressWheel.setVisibility(View.VISIBLE);
            }
        }
    }

    class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            // A footer position returns the span count, 2, so the footer fills the row.
            return adapter.isFooter(position) ? layoutManager.getSpanCount() : 1;
        }
    }

    private void refreshList() {
        // Clearing the pool stops cells bound to the old list from being reused.
        recyclerView.getRecycledViewPool().clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The list is emptied and paging reopened so loading restarts at index 0 and the wheel
        // shows again.
        wallpapers.clear();
        // Reset before the new load so the next LoadTask reads from index 0 again.
        endReached = false;
        try {
            if (MoreAppsFragment.isNetworkAvailable(getActivity())) {
                new LoadTask().execute(AppConfig.SHUFFLE_URL);
            } else {
                wallpapers = database.loadWallpapers("shuffl");
                // Only the offline refresh shuffles; online results keep the feed's order. An
                // empty cache shuffles to empty, and the toast below is shown.
                Collections.shuffle(wallpapers);
                if (wallpapers.size() == 0) {
                    Toast.makeText(getActivity(), "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
                } else {
                    adapter = new WallpaperAdapter(getActivity(), wallpapers, database);
                    recyclerView.setAdapter(adapter);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // Turned off right after the load starts; the wheel from onPreExecute covers an online
        // wait.
        swipeRefresh.setRefreshing(false);
    }
}
