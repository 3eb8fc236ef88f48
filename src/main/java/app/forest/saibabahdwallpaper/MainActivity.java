/*
 * Runs the app's main screen: a toolbar, a navigation drawer and a four-tab pager, plus a frame
 * used to show favourites in place of the pager. onCreate finds the views, builds the pager and
 * routes every drawer row through onClick. Each row either switches between the pager and the
 * favourites fragment or starts another activity or link. Connectivity is checked on create, start
 * and resume and reported in a snackbar whose RETRY action rebuilds the pager, and onResume
 * registers this activity with MyApplication as the network listener. The back key is intercepted
 * to ask before exiting.
 */
package app.forest.saibabahdwallpaper;

import abc.FavoritesStore;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.AdSettings;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, NetworkListenerHolder.NetworkListener {

    SharedPreferences preferences;
    CoordinatorLayout coordinatorLayout;
    FragmentManager fragmentManager;
    /**
     * Created and prepared in onCreate; its hasData() is checked with the network state to decide
     * whether the first-launch toast appears.
     */
    FavoritesStore dataLoader;
    ProgressDialog loadingDialog;
    /**
     * Rebound to viewPager after every rebuild so the tab strip shows the titles of the newest
     * adapter.
     */
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Closed at the end of every onClick, whichever row was tapped.
     */
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    Toolbar toolbar;
    NavigationView navigationView;
    TextView latestText;
    TextView favText;
    TextView moreText;
    TextView rateText;
    TextView aboutText;
    TextView settingText;
    TextView privacyText;
    TextView adsText;
    TextView wallsGroundHdText;
    TextView minimalText;
    TextView amoledText;
    TextView quotesText;
    TextView appTitle;
    /**
     * Row backgrounds toggled by highlightTab so only one of the latest and favourites rows is
     * drawn highlighted.
     */
    LinearLayout latestLayout;
    LinearLayout favLayout;
    LinearLayout wallsGroundHdLayout;
    LinearLayout removeAdsLayout;

    /**
     * Reads the connection state from NetworkListenerHolder and shows the matching snackbar;
     * coordinatorLayout must already be set because the snackbar is attached to it.
     */
    private void checkInternet() {
        showConnectionSnackbar(NetworkListenerHolder.isConnected());
    }

    /**
     * Gives the pager a new adapter with new fragment instances on every call. Page order is
     * fixed: 0 CATEGORIES, 1 Wallpaper, 2 SHUFFLE, 3 MORE (AD), which is why every caller then
     * selects item 1 to open on the Wallpaper tab.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new AllPhotosFragment(), "CATEGORIES");
        adapter.addFragment(new LatestFragment2(), "Wallpaper");
        adapter.addFragment(new ShuffleFragment(), "SHUFFLE");
        adapter.addFragment(new MoreAppsFragment(), "MORE (AD)");
        viewPager.setAdapter(adapter);
    }

    /**
     * The connected case is a short snackbar with transparent background and text, so nothing
     * readable shows. The disconnected case stays until dismissed or acted on, with red text and a
     * RETRY action that rebuilds the pager through ReloadClickListener.
     */
    public void showConnectionSnackbar(boolean isConnected) {
        Snackbar snackbar;
        if (isConnected) {
            snackbar = Snackbar.make(coordinatorLayout, "Good! Connected to Internet", Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(Color.TRANSPARENT);
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.TRANSPARENT);
        } else {
            snackbar = Snackbar.make(coordinatorLayout, "Make Sure You Have Internet", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new ReloadClickListener());
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.RED);
        }

        snackbar.show();
    }

    /**
     * Highlights the row for "latest" or "fav" and clears the other; any other string leaves both
     * rows unchanged. View.setBackground needs API 16, which the annotation declares.
     */
    @TargetApi(16)
    public void highlightTab(String s) {
        if (s.equals("latest")) {
            latestLayout.setBackground(getResources().getDrawable(R.drawable.bg_nav_text_white));
            favLayout.setBackground(null);
        } else if (s.equals("fav")) {
            favLayout.setBackground(getResources().getDrawable(R.drawable.bg_nav_text_white));
            latestLayout.setBackground(null);
        }
    }

    /**
     * Asks only when the permission is not yet granted and only on API 23 and up, where runtime
     * requests exist; older versions grant it at install. Request code 102 is the one
     * onRequestPermissionsResult checks.
     */
    public void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
        }
    }

    /**
     * Every click ends by closing the drawer. The privacy row has no branch here and the ads row
     * an empty one, so clicking them only closes the drawer.
     */
    public void onClick(View v) {
        // Holds the key highlightTab expects; only the latest and favourites branches set it.
        String s = null;
        if (v.getId() == R.id.textView_latest) {
            // Brings back the tab strip and pager that the favourites branch hides.
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            toolbar.setTitle("Explore");
            s = "latest";
            highlightTab(s);
        } else if (v.getId() == R.id.textView_fav) {
            // Favourites hide the tabs and pager and put FavoritesFragment, tagged "author", into
            // frame_layout through replaceFragment.
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            replaceFragment(new FavoritesFragment(), "author", fragmentManager);
            toolbar.setTitle("Favourite");
            s = "fav";
            highlightTab(s);
        } else if (v.getId() == R.id.textView_ads) {

        } else if (v.getId() == R.id.textView_more) {
            // External links come from string resources and open with ACTION_VIEW in whatever app
            // handles them.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_more_apps)));
            startActivity(intent);

        } else if (v.getId() == R.id.textView_rate) {
            // Tries the market: scheme first; if no installed app handles it,
            // ActivityNotFoundException is caught and the same package id opens as a web page.
            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
            Log.e("package:", appPackageName);
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
            }

        } else if (v.getId() == R.id.textView_about) {
            startActivity(new Intent(this, AboutActivity.class));

        } else if (v.getId() == R.id.textView_setting) {
            // Settings resolves to the activity class in this package, as
            // android.provider.Settings is not imported.
            Intent intent = new Intent(this, Settings.class);
            startActivity(intent);

        } else if (v.getId() == R.id.textView_wallsgroundhd) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.wallsgroundhd)));
            startActivity(intent);
        } else if (v.getId() == R.id.textView_amoled) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.amoled)));
            startActivity(intent);
        } else if (v.getId() == R.id.textView_minimal) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.minimal)));
            startActivity(intent);
        } else if (v.getId() == R.id.textView_quotes) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.quotes)));
            startActivity(intent);
        }
        drawerLayout.closeDrawer(Gravity.START);
    }

    @Override
    public void onCreate(final Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_main);
        // Registers this device id with the ad SDK as a test device, so ads requested on it are
        // served as test ads.
        AdSettings.addTestDevice("92b92aa2-2496-4f5c-8d28-5d219404fb0b");
        dataLoader = new FavoritesStore(this);
        // An IOException from prepare is only printed; startup continues, and hasData() at the end
        // of onCreate then decides on the first-launch toast.
        try {
            dataLoader.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Must be found before checkInternet below, because the snackbar is attached to this view.
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        loadingDialog = new ProgressDialog(MainActivity.this);
        loadingDialog.setMessage("Loading...");
        loadingDialog.setCancelable(false);
        preferences = getSharedPreferences("setting", Context.MODE_PRIVATE);
        checkInternet();
        // Replaces the "setting" preferences fetched above, so after onCreate the field refers to
        // the "saibabawallpapers" file.
        preferences = getSharedPreferences("saibabawallpapers", MODE_PRIVATE);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Explore");
        // setSupportActionBar must come before the getSupportActionBar calls below, which
        // configure the bar this toolbar now backs.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The adapter is set before setCurrentItem so page 1 exists to select. A limit of 4 keeps
        // the three pages beside the visible one alive, so swiping does not rebuild them.
        viewPager = findViewById(R.id.viewpager_home);
        setupViewPager(viewPager);
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(1);

        // Bound after the adapter is set so the tabs take their titles from getPageTitle.
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        fragmentManager = MainActivity.this.getSupportFragmentManager();
        drawerLayout = findViewById(R.id.drawer_layout);
        // Passing the toolbar makes the toggle draw the drawer icon there and open or close the
        // drawer on tap; syncState matches the icon to the drawer's current state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        // Asked at startup so saving images has storage access; a denial is reported in
        // onRequestPermissionsResult.
        requestStoragePermission();

        navigationView = findViewById(R.id.nav_view);
        latestText = findViewById(R.id.textView_latest);
        favText = findViewById(R.id.textView_fav);
        rateText = findViewById(R.id.textView_rate);
        moreText = findViewById(R.id.textView_more);
        aboutText = findViewById(R.id.textView_about);
        privacyText = findViewById(R.id.textView_privacy);
        settingText = findViewById(R.id.textView_setting);
        adsText = findViewById(R.id.textView_ads);
        wallsGroundHdText = findViewById(R.id.textView_wallsgroundhd);
        amoledText = (TextView) findViewById(R.id.textView_amoled);
        quotesText = (TextView) findViewById(R.id.textView_quotes);
        minimalText = (TextView) findViewById(R.id.textView_minimal);
        appTitle = findViewById(R.id.apptitle);

        latestLayout = (LinearLayout) findViewById(R.id.ll_latest);
        favLayout = (LinearLayout) findViewById(R.id.ll_fav);
        wallsGroundHdLayout = (LinearLayout) findViewById(R.id.ll_wallsgroundhd);
        removeAdsLayout = (LinearLayout) findViewById(R.id.ll_removeads);

        // Every drawer row reports to onClick, which tells them apart by view id.
        latestText.setOnClickListener(this);
        favText.setOnClickListener(this);
        rateText.setOnClickListener(this);
        moreText.setOnClickListener(this);
        aboutText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        settingText.setOnClickListener(this);
        adsText.setOnClickListener(this);
        wallsGroundHdText.setOnClickListener(this);
        amoledText.setOnClickListener(this);
        minimalText.setOnClickListener(this);
        quotesText.setOnClickListener(this);
        // The asset font goes to the app title and seven rows; the ads row and the four external
        // link rows keep their default typeface.
        Typeface tf = Typeface.createFromAsset(getAssets(), "lator.ttf");
        latestText.setTypeface(tf);
        favText.setTypeface(tf);
        rateText.setTypeface(tf);
        moreText.setTypeface(tf);
        aboutText.setTypeface(tf);
        privacyText.setTypeface(tf);
        settingText.setTypeface(tf);
        appTitle.setTypeface(tf);

        // Shows only on a launch with neither a network connection nor data in the store.
        if (!MoreAppsFragment.isNetworkAvailable(this) && !dataLoader.hasData())
            Toast.makeText(this, "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returning true consumes the back key, so the activity stays open until the user picks Yes.
     * Yes ends the process through ExitClickListener, No only closes the dialog, and Rate App
     * opens the store page through RateAppListener.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            AlertDialog.Builder exitDialogBox = new AlertDialog.Builder(MainActivity.this);
            exitDialogBox.setTitle(getString(R.string.app_name));
            exitDialogBox.setIcon(R.drawable.app_icon);
            exitDialogBox.setMessage("Are you sure you want to exit?");
            exitDialogBox.setPositiveButton("Yes", new ExitClickListener());
            exitDialogBox.setNeutralButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            exitDialogBox.setNegativeButton("Rate App", new RateAppListener());
            exitDialogBox.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // share sends plain text through a chooser. reload repeats the snackbar RETRY steps: new
        // adapter, Wallpaper tab selected, tabs rebound.
        switch (item.getItemId()) {
            case R.id.share:
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, "Here's an amazing and free app for HD Sai Baba Wallpapers! if you like it then please support us! check it out! https://play.google.com/store/apps/details?id=app.forest.saibabahdwallpaper");
                startActivity(Intent.createChooser(intent, "Share App via"));
                return true;
            case R.id.reload:
                setupViewPager(viewPager);
                viewPager.setOffscreenPageLimit(4);
                viewPager.setCurrentItem(1);
                tabLayout.setupWithViewPager(viewPager);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 102: {
                // An empty result array, as when the request is interrupted, counts as denied, so
                // the toast shows then too.
                boolean isPermitted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

                if (!isPermitted) {
                    Toast.makeText(this, "Cannot use save feature without requested permission", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    protected void onResume() {
        super.onResume();
        checkInternet();
        new LatestFragment();
        // NetworkListenerHolder keeps one listener, so the activity resumed last replaces any
        // earlier one.
        MyApplication.getInstance().setListener(this);
    }

    protected void onStart() {
        super.onStart();
        LaunchHelper.init(this);
        LaunchHelper.check(this);
        // With onCreate and onResume also calling checkInternet, a fresh launch shows the snackbar
        // three times in a row, each new one replacing the one before.
        checkInternet();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Swaps whatever is in frame_layout for root under the tag name. The transaction is not added
     * to the back stack, and commit schedules it rather than running it at once.
     */
    public void replaceFragment(final Fragment root, final String name, final FragmentManager manager) {
        final FragmentTransaction tx = manager.beginTransaction();

        tx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        tx.replace(R.id.frame_layout, root, name);
        tx.commit();
    }

    /**
     * titles and fragments are parallel lists: addFragment appends to both, so index i of one
     * matches index i of the other, and getCount follows fragments.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        // Add Fragments to Tabs
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

    /**
     * Same market-then-web fallback as the drawer's rate row.
     */
    class RateAppListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
    }

    /**
     * finish closes this activity, then System.exit(0) ends the whole process, so nothing after it
     * runs.
     */
    class ExitClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
            finish();
            System.exit(0);
        }
    }

    /**
     * Rebuilds the pager with a new adapter, reselects the Wallpaper tab and rebinds the tabs so
     * they show the new adapter's titles.
     */
    class ReloadClickListener implements View.OnClickListener {
        public void onClick(View v) {
            setupViewPager(viewPager);
            viewPager.setOffscreenPageLimit(4);
            viewPager.setCurrentItem(1);
            tabLayout.setupWithViewPager(viewPager);
        }
    }
}
