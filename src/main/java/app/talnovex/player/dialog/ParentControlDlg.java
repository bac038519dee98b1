/*
 * Builds the PIN change form with labels in the stored language, then checks the fields only when
 * OK is pressed. First the old PIN is compared with the stored one, then the new PIN with its
 * confirmation, and the new PIN is stored only if both checks pass. Each refusal shows an error
 * toast before the listener hears type 0.
 */
package app.talnovex.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.talnovex.player.R;
import app.talnovex.player.apps.PreferenceHelper;
import app.talnovex.player.models.AppInfoModel;
import app.talnovex.player.models.WordModels;
import app.talnovex.player.utils.MyDialog;

import es.dmoral.toasty.Toasty;

/**
 * Changes the parental PIN: the old PIN must match the stored one and the new PIN must be typed
 * twice alike. OK reports type 1 when the new PIN was stored and 0 when it was refused; Cancel
 * reports 0. Closing is left to the listener.
 */
public class ParentControlDlg extends MyDialog {
    TextView txt_title, parent_pass, net_pass, confirm_pass;
    EditText txt_old_pass, txt_new_pass, txt_pass_confirm;
    Button btn_ok, btn_cancel;
    WordModels wordModels;
    PreferenceHelper preferenceHelper;
    AppInfoModel appInfoModel;

    public ParentControlDlg(@NonNull Context context, final DialogPinChangeListener listener) {
        super(context);
        setContentView(R.layout.dlg_parent);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        preferenceHelper = new PreferenceHelper(context);
        appInfoModel = preferenceHelper.getSharedPreferenceAppInfo();
        // Labels come from the word set at the stored language position in the saved app info.
        wordModels = appInfoModel.getLanguageModels().get(preferenceHelper.getSharedPreferenceLanguagePos()).getWordModel();

        txt_title = findViewById(R.id.txt_title);
        parent_pass = findViewById(R.id.parent_pass);
        net_pass = findViewById(R.id.net_pass);
        confirm_pass = findViewById(R.id.confirm_pass);
        txt_old_pass = findViewById(R.id.txt_old_pass);
        txt_new_pass = findViewById(R.id.txt_new_pass);
        txt_pass_confirm = findViewById(R.id.txt_pass_confirm);
        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_cancel);

        txt_title.setText(wordModels.getParent_control());
        parent_pass.setText(wordModels.getParent_pass());
        net_pass.setText(wordModels.getNet_pass());
        confirm_pass.setText(wordModels.getConfirm_password());
        btn_ok.setText(wordModels.getOk());
        btn_cancel.setText(wordModels.getCancel());

        btn_ok.setOnClickListener(v -> {
            // The fields are read as typed, with no trimming, so a trailing space makes a PIN
            // differ.
            String old_pin = txt_old_pass.getText().toString();
            String new_pin = txt_new_pass.getText().toString();
            // The old PIN is compared ignoring case, but the new PIN must equal its confirmation
            // exactly. If the stored PIN is null, equalsIgnoreCase returns false and every attempt
            // is refused.
            if (!old_pin.equalsIgnoreCase(preferenceHelper.getSharedPreferencePinCode())) {
                Toasty.error(getContext(), wordModels.getPin_incorrect(), Toast.LENGTH_SHORT).show();
                // A refusal leaves the typed text in place, so the user can correct it if the
                // listener keeps the dialog open.
                listener.OnOkClick(ParentControlDlg.this, 0);
            } else if (!new_pin.equals(txt_pass_confirm.getText().toString())) {
                // The portal's words have no "do not match" text; the confirmation label names the
                // field to type again.
                Toasty.error(getContext(), wordModels.getConfirm_password(), Toast.LENGTH_SHORT).show();
                listener.OnOkClick(ParentControlDlg.this, 0);
            } else {
                // No length or digit check is made here; for example, a correct old PIN with
                // "1234" typed in both new fields stores "1234".
                preferenceHelper.setSharedPreferencePinCode(new_pin);
                listener.OnOkClick(ParentControlDlg.this, 1);
            }
        });
        // Cancel also passes type 0, so a listener tells cancel from a refused OK only by which
        // method is called.
        btn_cancel.setOnClickListener(v -> listener.OnCancelClick(ParentControlDlg.this, 0));
        // Focus starts on the old PIN field, so typing begins at the first thing that is checked.
        txt_old_pass.requestFocus();
    }

    public interface DialogPinChangeListener {
        void OnOkClick(Dialog dialog, int type);

        void OnCancelClick(Dialog dialog, int type);
    }
}
