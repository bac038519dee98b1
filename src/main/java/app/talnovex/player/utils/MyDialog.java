package app.talnovex.player.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

/**
 * Base of every dialog: no title bar, a transparent window background and a window that fills the
 * screen, so each dialog's layout draws its own panel.
 */
public class MyDialog extends Dialog {

    public MyDialog(@NonNull Context context) {
        super(context);
        // Must come before the subclass calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set here rather than in the constructor: a floating dialog window resets its size to
        // wrap_content when the subclass's setContentView builds the decor.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
