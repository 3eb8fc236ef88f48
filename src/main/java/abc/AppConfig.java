package abc;

import java.util.ArrayList;

/**
 * Static state read across the screens: the wallpaper server's addresses, the about entry once
 * fetched, the chosen category, and the list that the wallpaper screen shows.
 */
public class AppConfig {
    // The server on this machine; the system property "wallpaper.server" gives another address
    // (the start and the tests point it at the stand-in server's port).
    public static String SERVER_URL = System.getProperty("wallpaper.server", "http://localhost:8080/");

    public static String categoryUrl = SERVER_URL + "categories";
    // AllPhotosFragment takes the next 40 entries of the whole list from each further page, so
    // each one is the category list itself.
    public static String moreCategoriesUrl1 = categoryUrl;
    public static String moreCategoriesUrl2 = categoryUrl;
    public static String moreCategoriesUrl3 = categoryUrl;
    public static String moreCategoriesUrl4 = categoryUrl;
    public static String moreCategoriesUrl5 = categoryUrl;

    // The wallpapers of the first five categories, one list for each CategoryItem screen.
    public static String firstCategoryUrl = SERVER_URL + "category/1";
    public static String secondCategoryUrl = SERVER_URL + "category/2";
    public static String category3Url = SERVER_URL + "category/3";
    public static String category4Url = SERVER_URL + "category/4";
    public static String category5Url = SERVER_URL + "category/5";

    public static String latestUrl = SERVER_URL + "latest";
    public static String POPULAR_URL = SERVER_URL + "popular";
    public static String SHUFFLE_URL = SERVER_URL + "shuffle";
    public static String aboutUrl = SERVER_URL + "about";
    // Image files are served under this prefix, followed by the name that the server gives.
    public static String imagePathPrefix = SERVER_URL + "images/";

    public static AppInfo appInfo;
    public static String categoryTitle;
    public static String selectedCategoryThumb;
    public static ArrayList<Wallpaper> slideWallpapers = new ArrayList<>();
}
