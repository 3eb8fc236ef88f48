/*
 * Shows the wallpapers saved in FavoritesStore under "fav" in a two-column grid, with a text view
 * in place of an empty list. The list and adapter are rebuilt from the store in onCreateView,
 * whenever the fragment becomes visible to the user, and on resume if the current adapter already
 * has items. Changes made elsewhere therefore show up when the user returns.
 */
package app.forest.saibabahdwallpaper;

import abc.FavoritesAdapter;
import abc.FavoritesStore;
import abc.Wallpaper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class FavoritesFragment extends Fragment
{
    FavoritesAdapter adapter;
    FavoritesStore database;
    TextView emptyText;
    ArrayList<Wallpaper> favorites;
    GridLayoutManager gridLayoutManager;
    RecyclerView recyclerView;

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View root = layoutInflater.inflate(R.layout.fragment_fav_img, viewGroup, false);
        this.database = new FavoritesStore(this.getActivity());
        this.emptyText = root.findViewById(R.id.textView1);
        this.gridLayoutManager = new GridLayoutManager(this.getActivity(), 2);
        this.favorites = this.database.loadWallpapers("fav");
        this.recyclerView = root.findViewById(R.id.recyclerView_fav);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(this.gridLayoutManager);
        this.adapter = new FavoritesAdapter(this.getActivity(), this.favorites);
        this.recyclerView.setAdapter(this.adapter);
        if (this.favorites.size() == 0) {
            this.emptyText.setVisibility(View.VISIBLE);
        }
        else {
            this.emptyText.setVisibility(View.GONE);
        }
        return root;
    }

    @Override
    public void setUserVisibleHint(final boolean userVisibleHint) {
        // setUserVisibleHint can arrive before onCreateView; a null favorites list means the views
        // and the store do not exist yet, so nothing is reloaded.
        if (userVisibleHint && this.favorites != null) {
            this.favorites = this.database.loadWallpapers("fav");
            this.adapter = new FavoritesAdapter(this.getActivity(), this.favorites);
            this.recyclerView.setAdapter(this.adapter);
            if (this.favorites.size() == 0) {
                this.emptyText.setVisibility(View.VISIBLE);
            }
            else {
                this.emptyText.setVisibility(View.GONE);
            }
        }
        super.setUserVisibleHint(userVisibleHint);
    }

    @Override
    public void onResume() {
        // On resume, only a non-empty adapter triggers a reload; an empty list is left as it is
        // here.
        if (this.favorites != null && this.adapter.getItemCount() > 0) {
            this.favorites = this.database.loadWallpapers("fav");
            this.adapter = new FavoritesAdapter(this.getActivity(), this.favorites);
            this.recyclerView.setAdapter(this.adapter);
            if (this.favorites.size() == 0) {
                this.emptyText.setVisibility(View.VISIBLE);
            }
            else {
                this.emptyText.setVisibility(View.GONE);
            }
        }
        super.onResume();
    }
}
