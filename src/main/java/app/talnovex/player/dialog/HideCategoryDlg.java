/*
 * Lets the user choose categories to hide from a checkable list. The constructor localizes the
 * header and the three buttons from the WordModels at the stored language position. It then gives
 * the labels and check flags to HideCategoryListAdapter. Check changes reach the caller through
 * the adapter's callback, which forwards to listener.OnItemClick with this dialog. Row clicks
 * toggle a row through the adapter. OK, Cancel and Select all are handed to the listener. Left and
 * right on the D-pad move focus from the list to the OK or Cancel button.
 */
package app.talnovex.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.talnovex.player.R;
import app.talnovex.player.activity.home.HideCategoryListAdapter;
import app.talnovex.player.apps.PreferenceHelper;
import app.talnovex.player.models.AppInfoModel;
import app.talnovex.player.models.WordModels;
import app.talnovex.player.utils.MyDialog;

public class HideCategoryDlg extends MyDialog implements AdapterView.OnItemClickListener, View.OnClickListener{

    Context context;
    DialogHideCategoryListener listener;

    Button btn_ok, btn_all, btn_cancel;
    TextView txt_header;

    WordModels wordModels;

    PreferenceHelper preferenceHelper;
    AppInfoModel appInfoModel;

    public interface DialogHideCategoryListener{
        void OnOkClick(Dialog dialog);
        void OnItemClick(Dialog dialog, int position, boolean checked);
        void OnCancelClick(Dialog dialog);
        void OnSelectAllClick(Dialog dialog);
    }

    private HideCategoryListAdapter adapter;

    /**
     * The data and check arrays go to the adapter unchanged. The listener is stored and receives
     * every button and item event with this dialog as its first argument.
     */
    public HideCategoryDlg(@NonNull Context context, String[] data, boolean[] check, final DialogHideCategoryListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        setContentView(R.layout.dlg_hide_category);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        ListView category_list = findViewById(R.id.category_list);
        // The list takes focus first, so the D-pad starts on the rows; dispatchKeyEvent relies on
        // this when it checks for focus on the list id.
        category_list.requestFocus();

        preferenceHelper = new PreferenceHelper(context);
        appInfoModel = preferenceHelper.getSharedPreferenceAppInfo();
        // Fails if the stored language position is outside the language list, before any view is
        // set up.
        wordModels = appInfoModel.getLanguageModels().get(preferenceHelper.getSharedPreferenceLanguagePos()).getWordModel();

        btn_ok = findViewById(R.id.btn_ok);
        btn_all = findViewById(R.id.btn_select_all);
        btn_cancel = findViewById(R.id.btn_cancel);
        txt_header = findViewById(R.id.txt_header);


        btn_ok.setText(wordModels.getOk());
        btn_cancel.setText(wordModels.getCancel());
        btn_all.setText(wordModels.getSelect_all());
        txt_header.setText(wordModels.getSelect_categories_you_want_to_hide());

        // The click listeners are set on views looked up again by id; these are the same views as
        // the button fields above.
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_select_all).setOnClickListener(this);

        // The adapter callback forwards each check change with this dialog, the row position and
        // the new state, and always returns false to the adapter.
        adapter = new HideCategoryListAdapter(context, data, check, (position, checked) -> {
            listener.OnItemClick(HideCategoryDlg.this, position, checked);
            return false;
        });
        category_list.setAdapter(adapter);
        category_list.setOnItemClickListener(this);
    }
    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {

        // There is no action check here, so both the down and the up event of the key run this.
        // Focus jumps to OK only while the list itself holds focus. In every case the event still
        // reaches super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT){
            if (getCurrentFocus() != null && getCurrentFocus().getId() == R.id.category_list){
                findViewById(R.id.btn_ok).requestFocus();
            }
        }

        // Mirrors the left-key case: when the list is focused, right moves focus to Cancel.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){
            if (getCurrentFocus() != null && getCurrentFocus().getId() == R.id.category_list){
                findViewById(R.id.btn_cancel).requestFocus();
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View view) {
        // OK and Cancel notify the listener first and then dismiss, so the listener runs while
        // the dialog is still showing. Select all redraws the list and leaves it open for OK.
        switch (view.getId()){
            case R.id.btn_ok:
                listener.OnOkClick(this);
                dismiss();
                break;
            case R.id.btn_cancel:
                listener.OnCancelClick(this);
                dismiss();
                break;
            case R.id.btn_select_all:
                listener.OnSelectAllClick(this);
                // Once the listener has run, the rows are rebound so they show the current checked
                // state. The dialog stays open.
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Row i's check is toggled inside the adapter; any notification to the listener depends on
        // the adapter.
        adapter.toggleChecked(i);
    }
}
