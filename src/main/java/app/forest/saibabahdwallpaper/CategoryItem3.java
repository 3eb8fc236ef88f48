/*
 * Shows one wallpaper category as a two-column grid that fills in pages of 40 entries from the
 * JSON feed at AppConfig.category3Url. onCreate builds the toolbar and grid, then starts a
 * WallpaperLoadTask when the network is available, or else fills the list from the "catlist"
 * entries held in FavoritesStore. Each task fetches the whole feed again, appends the next 40
 * entries after the current list size, stores them and calls refreshAdapter. The endless scroll
 * listener starts the next task two seconds after it fires, until allLoaded is set.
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

public class CategoryItem3 extends AppCompatActivity {
    ProgressWheel progressWheel;
    ArrayList<Wallpaper> wallpapers;
    TextView titleView, totalCountView;
    Toolbar toolbar;
    RecyclerView recyclerView;
    WallpaperAdapter adapter;
    GridLayoutManager layoutManager;
    /**
     * Set once the feed has no entries past the current page, or when parsing fails; after that a
     * scroll trigger only tells the adapter that everything is loaded.
     */
    Boolean allLoaded = false;
    FavoritesStore database;

    /**
     * Sets a fresh adapter while the list holds 40 or fewer entries and otherwise notifies the
     * existing one. After the first page the size is 40, which is under 41, so a new adapter is
     * set; after the second page the size is 80, so the old one is reused. The else branch needs
     * an adapter that an earlier call already set.
     */
    public void refreshAdapter() {
        //set adapter
        if (wallpapers.size() < 41) {
            adapter = new WallpaperAdapter(this, wallpapers, database);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_item_grid);
        database = new FavoritesStore(this);
        wallpapers = new ArrayList<>();

        Intent intent = getIntent();
        AppConfig.categoryTitle = intent.getStringExtra("bitmap");
        String Totalwall = intent.getStringExtra("totalimg");

        //initialize toolbar
        toolbar = (Toolbar)findViewById(R.id.toolbar);

        //set back button on toolbar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        titleView = (TextView)toolbar.findViewById(R.id.cat_title);
        totalCountView = (TextView)toolbar.findViewById(R.id.textView_totwall);
        titleView.setText(AppConfig.categoryTitle);
        totalCountView.setText("("+Totalwall+")");

        //initialize progress bar
        progressWheel = (ProgressWheel)findViewById(R.id.progressBar1);

        //initialize wallpaper array list
        wallpapers = new ArrayList<>();

        //set layout manager
        layoutManager  = new GridLayoutManager(this, 2);
        // The lookup calls adapter.isFooter, so adapter must be set before the grid lays out any
        // rows.
        layoutManager.setSpanSizeLookup(new WallpaperSpanSizeLookup());

        //initialize recycler view
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView_cat_image);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        //add onclick listener
        recyclerView.addOnItemTouchListener(new RecyclerItemClickHelper(this, new WallpaperClickListener()));

        //add endless scroll listener
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                //add progress view
                wallpapers.add(null);
                // The null placeholder is inserted and removed in the same call, so the list
                // leaves this method with the size it came in with.
                adapter.notifyItemInserted(wallpapers.size() - 1);

                //remove progress view
                wallpapers.remove(wallpapers.size() - 1);
                adapter.notifyItemRemoved(wallpapers.size());

                if (allLoaded) {
                    adapter.onAllLoaded();
                } else {
                    // The Handler is bound to the main thread here, so the task starts on the UI
                    // thread, as AsyncTask.execute requires, 2000 ms after the trigger.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //execute background task
                            new WallpaperLoadTask().execute(AppConfig.category3Url);
                        }
                    }, 2000);
                }
            }
        });

        // Check Network Connection
        if (MoreAppsFragment.isNetworkAvailable(this)) {
            //execute background task
            new WallpaperLoadTask().execute(AppConfig.category3Url);
        } else {
            // Load wallpapers cached in the local database
            wallpapers = database.loadWallpapers("catlist");
            if (wallpapers.size() == 0) {
                Toast.makeText(getApplicationContext(), "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
                progressWheel.setVisibility(View.GONE);
            }

            adapter = new WallpaperAdapter(this, wallpapers, database);
            recyclerView.setAdapter(adapter);
            refreshAdapter();
            progressWheel.setVisibility(View.GONE);
        }
    }

    class WallpaperClickListener implements RecyclerItemClickHelper.OnItemClickCallback {
        @Override
        public void onItemClick(View view, int position) {
            AppConfig.slideWallpapers.clear();
            AppConfig.slideWallpapers.addAll(wallpapers);
            //go to wallpaper info screen
            Intent intent = new Intent(CategoryItem3.this, SetAsWallpaperActivity.class);
            intent.putExtra("POSITION_ID", position);
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //AsyncTask to load wallpaper from server
    private class WallpaperLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (wallpapers.size() == 0) {
                progressWheel.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread; the raw response text, which may be null, goes on to
            // onPostExecute.
            return NetworkUtils.fetchUrl(params[0]);
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (wallpapers.size() == 0) {
                progressWheel.setVisibility(View.INVISIBLE);
            }
            // A null or empty response leaves the list and allLoaded unchanged and shows a toast
            // instead.
            if (result != null && result.length() != 0) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("HD_WALLPAPER");

                    // The feed always holds the full list, so the current list size is the offset
                    // of the next page. With 95 entries and 40 shown, 95 <= 80 is false and paging
                    // goes on; with 80 shown, 95 <= 120 marks the feed finished.
                    if (jsonArray.length() <= wallpapers.size()+ 40) {
                        allLoaded = true;
                    }

                    int limit = wallpapers.size()+40;
                    // Always tries 40 indexes. When fewer remain, getJSONObject throws
                    // JSONException at the first missing one, the entries before it stay added,
                    // and the catch sets allLoaded. In the example, indexes 80 to 94 are added and
                    // 95 throws.
                    for (int i = wallpapers.size(); i < limit; i++) {
                        JSONObject catObj = jsonArray.getJSONObject(i);
                        Wallpaper obj = new Wallpaper(catObj.getString("id"),catObj.getString("cid"),
                                catObj.getString("wallpaper_image"),catObj.getString("wallpaper_image_thumb"),
                                catObj.getString("category_name"),catObj.getString("total_views"));
                        database.addWallpaper(obj,"catlist");
                        wallpapers.add(obj);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    allLoaded = true;
                }
                refreshAdapter();
            } else {
                showMessage("Something Went Wrong! Please check your internet and reload..");
            }
        }

    }

    @Override
    public void onResume() {
        // Re-binds every row when the screen returns to the front, but skips this while no adapter
        // exists or it is empty.
        if (adapter != null && adapter.getItemCount() > 0) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }


    class WallpaperSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            // Footer rows span both columns; each wallpaper takes one.
            return (adapter.isFooter(position))
                    ? layoutManager.getSpanCount()
                    : 1;
        }
    }

}
