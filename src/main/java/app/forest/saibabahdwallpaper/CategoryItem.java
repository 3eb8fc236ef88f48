/*
 * Lists a category's wallpapers in a two-column grid that grows as the user scrolls. Each
 * WallpaperLoadTask downloads the full JSON from AppConfig.firstCategoryUrl and appends the next
 * slice, starting at the current list size; the end-of-scroll listener repeats this after a
 * two-second delay until reachedEnd is set. Offline, onCreate instead shows the entries
 * FavoritesStore holds under "catlist". Tapping an item copies the whole list into the shared
 * AppConfig.slideWallpapers and opens SetAsWallpaperActivity at that position.
 */
package app.forest.saibabahdwallpaper;

import abc.AppConfig;
import abc.FavoritesStore;
import abc.NetworkUtils;
import abc.RecyclerItemClickHelper;
import abc.Wallpaper;
import abc.WallpaperAdapter;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged two-column grid of wallpapers from AppConfig.firstCategoryUrl. Each page adds up to 40 items,
 * and every item is also stored in FavoritesStore under "catlist", the same list CategoryItem2
 * writes and reads.
 */
public class CategoryItem extends AppCompatActivity {

    RecyclerView recyclerView;
    ArrayList<Wallpaper> wallpapers;
    WallpaperAdapter adapter;
    FavoritesStore database;
    Toolbar toolbar;
    TextView categoryTitleView;
    TextView totalWallpapersView;
    GridLayoutManager layoutManager;
    ProgressWheel progressWheel;
    /**
     * Set when the server array has no entries past the current page or parsing throws; once true,
     * onLoadMore stops fetching and calls onAllLoaded. Nothing resets it while the activity lives.
     */
    Boolean reachedEnd = false;

    /**
     * Fewer than 41 items means only the first page (at most 40) is loaded, so a new adapter is
     * attached. From the second page on (80 or more), the existing adapter is notified instead.
     */
    public void updateAdapter() {
        if (this.wallpapers.size() < 41) {
            this.adapter = new WallpaperAdapter(this, this.wallpapers, this.database);
            this.recyclerView.setAdapter(this.adapter);
            return;
        }
        this.adapter.notifyDataSetChanged();
    }

