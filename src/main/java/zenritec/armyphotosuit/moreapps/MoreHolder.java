/*
 * Holds one entry's name, link and icon URL, set once in the constructor; YouLikeAdapter reads the
 * name and icon for each cell.
 */
package zenritec.armyphotosuit.moreapps;

/**
 * One app of the more-apps list.
 */
public class MoreHolder {
    String name, url, icon;

    public MoreHolder(String name, String url, String icon) {
        this.name = name;
        this.url = url;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }
}
