/*
 * SQLite helper over three tables: wallpaper and category rows each tagged with a list key, plus
 * one about row. Each save is a replacing insert on the table's primary key, and each load reads
 * one key's rows back in rowid order, so what was saved last comes last. prepare opens or creates
 * the file; hasData and isAboutSaved then report whether any rows exist.
 */
package abc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The app's SQLite store: the wallpapers and categories last loaded, per list key ("catlist",
 * "popular", "shuffl", "latest", "fav"; "cat" for categories), and the about entry. A wallpaper or
 * category is kept once per key, so loading a list again does not duplicate its rows.
 */
public class FavoritesStore extends SQLiteOpenHelper {

    public FavoritesStore(Context context) {
        // The file wallpapers.db at version 1; SQLiteOpenHelper calls onCreate when the file is
        // first made and onUpgrade only when this number exceeds the stored one.
        super(context, "wallpapers.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key on (list_key, id) lets the same wallpaper appear under several keys,
        // e.g. in latest and fav, but only once under each.
        db.execSQL("CREATE TABLE wallpaper (list_key TEXT, id TEXT, cid TEXT, image TEXT, image_thumb TEXT,"
                + " category_name TEXT, total_views TEXT, PRIMARY KEY (list_key, id))");
        db.execSQL("CREATE TABLE category (list_key TEXT, cid TEXT, category_name TEXT, category_image TEXT,"
                + " category_image_thumb TEXT, total_wallpaper TEXT, PRIMARY KEY (list_key, cid))");
        // id is an INTEGER PRIMARY KEY, so saveAbout's fixed id 1 keeps at most one about row.
        db.execSQL("CREATE TABLE about (id INTEGER PRIMARY KEY, app_name TEXT, app_logo TEXT, app_description TEXT,"
                + " app_version TEXT, app_author TEXT, app_contact TEXT, app_email TEXT, app_website TEXT,"
                + " app_privacy_policy TEXT, app_developed_by TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Opens the store, creating it on first use.
     */
    public void prepare() throws IOException {
        // The first call creates the file and runs onCreate; the returned database is not kept, as
        // later calls get the helper's open one.
        getWritableDatabase();
    }

    public boolean hasData() {
        SQLiteDatabase db = getReadableDatabase();
        // Counts the rows of all three tables together, so a single about row alone makes this
        // true.
        return DatabaseUtils.queryNumEntries(db, "wallpaper") + DatabaseUtils.queryNumEntries(db, "category")
                + DatabaseUtils.queryNumEntries(db, "about") > 0;
    }

    /**
     * Stores the wallpaper under key; storing the same id again replaces the row and moves it last.
     */
    public void addWallpaper(Wallpaper wallpaper, String key) {
        ContentValues values = new ContentValues();
        values.put("list_key", key);
        values.put("id", wallpaper.getId());
        values.put("cid", wallpaper.getCategoryId());
        values.put("image", wallpaper.getImage());
        values.put("image_thumb", wallpaper.getImageThumb());
        values.put("category_name", wallpaper.getCategoryName());
        values.put("total_views", wallpaper.getTotalViews());
        // CONFLICT_REPLACE deletes the row with the same (list_key, id) before inserting, so the
        // new row takes a fresh rowid, which is what puts it last in loadWallpapers.
        getWritableDatabase().insertWithOnConflict("wallpaper", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The wallpapers stored under key, in the order they were stored.
     */
    public ArrayList<Wallpaper> loadWallpapers(String key) {
        ArrayList<Wallpaper> wallpapers = new ArrayList<>();
        // Column indexes 0 to 5 follow this SELECT list and go to the Wallpaper constructor in its
        // parameter order; a key with no rows gives an empty list.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id, cid, image, image_thumb, category_name, total_views"
                + " FROM wallpaper WHERE list_key = ? ORDER BY rowid", new String[]{key});
        while (cursor.moveToNext()) {
            wallpapers.add(new Wallpaper(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5)));
        }
        cursor.close();
        return wallpapers;
    }

    public void saveCategory(Category category, String key) {
        ContentValues values = new ContentValues();
        values.put("list_key", key);
        values.put("cid", category.getCategoryId());
        values.put("category_name", category.getCategoryName());
        values.put("category_image", category.getCategoryImage());
        values.put("category_image_thumb", category.getCategoryImageThumb());
        values.put("total_wallpaper", category.getTotalWallpaper());
        // Same replace-by-key rule as addWallpaper, on (list_key, cid), so saving a category list
        // again refreshes each entry instead of adding a second copy.
        getWritableDatabase().insertWithOnConflict("category", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ArrayList<Category> loadCategories(String key) {
        ArrayList<Category> categories = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT cid, category_name, category_image, category_image_thumb,"
                + " total_wallpaper FROM category WHERE list_key = ? ORDER BY rowid", new String[]{key});
        while (cursor.moveToNext()) {
            categories.add(new Category(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4)));
        }
        cursor.close();
        return categories;
    }

    /**
     * Keeps AppConfig.appInfo as the one about row.
     */
    public void saveAbout() {
        // Reads the shared AppConfig.appInfo, so it must be set before this call; when it is null
        // the first getter call throws NullPointerException.
        AppInfo info = AppConfig.appInfo;
        ContentValues values = new ContentValues();
        values.put("id", 1);
        values.put("app_name", info.getAppName());
        values.put("app_logo", info.getAppLogo());
        values.put("app_description", info.getAppDescription());
        values.put("app_version", info.getAppVersion());
        values.put("app_author", info.getAppAuthor());
        values.put("app_contact", info.getAppContact());
        values.put("app_email", info.getAppEmail());
        values.put("app_website", info.getAppWebsite());
        values.put("app_privacy_policy", info.getAppPrivacyPolicy());
        values.put("app_developed_by", info.getAppDevelopedBy());
        getWritableDatabase().insertWithOnConflict("about", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean isAboutSaved() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "about") > 0;
    }
}
