/*
 * Rows come from the caller's list, held by reference, so the adapter counts and binds whatever
 * that list holds at the time. Row type is decided per position, and binding skips loading rows.
 * showEndOfList drops the trailing loading row once and tells RecyclerView where it was.
 */
package abc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.forest.saibabahdwallpaper.R;

/**
 * A row per category: its thumb, name and wallpaper count. While more pages may come, a loading
 * row follows the last category until showEndOfList; a null entry also shows as one.
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_CATEGORY = 0;
    private static final int TYPE_LOADING = 1;

    private final Context context;
    private final ArrayList<Category> categories;
    private boolean endOfList;

    public CategoryAdapter(Context context, ArrayList<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    public void showEndOfList() {
        // The guard makes a second call do nothing; without it, a later call would report removing
        // a row that is already gone.
        if (!endOfList) {
            endOfList = true;
            // The loading row sat at index size, e.g. 12 categories put it at 12; endOfList is set
            // first so getItemCount already reports 12 when RecyclerView checks.
            notifyItemRemoved(categories.size());
        }
    }

    @Override
    public int getItemCount() {
        return categories.size() + (endOfList ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position >= categories.size() || categories.get(position) == null ? TYPE_LOADING : TYPE_CATEGORY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_LOADING ? R.layout.loading_item : R.layout.category_item;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading rows have no views to fill, and returning here also keeps a null entry from
        // being dereferenced below.
        if (getItemViewType(position) == TYPE_LOADING) {
            return;
        }
        Category category = categories.get(position);
        View row = holder.itemView;
        Glide.with(context).load(AppConfig.imagePathPrefix + category.getCategoryImageThumb()).into((ImageView) row.findViewById(R.id.imageView_cat));
        ((TextView) row.findViewById(R.id.textView_cat_name)).setText(category.getCategoryName());
        ((TextView) row.findViewById(R.id.textView_cat_count)).setText("(" + category.getTotalWallpaper() + ")");
    }
}