    public void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.category_item_grid);

        database = new FavoritesStore(this);
        this.wallpapers = new ArrayList();

        Intent intent = getIntent();
        // The "bitmap" extra carries the category title; it goes into the shared
        // AppConfig.categoryTitle as well as the toolbar.
        AppConfig.categoryTitle = intent.getStringExtra("bitmap");
        String totWall = intent.getStringExtra("totalimg");
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        this.categoryTitleView = (TextView) this.toolbar.findViewById(R.id.cat_title);
        this.totalWallpapersView = (TextView) this.toolbar.findViewById(R.id.textView_totwall);
        this.categoryTitleView.setText(AppConfig.categoryTitle);
        // A "totalimg" of "25" displays "(25)"; a missing extra displays "(null)" through Java
        // string concatenation.
        this.totalWallpapersView.setText("(" + totWall + ")");
        this.progressWheel = findViewById(R.id.progressBar1);
        // A second empty list replaces the one created above, so the list starts empty on every
        // path.
        this.wallpapers = new ArrayList();
        this.layoutManager = new GridLayoutManager(this, 2);
        this.layoutManager.setSpanSizeLookup(new GridSpanSizeLookup());
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView_cat_image);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setNestedScrollingEnabled(false);
        this.recyclerView.addOnItemTouchListener(new RecyclerItemClickHelper(this, new ItemClickListener()));
        this.recyclerView.addOnScrollListener(new EndlessScrollListener(this.layoutManager) {
            // Adding then removing a null item notifies the adapter of one row inserted and
            // removed at the end, leaving the list as it was before any fetch.
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                wallpapers.add(null);
                adapter.notifyItemInserted(wallpapers.size() - 1);
                wallpapers.remove(wallpapers.size() - 1);
                adapter.notifyItemRemoved(wallpapers.size());
                if (reachedEnd.booleanValue()) {
                    adapter.onAllLoaded();
                } else {
                    // After 2000 ms the same URL is fetched again; the task picks the next 40 by
                    // starting at wallpapers.size().
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            new WallpaperLoadTask().execute(AppConfig.firstCategoryUrl);
                        }
                    }, 2000);
                }
            }
        });
        // Online, the task fills the list and attaches the adapter in onPostExecute, so the
        // offline setup below is skipped.
        if (MoreAppsFragment.isNetworkAvailable(this)) {
            new WallpaperLoadTask().execute(AppConfig.firstCategoryUrl);
            return;
        }
        this.wallpapers = this.database.loadWallpapers("catlist");
        if (this.wallpapers.size() == 0) {
            Toast.makeText(getApplicationContext(), "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
            this.progressWheel.setVisibility(View.GONE);
        }
        // With 40 or fewer stored items updateAdapter replaces this adapter with a new one; with
        // 41 or more it only notifies this one, so an adapter is attached either way.
        this.adapter = new WallpaperAdapter(this, this.wallpapers, this.database);
        this.recyclerView.setAdapter(this.adapter);
        updateAdapter();
        // Hidden unconditionally, since no task runs on this path.
        this.progressWheel.setVisibility(View.GONE);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void onResume() {
        // Refreshes the grid on every resume, such as coming back from SetAsWallpaperActivity, as
        // long as the adapter has items.
        if (this.adapter != null && this.adapter.getItemCount() > 0) {
            this.adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    class ItemClickListener implements RecyclerItemClickHelper.OnItemClickCallback {
        ItemClickListener() {
        }

        public void onItemClick(View view, int position) {
            // Clearing first keeps the shared list identical to this grid, so POSITION_ID indexes
            // the same wallpaper there.
            AppConfig.slideWallpapers.clear();
            AppConfig.slideWallpapers.addAll(wallpapers);
            Intent intent = new Intent(CategoryItem.this, SetAsWallpaperActivity.class);
            intent.putExtra("POSITION_ID", position);
            startActivity(intent);
        }
    }

    private class WallpaperLoadTask extends AsyncTask<String, Void, String> {
        private WallpaperLoadTask() {
        }

        protected String doInBackground(String... strArr) {
            return NetworkUtils.fetchUrl(strArr[0]);
        }

        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            // The wheel only covers the first page; later pages rely on the adapter's footer.
            // INVISIBLE keeps its space, unlike GONE in onCreate.
            if (wallpapers.size() == 0) {
                progressWheel.setVisibility(View.INVISIBLE);
            }
            // An empty or null body shows the toast and leaves reachedEnd and the adapter
            // unchanged, so the next scroll to the end tries again.
            if (str == null || str.length() == 0) {
                showToast("Something Went Wrong! Please check your internet and reload..");
                return;
            }
            try {
                JSONArray response = new JSONObject(str).getJSONArray("HD_WALLPAPER");
                // Worked case: with 80 items loaded and 100 in the array, 100 <= 120 sets
                // reachedEnd; the loop adds entries 80 to 99 and then throws at index 100, which
                // the catch also treats as the end.
                if (response.length() <= wallpapers.size() + 40) {
                    reachedEnd = true;
                }
                int currentSize = wallpapers.size();
                // Loads the next page of 40; running past the array's end throws and marks the end
                for (int i = currentSize; i < currentSize + 40; i++) {
                    JSONObject categoryObj = response.getJSONObject(i);
                    Wallpaper wallpaper = new Wallpaper(categoryObj.getString("id"),
                            categoryObj.getString("cid"),
                            categoryObj.getString("wallpaper_image"),
                            categoryObj.getString("wallpaper_image_thumb"),
                            categoryObj.getString("category_name"),
                            categoryObj.getString("total_views"));
                    // Each parsed item is stored under "catlist" before it joins the list; this is
                    // what the offline path in onCreate reads back.
                    database.addWallpaper(wallpaper, "catlist");
                    wallpapers.add(wallpaper);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                reachedEnd = true;
            }
            // Runs after a full page or a parse failure, so items added before the exception still
            // reach the grid.
            updateAdapter();
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Only the first load, while the list is empty, shows the wheel; onPostExecute hides
            // it under the same condition.
            if (wallpapers.size() == 0) {
                progressWheel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Set on layoutManager in onCreate and asked for each adapter position.
     */
    class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        GridSpanSizeLookup() {
        }

        public int getSpanSize(int position) {
            // Footer positions take getSpanCount() spans, and every wallpaper takes one of the 2 columns.
            if (adapter.isFooter(position)) {
                return layoutManager.getSpanCount();
            }
            return 1;
        }
    }
}
