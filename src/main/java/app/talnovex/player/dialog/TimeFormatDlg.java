package app.talnovex.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.talnovex.player.R;
import app.talnovex.player.apps.PreferenceHelper;
import app.talnovex.player.models.AppInfoModel;
import app.talnovex.player.models.WordModels;
import app.talnovex.player.utils.MyDialog;

/**
 * Picks the 12- or 24-hour clock. A pick is stored at once ("12" or "24") and reported: 12 hours
 * through OnUpdateNowClick, 24 hours through OnUpdateSkipClick. Closing is left to the listener.
 */
public class TimeFormatDlg extends MyDialog {
    TextView txt_title;
    CompoundButton checkbox1, checkbox2;
    WordModels wordModels;
    PreferenceHelper preferenceHelper;
    AppInfoModel appInfoModel;

    /**
     * type is not used; the only caller passes 0.
     */
    public TimeFormatDlg(@NonNull Context context, int type, final DialogUpdateListener listener) {
        super(context);
        setContentView(R.layout.dlg_time_format);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        preferenceHelper = new PreferenceHelper(context);
        appInfoModel = preferenceHelper.getSharedPreferenceAppInfo();
        wordModels = appInfoModel.getLanguageModels().get(preferenceHelper.getSharedPreferenceLanguagePos()).getWordModel();

        txt_title = findViewById(R.id.txt_title);
        checkbox1 = findViewById(R.id.checkbox1);
        checkbox2 = findViewById(R.id.checkbox2);
        txt_title.setText(wordModels.getTime_format());
        checkbox1.setText(wordModels.get_12_hour_format());
        checkbox2.setText(wordModels.get_24_hour_format());

        boolean is12 = preferenceHelper.getSharedPreferenceTimeFormat().equalsIgnoreCase("12");
        checkbox1.setChecked(is12);
        checkbox2.setChecked(!is12);

        checkbox1.setOnClickListener(v -> {
            checkbox1.setChecked(true);
            checkbox2.setChecked(false);
            preferenceHelper.setSharedPreferenceTimeFormat("12");
            listener.OnUpdateNowClick(TimeFormatDlg.this);
        });
        checkbox2.setOnClickListener(v -> {
            checkbox1.setChecked(false);
            checkbox2.setChecked(true);
            preferenceHelper.setSharedPreferenceTimeFormat("24");
            listener.OnUpdateSkipClick(TimeFormatDlg.this);
        });
        (is12 ? checkbox1 : checkbox2).requestFocus();
    }

    /**
     * OnUpdateNowClick follows a 12-hour pick and OnUpdateSkipClick a 24-hour pick.
     */
    public interface DialogUpdateListener {
        void OnUpdateNowClick(Dialog dialog);

        void OnUpdateSkipClick(Dialog dialog);
    }
}
