/*
 * Asks the user whether to resume playback from a saved position or start over, showing that
 * position as a timer string with every label taken from the word set of the stored language.
 * Resume reports OnYesClick, while Start over and the back key report OnNoClick, and each call
 * passes this dialog to the listener.
 */
package app.talnovex.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.talnovex.player.R;
import app.talnovex.player.apps.PreferenceHelper;
import app.talnovex.player.models.AppInfoModel;
import app.talnovex.player.models.WordModels;
import app.talnovex.player.utils.MyDialog;
import app.talnovex.player.utils.Utils;

public class PositionDlg extends MyDialog {
    PositionDlg.PositionDlgListener listener;
    PreferenceHelper preferenceHelper;
    AppInfoModel appInfoModel;
    WordModels wordModels;
    private TextView textView, textView2;
    private TextView txt_position;
    private Button btn_ok,btn_cancel;

    public PositionDlg(@NonNull Context context, long position, PositionDlg.PositionDlgListener listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.dlg_position);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        preferenceHelper = new PreferenceHelper(context);
        appInfoModel =  preferenceHelper.getSharedPreferenceAppInfo();
        // The stored language position indexes the app info's language list, so it must be a valid
        // index into that list or List.get throws before any view is bound.
        wordModels = appInfoModel.getLanguageModels().get(preferenceHelper.getSharedPreferenceLanguagePos()).getWordModel();
        textView = findViewById(R.id.textView);
        textView2 = findViewById(R.id.textView2);
        txt_position = findViewById(R.id.txt_position);
        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_cancel);

        textView.setText(wordModels.getResume());
        textView2.setText(wordModels.getResume_plyaback_from_ast_position());
        btn_ok.setText(wordModels.getResume());
        btn_cancel.setText(wordModels.getStart_over());
        // The position is in milliseconds, as taken by Utils.milliSecondsToTimer, and is only
        // displayed; the listener receives no position back.
        txt_position.setText("" + Utils.milliSecondsToTimer(position));

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the callback runs, so the listener always
                // receives a dialog that is already closed.
                dismiss();
                listener.OnYesClick(PositionDlg.this);
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                listener.OnNoClick(PositionDlg.this);
            }
        });
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            // Back is treated like Start over: only the key-down half triggers it, so one press
            // gives one OnNoClick, and the event still goes on to the base dispatch.
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                listener.OnNoClick(this);
                PositionDlg.this.dismiss();
            }
        }
        return super.dispatchKeyEvent(event);
    }
    public interface PositionDlgListener {
        void OnYesClick(Dialog dialog);
        void OnNoClick(Dialog dialog);
    }
}
