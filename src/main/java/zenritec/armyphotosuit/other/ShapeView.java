/*
 * Shows a bitmap as an editable sticker inside a RelativeLayout parent, with a frame and handles
 * for delete, rotate, scale and opacity. The constructor inflates R.layout.shape into this view
 * and attaches one inner listener to the view and to each handle. The listeners share this view's
 * fields: ACTION_DOWN stores start values and touch offsets, and the later ACTION_MOVE events read
 * them. Most edits do nothing while frozen is true. Deleting a shape also updates the static
 * ShapeRegistry.entries list and the host's panels, which this view only shows or hides.
 */
package zenritec.armyphotosuit.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.util.ArrayList;

import zenritec.armyphotosuit.R;

public class ShapeView extends RelativeLayout {
    Context context;
    /**
     * When true, setOpacity, setColor, delete, drag, scale, rotate and the opacity button do
     * nothing, but a touch still shows the controls.
     */
    boolean frozen = false;
    ImageView clipartView;
    ImageView frameImage;
    ImageButton deleteButton;
    ImageButton rotateButton;
    ImageButton scaleButton;
    ImageButton opacityButton;
    /**
     * bitmap is drawn as clipartView's background.
     */
    Bitmap bitmapCache,bitmap;
    public LayoutInflater inflater;
    /**
     * Drag changes the margins on this field and sets it again, while scale and rotate reload it
     * from getLayoutParams first.
     */
    RelativeLayout.LayoutParams layoutParams;
    RelativeLayout parentLayout;

    RelativeLayout shapeLayout;


    LinearLayout toolPanel;
    LinearLayout editPanel;
    LinearLayout extraPanel, opacityPanel;

    SeekBar opacitySeekBar;

    /**
     * alphaProgress holds the last seek bar progress, which goes straight to Drawable.setAlpha
     * (range 0 to 255); shapeProgressValue mirrors it for callers.
     */
    int alphaProgress = 0, shapeProgressValue;
    int startWidth;
    int startHeight;
    int startLeftMargin;
    int startTopMargin;
    int centerX;
    int centerY;
    /**
     * Each listener reads these in its own way: drag keeps the finger-to-margin offset, scale
     * keeps the raw down point, and rotate keeps the down vector from the shape's centre with y
     * pointing up.
     */
    int touchOffsetX;
    int touchOffsetY;
    /**
     * The rotation at the moment the rotate handle went down; each move adds its angle to this
     * value.
     */
    float startRotation;

    public interface ShapeCallback {
        void onAction();
    }


    public int getShapeProgressValue() {
        return shapeProgressValue;
    }

    public void setShapeProgressValue(int shapeProgressValue) {
        this.shapeProgressValue = shapeProgressValue;

    }

