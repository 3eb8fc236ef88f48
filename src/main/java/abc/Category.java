/*
 * Immutable value for one category with five string fields, the wallpaper count among them;
 * CategoryAdapter shows its thumb, name and count, and FavoritesStore saves and reloads it per
 * list key.
 */
package abc;

/**
 * One entry of the server's category list.
 */
public class Category {
    private final String categoryId;
    private final String categoryName;
    private final String categoryImage;
    private final String categoryImageThumb;
    private final String totalWallpaper;

    /**
     * Parameter order follows FavoritesStore's category columns from cid to total_wallpaper, which
     * loadCategories relies on when it passes cursor columns 0 to 4 straight through.
     */
    public Category(String categoryId, String categoryName, String categoryImage, String categoryImageThumb, String totalWallpaper) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.categoryImage = categoryImage;
        this.categoryImageThumb = categoryImageThumb;
        this.totalWallpaper = totalWallpaper;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public String getCategoryImageThumb() {
        return categoryImageThumb;
    }

    public String getTotalWallpaper() {
        return totalWallpaper;
    }
}
