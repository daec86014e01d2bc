/*
 * One static list shared by the editor and its stickers; EditActivity empties it on every
 * onCreate.
 */
package zenritec.armyphotosuit.other;

import java.util.ArrayList;

/**
 * The stickers on the editor's picture, one entry each.
 */
public class ShapeRegistry {
    public static ArrayList<ShapeEntry> entries = new ArrayList<>();
}
