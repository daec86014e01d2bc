package zenritec.armyphotosuit.other;

/**
 * App-wide names.
 */
public class Glob {
    // folder under external storage that saved pictures go to
    public static String Edit_Folder_name = "Photo Suit Editor";
}
