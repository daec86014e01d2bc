/*
 * Drives EditActivity under Robolectric through its buttons and touch events, and checks the
 * panels, ShapeRegistry and each ShapeView's layout params. setUp builds a fresh editor per test,
 * and its onCreate clears the static registry, so entries from earlier tests don't leak in.
 * Helpers add a sticker through the button that fits the showing panel and idle the looper so the
 * posted setLocation runs. Others build touch events and read a sticker's RelativeLayout params.
 * The gesture tests compare margins and sizes before and after a down-move pair.
 */
package zenritec.armyphotosuit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import zenritec.armyphotosuit.other.CommanUtil;
import zenritec.armyphotosuit.other.ShapeRegistry;
import zenritec.armyphotosuit.other.ShapeView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    EditActivity activity;
    RelativeLayout stickers;

    @Before
    public void setUp() {
        // setup() carries the activity through create, start and resume and makes it visible, so
        // views have the laid-out sizes the margin checks rely on.
        activity = Robolectric.buildActivity(EditActivity.class).setup().get();
        stickers = activity.findViewById(R.id.rl_sticker);
    }

    ShapeView addSticker() {
        // The button is picked by which panel shows, because after the first sticker the tool
        // panel is gone.
        int id = activity.toolPanel.getVisibility() == View.VISIBLE ? R.id.btn_sticker : R.id.btn_sticker_more;
        activity.findViewById(id).performClick();
        // Lets the setLocation runnable that addSticker posted run before the sticker is read.
        shadowOf(activity.getMainLooper()).idle();
        // addView appends, so the newest sticker is the last child.
        return (ShapeView) stickers.getChildAt(stickers.getChildCount() - 1);
    }

    static void touch(View view, int action, float rawX, float rawY) {
        // Builds a one-pointer event at the given point with zero times and meta state, and
        // dispatches it straight to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, rawX, rawY, 0));
    }

    static RelativeLayout.LayoutParams params(View view) {
        return (RelativeLayout.LayoutParams) view.getLayoutParams();
    }

    @Test
    public void photoResultShowsInThePicture() throws Exception {
        activity.findViewById(R.id.btn_photo).performClick();
        // The intent sent by startActivityForResult, so its action and type can be checked.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A real 40 by 30 PNG on disk, so the decode in onActivityResult has something to read.
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result is fed back under the picker's own intent, so its request code matches
        // PICK_PHOTO.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Bitmap shown = ((BitmapDrawable) EditActivity.cropped_image1.getDrawable()).getBitmap();
        // The shown bitmap keeps the file's 40 by 30 size, which shows the picked file itself was
        // decoded.
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
    }

    @Test
    public void stickersArePlacedRegisteredAndSwapThePanels() {
        ShapeView first = addSticker();
        ShapeView second = addSticker();
        assertEquals(2, stickers.getChildCount());
        // Each sticker got its own generated id, and the registry holds them in the order they
        // were added.
        assertNotEquals(first.getId(), second.getId());
        assertEquals(first.getId(), ShapeRegistry.entries.get(0).getViewId());
        assertEquals(second.getId(), ShapeRegistry.entries.get(1).getViewId());
        assertEquals(View.GONE, activity.toolPanel.getVisibility());
        assertEquals(View.VISIBLE, activity.editPanel.getVisibility());
        // All five handles of the newest sticker are shown right after it is added.
        for (int handle : new int[]{R.id.del, R.id.rotate, R.id.sacle, R.id.opacity, R.id.image}) {
            assertEquals(View.VISIBLE, second.findViewById(handle).getVisibility());
        }
        // setLocation places it at random within the parent less 400 px, which is negative here
        assertTrue(params(second).leftMargin > stickers.getWidth() - 400);
        // A negative sum means at least one margin puts the sticker left of or above the parent.
        assertTrue(params(second).leftMargin + params(second).topMargin < 0);
        // The sticker image is the image view's background, which the opacity and colour checks
        // below read.
        assertEquals(BitmapDrawable.class, second.getImageView().getBackground().getClass());
    }

    @Test
    public void dragMovesASticker() {
        ShapeView shape = addSticker();
        // Down at (100, 100) then a move to (130, 140) is a drag of 30 right and 40 down, so the
        // margins must shift by exactly that.
        int left = params(shape).leftMargin, top = params(shape).topMargin;
        touch(shape, MotionEvent.ACTION_DOWN, 100, 100);
        touch(shape, MotionEvent.ACTION_MOVE, 130, 140);
        assertEquals(left + 30, params(shape).leftMargin);
        assertEquals(top + 40, params(shape).topMargin);
        // The right margin is expected back at the layout_group_margin resource value after the
        // drag.
        assertEquals(activity.getResources().getInteger(R.integer.layout_group_margin), params(shape).rightMargin);
    }

    @Test
    public void scaleHandleGrowsAroundTheCentreAndKeepsAnAxisAt250OrBelow() {
        ShapeView shape = addSticker();
        View handle = shape.findViewById(R.id.sacle);
        int width = shape.getWidth(), left = params(shape).leftMargin, top = params(shape).topMargin;
        touch(handle, MotionEvent.ACTION_DOWN, 100, 100);
        // Moving the scale handle 30 px right grows the sticker by 30 on each side: width rises by
        // 60 and the left margin drops by 30, keeping the centre. The top margin is expected
        // unchanged for this purely horizontal move.
        touch(handle, MotionEvent.ACTION_MOVE, 130, 100);
        assertEquals(width + 60, params(shape).width);
        assertEquals(left - 30, params(shape).leftMargin);
        assertEquals(top, params(shape).topMargin);

        // shrinking the width to 250 px or below leaves it as it was
        touch(handle, MotionEvent.ACTION_MOVE, 100 - width, 100);
        // The move to 100 − width drags the handle back past its start, asking for a width far
        // below 250 px, and the earlier size and margin must stay.
        assertEquals(width + 60, params(shape).width);
        assertEquals(left - 30, params(shape).leftMargin);
    }

    @Test
    public void rotateHandleTurnsASticker() {
        ShapeView shape = addSticker();
        int[] parent = new int[2];
        stickers.getLocationOnScreen(parent);
        // The sticker's centre on screen: the parent's screen position, plus the margins, plus
        // half the size.
        int centerX = parent[0] + params(shape).leftMargin + shape.getWidth() / 2;
        int centerY = parent[1] + params(shape).topMargin + shape.getHeight() / 2;
        View handle = shape.findViewById(R.id.rotate);
        // Going from 50 px right of the centre to 50 px below it sweeps a quarter turn; with y
        // growing downward on screen, that is +90 degrees.
        touch(handle, MotionEvent.ACTION_DOWN, centerX + 50, centerY);
        touch(handle, MotionEvent.ACTION_MOVE, centerX, centerY + 50);
        assertEquals(90f, shape.getRotation(), 0f);
    }

    @Test
    public void deletingTheLastStickerBringsTheToolPanelBack() {
        ShapeView first = addSticker();
        ShapeView second = addSticker();
        // Deleting one of two stickers removes its entry and keeps the edit panel, since one
        // sticker remains.
        first.findViewById(R.id.del).performClick();
        assertEquals(1, ShapeRegistry.entries.size());
        assertEquals(second.getId(), ShapeRegistry.entries.get(0).getViewId());
        assertEquals(View.VISIBLE, activity.editPanel.getVisibility());

        // Deleting the last sticker empties both the registry and rl_sticker and brings the tool
        // panel back.
        second.findViewById(R.id.del).performClick();
        assertTrue(ShapeRegistry.entries.isEmpty());
        assertEquals(0, stickers.getChildCount());
        assertEquals(View.VISIBLE, activity.toolPanel.getVisibility());
        assertEquals(View.GONE, activity.editPanel.getVisibility());
    }

    @Test
    public void opacityHandleOpensThePanelAndItsSeekBarSetsTheAlpha() {
        ShapeView first = addSticker();
        ShapeView shape = addSticker();
        // The opacity handle swaps the edit panel for the opacity panel.
        shape.findViewById(R.id.opacity).performClick();
        assertEquals(View.VISIBLE, activity.opacityPanel.getVisibility());
        assertEquals(View.GONE, activity.editPanel.getVisibility());

        ((SeekBar) activity.findViewById(R.id.opacity_seekbar)).setProgress(100);
        // The seek bar acts on the sticker whose handle was tapped: its background alpha and
        // stored progress become 100, while the first sticker stays fully opaque at 255.
        assertEquals(100, shape.getImageView().getBackground().getAlpha());
        assertEquals(100, shape.getShapeProgressValue());
        assertEquals(255, first.getImageView().getBackground().getAlpha());
        // setOpacity sets the alpha directly, without the seek bar.
        shape.setOpacity(50);
        assertEquals(50, shape.getImageView().getBackground().getAlpha());

        // a tap on the empty area closes the panel and hides every sticker's handles
        stickers.performClick();
        // With stickers still present, the empty-area tap restores the edit panel, not the tool
        // panel.
        assertEquals(View.GONE, activity.opacityPanel.getVisibility());
        assertEquals(View.VISIBLE, activity.editPanel.getVisibility());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.del).getVisibility());
        assertEquals(View.INVISIBLE, shape.findViewById(R.id.opacity).getVisibility());
    }

    @Test
    public void stickerCallsAndAFrozenStickerIgnoresEdits() {
        ShapeView shape = addSticker();
        // setColor stores the colour as the image view's tag and tints the background through a
        // colour filter.
        shape.setColor(Color.RED);
        assertEquals(Color.RED, shape.getImageView().getTag());
        assertNotNull(shape.getImageView().getBackground().getColorFilter());
        // Each setImageId call gives the image view a new id.
        shape.setImageId();
        int firstId = shape.getImageView().getId();
        shape.setImageId();
        assertNotEquals(firstId, shape.getImageView().getId());

        // Once frozen, the drag below must leave the margin alone, and setOpacity and setColor
        // must change nothing.
        shape.setFreeze(true);
        shape.hideControls();
        int left = params(shape).leftMargin;
        touch(shape, MotionEvent.ACTION_DOWN, 100, 100);
        touch(shape, MotionEvent.ACTION_MOVE, 130, 140);
        assertEquals(left, params(shape).leftMargin);
        // a touch still shows the handles
        assertEquals(View.VISIBLE, shape.findViewById(R.id.del).getVisibility());
        shape.setOpacity(10);
        shape.setColor(Color.BLUE);
        // Alpha stays 255 and the tag stays red, so both calls were ignored while frozen.
        assertEquals(255, shape.getImageView().getBackground().getAlpha());
        assertEquals(Color.RED, shape.getImageView().getTag());
    }

    @Test
    public void saveDrawsThePictureAndOpensTheSharingScreen() {
        ShapeView shape = addSticker();
        // Save runs while the sticker still shows its handles, to check that they are hidden
        // before the picture is drawn.
        activity.findViewById(R.id.btn_save).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SharingActivity.class.getName(), next.getComponent().getClassName());
        // The saved bitmap has the container's exact size.
        assertEquals(EditActivity.ll_pic_image.getWidth(), CommanUtil.bitFinalImage.getWidth());
        assertEquals(EditActivity.ll_pic_image.getHeight(), CommanUtil.bitFinalImage.getHeight());
        assertEquals(View.INVISIBLE, EditActivity.ll_pic_image.getVisibility());
        // The handle is invisible afterwards, so it was hidden before the draw.
        assertEquals(View.INVISIBLE, shape.findViewById(R.id.del).getVisibility());
    }
}
