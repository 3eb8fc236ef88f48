/*
 * Shows wallpaper categories in a one-column grid, filled page by page from a JSON feed and copied
 * into the local FavoritesStore under the "cat" key. With a connection, onCreateView starts a
 * CategoryLoadTask for the first page; without one, it shows the stored categories. Scrolling near
 * the end, through EndlessScrollListener, starts five more tasks for the moreCategoriesUrl
 * addresses after a 2 second delay. Each finished task appends the next 40 entries of its response
 * to the shared categories list, sets noMoreData when the feed runs out, and calls refreshAdapter.
 * Tapping one of the first five rows opens a matching detail activity.
 */
package app.forest.saibabahdwallpaper;

import abc.AppConfig;
import abc.Category;
import abc.CategoryAdapter;
import abc.FavoritesStore;
import abc.NetworkUtils;
import abc.RecyclerItemClickHelper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllPhotosFragment extends Fragment {
    RecyclerView recyclerView;
    CategoryAdapter adapter;
    /**
     * Shared by the scroll callback, every CategoryLoadTask and the click listener; its size is
     * also the start index into each new JSON response.
     */
    ArrayList<Category> categories;
    FavoritesStore database;
    LinearLayoutManager linearLayoutManager;
    /**
     * Set true once a response holds no entries past the next 40, or fails to parse; from then on,
     * reaching the end calls showEndOfList instead of fetching.
     */
    Boolean noMoreData;
    /**
     * The last tapped category, overwritten on each click at positions 0 to 4.
     */
    private Category selectedCategory;
    ProgressWheel progressWheel;

    public AllPhotosFragment()
    {
        // Paging starts open; only a CategoryLoadTask sets this to true, and nothing in this class
        // sets it back.
        this.noMoreData = Boolean.FALSE;
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View root = layoutInflater.inflate(R.layout.fragment_allphotos, viewGroup, false);
        this.database = new FavoritesStore(this.getActivity().getApplicationContext());
        this.progressWheel = root.findViewById(R.id.progressBar1);
        this.categories = new ArrayList<>();
        this.linearLayoutManager = new LinearLayoutManager(this.getActivity());
        this.recyclerView = root.findViewById(R.id.recyclerView_cat);
        this.recyclerView.setHasFixedSize(true);
        // A span count of 1 lays the grid out as a single column, so EndlessScrollListener's
        // threshold becomes 5 × 1 = 5 rows.
        final GridLayoutManager gridManager = new GridLayoutManager(this.getActivity(), 1);
        this.recyclerView.setLayoutManager(gridManager);
        // Taps are turned into onItemClick(view, position) calls on CategoryClickListener.
        this.recyclerView.addOnItemTouchListener(new RecyclerItemClickHelper(this.getActivity(), new CategoryClickListener()));
        // The scroll listener tracks the attached grid manager, so reaching the end pages further
        this.recyclerView.addOnScrollListener(new EndlessScrollListener(gridManager) {
            @Override
            public void onLoadMore(final int page, final int totalItemsCount, final RecyclerView view) {
                // A null placeholder is appended and announced, then removed and announced at
                // once, so the list size ends where it started before the next page is fetched.
                AllPhotosFragment.this.categories.add(null);
                AllPhotosFragment.this.adapter.notifyItemInserted(AllPhotosFragment.this.categories.size() - 1);
                AllPhotosFragment.this.categories.remove(AllPhotosFragment.this.categories.size() - 1);
                AllPhotosFragment.this.adapter.notifyItemRemoved(AllPhotosFragment.this.categories.size());
                // Once the feed is exhausted, the adapter's showEndOfList is called and no task
                // starts.
                if (AllPhotosFragment.this.noMoreData) {
                    AllPhotosFragment.this.adapter.showEndOfList();
                }
                else {
                    // The fetch runs 2000 ms later on the handler of the creating thread, which is
                    // the main thread inside a scroll callback.
                    new Handler().postDelayed(new LoadMoreRunnable(), 2000L);
                }
            }

            class LoadMoreRunnable implements Runnable
            {
                @Override
                public void run() {
                    // Nothing is loaded for a fragment that has left its activity in the meantime.
                    if (getActivity() == null) {
                        return;
                    }
                    // Five tasks start, one per extra address; the default AsyncTask executor runs
                    // them one after another. Each appends up to 40 entries from its own response,
                    // starting at the list size when it finishes, so one scroll can add up to 200
                    // entries.
                    new CategoryLoadTask(getActivity().getApplicationContext()).execute(AppConfig.moreCategoriesUrl1);
                    new CategoryLoadTask(getActivity().getApplicationContext()).execute(AppConfig.moreCategoriesUrl2);
                    new CategoryLoadTask(getActivity().getApplicationContext()).execute(AppConfig.moreCategoriesUrl3);
                    new CategoryLoadTask(getActivity().getApplicationContext()).execute(AppConfig.moreCategoriesUrl4);
                    new CategoryLoadTask(getActivity().getApplicationContext()).execute(AppConfig.moreCategoriesUrl5);
                }
            }
        });
        // With a connection, the first page comes from categoryUrl and the adapter is set later by
        // refreshAdapter; offline, the categories saved under "cat" are shown at once.
        if (MoreAppsFragment.isNetworkAvailable(this.getActivity())) {
            new CategoryLoadTask(getActivity().getApplicationContext()).execute(AppConfig.categoryUrl);
        }
        else {
            // The stored list replaces the empty one; if it is empty too, a toast asks for a
            // connection and an empty adapter is still installed.
            this.categories = this.database.loadCategories("cat");
            if (this.categories.size() == 0) {
                Toast.makeText(this.getActivity(), "Please connect to internet to load Categories ", Toast.LENGTH_SHORT).show();
            }
            this.adapter = new CategoryAdapter(this.getActivity(), this.categories);
            this.recyclerView.setAdapter(this.adapter);
        }
        return root;
    }

    /**
     * The first batch leaves at most 40 entries, so a new adapter is built; once the list holds 41
     * or more, the existing adapter is kept and notified. Example: 40 entries gives a
     * rebuild, 80 does not.
     */
    public void refreshAdapter() {
        if (this.categories.size() < 41) {
            this.adapter = new CategoryAdapter(this.getActivity(), this.categories);
            this.recyclerView.setAdapter(this.adapter);
            return;
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Maps the tapped position to a detail activity: positions 0 to 4 open CategoryItem,
     * CategoryItem2, CategoryItem3, CategoryItem4 and CategoryItem5 in turn, and any other
     * position does nothing.
     */
    class CategoryClickListener implements RecyclerItemClickHelper.OnItemClickCallback
    {
        @Override
        public void onItemClick(final View view, final int i) {
            switch (i) {
                default: {
                    break;
                }
                case  0:
                {
                    // Each case stores the tapped Category and logs its id. It then puts the
                    // thumbnail in the static AppConfig.selectedCategoryThumb before starting the
                    // activity, and passes the name as the "bitmap" extra and the wallpaper total
                    // as "totalimg".
                    AllPhotosFragment.this.selectedCategory = AllPhotosFragment.this.categories.get(i);
                    final String categoryId = AllPhotosFragment.this.selectedCategory.getCategoryId();
                    final String categoryName = AllPhotosFragment.this.selectedCategory.getCategoryName();
                    final String totalImages = AllPhotosFragment.this.selectedCategory.getTotalWallpaper();
                    Log.e("cat_id", "" + categoryId);
                    AppConfig.selectedCategoryThumb = AllPhotosFragment.this.selectedCategory.getCategoryImageThumb();
                    final android.content.Intent intent = new android.content.Intent(AllPhotosFragment.this.getActivity(), CategoryItem.class);
                    intent.putExtra("bitmap", categoryName);
                    intent.putExtra("totalimg", totalImages);
                    AllPhotosFragment.this.startActivity(intent);
                    break;
                }
                case 1:
                {
                    AllPhotosFragment.this.selectedCategory = AllPhotosFragment.this.categories.get(i);
                    final String categoryId = AllPhotosFragment.this.selectedCategory.getCategoryId();
                    final String categoryName = AllPhotosFragment.this.selectedCategory.getCategoryName();
                    final String totalImages = AllPhotosFragment.this.selectedCategory.getTotalWallpaper();
                    Log.e("cat_id", "" + categoryId);
                    AppConfig.selectedCategoryThumb = AllPhotosFragment.this.selectedCategory.getCategoryImageThumb();
                    final android.content.Intent intent2 = new android.content.Intent(AllPhotosFragment.this.getActivity(), CategoryItem2.class);
                    intent2.putExtra("bitmap", categoryName);
                    intent2.putExtra("totalimg", totalImages);
                    AllPhotosFragment.this.startActivity(intent2);
                    break;
                }
                case 2:
                {
                    AllPhotosFragment.this.selectedCategory = AllPhotosFragment.this.categories.get(i);
                    final String categoryId = AllPhotosFragment.this.selectedCategory.getCategoryId();
                    final String categoryName = AllPhotosFragment.this.selectedCategory.getCategoryName();
                    final String totalImages = AllPhotosFragment.this.selectedCategory.getTotalWallpaper();
                    Log.e("cat_id", "" + categoryId);
                    AppConfig.selectedCategoryThumb = AllPhotosFragment.this.selectedCategory.getCategoryImageThumb();
                    final android.content.Intent intent3 = new android.content.Intent(AllPhotosFragment.this.getActivity(), CategoryItem3.class);
                    intent3.putExtra("bitmap", categoryName);
                    intent3.putExtra("totalimg", totalImages);
                    AllPhotosFragment.this.startActivity(intent3);
                    break;
                }
                case 3:
                {
                    AllPhotosFragment.this.selectedCategory = AllPhotosFragment.this.categories.get(i);
                    final String categoryId = AllPhotosFragment.this.selectedCategory.getCategoryId();
                    final String categoryName = AllPhotosFragment.this.selectedCategory.getCategoryName();
                    final String totalImages = AllPhotosFragment.this.selectedCategory.getTotalWallpaper();
                    Log.e("cat_id", "" + categoryId);
                    AppConfig.selectedCategoryThumb = AllPhotosFragment.this.selectedCategory.getCategoryImageThumb();
                    final android.content.Intent intent4 = new android.content.Intent(AllPhotosFragment.this.getActivity(), CategoryItem4.class);
                    intent4.putExtra("bitmap", categoryName);
                    intent4.putExtra("totalimg", totalImages);
                    AllPhotosFragment.this.startActivity(intent4);
                    break;
                }
                case 4:
                {
                    AllPhotosFragment.this.selectedCategory = AllPhotosFragment.this.categories.get(i);
                    final String categoryId = AllPhotosFragment.this.selectedCategory.getCategoryId();
                    final String categoryName = AllPhotosFragment.this.selectedCategory.getCategoryName();
                    final String totalImages = AllPhotosFragment.this.selectedCategory.getTotalWallpaper();
                    Log.e("cat_id", "" + categoryId);
                    AppConfig.selectedCategoryThumb = AllPhotosFragment.this.selectedCategory.getCategoryImageThumb();
                    final android.content.Intent intent5 = new android.content.Intent(AllPhotosFragment.this.getActivity(), CategoryItem5.class);
                    intent5.putExtra("bitmap", categoryName);
                    intent5.putExtra("totalimg", totalImages);
                    AllPhotosFragment.this.startActivity(intent5);
                    break;
                }
            }
        }
    }


    /**
     * Fetches one JSON page off the main thread and appends the next 40 entries to the category
     * list. It holds the context weakly and skips all UI work once that context is gone or the
     * fragment has left its activity.
     */
    private class CategoryLoadTask extends AsyncTask<String, Void, String> {
        private final WeakReference<Context> contextRef;

        public CategoryLoadTask(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        protected String doInBackground(String... strArr) {
            // Runs on a worker thread; the body returned by NetworkUtils.fetchUrl is handed to
            // onPostExecute on the main thread.
            return NetworkUtils.fetchUrl(strArr[0]);
        }


        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            Context context = contextRef.get();
            if (context != null && getActivity() != null) {
                // The wheel is hidden only for the first page, because onPreExecute shows it only
                // while the list is empty.
                if (AllPhotosFragment.this.categories.size() == 0) {
                    AllPhotosFragment.this.progressWheel.setVisibility(View.INVISIBLE);
                }
                // Undoes the GONE set in onPreExecute, even when the result turns out to be empty.
                AllPhotosFragment.this.recyclerView.setVisibility(View.VISIBLE);
                // An empty or null body shows a toast and returns without calling refreshAdapter,
                // leaving noMoreData unchanged.
                if (str == null || str.length() == 0) {
                    Toast.makeText(AllPhotosFragment.this.getActivity(), "Something Went Wrong! Please check your internet and reload", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONArray jSONArray = new JSONObject(str).getJSONArray("HD_WALLPAPER");
                    // Example: with 80 entries held and a 100-entry array, 100 <= 120 marks the
                    // last page; with 40 held, 100 <= 80 does not.
                    if (jSONArray.length() <= AllPhotosFragment.this.categories.size() + 40) {
                        AllPhotosFragment.this.noMoreData = true;
                    }
                    int size = AllPhotosFragment.this.categories.size();
                    // Reads indices size to size + 39. When the array ends first, getJSONObject
                    // throws JSONException, the entries read so far stay in the list and the
                    // store, and the catch sets noMoreData. Example: 80 held and 100 in the array
                    // adds 20.
                    for (int i = size; i < size + 40; i++) {
                        JSONObject jSONObject = jSONArray.getJSONObject(i);
                        Category category = new Category(jSONObject.getString("cid"), jSONObject.getString("category_name"), jSONObject.getString("category_image"), jSONObject.getString("category_image_thumb"), jSONObject.getString("total_wallpaper"));
                        AllPhotosFragment.this.categories.add(category);
                        // Each parsed category is saved under "cat", the key the offline branch of
                        // onCreateView reads back.
                        AllPhotosFragment.this.database.saveCategory(category, "cat");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure or a short array ends paging; the list keeps whatever was
                    // appended before the exception.
                    AllPhotosFragment.this.noMoreData = true;
                }
                // Reached both on success and after a caught exception, so partial pages are shown
                // too.
                AllPhotosFragment.this.refreshAdapter();
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Context context = contextRef.get();
            if (context != null) {
                // The wheel appears only before the first page, and the list stays hidden with
                // GONE until onPostExecute makes it visible again.
                if (AllPhotosFragment.this.categories.size() == 0) {
                    AllPhotosFragment.this.progressWheel.setVisibility(View.VISIBLE);
                }
                AllPhotosFragment.this.recyclerView.setVisibility(View.GONE);
            }
        }
    }
}
