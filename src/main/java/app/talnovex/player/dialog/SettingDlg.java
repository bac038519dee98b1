/*
 * Shows a titled list of setting entries and reports the tapped row's position to the listener,
 * which maps the index back to its own data. The menu key closes the dialog.
 */
package app.talnovex.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.talnovex.player.R;
import app.talnovex.player.activity.home.SettingListAdapter;
import app.talnovex.player.models.SettingModel;
import app.talnovex.player.utils.MyDialog;

import java.util.List;

public class SettingDlg extends MyDialog implements AdapterView.OnItemClickListener {
    DialogSettingListner listner;
    TextView txt_header;
    List<SettingModel> datas;
    public SettingDlg(@NonNull Context context, String header, List<SettingModel> data, DialogSettingListner listner) {
        super(context);
        this.listner = listner;
        setContentView(R.layout.dlg_settting);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        datas = data;

        txt_header = findViewById(R.id.txt_header);
        txt_header.setText(header);
        ListView setting_list = findViewById(R.id.setting_list);
        // The adapter draws the same list the caller passed, so the position sent to OnItemClick
        // indexes into that list and into datas.
        setting_list.setAdapter(new SettingListAdapter(context, data));
        setting_list.setOnItemClickListener(this);
    }
    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            // Only the key-down event of the menu key dismisses; every event is still passed on to
            // the base dispatch, so back and other keys keep their default handling.
            if(event.getKeyCode() == KeyEvent.KEYCODE_MENU){
                SettingDlg.this.dismiss();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        listner.OnItemClick(this,i);
    }

    public interface DialogSettingListner {
        void OnItemClick(Dialog dialog, int position);
    }

}