    /**
     * INVISIBLE keeps the handles' layout space, so the shape's size doesn't change when its
     * controls are hidden.
     */
    public void hideControls() {
        deleteButton.setVisibility(View.INVISIBLE);
        rotateButton.setVisibility(View.INVISIBLE);
        scaleButton.setVisibility(View.INVISIBLE);
        frameImage.setVisibility(View.INVISIBLE);
        opacityButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The seek bar and the four panels belong to the host screen; this view only changes their
     * visibility and listener.
     */
    public ShapeView(Context mContext, Bitmap bp, SeekBar opacitySeekBar, LinearLayout opacityPanel, LinearLayout toolPanel,LinearLayout editPanel, LinearLayout extraPanel) {
        super(mContext);

        context = mContext;
        shapeLayout = this;

        bitmap = bp;
        this.opacityPanel = opacityPanel;
        this.opacitySeekBar = opacitySeekBar;
        this.toolPanel = toolPanel;
        this.editPanel = editPanel;
        this.extraPanel = extraPanel;
        touchOffsetX = 0;
        touchOffsetY = 0;
        centerX =0;
        centerY =0;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's children become children of this view, and
        // findViewById below finds them.
        inflater.inflate(R.layout.shape, ShapeView.this, true);
        deleteButton = findViewById(R.id.del);
        rotateButton = findViewById(R.id.rotate);
        scaleButton = findViewById(R.id.sacle);
        opacityButton = findViewById(R.id.opacity);
        frameImage = findViewById(R.id.image);
        // Every shape starts as 500 by 500 pixels; the scale handle later keeps each side above
        // 250.
        layoutParams = new LayoutParams(500, 500);
        shapeLayout.setLayoutParams(layoutParams);

        clipartView = findViewById(R.id.clipart);
        // The bitmap is set as the background, so getOpacity can cast the background to
        // BitmapDrawable and the alpha and colour filter go on that drawable.
        clipartView.setBackground(new BitmapDrawable(getResources(), bitmap));

        DragTouchListener dragTouch = new DragTouchListener(this);
        setOnTouchListener(dragTouch);
        ScaleTouchListener scaleTouchListener = new ScaleTouchListener(this);
        scaleButton.setOnTouchListener(scaleTouchListener);
        RotateTouchListener rotateTouchListener = new RotateTouchListener(this);
        rotateButton.setOnTouchListener(rotateTouchListener);
        DeleteClickListener deleteClick = new DeleteClickListener(this);
        deleteButton.setOnClickListener(deleteClick);

        OpacityClickListener opacityClickListener = new OpacityClickListener(this);
        opacityButton.setOnClickListener(opacityClickListener);


    }


    public void showControls() {
        deleteButton.setVisibility(View.VISIBLE);
        rotateButton.setVisibility(View.VISIBLE);
        scaleButton.setVisibility(View.VISIBLE);
        frameImage.setVisibility(View.VISIBLE);
        opacityButton.setVisibility(View.VISIBLE);
    }

    public ImageView getImageView() {
        return clipartView;
    }

    public float getOpacity() {
        // Reads the paint alpha (0 to 255) as a fraction; alpha 128 gives about 0.502.
        return ((BitmapDrawable) clipartView.getBackground()).getPaint().getAlpha() / 255f;
    }

    /**
     * Takes a raw alpha from 0 to 255, unlike getOpacity, which returns a fraction.
     */
    public void setOpacity(int value) {
        if (!frozen) {
            Log.e("freeze", frozen + "");
            clipartView.getBackground().setAlpha(value);
        }
    }

    public void setColor(int mainColor) {
        if (!frozen) {
            float r = 0.33f;
            float g = 0.33f;
            float b = 0.33f;

            // gray scale tinted with the given color
            float[] cm1 = new float[]
                    {
                            r, r, r, 0, Color.red(mainColor),
                            g, g, g, 0, Color.green(mainColor),
                            b, b, b, 0, Color.blue(mainColor),
                            0, 0, 0, 1, 0
                    };
            // Each colour channel becomes 0.33 times (R+G+B) plus that channel of mainColor, and
            // alpha is unchanged. A pixel of (90,90,90) with pure red gives red 89.1+255, clamped
            // to 255, and green and blue of 89.1.
            clipartView.getBackground().setColorFilter(new ColorMatrixColorFilter(cm1));


            // The tag keeps the applied colour so it can be read back, and the long click lets any
            // long-click listener the host set react to the change.
            clipartView.setTag(mainColor);
            shapeLayout.performLongClick();
        }
    }

    public void setFreeze(boolean frozen) {
        this.frozen = frozen;
    }


    /**
     * Starts at 0 and goes up on each setImageId call. With a layout id of 7, the first call gives
     * clipartView id 7 and the second gives 8.
     */
    int imageIdCounter;


    public void setImageId() {
        clipartView.setId(shapeLayout.getId() + imageIdCounter);
        ++imageIdCounter;
    }

    /**
     * Call only after this view is added to a RelativeLayout that has been laid out. Each margin
     * is random in [0, parent size − 400), so a parent 1080 wide gives a leftMargin from 0 to 679.
     */
    public void setLocation() {

        parentLayout = (RelativeLayout) getParent();
        RelativeLayout.LayoutParams parm = (RelativeLayout.LayoutParams) shapeLayout.getLayoutParams();

        parm.topMargin = (int) (Math.random() * (parentLayout.getHeight() - 400));
        parm.leftMargin = (int) (Math.random() * (parentLayout.getWidth() - 400));
        shapeLayout.setLayoutParams(parm);
    }



    /**
     * Removes the shape from its parent, then removes its entry from ShapeRegistry.entries by
     * matching the view id.
     */
    class DeleteClickListener implements View.OnClickListener {
        ShapeView shape;

        DeleteClickListener(ShapeView v) {
            shape = v;
        }

        public void onClick(View v) {
            if (!frozen) {
                parentLayout = (RelativeLayout) shape.getParent();
                // The parent gets a click before the removal, so any parent click handler runs
                // while this shape is still attached.
                parentLayout.performClick();
                parentLayout.removeView(shapeLayout);
                ArrayList<ShapeEntry> entries = ShapeRegistry.entries;

                // The size is checked before the entry is removed, so a size of 1 means this shape
                // is the last one.
                if (entries.size() == 1) { // last shape is being removed: show the tool panel again
                    toolPanel.setVisibility(View.VISIBLE);
                    editPanel.setVisibility(View.GONE);

                }

                if (entries.size() != 0) {
                    for (int i = 0; i < entries.size(); i++) {
                        if (entries.get(i).getViewId() == shape.shapeLayout.getId()) {
                            entries.remove(i);
                        }
                    }
                } else {
                    entries.clear();
                    Log.e(" ShapeView Else Size", "0");

                }

            }
        }
    }

    /**
     * Moves the shape by setting its margins to the raw finger position minus the offset taken on
     * ACTION_DOWN. Both are raw screen coordinates, so the parent's screen position cancels out.
     */
    class DragTouchListener implements OnTouchListener {
        ShapeView shape = null;

        DragTouchListener(ShapeView v) {

            shape = v;
        }

        final GestureDetector gestureDetector = new GestureDetector(context,
                new GestureListener(this));

        public boolean onTouch(View v, MotionEvent event) {

            // Runs before the frozen check, so a frozen shape still shows its handles when
            // touched.
            shape.showControls();
            if (!frozen) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        shapeLayout.invalidate();

                        // The gesture detector gets only ACTION_DOWN events from here.
                        gestureDetector.onTouchEvent(event);
                        // Brings this shape in front of its sibling shapes so it draws over them
                        // while dragged.
                        shapeLayout.bringToFront();

                        shapeLayout.performClick();

                        touchOffsetX = (int) (event.getRawX() - layoutParams.leftMargin);
                        touchOffsetY = (int) (event.getRawY() - layoutParams.topMargin);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // For a 600 wide shape in a 1080 wide parent, leftMargin changes only
                        // while the new value is between −400 and 880, and each axis is checked on
                        // its own.
                        int eventX = (int) event.getRawX();
                        int eventY = (int) event.getRawY();

                        parentLayout = (RelativeLayout) shape.getParent();

                        // keep at least a third of the shape inside the parent
                        if ((eventX - touchOffsetX) > -(shapeLayout.getWidth() * 2 / 3)
                                && (eventX - touchOffsetX) < (parentLayout.getWidth() - shapeLayout.getWidth() / 3))
                            layoutParams.leftMargin = eventX - touchOffsetX;
                        if ((eventY - touchOffsetY) > -(shapeLayout.getHeight() * 2 / 3)
                                && (eventY - touchOffsetY) < (parentLayout.getHeight() - shapeLayout.getHeight() / 3))
                            layoutParams.topMargin = eventY - touchOffsetY;

                        layoutParams.rightMargin = context.getResources().getInteger(R.integer.layout_group_margin);
                        layoutParams.bottomMargin = context.getResources().getInteger(R.integer.layout_group_margin);
                        shapeLayout.setLayoutParams(layoutParams);
                        break;
                }
            }
            // Returns true even when frozen, so the view keeps getting the rest of each gesture.
            return true;
        }

