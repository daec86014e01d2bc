/*
 * Reuses YouLikeAdapter unchanged, so the best-apps grid binds its own list with the same cell
 * layout and icon loading.
 */
package zenritec.armyphotosuit.moreapps;

import android.content.Context;

import java.util.ArrayList;

/**
 * The "best apps" grid, with the same cells as "you like".
 */
public class BestAppsAdapter extends YouLikeAdapter {
    public BestAppsAdapter(Context context, ArrayList<MoreHolder> list) {
        super(context, list);
    }
}
