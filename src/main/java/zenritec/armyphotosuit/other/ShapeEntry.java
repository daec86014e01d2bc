/*
 * Records a sticker by its generated view id, in the order EditActivity added it.
 */
package zenritec.armyphotosuit.other;

/**
 * A sticker in ShapeRegistry, known by its view id.
 */
public class ShapeEntry {
    int viewId;

    public ShapeEntry(int viewId) {
        this.viewId = viewId;
    }

    public int getViewId() {
        return viewId;
    }
}
