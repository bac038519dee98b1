/*
 * Stand-in for es.dmoral.toasty.Toasty (com.github.GrenderG:Toasty). It is not served by any
 * registry reachable here. Written from the app's calls: each method makes a plain
 * android.widget.Toast with the text and duration, without Toasty's coloured frame or icon, and
 * returns it for the caller to show().
 */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public final class Toasty {

    private Toasty() {
    }

    public static Toast error(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    /** withIcon chooses Toasty's error icon, which a plain Toast does not draw. */
    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast info(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }
}
