package abc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.forest.saibabahdwallpaper.R;

/**
 * A grid cell per wallpaper, its thumb and a favourite button. While more pages may come, a
 * loading cell follows the last wallpaper until onAllLoaded; a null entry also shows as one.
 */
public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_WALLPAPER = 0;
    private static final int TYPE_LOADING = 1;

    private final Context context;
    private final ArrayList<Wallpaper> wallpapers;
    private final FavoritesStore database;
    private boolean allLoaded;

    public WallpaperAdapter(Context context, ArrayList<Wallpaper> wallpapers, FavoritesStore database) {
        this.context = context;
        this.wallpapers = wallpapers;
        this.database = database;
    }

    /**
     * True for the loading cell, which the grids give a whole row.
     */
    public boolean isFooter(int position) {
        return position >= wallpapers.size() || wallpapers.get(position) == null;
    }

    /**
     * Paging has ended: the loading cell after the last wallpaper goes.
     */
    public void onAllLoaded() {
        if (!allLoaded) {
            allLoaded = true;
            notifyItemRemoved(wallpapers.size());
        }
    }

    @Override
    public int getItemCount() {
        return wallpapers.size() + (allLoaded ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? TYPE_LOADING : TYPE_WALLPAPER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_LOADING ? R.layout.loading_item : R.layout.wallpaper_item;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isFooter(position)) {
            return;
        }
        final Wallpaper wallpaper = wallpapers.get(position);
        Glide.with(context).load(wallpaper.getThumbUrl()).into((ImageView) holder.itemView.findViewById(R.id.imageView_wallpaper));
        holder.itemView.findViewById(R.id.button_fav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                database.addWallpaper(wallpaper, "fav");
                Toast.makeText(context, "Added to Favourite", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
