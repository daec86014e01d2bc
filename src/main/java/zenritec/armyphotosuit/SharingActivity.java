/*
 * Shows the final edited image and lets the user save it, share it or set it as wallpaper. The
 * image comes from CommanUtil.bitFinalImage. A save draws the ImageView into a bitmap at its
 * current size and writes a JPEG into the Glob.Edit_Folder_name folder on external storage.
 * tempFile is the state shared by these actions: a save sets it, share and wallpaper reuse it, and
 * it is null before the first save or after a failed one. Two interstitials are loaded at start.
 * The com.facebook.ads one shows itself as soon as it loads. The Google Mobile Ads one is shown
 * after a "download" save and reloads after it closes.
 */
package zenritec.armyphotosuit;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import zenritec.armyphotosuit.other.CommanUtil;
import zenritec.armyphotosuit.other.Glob;

public class SharingActivity extends AppCompatActivity {

    ImageView ivimage;
    ImageView ivwallpaper;

    ImageView ivdownload;
    ImageView ivshare;
    InterstitialAd interstitialAd;
    /**
     * prd is replaced by a new dialog on each save.
     */
    ProgressDialog prd;
    /**
     * tempFile holds the file of the latest save on this screen. Share and wallpaper save first
     * only while it is null.
     */
    File tempFile = null;
    /**
     * The Google Mobile Ads interstitial is created once in onCreate and reused for every show.
     */
    com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;

