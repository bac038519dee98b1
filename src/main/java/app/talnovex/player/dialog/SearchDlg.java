/*
 * Lets the user filter a channel list by name while typing and reports the tapped channel to the
 * listener. The list given to the constructor is never changed, search_models holds what is
 * currently shown, and every text change rebuilds both search_models and the adapter, so list
 * positions always index search_models.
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
import app.talnovex.player.activity.live.MainListAdapter;
import app.talnovex.player.models.EPGChannel;
import app.talnovex.player.utils.MyDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchDlg extends MyDialog implements AdapterView.OnItemClickListener {
    DialogSearchListener listener;
    Context context;
    private EditText search_txt;
    private ListView search_list;
    private List<EPGChannel> channels;
    private List<EPGChannel> search_models;
    private MainListAdapter adapter;

    public SearchDlg(@NonNull Context context, List<EPGChannel> mData, DialogSearchListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.channels = mData;
        setContentView(R.layout.dlg_search);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Must run before the adapter is built below, so the list first shows every channel.
        initChannelData();
        search_txt = findViewById(R.id.search_txt);
        search_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                searchChannels(search_txt.getText().toString());
            }
        });
        search_list = findViewById(R.id.search_list);
        adapter = new MainListAdapter(context, search_models);
        search_list.setOnItemClickListener(this);
        search_list.setAdapter(adapter);


    }


    // Shows the full channel list again
    private void initChannelData() {
        // No copy is made: search_models is the caller's list itself until a non-empty search
        // replaces it.
        this.search_models = channels;
    }

    private void searchChannels(String key) {
        // Null or empty text restores the full list; otherwise the match is a case-insensitive
        // substring test, so typing news keeps a channel named World News.
        if (key != null && !key.isEmpty()) {
            search_models = new ArrayList<>();
            for (int i = 0; i < channels.size(); i++) {
                EPGChannel channel = channels.get(i);
                if (channel.getName().toLowerCase().contains(key.toLowerCase())) {
                    search_models.add(channel);
                }
            }
        } else {
            initChannelData();
        }
        // A new adapter is set on each change because search_models may now refer to a different
        // list than the one the old adapter was given.
        adapter = new MainListAdapter(context, search_models);
        search_list.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position comes from the filtered view, so it is resolved against search_models, not
        // channels.
        listener.OnSearchClick(SearchDlg.this, search_models.get(i));
    }



    public interface DialogSearchListener {
        void OnSearchClick(Dialog dialog, EPGChannel channel);
    }
}
