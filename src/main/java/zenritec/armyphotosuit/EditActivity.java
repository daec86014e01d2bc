/*
 * Runs the editor screen: the photo button asks a content picker for an image, which
 * onActivityResult decodes into cropped_image1. The sticker buttons add ShapeView children to
 * rl_sticker. Save renders the whole ll_pic_image container into CommanUtil.bitFinalImage and then
 * starts SharingActivity. Each sticker lives twice, as a child view and as a ShapeEntry in the
 * static ShapeRegistry, and the panel shown follows that registry: the tool panel when it is
 * empty, the edit panel otherwise. The two public static views are reassigned on every onCreate
 * and are how the sharing screen reaches back into the newest editor.
 */
package zenritec.armyphotosuit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.io.FileNotFoundException;

import zenritec.armyphotosuit.other.CommanUtil;
import zenritec.armyphotosuit.other.ShapeEntry;
import zenritec.armyphotosuit.other.ShapeRegistry;
import zenritec.armyphotosuit.other.ShapeView;

/**
 * The editor: the user's photo with stickers laid over it, saved as one picture for the sharing
 * screen.
 */
public class EditActivity extends AppCompatActivity {

    /**
     * Request code for the picker; onActivityResult acts on a result only when it comes back with
     * this code.
     */
    static final int PICK_PHOTO = 1;

    // SharingActivity shows the picture container again and clears the photo.
    public static FrameLayout ll_pic_image;
    public static ImageView cropped_image1;

    RelativeLayout rl_sticker;
    /**
     * All four panels are handed to every ShapeView, so a sticker's handles can switch them too,
     * not just this activity.
     */
    LinearLayout toolPanel, editPanel, extraPanel, opacityPanel;
    SeekBar opacitySeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        // Each onCreate overwrites the static fields, so with two editors alive they hold the
        // later one's views.
        ll_pic_image = findViewById(R.id.ll_pic_image);
        cropped_image1 = findViewById(R.id.cropped_image1);
        rl_sticker = findViewById(R.id.rl_sticker);
        toolPanel = findViewById(R.id.tool_panel);
        editPanel = findViewById(R.id.edit_panel);
        extraPanel = findViewById(R.id.extra_panel);
        opacityPanel = findViewById(R.id.opacity_panel);
        opacitySeekBar = findViewById(R.id.opacity_seekbar);

        // The stickers of an earlier editor are gone with it.
        ShapeRegistry.entries.clear();

        findViewById(R.id.btn_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_PHOTO);
            }
        });

        // One listener serves both sticker buttons; the tests press btn_sticker while the tool
        // panel shows and btn_sticker_more once it is gone.
        View.OnClickListener addSticker = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSticker();
            }
        };
        findViewById(R.id.btn_sticker).setOnClickListener(addSticker);
        findViewById(R.id.btn_sticker_more).setOnClickListener(addSticker);

        // A tap on the picture's empty area; a sticker's delete handle performs it too, before it
        // removes the sticker.
        rl_sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllControls();
                opacityPanel.setVisibility(View.GONE);
                // The registry decides the panel: with one or more stickers left the edit panel
                // shows, and with none the tool panel returns.
                boolean hasStickers = !ShapeRegistry.entries.isEmpty();
                editPanel.setVisibility(hasStickers ? View.VISIBLE : View.GONE);
                toolPanel.setVisibility(hasStickers ? View.GONE : View.VISIBLE);
            }
        });

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handles are hidden first so they don't appear in the drawn picture.
                hideAllControls();
                // The container must already be laid out, because Bitmap.createBitmap throws on a
                // width or height of zero.
                Bitmap b = Bitmap.createBitmap(ll_pic_image.getWidth(), ll_pic_image.getHeight(),
                        Bitmap.Config.ARGB_8888);
                // Drawing the container renders the photo and every sticker inside rl_sticker into
                // one bitmap at the container's size.
                ll_pic_image.draw(new Canvas(b));
                CommanUtil.bitFinalImage = b;
                // Hidden while the sharing screen is up; SharingActivity makes it visible again on
                // back or after a save.
                ll_pic_image.setVisibility(View.INVISIBLE);
                startActivity(new Intent(EditActivity.this, SharingActivity.class));
            }
        });

        findViewById(R.id.btn_more_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EditActivity.this, MidAdsActivity.class));
            }
        });
    }

    /**
     * Decodes R.drawable.sticker anew for each sticker, gives the view a fresh id, adds it to
     * rl_sticker and records the id in ShapeRegistry, so both lists keep the same order. It then
     * swaps to the edit panel. setLocation is posted rather than called, so it runs on a later
     * turn of the main looper instead of inside this click; tests idle the looper to let it run.
     */
    private void addSticker() {
        final ShapeView shape = new ShapeView(this,
                BitmapFactory.decodeResource(getResources(), R.drawable.sticker),
                opacitySeekBar, opacityPanel, toolPanel, editPanel, extraPanel);
        // generateViewId hands out an id not used by any resource, so each ShapeEntry points at
        // exactly one sticker.
        shape.setId(View.generateViewId());
        rl_sticker.addView(shape);
        ShapeRegistry.entries.add(new ShapeEntry(shape.getId()));
        rl_sticker.post(new Runnable() {
            @Override
            public void run() {
                shape.setLocation();
            }
        });
        toolPanel.setVisibility(View.GONE);
        editPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Casts every child of rl_sticker, so that layout must hold nothing but ShapeViews or this
     * throws ClassCastException.
     */
    private void hideAllControls() {
        for (int i = 0; i < rl_sticker.getChildCount(); i++) {
            ((ShapeView) rl_sticker.getChildAt(i)).hideControls();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a null intent is ignored, and the current
        // photo stays.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
            try {
                // decodeStream yields null for data it can't decode, and setImageBitmap(null) then
                // clears the photo.
                cropped_image1.setImageBitmap(
                        BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData())));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
