/*
 * Presents the wallpapers of AppConfig.secondCategoryUrl in a two-column grid that pages in 40 at
 * a time. WallpaperLoadTask fetches the whole JSON array for every page and copies the slice
 * starting at the current list size, and the scroll listener schedules the next task two seconds
 * after the end is reached. Every parsed item is also added to FavoritesStore under "catlist", the
 * key CategoryItem uses too, and the offline path reads that same key back. A tap hands the list
 * to SetAsWallpaperActivity through AppConfig.slideWallpapers.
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

public class CategoryItem2 extends AppCompatActivity {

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
     * Becomes true when the array holds no more than one further page or parsing fails; from then
     * on onLoadMore only calls adapter.onAllLoaded.
     */
    Boolean reachedEnd = false;

    /**
     * Up to 40 items is the first page and gets a fresh adapter. At 80 or more, the current
     * adapter is notified, so scrolling keeps its place.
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
        // The title arrives in the "bitmap" extra and is also kept in the shared
        // AppConfig.categoryTitle.
        AppConfig.categoryTitle = intent.getStringExtra("bitmap");
        String totWall = intent.getStringExtra("totalimg");
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        this.categoryTitleView = (TextView) this.toolbar.findViewById(R.id.cat_title);
        this.totalWallpapersView = (TextView) this.toolbar.findViewById(R.id.textView_totwall);
        this.categoryTitleView.setText(AppConfig.categoryTitle);
        // For a "totalimg" extra of "12" the counter reads "(12)".
        this.totalWallpapersView.setText("(" + totWall + ")");
        this.progressWheel = findViewById(R.id.progressBar1);
        this.wallpapers = new ArrayList();
        this.layoutManager = new GridLayoutManager(this, 2);
        this.layoutManager.setSpanSizeLookup(new GridSpanSizeLookup());
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView_cat_image);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setNestedScrollingEnabled(false);
        this.recyclerView.addOnItemTouchListener(new RecyclerItemClickHelper(this, new ItemClickListener()));
        this.recyclerView.addOnScrollListener(new EndlessScrollListener(this.layoutManager) {
            // The null placeholder is inserted and removed at once, so the list size is unchanged
            // when the fetch below runs.
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                wallpapers.add(null);
                adapter.notifyItemInserted(wallpapers.size() - 1);
                wallpapers.remove(wallpapers.size() - 1);
                adapter.notifyItemRemoved(wallpapers.size());
                if (reachedEnd.booleanValue()) {
                    adapter.onAllLoaded();
                } else {
                    // The delayed task reads wallpapers.size() when it runs, so the page it adds
                    // starts after whatever is loaded by then.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            new WallpaperLoadTask().execute(AppConfig.secondCategoryUrl);
                        }
                    }, 2000);
                }
            }
        });
        // The online path returns here; the adapter is first created by the task's updateAdapter
        // call.
        if (MoreAppsFragment.isNetworkAvailable(this)) {
            new WallpaperLoadTask().execute(AppConfig.secondCategoryUrl);
            return;
        }
        // Offline, the grid shows what FavoritesStore has under "catlist" rather than anything
        // fetched from secondCategoryUrl.
        this.wallpapers = this.database.loadWallpapers("catlist");
        if (this.wallpapers.size() == 0) {
            Toast.makeText(getApplicationContext(), "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
            this.progressWheel.setVisibility(View.GONE);
        }
        this.adapter = new WallpaperAdapter(this, this.wallpapers, this.database);
        this.recyclerView.setAdapter(this.adapter);
        // For 41 or more stored items this only notifies the adapter made just above; for fewer it
        // swaps in a fresh one over the same list.
        updateAdapter();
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
        // The check skips a null adapter, which is the case while the first online load is still
        // running.
        if (this.adapter != null && this.adapter.getItemCount() > 0) {
            this.adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    class ItemClickListener implements RecyclerItemClickHelper.OnItemClickCallback {
        ItemClickListener() {
        }

        public void onItemClick(View view, int position) {
            // The shared slide list is replaced with this grid's items so the tapped position
            // matches.
            AppConfig.slideWallpapers.clear();
            AppConfig.slideWallpapers.addAll(wallpapers);
            Intent intent = new Intent(CategoryItem2.this, SetAsWallpaperActivity.class);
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
            // Only the first load toggles the wheel; INVISIBLE keeps its layout space.
            if (wallpapers.size() == 0) {
                progressWheel.setVisibility(View.INVISIBLE);
            }
            // On an empty body nothing is parsed and reachedEnd stays false, so reaching the end
            // again retries the download.
            if (str == null || str.length() == 0) {
                showToast("Something Went Wrong! Please check your internet and reload..");
                return;
            }
            try {
                JSONArray response = new JSONObject(str).getJSONArray("HD_WALLPAPER");
                // Example: 30 items in the array and none loaded gives 30 <= 40, so reachedEnd is
                // set and the loop adds indexes 0 to 29 before index 30 throws.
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
                    // Stored before it is shown, so a later offline launch can read it back under
                    // "catlist".
                    database.addWallpaper(wallpaper, "catlist");
                    wallpapers.add(wallpaper);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                reachedEnd = true;
            }
            // Entries parsed before a JSONException stay in the list and are shown.
            updateAdapter();
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // The wheel appears only for the first load, matching the empty-list check in
            // onPostExecute.
            if (wallpapers.size() == 0) {
                progressWheel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Installed on layoutManager in onCreate and consulted for each position.
     */
    class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        GridSpanSizeLookup() {
        }

        public int getSpanSize(int position) {
            // The footer spans getSpanCount() columns, and each wallpaper fills one of the 2.
            if (adapter.isFooter(position)) {
                return layoutManager.getSpanCount();
            }
            return 1;
        }
    }
}
