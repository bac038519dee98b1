package app.talnovex.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/** Test helpers for pictures on screen (tests that use them run with native graphics). */
public final class Images {

    private Images() {
    }

    /** The picture served at that address, decoded. */
    public static Bitmap served(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Whether the view shows that picture: a bitmap of its size and pixels. */
    public static boolean shows(ImageView view, Bitmap picture) {
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().sameAs(picture);
    }
}
