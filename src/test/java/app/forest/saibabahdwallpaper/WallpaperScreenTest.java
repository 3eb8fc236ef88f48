package app.forest.saibabahdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.edmodo.cropper.CropImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperScreenTest extends AppTest {

    /** The second Amber cell: Amber/02.png, a different colour from the first cell's 01.png. */
    static final int POSITION = 1;

    @Test
    public void showsTheTappedWallpaper() throws Exception {
        Bitmap crop = crop(openWallpaper());
        Bitmap expected = decode(new File("stubs/catalogue/Amber/02.png"));
        assertEquals(expected.getPixel(90, 160), crop.getPixel(crop.getWidth() / 2, crop.getHeight() / 2));
    }

    @Test
    public void saveWritesTheDoubledCropAndAnnouncesIt() throws Exception {
        SetAsWallpaperActivity screen = openWallpaper();
        Bitmap crop = crop(screen);
        screen.findViewById(R.id.save).performClick();
        idleUntil(() -> ShadowToast.showedToast(screen.getString(R.string.saves)));

        File[] files = new File(Environment.getExternalStorageDirectory(), "SaibabasWallpapers").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".png"));
        Bitmap saved = decode(files[0]);
        assertEquals(2 * crop.getWidth(), saved.getWidth());
        assertEquals(2 * crop.getHeight(), saved.getHeight());
        assertEquals(crop.getPixel(0, 0), saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        assertTrue(shadowOf((Application) context()).getBroadcastIntents().stream().anyMatch(i ->
                "android.intent.action.MEDIA_SCANNER_SCAN_FILE".equals(i.getAction())
                        && files[0].getName().equals(i.getData().getLastPathSegment())));
    }

    @Test
    public void saveWhereNoFolderCanBeMadeClosesItsDialog() throws Exception {
        SetAsWallpaperActivity screen = openWallpaper();
        // A plain file where the storage folder was: the save folder can't be made under it.
        File storage = Environment.getExternalStorageDirectory();
        assertTrue(storage.delete() && storage.createNewFile());
        screen.findViewById(R.id.save).performClick();
        idleUntil(() -> ShadowToast.showedToast(screen.getString(R.string.app_name)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void setAsWallpaperHandsTheCropToTheSystemAndCloses() {
        SetAsWallpaperActivity screen = openWallpaper();
        Bitmap crop = crop(screen);
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, "Set as wallpaper", View.FIND_VIEWS_WITH_TEXT);
        found.stream().filter(v -> v instanceof Button).findFirst().get().performClick();
        idleUntil(() -> ShadowToast.showedToast("WallPaper Set"));

        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(context())).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertTrue(crop.sameAs(wallpaper));
        assertTrue(screen.isFinishing());
    }

    /** Categories tab, first row (Amber), then the cell at POSITION, as a user reaches it. */
    private static SetAsWallpaperActivity openWallpaper() {
        MainActivity main = startMain().get();
        RecyclerView categories = tab(main, 0).getView().findViewById(R.id.recyclerView_cat);
        idleUntil(() -> categories.getChildCount() > 0);
        tap(categories, categories.getChildAt(0));
        Intent toCategory = shadowOf(main).getNextStartedActivity();
        CategoryItem category = Robolectric.buildActivity(CategoryItem.class, toCategory).setup().get();
        RecyclerView grid = category.findViewById(R.id.recyclerView_cat_image);
        idleUntil(() -> grid.getChildCount() > POSITION);
        tap(grid, grid.getChildAt(POSITION));
        Intent toScreen = shadowOf(category).getNextStartedActivity();
        SetAsWallpaperActivity screen = Robolectric.buildActivity(SetAsWallpaperActivity.class, toScreen).setup().get();
        idleUntil(() -> screen.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        return screen;
    }

    private static Bitmap crop(SetAsWallpaperActivity screen) {
        return ((CropImageView) screen.findViewById(R.id.CropImageView)).getCroppedImage();
    }

    /** From bytes: BitmapFactory.decodeFile needs java.io opened to Robolectric, which it is not here. */
    private static Bitmap decode(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
