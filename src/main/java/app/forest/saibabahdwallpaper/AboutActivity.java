/*
 * Shows the app's about screen: name, logo, contact rows, version and an HTML description.
 * onCreate binds the views, then takes the details from AppConfig.appInfo when it is already set,
 * or else runs FetchAboutTask to download and parse them. Both paths copy the values into this
 * activity's string fields before showAboutInfo reads them to fill the views. A successful fetch
 * also stores an AppInfo in AppConfig.appInfo and calls FavoritesStore.saveAbout, so later
 * openings in the same process skip the network.
 */
package app.forest.saibabahdwallpaper;

import abc.AppConfig;
import abc.AppInfo;
import abc.FavoritesStore;
import abc.NetworkUtils;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends AppCompatActivity {

    /**
     * Shown by FetchAboutTask.onPreExecute and dismissed in its onPostExecute; onCreate makes it
     * non-cancellable, so it blocks the screen for the whole download.
     */
    ProgressDialog progressDialog;
    WebView webView;
    TextView appNameView;
    TextView emailView;
    TextView siteView;
    TextView companyView;
    TextView contactView;
    TextView versionView;
    ImageView logoView;

    LinearLayout emailLayout;
    LinearLayout websiteLayout;
    LinearLayout contactLayout;
    LinearLayout companyLayout;

    /**
     * Filled from AppConfig.appInfo or from the downloaded JSON; showAboutInfo calls trim on
     * email, website, author, contact, version and logoUrl, so those must be non-null before it
     * runs.
     */
    String appName;
    String email;
    String website;
    String privacyPolicy;
    String logoUrl;
    String description;
    String version;
    String author;
    String contact;
    String developedBy;

    Toolbar toolbar;

    FavoritesStore database;

    /**
     * Must run on the UI thread after the string fields are set; its two callers, onCreate and
     * FetchAboutTask.onPostExecute, both meet that.
     */
    public void showAboutInfo() {
        appNameView.setText(this.appName);
        // Each optional row is switched to VISIBLE only when its value has text after trimming, so
        // a value of "   " leaves the row as the layout declares it.
        if (!this.email.trim().isEmpty()) {
            emailLayout.setVisibility(View.VISIBLE);
            emailView.setText(this.email);
        }
        if (!this.website.trim().isEmpty()) {
            websiteLayout.setVisibility(View.VISIBLE);
            siteView.setText(this.website);
        }
        if (!this.author.trim().isEmpty()) {
            companyLayout.setVisibility(View.VISIBLE);
            companyView.setText(this.author);
        }
        if (!this.contact.trim().isEmpty()) {
            contactLayout.setVisibility(View.VISIBLE);
            contactView.setText(this.contact);
        }
        // A blank version keeps whatever text the layout gives versionView.
        if (!this.version.trim().isEmpty()) {
            versionView.setText(this.version);
        }
        // A non-blank logo name is appended to AppConfig.imagePathPrefix, so "logo.png" loads the
        // prefix followed by "logo.png" into logoView.
        if (this.logoUrl.trim().isEmpty()) {
            logoView.setVisibility(View.GONE);
        } else {
            Glide.with(this).load(AppConfig.imagePathPrefix + this.logoUrl).into(this.logoView);
        }
        // The description goes in as raw HTML, and the style forces black, left-aligned text
        // around it. Loaded with a base URL, so the style's "#" is not read as a URL fragment.
        String html = "<html><head><style> body{color: #000 !important;text-align:left}</style></head><body>" + this.description + "</body></html>";
        this.webView.loadDataWithBaseURL(null, html, "text/html;charset=UTF-8", "utf-8", null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // Used for saveAbout after a fetch and for isAboutSaved when offline.
        database = new FavoritesStore(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar_about);
        toolbar.setTitle(getString(R.string.menu_about));
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here because setSupportActionBar ran just before; the up
        // arrow it enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        webView = (WebView) findViewById(R.id.webView);
        appNameView = (TextView) findViewById(R.id.textView_about_appname);
        emailView = (TextView) findViewById(R.id.textView_about_email);
        siteView = (TextView) findViewById(R.id.textView_about_site);
        companyView = (TextView) findViewById(R.id.textView_about_company);
        contactView = (TextView) findViewById(R.id.textView_about_contact);
        versionView = (TextView) findViewById(R.id.textView_about_appversion);
        logoView = (ImageView) findViewById(R.id.imageView_about_logo);

        emailLayout = (LinearLayout) findViewById(R.id.ll_email);
        websiteLayout = (LinearLayout) findViewById(R.id.ll_website);
        contactLayout = (LinearLayout) findViewById(R.id.ll_contact);
        companyLayout = (LinearLayout) findViewById(R.id.ll_company);

        // A non-null AppInfo from an earlier fetch in this process is shown right away, with no
        // request and no progress dialog.
        if(AppConfig.appInfo !=null){

            this.appName = AppConfig.appInfo.getAppName();
            this.logoUrl = AppConfig.appInfo.getAppLogo();
            this.description = AppConfig.appInfo.getAppDescription();
            this.version = AppConfig.appInfo.getAppVersion();
            this.author = AppConfig.appInfo.getAppAuthor();
            this.contact = AppConfig.appInfo.getAppContact();
            this.email = AppConfig.appInfo.getAppEmail();
            this.website = AppConfig.appInfo.getAppWebsite();
            this.privacyPolicy = AppConfig.appInfo.getAppPrivacyPolicy();
            this.developedBy = AppConfig.appInfo.getAppDevelopedBy();

            showAboutInfo();
        }else{
            // The download result is applied in FetchAboutTask.onPostExecute, not here.
            if (MoreAppsFragment.isNetworkAvailable(AboutActivity.this)) {
                new FetchAboutTask().execute(AppConfig.aboutUrl);
            } else {
                // Offline, neither branch fills the views; the toast only appears when
                // FavoritesStore reports nothing saved.
                if (!database.isAboutSaved()) {
                    Toast.makeText(this, "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow behaves like the back button.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }



    /**
     * Downloads AppConfig.aboutUrl off the UI thread; onPreExecute and onPostExecute run on the UI
     * thread, so they may touch the dialog and views.
     */
    private class FetchAboutTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            return NetworkUtils.fetchUrl(urls[0]);
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            // Dismissed before any check so the dialog closes on failure as well as success.
            progressDialog.dismiss();
            if (str == null || str.length() == 0) {
                Toast.makeText(AboutActivity.this, "No data found from web!!!", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // Each entry overwrites the same fields and replaces AppConfig.appInfo, so with
                // two entries the second one's values are shown and cached. getString throws
                // JSONException for a missing key, which leads to the toast in the catch.
                JSONArray response = new JSONObject(str).getJSONArray("HD_WALLPAPER");
                for (int i = 0; i < response.length(); i++) {
                    JSONObject categoryObj = response.getJSONObject(i);
                    appName = categoryObj.getString("app_name");
                    logoUrl = categoryObj.getString("app_logo");
                    description = categoryObj.getString("app_description");
                    version = categoryObj.getString("app_version");
                    author = categoryObj.getString("app_author");
                    contact = categoryObj.getString("app_contact");
                    email = categoryObj.getString("app_email");
                    website = categoryObj.getString("app_website");
                    privacyPolicy = categoryObj.getString("app_privacy_policy");
                    developedBy = categoryObj.getString("app_developed_by");
                    AppConfig.appInfo = new AppInfo(appName, logoUrl, description, version, author, contact, email, website, privacyPolicy, developedBy);
                    // Called once per parsed entry.
                    database.saveAbout();
                }
                // A JSONException skips this, so the screen stays unfilled. Entries parsed before
                // the failure are still cached in AppConfig.appInfo. With no entry there is
                // nothing to show.
                if (response.length() > 0) {
                    showAboutInfo();
                }
            } catch (JSONException e) {
                // A body that is not JSON or lacks the HD_WALLPAPER key also ends up here.
                e.printStackTrace();
                Toast.makeText(AboutActivity.this, "No data found from web!!!", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Runs on the UI thread before doInBackground, so the dialog is up before the request
         * starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }
    }


}
