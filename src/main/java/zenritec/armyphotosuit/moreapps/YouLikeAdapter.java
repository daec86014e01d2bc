/*
 * Binds a list of MoreHolder entries to grid cells inflated from item_more_app. The name goes into
 * the text view, and Ion fetches the icon URL into the image view, with a placeholder shown
 * meanwhile. Count, item and id all come straight from list positions.
 */
package zenritec.armyphotosuit.moreapps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import zenritec.armyphotosuit.R;

/**
 * Grid cells of the more-apps list: each app's name, and its icon loaded from the icon URL.
 */
public class YouLikeAdapter extends BaseAdapter {
    Context context;
    /**
     * The caller's list itself is kept, not a copy, so later changes to it show once the grid
     * rebinds.
     */
    ArrayList<MoreHolder> list;

    public YouLikeAdapter(Context context, ArrayList<MoreHolder> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the grid has no cell to recycle; attachToRoot is false because the
        // grid adds the view itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_more_app, parent, false);
        }
        MoreHolder holder = list.get(position);
        ((TextView) convertView.findViewById(R.id.tvname)).setText(holder.getName());
        // Ion loads the icon off the main thread and sets it into the image view when it arrives.
        Ion.with((ImageView) convertView.findViewById(R.id.ivicon))
                .placeholder(R.drawable.app_placeholder)
                .load(holder.getIcon());
        return convertView;
    }
}
