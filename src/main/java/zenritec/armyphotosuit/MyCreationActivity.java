/*
 * Lists every file in the Glob.Edit_Folder_name folder under external storage and shows each one,
 * decoded from its path, as a 400 px tall cell cropped to fill the grid's column.
 */
package zenritec.armyphotosuit;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;

import zenritec.armyphotosuit.other.Glob;

/**
 * "My creations": the pictures saved in Glob.Edit_Folder_name, in a grid.
 */
public class MyCreationActivity extends AppCompatActivity {

    GridView gvcreations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        // listFiles returns null when the folder is missing or unreadable; the adapter then gets
        // an empty array and the grid stays blank.
        File[] files = new File(Environment.getExternalStorageDirectory(), Glob.Edit_Folder_name).listFiles();
        gvcreations = findViewById(R.id.gvcreations);
        // Resource id 0 is never inflated, because getView builds its own ImageView.
        gvcreations.setAdapter(new ArrayAdapter<File>(this, 0, files == null ? new File[0] : files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 400));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A file that isn't an image decodes to null, leaving that cell empty.
                imageView.setImageBitmap(BitmapFactory.decodeFile(getItem(position).getPath()));
                return imageView;
            }
        });
    }
}
