/*
 * Grid adapter over the caller's favourites list, held by reference: one cell per entry and no
 * loading cell, so an empty list shows no cells.
 */
package abc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.forest.saibabahdwallpaper.R;

/**
 * The favourites grid: a thumb per stored wallpaper.
 */
public class FavoritesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ArrayList<Wallpaper> favorites;

    public FavoritesAdapter(Context context, ArrayList<Wallpaper> favorites) {
        this.context = context;
        this.favorites = favorites;
    }

    @Override
    public int getItemCount() {
        return favorites.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.favorite_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getThumbUrl joins AppConfig.imagePathPrefix and the stored thumb name, and Glide loads
        // that address into the cell's image view.
        Glide.with(context).load(favorites.get(position).getThumbUrl()).into((ImageView) holder.itemView.findViewById(R.id.imageView_fav));
    }
}