    ImageView Back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharing);





        // onAdLoaded calls show(), so this interstitial appears over the screen whenever its
        // loading finishes.
        loadFbInterstitial();
        // The ad must be assigned before loadAdmobAd runs, because that method dereferences
        // mInterstitialAdMob.
        mInterstitialAdMob=createAdmobFullAd();
        loadAdmobAd();

        ivimage=findViewById(R.id.ivimage);
        ivdownload=findViewById(R.id.ivdownload);
        ivshare=findViewById(R.id.ivshare);
        Back=findViewById(R.id.Back);



        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // EditActivity's static layout is made visible again before closing. The back key
                // and both save paths do the same.
                EditActivity.ll_pic_image.setVisibility(View.VISIBLE);
                SharingActivity.this.finish();
            }
        });



        ivshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Once a file exists it is shared as is, so repeated shares write no new copies.
                if(tempFile!=null){

                    Intent share1 = new Intent(Intent.ACTION_SEND);



                    share1.setType("image/*");
                    // The text extra carries a Play Store link built from this app's package name.
                    share1.putExtra(Intent.EXTRA_TEXT, "Created By :- http://play.google.com/store/apps/details?id=" + getPackageName());
                    share1.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(tempFile));
                    startActivity(Intent.createChooser(share1, "Share Image using"));
                }else{

                    Log.e("eee","aaa");
                    // download() writes the file before returning and sets tempFile only when the
                    // save worked, so the share below uses the new path.
                    download();
                    // At this point null means the save failed or storage was not mounted, and the
                    // matching toast has already been shown.
                    if (tempFile == null) {
                        return;
                    }

                    Intent share1 = new Intent(Intent.ACTION_SEND);


                    share1.setType("image/*");
                    share1.putExtra(Intent.EXTRA_TEXT, "Created By :- http://play.google.com/store/apps/details?id=" + getPackageName());
                    share1.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(tempFile));
                    startActivity(Intent.createChooser(share1, "Share Image using"));
                }


            }
        });

        ivwallpaper=findViewById(R.id.ivwallpaper);
        ivwallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This follows the same pattern as share: the existing file is reused, otherwise
                // the image is saved first and set only if that save produced a file.
                if(tempFile!=null){

                    setWallpaper();
                }else{
                    download();
                    if (tempFile != null) {
                        setWallpaper();
                    }
                }
            }
        });
        // Saving later captures the ImageView as drawn on screen, not this bitmap object itself.
        ivimage.setImageBitmap(CommanUtil.bitFinalImage);
        ivdownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // EditActivity's static cropped image is cleared before the save.
                EditActivity.cropped_image1.setImageDrawable(null);

                downloadAndShowCreations();


            }
        });

    }

    private void loadFbInterstitial() {
        interstitialAd = new InterstitialAd(this,
                getString(R.string.interstitial_fb));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            // The ad is shown as soon as it loads, with no further condition.
            @Override
            public void onAdLoaded(Ad ad) {
                // Show the ad
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // loadAd returns at once, and the listener above reacts when loading ends.
        interstitialAd.loadAd();
    }

    /**
     * Requires tempFile to be non-null, which both callers check. It reads the saved JPEG back
     * through MediaStore, sets it as the system wallpaper and then suggests dimensions. An
     * IOException from reading or setting only produces an error toast.
     */
    private void setWallpaper() {

        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        try {
            Bitmap bitmap = MediaStore.Images.Media
                    .getBitmap(getContentResolver(), Uri.fromFile(tempFile));
            myWallpaperManager.setBitmap(bitmap);
            // The suggested size is half the screen in each direction, so a 1080x1920 display
            // gives 540x960.
            myWallpaperManager.suggestDesiredDimensions(width / 2, height / 2);
            MDToast.makeText(SharingActivity.this,"Set Wallpaper", MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS).show();

        } catch (IOException e) {
            e.printStackTrace();
            MDToast.makeText(SharingActivity.this, "Wallpaper not set!!.Please Try Again!!!", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
        }
    }

    /**
     * Performs the same save as download(). On success it also opens MyCreationActivity and then
     * tries the Google Mobile Ads interstitial.
     */
    private void downloadAndShowCreations() {

        EditActivity.ll_pic_image.setVisibility(View.VISIBLE);

        prd = new ProgressDialog(this);
        prd.setTitle("Saving...");
        prd.setMessage("Please Wait!!!");
        prd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        prd.setIndeterminate(false);
        prd.setMax(100);
        prd.show();
        String state = Environment.getExternalStorageState();

        // Nothing is written unless external storage is mounted. Otherwise a warning toast appears
        // and tempFile keeps its previous value.
        if (Environment.MEDIA_MOUNTED.equals(state)) {

            File myDir = new File(Environment.getExternalStorageDirectory().toString(), Glob.Edit_Folder_name);

            if (!myDir.exists()) {

                // A failed mkdirs only shows a toast. The method goes on, and the write below then
                // fails into the catch.
                boolean isCreated = myDir.mkdirs();
                if (!isCreated) {

                    MDToast.makeText(SharingActivity.this, "Folder is not created,,Please try again!!!", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                }
            }


            Random generator = new Random();
            // n starts in 0–999, giving names from Image-0.jpg to Image-999.jpg; a name already in
            // use moves on to the next free number, so no earlier creation is replaced.
            int n = generator.nextInt(1000);
            String fname = "Image-" + n + ".jpg";
            File file = new File(myDir, fname);
            // Example: if n is 998 and Image-998.jpg and Image-999.jpg exist, the loop ends at
            // Image-1000.jpg, so names can pass 999.
            while (file.exists()) {
                file = new File(myDir, "Image-" + ++n + ".jpg");
            }
            // Assigned before writing so later share and wallpaper taps reuse this path; a failed
            // save clears it again.
            tempFile = file;
            // The bitmap matches the ImageView's current on-screen width and height, and draw()
            // renders the view into it.
            Bitmap b = Bitmap.createBitmap(ivimage.getWidth(), ivimage.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            ivimage.draw(c);
            // draw a view on canvas

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // JPEG at quality 95. JPEG has no alpha channel, so any transparency in the
                // ARGB_8888 bitmap is not kept.
                b.compress(Bitmap.CompressFormat.JPEG, 95, out);
                out.flush();
                out.close();
                prd.dismiss();
                // The media scanner broadcast lets gallery apps list the new file.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

                MDToast.makeText(SharingActivity.this, "Successfully Saved!!!.", MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS).show();

                Intent i = new Intent(SharingActivity.this, MyCreationActivity.class);
                startActivity(i);

                // The ad shows over the newly started MyCreationActivity only if it has already
                // loaded; otherwise nothing is shown.
                ShowGoogleInterstitial();

            } catch (Exception e) {
                // tempFile is cleared so later share or wallpaper taps save again instead of using
                // a partly written file.
                tempFile = null;
                try { if (out != null) out.close(); } catch (IOException ignored) { }
                prd.dismiss();

                e.printStackTrace();
                MDToast.makeText(SharingActivity.this, "Saving Failed!!.Please Try Again!!!", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
            }

        } else {
            prd.dismiss();
            MDToast.makeText(SharingActivity.this, "Select Storage SDcard!!", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
        }
    }
    /**
     * Builds the interstitial with its unit id and a listener. onAdClosed reloads so that a fresh
     * ad can be ready for the next save.
     */
    private com.google.android.gms.ads.InterstitialAd createAdmobFullAd() {
        com.google.android.gms.ads.InterstitialAd admobAd=new com.google.android.gms.ads.InterstitialAd(this);
        admobAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        admobAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }

            @Override
            public void onAdLoaded() {
            }
            @Override
            public void onAdOpened() {
            }
        });
        return admobAd;
    }


    private void loadAdmobAd(){
        // Loading is asynchronous, and isLoaded() stays false until it finishes.
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }


    private void ShowGoogleInterstitial() {

        // The ad is shown only if it has already loaded; there is no waiting, and the chance is
        // skipped.
        if ((mInterstitialAdMob != null) && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();

        }



    }

    /**
     * Performs the same save steps as downloadAndShowCreations but does not navigate or show an
     * ad. All work runs synchronously, so tempFile is set or cleared before it returns, and share
     * and wallpaper rely on that.
     */
    private void download() {
        EditActivity.ll_pic_image.setVisibility(View.VISIBLE);
        prd = new ProgressDialog(this);
        prd.setTitle("Saving...");
        prd.setMessage("Please Wait!!!");
        prd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        prd.setIndeterminate(false);
        prd.setMax(100);
        prd.show();
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File myDir = new File(Environment.getExternalStorageDirectory().toString(), Glob.Edit_Folder_name);
            if (!myDir.exists()) {

                boolean isCreated = myDir.mkdirs();
                if (!isCreated) {

                    MDToast.makeText(SharingActivity.this, "Folder is not created,,Please try again!!!", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                }
            }
            Random generator = new Random();
            // Naming and collision handling match the other save: a random start from 0 to 999,
            // then the next free number.
            int n = generator.nextInt(1000);
            String fname = "Image-" + n + ".jpg";
            File file = new File(myDir, fname);
            while (file.exists()) {
                file = new File(myDir, "Image-" + ++n + ".jpg");
            }
            tempFile = file;
            Bitmap b = Bitmap.createBitmap(ivimage.getWidth(), ivimage.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            ivimage.draw(c);
            // draw a view on canvas

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.JPEG, 95, out);
                out.flush();
                out.close();
                prd.dismiss();
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

                MDToast.makeText(SharingActivity.this, "Successfully Saved!!!.", MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS).show();

            } catch (Exception e) {
                tempFile = null;
                try { if (out != null) out.close(); } catch (IOException ignored) { }
                prd.dismiss();

                e.printStackTrace();
                MDToast.makeText(SharingActivity.this, "Saving Failed!!.Please Try Again!!!", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
            }
        } else {
            prd.dismiss();
            MDToast.makeText(SharingActivity.this, "Select Storage SDcard!!", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
        }
    }


    @Override
    public void onBackPressed() {
        // The back key does the same as the Back button.
        EditActivity.ll_pic_image.setVisibility(View.VISIBLE);
        finish();
    }
}
