/*
 * Immutable value for one wallpaper with six string fields; FavoritesStore saves and reloads them
 * in constructor order, and the adapters build image addresses from the two file names.
 */
package abc;

/**
 * One wallpaper of a server list. Its image and thumb are file names under
 * AppConfig.imagePathPrefix.
 */
public class Wallpaper {
    private final String id;
    private final String categoryId;
    private final String image;
    private final String imageThumb;
    private final String categoryName;
    private final String totalViews;

    public Wallpaper(String id, String categoryId, String image, String imageThumb, String categoryName, String totalViews) {
        this.id = id;
        this.categoryId = categoryId;
        this.image = image;
        this.imageThumb = imageThumb;
        this.categoryName = categoryName;
        this.totalViews = totalViews;
    }

    public String getId() {
        return id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getImage() {
        return image;
    }

    public String getImageThumb() {
        return imageThumb;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getTotalViews() {
        return totalViews;
    }

    /**
     * The prefix is read on each call, not stored, so it follows AppConfig.imagePathPrefix; e.g. a
     * prefix ending in images/ and image a.png give that prefix followed by a.png.
     */
    public String getImageUrl() {
        return AppConfig.imagePathPrefix + image;
    }

    public String getThumbUrl() {
        return AppConfig.imagePathPrefix + imageThumb;
    }
}
