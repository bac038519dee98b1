/*
 * Shows two checkboxes that behave as a pair; the stored time format decides which one starts
 * checked and focused. The box texts come from the stored app info in the chosen language. Each
 * click forces its own box on and the other off, then writes the preference and tells the
 * listener.
 */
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
 * through On12HourClick, 24 hours through On24HourClick. Closing is left to the listener.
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
    public TimeFormatDlg(@NonNull Context context, int type, final DialogTimeFormatListener listener) {
        super(context);
        setContentView(R.layout.dlg_time_format);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The helper is kept in a field because both click handlers later write the new format
        // through it.
        preferenceHelper = new PreferenceHelper(context);
        appInfoModel = preferenceHelper.getSharedPreferenceAppInfo();
        // The stored language position must be a valid index into the language list, or the
        // constructor throws here.
        wordModels = appInfoModel.getLanguageModels().get(preferenceHelper.getSharedPreferenceLanguagePos()).getWordModel();

        txt_title = findViewById(R.id.txt_title);
        checkbox1 = findViewById(R.id.checkbox1);
        checkbox2 = findViewById(R.id.checkbox2);
        txt_title.setText(wordModels.getTime_format());
        checkbox1.setText(wordModels.get_12_hour_format());
        checkbox2.setText(wordModels.get_24_hour_format());

        // Only a stored "12", in any case, checks the 12-hour box. "24" or any other value checks
        // the 24-hour box.
        boolean is12 = preferenceHelper.getSharedPreferenceTimeFormat().equalsIgnoreCase("12");
        checkbox1.setChecked(is12);
        checkbox2.setChecked(!is12);

        checkbox1.setOnClickListener(v -> {
            // A CompoundButton toggles itself before its click listener runs, so clicking an
            // already checked box would clear it. Setting both boxes explicitly keeps exactly one
            // checked.
            checkbox1.setChecked(true);
            checkbox2.setChecked(false);
            // The value is written before the listener is called, so a listener that reads the
            // preference already sees the new format.
            preferenceHelper.setSharedPreferenceTimeFormat("12");
            listener.On12HourClick(TimeFormatDlg.this);
        });
        checkbox2.setOnClickListener(v -> {
            checkbox1.setChecked(false);
            checkbox2.setChecked(true);
            // A click on the already chosen box still rewrites the same value and calls the
            // listener again.
            preferenceHelper.setSharedPreferenceTimeFormat("24");
            listener.On24HourClick(TimeFormatDlg.this);
        });
        (is12 ? checkbox1 : checkbox2).requestFocus();
    }

    /**
     * Each is told after its pick has been stored.
     */
    public interface DialogTimeFormatListener {
        void On12HourClick(Dialog dialog);

        void On24HourClick(Dialog dialog);
    }
}
