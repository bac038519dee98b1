/*
 * Asks whether to reload the portal, with title, message and button labels taken from the word set
 * of the stored language. OK and Cancel only forward to the listener and pass this dialog; nothing
 * here dismisses it, so closing it is left to the listener or the base dialog.
 */
package app.talnovex.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.talnovex.player.R;
import app.talnovex.player.apps.PreferenceHelper;
import app.talnovex.player.models.AppInfoModel;
import app.talnovex.player.models.WordModels;
import app.talnovex.player.utils.MyDialog;

public class ReloadDlg extends MyDialog {
    PreferenceHelper preferenceHelper;
    AppInfoModel appInfoModel;
    WordModels wordModels;
    TextView txt_title, txt_reload;
    Button btn_ok ,btn_cancel;

    public ReloadDlg(@NonNull Context context, final DialogReloadListener listener) {
        super(context);
        setContentView(R.layout.dlg_reload);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        preferenceHelper = new PreferenceHelper(context);
        appInfoModel =  preferenceHelper.getSharedPreferenceAppInfo();
        // Same lookup as the other dialogs: the stored language position must be a valid index
        // into the language list.
        wordModels = appInfoModel.getLanguageModels().get(preferenceHelper.getSharedPreferenceLanguagePos()).getWordModel();
        txt_title = findViewById(R.id.txt_title);
        txt_reload = findViewById(R.id.txt_reload);
        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_cancel);

        txt_title.setText(wordModels.getReload_portal());
        txt_reload.setText(wordModels.getWould_you_like_to_reload_portal());
        btn_ok.setText(wordModels.getOk());
        btn_cancel.setText(wordModels.getCancel());

        // Listeners are attached by looking the buttons up again by id, which returns the same
        // views stored in btn_ok and btn_cancel above.
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays open after this call; a listener that wants it closed must
                // dismiss the dialog it is given.
                listener.OnCancelClick(ReloadDlg.this);
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.OnOkClick(ReloadDlg.this);
            }
        });
    }

    /**
     * OK maps to OnOkClick and Cancel maps to OnCancelClick.
     */
    public interface DialogReloadListener {
        void OnOkClick(Dialog dialog);
        void OnCancelClick(Dialog dialog);
    }


}
