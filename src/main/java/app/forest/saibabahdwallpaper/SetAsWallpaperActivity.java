/*
 * Shows one wallpaper, chosen by the POSITION_ID extra from AppConfig.slideWallpapers, in a crop
 * view and offers two actions on the cropped area. Saving doubles the crop and writes it as a PNG
 * into a folder on external storage on a worker thread. It then asks the media scanner to index
 * the file and, back on the UI thread, shows an interstitial ad or a saved toast. Setting the
 * wallpaper runs SetWallpaperTask, which crops again, hands the bitmap to WallpaperManager and
 * finishes the activity.
 */
package app.forest.saibabahdwallpaper;

import abc.AppConfig;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.edmodo.cropper.CropImageView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SetAsWallpaperActivity extends AppCompatActivity {

    private CropImageView cropImageView;
    private LinearLayout saveLayout;
    ProgressBar progressBar;
    /**
     * Index into AppConfig.slideWallpapers, taken from the POSITION_ID extra; 0 when the extra is
     * missing.
     */
    int position;
    /**
     * Set by the save button to the doubled crop and read by the worker thread in
     * saveImageToStorage.
     */
    Bitmap bitmap;
    /**
     * Written on the save worker thread: the path of the last file and whether PNG compression
     * reported success.
     */
    private String savedFilePath;
    private boolean saved;
    /**
     * Created in onCreate; the save flow shows it when loaded and otherwise starts loading it for
     * the next save.
     */
    private InterstitialAd interstitialAd;

    /**
     * Runs the file work on a new Thread so disk writes stay off the UI thread, while the
     * non-cancelable dialog blocks the screen; every UI change goes back through runOnUiThread.
     * keepPng chooses only the file extension, and the one caller passes true.
     */
    private void saveImageToStorage(final boolean keepPng) {
        final ProgressDialog progressDialog = new ProgressDialog(SetAsWallpaperActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.plz));
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The folder sits at the root of external storage; mkdirs also creates missing
                    // parents, and the failure branch runs only when the folder is absent and
                    // can't be made.
                    File newDir = new File(Environment
                            .getExternalStorageDirectory().getAbsolutePath()
                            + "/SaibabasWallpapers/");
                    if (!newDir.exists() && !newDir.mkdirs()) {
                        Log.d("", "Can't create directory to save image.");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                // On that failure the dialog closes and a toast shows the app name
                                // string; no file is written.
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.app_name), Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        // The name carries the current time in milliseconds, so saves made at
                        // different moments get different files.
                        String fname = "Photo_" + System.currentTimeMillis()
                                + (keepPng ? ".png" : ".jpg");
                        savedFilePath = newDir.getPath() + File.separator
                                + fname;
                        File file = new File(savedFilePath);
                        FileOutputStream outStream = null;
                        try {
                            if (!file.exists()) {
                                file.createNewFile();
                            }
                            outStream = new FileOutputStream(file);
                            // Drawing the crop onto a white-filled copy makes its transparent
                            // pixels come out white in the file. PNG is lossless, so the quality
                            // value 100 has no effect.
                            Bitmap newBitmap = Bitmap.createBitmap(
                                    bitmap.getWidth(), bitmap.getHeight(),
                                    bitmap.getConfig());
                            Canvas canvas = new Canvas(newBitmap);
                            canvas.drawColor(Color.WHITE);
                            canvas.drawBitmap(bitmap, 0f, 0f, null);
                            saved = newBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                            newBitmap.recycle();
                            outStream.flush();
                            outStream.close();
                            // The scanner connection and the broadcast both ask for the new file
                            // to be indexed so galleries can list it; the broadcast's uri comes
                            // from the FileProvider authority formed from the package name plus
                            // ".provider".
                            MediaScannerConnection.scanFile(SetAsWallpaperActivity.this, new String[]{file.getAbsolutePath()}, null, new MediaScanListener());
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, FileProvider.getUriForFile(SetAsWallpaperActivity.this, getApplicationContext().getPackageName() + ".provider", file)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Keeps the dialog up for at least a second after writing before the
                        // result is shown.
                        Thread.sleep(1000);
                        // A Toast can only be made on the UI thread, so the rest runs there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                        progressDialog.dismiss();
                        // If an ad is ready it is shown and the saved toast waits for its
                        // dismissal; otherwise the toast shows now and a load starts for the next
                        // save.
                        if (interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                        } else {
                            Toast.makeText(SetAsWallpaperActivity.this, getString(R.string.saves), Toast.LENGTH_SHORT).show();
                            interstitialAd.loadAd();
                        }
                        // Attached after show(), and each save attaches a new listener; on
                        // dismissal it shows the saved toast and loads the next ad.
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                Toast.makeText(SetAsWallpaperActivity.this, getString(R.string.saves), Toast.LENGTH_SHORT).show();
                                interstitialAd.loadAd();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {

                            }

                            @Override
                            public void onAdLoaded(Ad ad) {

                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        });
                            }
                        });
                    }
                } catch (Exception e) {

                }

            }

            // Only logs the scanned path and the uri the media store returned for it.
            class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Log.i("ExternalStorage", "Scanned " + path + ":");
                    Log.i("ExternalStorage", "-> uri=" + uri);
                }
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_as_wallpaper_activity);
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        saveLayout = (LinearLayout) findViewById(R.id.save);
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Doubles both sides of the crop with filtering before saving; for example, a 540
                // by 960 crop is written as 1080 by 1920.
                bitmap = cropImageView.getCroppedImage();
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 2, bitmap.getHeight() * 2, true);
                saveImageToStorage(true);
            }
        });
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Set As Wallpaper");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        position = getIntent().getIntExtra("POSITION_ID", 0);
        // The loader must be initialised before loadImage, here with the default configuration
        // built from the application context. Spaces in the URL are encoded as %20 before the
        // request.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        ImageLoader.getInstance().loadImage(AppConfig.slideWallpapers.get(position).getImageUrl().replace(" ", "%20"), new ImageLoadListener());
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setAsWallpaper(View view) {
        // The empty string is never read, since doInBackground ignores its parameters.
        new SetWallpaperTask(this).execute("");
    }

    /**
     * Shows the progress bar while loading and hides it on success, failure or cancellation; only
     * success puts the image into the crop view.
     */
    class ImageLoadListener implements ImageLoadingListener {
        @Override
        public void onLoadingComplete(String str, View view, Bitmap bitmap) {
            cropImageView.setImageBitmap(bitmap);
            ViewGroup.LayoutParams layoutParams = cropImageView.getLayoutParams();
            // The crop view fills its parent once the image arrives.
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            cropImageView.setLayoutParams(layoutParams);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingStarted(String str, View view) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadingFailed(String str, View view, FailReason failReason) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingCancelled(String s, View view) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * doInBackground does nothing, so the crop and the WallpaperManager call both run in
     * onPostExecute on the UI thread, after the dialog from onPreExecute is shown and before it is
     * dismissed. Its bitmap field is separate from the activity's save bitmap.
     */
    public class SetWallpaperTask extends AsyncTask<String, String, String> {
        Bitmap bitmap = null;
        private ProgressDialog progressDialog;
        private Context context;

        public SetWallpaperTask(Context mContext) {
            context = mContext;

        }

        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            bitmap = cropImageView.getCroppedImage();
            try {
                // An IOException is only logged. "WallPaper Set" shows only once the wallpaper is
                // set; the dialog is dismissed and the activity finishes either way.
                WallpaperManager.getInstance(getApplicationContext()).setBitmap(bitmap);
                Toast.makeText(SetAsWallpaperActivity.this, "WallPaper Set", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
            }
            progressDialog.dismiss();
            finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built from the context passed to the constructor, here the activity, because a
            // dialog needs a context with a window.
            progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("Wallpaer set ...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
