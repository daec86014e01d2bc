// Stand-in for the styled toast library, which no registry serves: show() shows the message as a
// plain Toast, whatever its type.
package com.valdesekamdem.library.mdtoast;

import android.content.Context;
import android.widget.Toast;

public class MDToast {
    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_WARNING = 2;
    public static final int TYPE_ERROR = 3;

    private final Toast toast;

    private MDToast(Toast toast) {
        this.toast = toast;
    }

    public static MDToast makeText(Context context, String message, int duration, int type) {
        // Drops the type, so there is no colour or icon, unlike the library's styled toast.
        return new MDToast(Toast.makeText(context, message, duration));
    }

    public void show() {
        toast.show();
    }
}
