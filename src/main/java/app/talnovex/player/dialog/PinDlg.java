/*
 * Builds the PIN prompt from R.layout.pin and labels its two buttons with the texts the caller
 * passes in. Both buttons go to the same listener and carry the field's current text. Nothing here
 * checks the PIN or dismisses the dialog.
 */
package app.talnovex.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import app.talnovex.player.R;
import app.talnovex.player.utils.MyDialog;

/**
 * Asks for the parental PIN and hands what was typed to the listener, which checks it and closes
 * the dialog.
 */
public class PinDlg extends MyDialog {
    EditText txt_pin;
    Button btn_ok, btn_cancel;

    public PinDlg(@NonNull Context context, String ok, String cancel, final DlgPinListener listener) {
        super(context);
        setContentView(R.layout.pin);
        // A transparent window background leaves only the layout's own drawing visible around the
        // prompt.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        txt_pin = findViewById(R.id.txt_pin);
        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_ok.setText(ok);
        btn_cancel.setText(cancel);

        // Cancel also receives the typed text. Neither click closes the dialog here, so a listener
        // that never calls dismiss leaves the prompt on screen.
        btn_ok.setOnClickListener(v -> listener.OnYesClick(PinDlg.this, txt_pin.getText().toString()));
        btn_cancel.setOnClickListener(v -> listener.OnCancelClick(PinDlg.this, txt_pin.getText().toString()));
        // Focus starts in the PIN field so typing goes straight into it.
        txt_pin.requestFocus();
    }

    public interface DlgPinListener {
        void OnYesClick(Dialog dialog, String pin_code);

        void OnCancelClick(Dialog dialog, String pin_code);
    }
}
