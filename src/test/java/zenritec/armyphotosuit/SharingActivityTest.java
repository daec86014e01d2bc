/*
 * Runs the sharing screen the way the program reaches it: through the editor's Save, with one
 * sticker placed, external storage reported as mounted and the save folder under it. The tests
 * check that download, share and wallpaper each write the picture to that folder once and then act
 * on the file. They also check that storage without media stops all three with a warning, that
 * back returns the picture container to the editor, and that My Creations lists what the folder
 * holds.
 */
package zenritec.armyphotosuit;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import zenritec.armyphotosuit.other.CommanUtil;
import zenritec.armyphotosuit.other.Glob;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SharingActivityTest {

    EditActivity editor;
    /**
     * Glob.Edit_Folder_name under the test's external storage, where saves are expected to land.
     */
    File folder;

    @Before
    public void setUp() {
        // Storage must read as mounted, or every save path stops at the warning.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = new File(Environment.getExternalStorageDirectory(), Glob.Edit_Folder_name);
        editor = Robolectric.buildActivity(EditActivity.class).setup().get();
        // One sticker is added and the looper idled, so its posted placement runs before Save
        // draws the picture.
        editor.findViewById(R.id.btn_sticker).performClick();
        shadowOf(editor.getMainLooper()).idle();
    }

    // The editor's Save opens the sharing screen, as the program joins them.
    SharingActivity share() {
        editor.findViewById(R.id.btn_save).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        // Building from the captured intent starts the screen exactly as Save asked for it.
        return Robolectric.buildActivity(SharingActivity.class, intent).setup().get();
    }

    File[] saved() {
        // listFiles gives null while the folder doesn't exist; returning an empty array keeps the
        // counts simple.
        File[] files = folder.listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void showsThePictureAndSavesItThenOpensMyCreations() {
        SharingActivity sharing = share();
        ImageView image = sharing.findViewById(R.id.ivimage);
        // assertSame: the screen shows the very bitmap the editor handed over.
        assertSame(CommanUtil.bitFinalImage, ((BitmapDrawable) image.getDrawable()).getBitmap());
        // the ad hooks ran: no ad service answers here, so the screen stays as it is
        assertNotNull(sharing.interstitialAd);
        assertNotNull(sharing.mInterstitialAdMob);

        // Download writes one file, named Image- plus digits and .jpg, at the image view's width.
        // It also clears the editor's photo and shows its container again.
        sharing.findViewById(R.id.ivdownload).performClick();
        assertEquals(1, saved().length);
        File file = saved()[0];
        assertTrue(file.getName().matches("Image-\\d+\\.jpg"));
        assertEquals(image.getWidth(), BitmapFactory.decodeFile(file.getPath()).getWidth());
        assertNull(EditActivity.cropped_image1.getDrawable());
        assertEquals(View.VISIBLE, EditActivity.ll_pic_image.getVisibility());

        // The newest broadcast asks the media scanner to index the new file by its file URI.
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(file), scan.getData());
        assertEquals("Successfully Saved!!!.", ShadowToast.getTextOfLatestToast());
        // After saving, download opens My Creations.
        assertEquals(MyCreationActivity.class.getName(),
                shadowOf(sharing).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveWithoutStorageWarnsAndWritesNothing() {
        SharingActivity sharing = share();
        // Storage goes away after the screen opens, so the check must happen at tap time.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        sharing.findViewById(R.id.ivdownload).performClick();
        assertEquals("Select Storage SDcard!!", ShadowToast.getTextOfLatestToast());
        // Nothing is written and no screen is started.
        assertEquals(0, saved().length);
        assertNull(shadowOf(sharing).getNextStartedActivity());

        // share and wallpaper save first too: they warn the same way and go no further
        for (int button : new int[]{R.id.ivshare, R.id.ivwallpaper}) {
            ShadowToast.reset();
            sharing.findViewById(button).performClick();
            assertEquals("Select Storage SDcard!!", ShadowToast.getTextOfLatestToast());
        }
        // Neither share nor wallpaper started anything or set a wallpaper.
        assertNull(shadowOf(sharing).getNextStartedActivity());
        assertNull(shadowOf(WallpaperManager.getInstance(sharing)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void saveKeepsEveryEarlierCreation() throws Exception {
        // A thousand empty files, Image-0 to Image-999, already fill the folder before the save.
        assertTrue(folder.mkdirs());
        for (int n = 0; n < 1000; n++) {
            assertTrue(new File(folder, "Image-" + n + ".jpg").createNewFile());
        }
        SharingActivity sharing = share();
        sharing.findViewById(R.id.ivdownload).performClick();
        sharing.findViewById(R.id.ivshare).performClick();
        // Download and share together add one file, so share reused the downloaded file and no
        // earlier name was overwritten.
        assertEquals(1001, saved().length);
        for (File file : saved()) {
            // Only tempFile has content; every pre-made file is still empty.
            assertEquals(file.equals(sharing.tempFile), file.length() > 0);
        }
    }

    @Test
    public void shareSavesOnceAndSendsTheFile() {
        SharingActivity sharing = share();
        // Two taps, one file: the second share sends the file the first one saved.
        for (int tap = 0; tap < 2; tap++) {
            sharing.findViewById(R.id.ivshare).performClick();
            Intent chooser = shadowOf(sharing).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps an ACTION_SEND whose stream is the saved file's URI.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(1, saved().length);
            assertEquals(Uri.fromFile(saved()[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void wallpaperSavesThenSetsTheFile() {
        SharingActivity sharing = share();
        sharing.findViewById(R.id.ivwallpaper).performClick();
        // Wallpaper also saves first, then sets the system wallpaper from the picture and shows a
        // toast.
        assertEquals(1, saved().length);
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(sharing)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(wallpaper);
        assertEquals("Set Wallpaper", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backButtonAndBackKeyReturnToTheEditor() {
        SharingActivity sharing = share();
        // The Back button restores the editor's container and finishes the screen.
        sharing.findViewById(R.id.Back).performClick();
        assertEquals(View.VISIBLE, EditActivity.ll_pic_image.getVisibility());
        assertTrue(sharing.isFinishing());

        sharing = share();
        assertEquals(View.INVISIBLE, EditActivity.ll_pic_image.getVisibility());
        // The back key does the same.
        sharing.onBackPressed();
        assertEquals(View.VISIBLE, EditActivity.ll_pic_image.getVisibility());
        assertTrue(sharing.isFinishing());
    }

    @Test
    public void myCreationsShowsTheSavedImages() throws Exception {
        assertTrue(folder.mkdirs());
        for (String name : new String[]{"Image-1.jpg", "Image-2.jpg"}) {
            // Two real 20 by 20 JPEGs, so decodeFile returns bitmaps.
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        }
        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        GridView grid = creations.findViewById(R.id.gvcreations);
        assertEquals(2, grid.getAdapter().getCount());
        // The second cell holds a decoded drawable.
        assertNotNull(((ImageView) grid.getChildAt(1)).getDrawable());
    }
}
