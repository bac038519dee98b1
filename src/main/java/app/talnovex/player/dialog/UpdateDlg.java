/*
 * Shows a transparent-background dialog that offers a software update, labels its text and two
 * buttons from the current language's word set, and reports the user's choice through a listener.
 * The constructor reads the stored app info and language position first, so both must already be
 * saved before the dialog is built.
 */
package app.talnovex.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.talnovex.player.R;
import app.talnovex.player.apps.PreferenceHelper;
import app.talnovex.player.models.AppInfoModel;
import app.talnovex.player.models.WordModels;
import app.talnovex.player.utils.MyDialog;

public class UpdateDlg extends MyDialog {

    Button btn_update, btn_skip;
    TextView txt_new;
    WordModels wordModels;
    PreferenceHelper preferenceHelper;
    AppInfoModel appInfoModel;

    public UpdateDlg(@NonNull Context context, DialogUpdateListener listener) {
        super(context);
        setContentView(R.layout.dlg_update);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        preferenceHelper=new PreferenceHelper(context);
        appInfoModel = preferenceHelper.getSharedPreferenceAppInfo();
        // Uses the stored language position as an index into the languages list; a position
        // outside that list, or a missing list, throws here.
        wordModels = appInfoModel.getLanguageModels().get(preferenceHelper.getSharedPreferenceLanguagePos()).getWordModel();
                txt_new=findViewById(R.id.txt_new);
                btn_skip=findViewById(R.id.dlg_update_skip_btn);
        btn_update=findViewById(R.id.dlg_update_now_btn);
        txt_new.setText(wordModels.getNew_software_update_available());
        btn_skip.setText(wordModels.getSkip());
        btn_update.setText(wordModels.getUpdate_now());
        // Each button dismisses the dialog before calling the listener, so the listener always
        // receives a dialog that is already closed.
        findViewById(R.id.dlg_update_skip_btn).setOnClickListener(v -> {
            dismiss();
            listener.OnUpdateSkipClick(UpdateDlg.this);
        });

        findViewById(R.id.dlg_update_now_btn).setOnClickListener(v -> {
            dismiss();
            listener.OnUpdateNowClick(UpdateDlg.this);
        });

    }

    /**
     * Callbacks for the two buttons; each one receives this dialog.
     */
    public interface DialogUpdateListener {
        void OnUpdateSkipClick(Dialog dialog);

        void OnUpdateNowClick(Dialog dialog);
    }
}
