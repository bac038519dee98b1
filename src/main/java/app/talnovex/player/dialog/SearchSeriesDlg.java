/*
 * Shows a search box over a list of series and rebuilds that list after every text change. The
 * constructor reads the hint from the stored app info in the chosen language, then shows the full
 * list. Each edit calls search, which replaces search_models and installs a new SeriesListAdapter.
 * onItemClick reads from search_models, so a tapped row index always matches the list on screen.
 */
package app.talnovex.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;

import app.talnovex.player.R;
import app.talnovex.player.activity.series.SeriesListAdapter;
import app.talnovex.player.apps.PreferenceHelper;
import app.talnovex.player.models.SeriesModel;
import app.talnovex.player.models.WordModels;
import app.talnovex.player.utils.MyDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters the given series by name as the user types. A tapped row reports its item to the
 * listener.
 */
public class SearchSeriesDlg extends MyDialog implements AdapterView.OnItemClickListener {
    DialogSearchListener listener;
    Context context;
    private EditText search_txt;
    private ListView search_list;
    /**
     * The full list from the caller; it is never reassigned after construction, and every search
     * scans it from the start.
     */
    private List<SeriesModel> models;
    /**
     * The list behind the current adapter: either the same object as models or a filtered copy.
     */
    private List<SeriesModel> search_models;
    private SeriesListAdapter adapter;

    public SearchSeriesDlg(@NonNull Context context, List<SeriesModel> mData, DialogSearchListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        // The unfiltered view is the caller's list itself.
        this.models = mData;
        this.search_models = mData;
        setContentView(R.layout.dlg_search);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        PreferenceHelper preferenceHelper = new PreferenceHelper(context);
        // The stored language position must be a valid index into the app info's language list, or
        // this lookup throws before any view is set up.
        WordModels wordModels = preferenceHelper.getSharedPreferenceAppInfo().getLanguageModels().get(preferenceHelper.getSharedPreferenceLanguagePos()).getWordModel();
        search_txt = findViewById(R.id.search_txt);
        search_txt.setHint(wordModels.getEnter_series_name_to_search());
        // Only afterTextChanged acts, so every insertion or deletion triggers a full rescan.
        search_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                search(search_txt.getText().toString());
            }
        });
        search_list = findViewById(R.id.search_list);
        // The first adapter is built over the unfiltered list.
        adapter = new SeriesListAdapter(context, search_models);
        search_list.setOnItemClickListener(this);
        search_list.setAdapter(adapter);
    }

    /**
     * For example, with the key "bre", a series named "Breaking Bad" matches because "breaking
     * bad" contains "bre". A series whose name is null never matches a non-empty key.
     */
    private void search(String key) {
        // An empty query restores the full list; otherwise a new list is built, so the caller's
        // list is never modified. The match is a case-insensitive substring test.
        if (key != null && !key.isEmpty()) {
            search_models = new ArrayList<>();
            for (SeriesModel model : models) {
                if (model.getName() != null && model.getName().toLowerCase().contains(key.toLowerCase())) {
                    search_models.add(model);
                }
            }
        } else {
            search_models = models;
        }
        // A fresh adapter replaces the old one instead of updating it, so the list view always
        // shows exactly search_models.
        adapter = new SeriesListAdapter(context, search_models);
        search_list.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // i is a position in the filtered list. After a search leaves two rows, tapping row 1
        // reports the second match, not models.get(1).
        listener.OnSearchClick(SearchSeriesDlg.this, search_models.get(i));
    }

    public interface DialogSearchListener {
        void OnSearchClick(Dialog dialog, SeriesModel model);
    }
}
