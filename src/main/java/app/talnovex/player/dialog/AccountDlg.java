/*
 * Shows the signed-in account's details in a dialog with a transparent window background. The
 * constructor reads the app info and stored values from PreferenceHelper once and fills the views:
 * a localized label, the MAC address, the expiry date, the username and a trial or active state
 * badge. Nothing is refreshed after construction. A Back or D-pad center key-down dismisses the
 * dialog.
 */
package app.talnovex.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.talnovex.player.R;
import app.talnovex.player.apps.PreferenceHelper;
import app.talnovex.player.models.AppInfoModel;
import app.talnovex.player.utils.MyDialog;

import java.text.SimpleDateFormat;

public class AccountDlg extends MyDialog{

    TextView user_account, txt_exp_date, user, created_at, is_trial, txt_mac, active_connections, max_connections, account_state;
    public interface DialogAccountListener{
        void OnYesClick(Dialog dialog);
    }



    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    PreferenceHelper preferenceHelper;
    AppInfoModel appInfoModel;

    public AccountDlg(@NonNull Context context, final DialogAccountListener listener) {
        super(context);
        setContentView(R.layout.dlg_account);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        preferenceHelper = new PreferenceHelper(context);
        appInfoModel = preferenceHelper.getSharedPreferenceAppInfo();

        txt_exp_date = findViewById(R.id.txt_expire);

        user_account = findViewById(R.id.user_account);
        // The label comes from the language list at the stored language position, so that position
        // must be a valid index into getLanguageModels().
        user_account.setText(appInfoModel.getLanguageModels().get(preferenceHelper.getSharedPreferenceLanguagePos()).getWordModel().getUser_account());

        user = findViewById(R.id.username);

        created_at = findViewById(R.id.txt_created);
        is_trial = findViewById(R.id.txt_trial);

        txt_mac = findViewById(R.id.mac);
        // The stored MAC string is shown upper-cased, so a stored value like "ab:cd" displays as
        // "AB:CD".
        txt_mac.setText(preferenceHelper.getSharedPreferenceMacAddress().toUpperCase());

        active_connections = findViewById(R.id.txt_connection);
        max_connections = findViewById(R.id.txt_max);
        account_state = findViewById(R.id.txt_active);

        // If reading or showing the expiry date throws, the field shows "unlimited" instead, and
        // the dialog still opens.
        try {
            txt_exp_date.setText(appInfoModel.getExpiredDate());
        }catch (Exception e){
            txt_exp_date.setText("unlimited");
        }

        // Only an isTrial value of exactly 1 counts as a trial; 0 or any other value shows
        // "Active".
        if (appInfoModel.getIsTrial() == 1) {
            account_state.setText("Trial");
        } else {
            account_state.setText("Active");
        }

        user.setText(preferenceHelper.getSharedPreferenceUsername());


        // A non-trial state gets the primary background with window-background text. A trial only
        // gets a gray background, so its text keeps the layout's color.
        if (appInfoModel.getIsTrial() != 1) {
            account_state.setBackgroundColor(getContext().getResources().getColor(R.color.colorPrimary));
            account_state.setTextColor(getContext().getResources().getColor(R.color.windowBackground));
        } else {
            account_state.setBackgroundColor(getContext().getResources().getColor(R.color.gray));
        }


    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Both dismiss keys act only on ACTION_DOWN, so a key's up event does not dismiss a second
        // time. The event still goes on to super afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            dismiss();
        }
        return super.dispatchKeyEvent(event);
    }
}
