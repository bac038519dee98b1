/*
 * Starts from the delay the caller passes and keeps the running value in seconds, shown as a
 * number followed by " s" under a title in the user's language. The two buttons and the LEFT and
 * RIGHT keys all go through change, which updates the text before telling the listener.
 */
package app.talnovex.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.talnovex.player.R;
import app.talnovex.player.apps.PreferenceHelper;
import app.talnovex.player.models.AppInfoModel;
import app.talnovex.player.models.WordModels;
import app.talnovex.player.utils.MyDialog;

/**
 * Audio delay in whole seconds. LEFT/RIGHT (or the two arrows) change it by one second, and each
 * change is reported at once, because the player screens close this dialog on a timer.
 */
public class OSDDlg extends MyDialog {
    AudioDelayListener listener;
    TextView txt_title, txt_current;
    WordModels wordModels;
    PreferenceHelper preferenceHelper;
    AppInfoModel appInfoModel;
    private long seconds;

    public OSDDlg(@NonNull Context context, long seconds, AudioDelayListener listener) {
        super(context);
        this.listener = listener;
        this.seconds = seconds;
        setContentView(R.layout.dlg_osd);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        preferenceHelper = new PreferenceHelper(context);
        appInfoModel = preferenceHelper.getSharedPreferenceAppInfo();
        // The title comes from the word set at the stored language position in the saved app info.
        wordModels = appInfoModel.getLanguageModels().get(preferenceHelper.getSharedPreferenceLanguagePos()).getWordModel();

        txt_title = findViewById(R.id.txt_title);
        txt_current = findViewById(R.id.txt_current);
        txt_title.setText(wordModels.getAudio_delay());
        showSeconds();

        findViewById(R.id.btn_left).setOnClickListener(v -> change(-1));
        findViewById(R.id.btn_right).setOnClickListener(v -> change(1));
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Only key-down events are handled, so holding a key steps once per repeat event while
        // key-up passes through; every other key keeps its default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                change(-1);
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                change(1);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void change(int step) {
        // There is no lower or upper bound; for example, 0 and one LEFT press gives -1 s, and the
        // listener receives -1.
        seconds += step;
        showSeconds();
        // listener must not be null; the dialog passes itself so the listener can close it.
        listener.OnDelayChange(this, seconds);
    }

    private void showSeconds() {
        txt_current.setText(seconds + " s");
    }

    public interface AudioDelayListener {
        void OnDelayChange(Dialog dialog, long seconds);
    }
}
