/*
 * Immutable carrier of the server's about entry: ten strings set once by the constructor and read
 * back unchanged, one getter each. FavoritesStore.saveAbout copies each getter into its own column
 * of the single about row.
 */
package abc;

/**
 * The about entry of the server, as AboutActivity shows it.
 */
public class AppInfo {
    private final String appName;
    private final String appLogo;
    private final String appDescription;
    private final String appVersion;
    private final String appAuthor;
    private final String appContact;
    private final String appEmail;
    private final String appWebsite;
    private final String appPrivacyPolicy;
    private final String appDevelopedBy;

    /**
     * All ten parameters are Strings taken by position, so two swapped arguments still compile and
     * land in the wrong field; the order matches the about table's columns, app_name through
     * app_developed_by. Nothing is checked, so a null argument comes back as null from its getter.
     */
    public AppInfo(String appName, String appLogo, String appDescription, String appVersion, String appAuthor,
                   String appContact, String appEmail, String appWebsite, String appPrivacyPolicy, String appDevelopedBy) {
        this.appName = appName;
        this.appLogo = appLogo;
        this.appDescription = appDescription;
        this.appVersion = appVersion;
        this.appAuthor = appAuthor;
        this.appContact = appContact;
        this.appEmail = appEmail;
        this.appWebsite = appWebsite;
        this.appPrivacyPolicy = appPrivacyPolicy;
        this.appDevelopedBy = appDevelopedBy;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppAuthor() {
        return appAuthor;
    }

    public String getAppContact() {
        return appContact;
    }

    public String getAppEmail() {
        return appEmail;
    }

    public String getAppWebsite() {
        return appWebsite;
    }

    public String getAppPrivacyPolicy() {
        return appPrivacyPolicy;
    }

    public String getAppDevelopedBy() {
        return appDevelopedBy;
    }
}
