/*
 * Builds the whole dialog in its constructor: the layout, a transparent window background so only
 * the layout's own shape shows, the caller's texts, and one listener that is handed this dialog
 * from either button.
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
import app.talnovex.player.utils.MyDialog;

/**
 * A yes/no question with the title and button texts given by the caller. Neither button closes
 * the dialog, so the listener has to.
 */
public class ConnectionDlg extends MyDialog {
    TextView txt_title;
    Button btn_yes, btn_no;

    public ConnectionDlg(@NonNull Context context, final DialogConnectionListener listener, String title, String yes, String no) {
        super(context);
        setContentView(R.layout.dlg_connection);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        txt_title = findViewById(R.id.txt_title);
        btn_yes = findViewById(R.id.dlg_con_retry_btn);
        btn_no = findViewById(R.id.dlg_con_help_btn);

        txt_title.setText(title);
        btn_yes.setText(yes);
        btn_no.setText(no);

        // Passing the dialog itself lets one listener serve several dialogs and dismiss the right
        // one.
        btn_yes.setOnClickListener(v -> listener.OnYesClick(ConnectionDlg.this));
        btn_no.setOnClickListener(v -> listener.OnNoClick(ConnectionDlg.this));
        // Focus starts on yes, so a remote's OK key picks it without moving.
        btn_yes.requestFocus();
    }

    public interface DialogConnectionListener {
        void OnNoClick(Dialog dialog);

        void OnYesClick(Dialog dialog);
    }
}
