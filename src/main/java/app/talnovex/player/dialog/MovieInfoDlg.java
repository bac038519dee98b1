/*
 * Shows one movie's name, description and poster image in a dialog with a transparent window
 * background. All values are set once in the constructor. A Back key-down dismisses the dialog.
 */
package app.talnovex.player.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.talnovex.player.R;
import app.talnovex.player.utils.MyDialog;

import com.facebook.drawee.view.SimpleDraweeView;

public class MovieInfoDlg extends MyDialog {

    private SimpleDraweeView movie_image;
    private TextView movie_title, movie_description;

    public MovieInfoDlg(@NonNull Context context, String name, String description, String image) {
        super(context);
        setContentView(R.layout.dlg_movie_info);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        movie_image = findViewById(R.id.movie_image);
        movie_title = findViewById(R.id.txt_name);
        movie_description = findViewById(R.id.txt_description);

        movie_title.setText(name);
        movie_description.setText(description);
        // Fresco's SimpleDraweeView parses the string as a URI and loads the image asynchronously,
        // so the text can appear before the poster does.
        movie_image.setImageURI(image);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN dismisses. The event is still passed to super afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.dispatchKeyEvent(event);
    }
}
