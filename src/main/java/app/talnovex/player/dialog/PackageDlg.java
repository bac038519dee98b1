/*
 * Shows a titled list of strings and reports the position of a clicked row to the listener.
 * Selecting a row does not close the dialog. It closes only on a Back key-down, so the caller
 * decides whether to dismiss it from the callback.
 */
package app.talnovex.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.talnovex.player.R;
import app.talnovex.player.activity.live.PackageListAdapter;
import app.talnovex.player.utils.MyDialog;

import java.util.List;

public class PackageDlg extends MyDialog implements AdapterView.OnItemClickListener {

    List<String> datas;

    DialogPackageListener listener;

    public interface DialogPackageListener{
        void OnItemClick(Dialog dialog, int position);
    }

    public PackageDlg(@NonNull Context context, String title, List<String> data, DialogPackageListener listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.dlg_package);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        this.datas = data;

        ListView package_list = findViewById(R.id.package_list);
        // The rows come from PackageListAdapter built over the same list that is kept in datas, so
        // a clicked position lines up with the indexes of data.
        package_list.setAdapter(new PackageListAdapter(context, data));
        package_list.setOnItemClickListener(this);

        TextView txt_header = findViewById(R.id.txt_header);
        txt_header.setText(title);
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // The list view's row position i is passed through unchanged, along with this dialog so
        // the listener can dismiss it.
        listener.OnItemClick(this, i);
    }
}