        class GestureListener extends GestureDetector.SimpleOnGestureListener {
            ShapeView.DragTouchListener owner;

            GestureListener(ShapeView.DragTouchListener o) {
                owner = o;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {

                return false;


            }
        }
    }

    /**
     * Resizes around a fixed centre. The drag vector is turned into the shape's rotated axes, each
     * side grows by twice that amount, and the margin moves back by it once.
     */
    class ScaleTouchListener implements OnTouchListener {
        ShapeView shape;

        ScaleTouchListener(ShapeView v) {
            shape = v;
        }

        @SuppressLint("NewApi")
        public boolean onTouch(View v, MotionEvent event) {
            if (!frozen) {
                int X = (int) event.getRawX();
                int Y = (int) event.getRawY();

                layoutParams = (LayoutParams) shapeLayout.getLayoutParams();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        shapeLayout.invalidate();

                        touchOffsetX = X;
                        touchOffsetY = Y;
                        startWidth = shapeLayout.getWidth();
                        startHeight = shapeLayout.getHeight();
                        startLeftMargin = layoutParams.leftMargin;
                        startTopMargin = layoutParams.topMargin;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float newAngle = (float) Math.toDegrees(Math.atan2(Y - touchOffsetY, X - touchOffsetX));
                        if (newAngle < 0) newAngle += 360;

                        Y -= touchOffsetY;
                        X -= touchOffsetX;

                        // project the drag vector onto the shape's rotated axes
                        double distance = Math.sqrt(X * X + Y * Y);
                        // Example with rotation 0: a drag of 40 to the right gives angle 0 and
                        // distance 40, so X is 40 and Y is 0. A 500 by 500 shape at margin 100
                        // becomes 580 wide at margin 60, and its centre stays at 350.
                        X = (int) (distance * Math.cos(Math.toRadians(newAngle - shapeLayout.getRotation())));
                        Y = (int) (distance * Math.sin(Math.toRadians(newAngle - shapeLayout.getRotation())));

                        int newWidth = startWidth + X * 2;
                        int newHeight = startHeight + Y * 2;

                        // 250 is the smallest side allowed; a smaller result leaves that side's
                        // size and margin as they were.
                        if (newWidth > 250) {
                            layoutParams.width = newWidth;
                            layoutParams.leftMargin = startLeftMargin - X;
                        }
                        if (newHeight > 250) {
                            layoutParams.height = newHeight;
                            layoutParams.topMargin = startTopMargin - Y;
                        }
                        shapeLayout.setLayoutParams(layoutParams);
                        // A long click is sent on each resize step, as setColor does.
                        shapeLayout.performLongClick();
                        break;
                }
            }
            return true;
        }
    }

    /**
     * Rotates the shape by the angle the finger has swept around its centre, in parent
     * coordinates, since it went down on the handle.
     */
    class RotateTouchListener implements OnTouchListener {
        ShapeView shape;

        RotateTouchListener(ShapeView v) {
            shape = v;
        }

        @SuppressLint("NewApi")
        public boolean onTouch(View v, MotionEvent event) {
            if (!frozen) {
                layoutParams = (LayoutParams) shapeLayout.getLayoutParams();
                parentLayout = (RelativeLayout) shape.getParent();
                int[] location = new int[2];
                // The parent's screen position is taken off the raw touch so it can be compared
                // with margins, which are in parent coordinates.
                parentLayout.getLocationOnScreen(location);

                // touch position relative to the parent
                int eventX = (int) event.getRawX() - location[0];
                int eventY = (int) event.getRawY() - location[1];

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        shapeLayout.invalidate();

                        startRotation = shapeLayout.getRotation();
                        centerX = layoutParams.leftMargin + shape.getWidth() / 2;
                        // The centre is found from the margins plus half the view size, so it is
                        // the centre before rotation, which is the pivot View.setRotation uses by
                        // default.
                        centerY = layoutParams.topMargin + shape.getHeight() / 2;
                        touchOffsetX = eventX - centerX;
                        touchOffsetY = centerY - eventY;

                        break;
                    case MotionEvent.ACTION_MOVE:
                        double angle1 = Math.toDegrees(Math.atan2(touchOffsetY, touchOffsetX));
                        // With y pointing up, atan2 grows counter-clockwise, so angle1 − angle2
                        // grows clockwise, which is the direction View rotation uses. Moving from
                        // right of the centre (0°) to below it (−90°) gives +90.
                        double angle2 = Math.toDegrees(Math.atan2(centerY - eventY, eventX - centerX));
                        int angle = (int) (angle1 - angle2);
                        // The cast to int drops the fraction, and the fix here puts the angle in 0
                        // to 359 before startRotation is added and the total is wrapped mod 360.
                        if (angle < 0) angle += 360;
                        shapeLayout.setRotation((angle + startRotation) % 360.0F);
                    // ACTION_MOVE falls through to here, which only breaks.
                    case MotionEvent.ACTION_UP:
                        break;
                }
            }
            return true;
        }
    }



    /**
     * Opens the opacity panel for this shape in place of the other panels. A new seek listener
     * tied to this shape replaces any earlier one, so the shared seek bar changes only the shape
     * whose button was tapped last.
     */
    class OpacityClickListener implements View.OnClickListener {
        ShapeView shape;

        OpacityClickListener(ShapeView v) {
            shape = v;
        }

        public void onClick(View v) {
            if (!frozen) {
                toolPanel.setVisibility(View.GONE);
                editPanel.setVisibility(View.GONE);
                extraPanel.setVisibility(View.GONE);

                opacityPanel.setVisibility(View.VISIBLE);

                OpacitySeekListener seekListener = new OpacitySeekListener(this);
                opacitySeekBar.setOnSeekBarChangeListener(seekListener);
            }
        }

        /**
         * Writes the progress straight to the background alpha; unlike setOpacity, it does not
         * check frozen.
         */
        class OpacitySeekListener implements SeekBar.OnSeekBarChangeListener {
            OpacityClickListener myShapeObj;

            OpacitySeekListener(OpacityClickListener myobj) {
                myShapeObj = myobj;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The same value goes to alphaProgress, the drawable alpha and shapeProgressValue,
                // so getShapeProgressValue shows the last seek position.
                myShapeObj.shape.alphaProgress = progress;

                myShapeObj.shape.clipartView.getBackground().setAlpha(myShapeObj.shape.alphaProgress);
                myShapeObj.shape.setShapeProgressValue(myShapeObj.shape.alphaProgress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        }
    }


}
