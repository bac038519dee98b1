/*
 * Hosts video playback in a fragment, using an IjkVideoView from its layout that plays whatever
 * URL is passed to play and is torn down by lifecycle events. play stores the URL so that onResume
 * and refreshPlayer can restart the same stream, and every start first releases the previous
 * player. getTracks splits the view's track info into audio and subtitle lists whose items keep
 * their position in the full track array. Two single-choice dialogs use those lists to switch
 * tracks through the view. Completion releases the player, and errors show a toast.
 */
package app.talnovex.player.players.ijk;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.talnovex.player.R;
import app.talnovex.player.apps.Constants;
import app.talnovex.player.models.EPGEvent;
import app.talnovex.player.players.MyFragment;
import app.talnovex.player.players.ijk.media.IjkVideoView;

import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class IjkVideoFragment extends MyFragment implements TracksFragment.ITrackHolder, View.OnClickListener,
        IMediaPlayer.OnErrorListener,IMediaPlayer.OnCompletionListener {
    /**
     * Placeholder image that play hides and that is shown again when setting up the player throws.
     */
    private ImageView def_lay;
    private IjkVideoView ijkVideoView = null;
    private final Handler mHandler = new Handler();
    private static final String TAG = "LivePlayActivity";
    /**
     * Stays true until the first onResume, so the resume that follows creation does not restart
     * playback; later resumes replay cont_url.
     */
    private boolean is_create = true;
    private int startPosition = 0;
    /**
     * Filled by getTracks. fullTracks holds every track in the player's order, so
     * fullTracks.get(k) is track k, while tracks holds audio items and subTracks holds subtitle
     * and timed-text items.
     */
    private List<TrackItem> fullTracks;
    private List<TrackItem> tracks;
    private List<TrackItem> subTracks;
    private String cont_url;
    private final Handler rssHandler = new Handler();
    private FrameLayout mVideoSurfaceFrame = null;
    private View.OnLayoutChangeListener mOnLayoutChangeListener = null;
    private TableLayout mHudView;
    private TextView txt_num;
    private List<EPGEvent> epgModelList;
    /**
     * The row chosen in whichever track dialog is open; both dialogs share this field and reset it
     * to their checked row when shown.
     */
    private int selected_item = 0;

    public IjkVideoFragment() {

    }
    private ITrackInfo[] mTrackInfos;

    public static final class TrackItem {
        public int mIndex;
        public ITrackInfo mTrackInfo;
        public String mInfoInline;
        public TrackItem(int index, ITrackInfo info) {
            mIndex = index;
            mTrackInfo = info;
            Locale local = Locale.US;
            // Builds a label such as "# 2: " followed by the player's inline info, numbered by
            // position in the full track array.
            mInfoInline = ("# " + mIndex + ": " + mTrackInfo.getInfoInline());
        }
        public String getInfoInline() {
            return mInfoInline;
        }

    }
    private String getFromCatchDate(long timestamps){
        Date date = new Date();
        date.setTime(timestamps);
        return Constants.catchupFormat.format(date);
    }
    /**
     * When the view has no track info, all three lists are left untouched; otherwise they are
     * rebuilt, so earlier TrackItem objects stop matching by identity. It must run before either
     * dialog, because the dialogs index these lists.
     */
    private void getTracks(){
        mTrackInfos = getTrackInfo();
        if (mTrackInfos == null)
            return;
        fullTracks = new ArrayList<>();
        tracks = new ArrayList<>();
        subTracks = new ArrayList<>();

        for (int i = 0; i < mTrackInfos.length; i++) {
            ITrackInfo trackInfo = mTrackInfos[i];
            TrackItem item = new TrackItem(i, trackInfo);
            // Video tracks and any other types go only into fullTracks.
            if (trackInfo.getTrackType() == ITrackInfo.MEDIA_TRACK_TYPE_AUDIO){
                tracks.add(item);
            }else if (trackInfo.getTrackType() == ITrackInfo.MEDIA_TRACK_TYPE_SUBTITLE || trackInfo.getTrackType() == ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT){
                subTracks.add(item);
            }
            fullTracks.add(item);
        }
    }
    private void logBuffering(int percent){
        Log.e("buffer", String.valueOf(percent));
        ijkVideoView.getBufferPercentage();
    }
    private void showAudioTracksList(){
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle("Audio track");
        ArrayList<String> tracksTitle = new ArrayList<>();
        for (int i = 0; i < tracks.size(); i++) {
            tracksTitle.add(tracks.get(i).getInfoInline());
        }
        String[] stringItems = tracksTitle.toArray(new String[0]);
        // The player reports the selection as an index into the full array; mapping it through
        // fullTracks and comparing by identity finds its row among the audio items. Example: with
        // tracks video, audio, audio, the audio rows are indices 1 and 2, so a selected index 2
        // checks row 1. With no selection or no match, row 0 is checked.
        int selectedTrack = getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO);
        final int finalCheckedItem;
        if (selectedTrack != -1){
            int checkedItem = 0;
            for (int i = 0; i < tracks.size(); i++) {
                TrackItem trackItem = tracks.get(i);
                TrackItem selectedTrackItem = fullTracks.get(selectedTrack);
                if (selectedTrackItem == trackItem){
                    checkedItem = i;
                }
            }
            finalCheckedItem = checkedItem;
        }else {
            finalCheckedItem = 0;
        }
        // OK without a tap keeps the checked row.
        selected_item = finalCheckedItem;
        builder.setSingleChoiceItems(stringItems, finalCheckedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                selected_item = item;
            }
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Switches to the track of the chosen row, then turns off the one that was
                        // checked when the dialog opened; when both are the same row only the
                        // select call runs.
                        ijkVideoView.selectTrack(tracks.get(selected_item).mIndex);
                        if(selected_item != finalCheckedItem){
                            ijkVideoView.deselectTrack(tracks.get(finalCheckedItem).mIndex);
                        }
                    }
                });
        builder.setNegativeButton("Cancel", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    private void showSubTracksList(){
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle("Subtitle");
        ArrayList<String> tracksTitle = new ArrayList<>();
        for (int i = 0; i < subTracks.size(); i++) {
            tracksTitle.add(subTracks.get(i).mInfoInline);
        }
        String[] stringItems = tracksTitle.toArray(new String[0]);
        // Looks up the current timed-text selection and maps it to a row the same way the audio
        // dialog does.
        int selectedTrack = getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT);
        final int finalCheckedItem;
        if (selectedTrack != -1){
            int checkedItem = 0;
            for (int i = 0; i < subTracks.size(); i++) {
                TrackItem trackItem = subTracks.get(i);
                TrackItem selectedTrackItem = fullTracks.get(selectedTrack);
                if (selectedTrackItem == trackItem){
                    checkedItem = i;
                }
            }
            finalCheckedItem = checkedItem;
        }else{
            finalCheckedItem = 0;
        }
        selected_item = finalCheckedItem;
        builder.setSingleChoiceItems(stringItems, finalCheckedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                selected_item = item;
            }
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                ijkVideoView.selectTrack(subTracks.get(selected_item).mIndex);
                // As for audio: the track just selected is not switched off again.
                if(selected_item != finalCheckedItem){
                    ijkVideoView.deselectTrack(subTracks.get(finalCheckedItem).mIndex);
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    @Override
    public void deselectTrack(int track){
        Log.e("deselectTrack", String.valueOf(track));
        ijkVideoView.deselectTrack(track);
    }
    @Override
    public int getSelectedTrack(int trackType) {
        // Returns -1 before the view exists, which the dialogs treat as no selection.
        if (ijkVideoView == null){
            return -1;
        }
        return ijkVideoView.getSelectedTrack(trackType);
    }
    @Override
    public ITrackInfo[] getTrackInfo() {
        if (ijkVideoView == null){
            // A null result before the view exists makes getTracks return without building any
            // lists.
            return null;
        }
        return ijkVideoView.getTrackInfo();
    }


    @SuppressLint("DefaultLocale")
    @Override
    public void onClick(View v) {
        v.getId();
    }
    @Override
    public void onCompletion(IMediaPlayer mp) {
        // The end of playback releases the player, so nothing shows again until play is called.
        releaseMediaPlayer();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ijk, container, false);
    }
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        Toast.makeText(requireContext(), "Stream Error!",Toast.LENGTH_SHORT).show();
        // Returning false reports the error as not handled by this listener.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // On API 23 and lower the player is released here, and above that in onStop, so each
        // version releases once per pause-stop cycle. The layout listener is removed and nulled so
        // that onViewCreated attaches a fresh one.
        if (Util.SDK_INT <= 23) {
            if (mOnLayoutChangeListener != null) {
                mVideoSurfaceFrame.removeOnLayoutChangeListener(mOnLayoutChangeListener);
                mOnLayoutChangeListener = null;
            }
            releaseMediaPlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the resume that follows creation; on later resumes it releases any current player
        // and replays the last URL given to play.
        if (!is_create){
            if (ijkVideoView != null){
                releaseMediaPlayer();
            }
            play(cont_url);
        }else{
            is_create = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            if (mOnLayoutChangeListener != null) {
                mVideoSurfaceFrame.removeOnLayoutChangeListener(mOnLayoutChangeListener);
                mOnLayoutChangeListener = null;
            }
            releaseMediaPlayer();
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txt_num = view.findViewById(R.id.toast_text_view);
        mHudView = view.findViewById(R.id.hud_view);

// init player
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        mVideoSurfaceFrame = view.findViewById(R.id.video_surface_frame);
        final RelativeLayout lay_header = view.findViewById(R.id.lay_header);
        // Creates the listener only when none is held, so a listener kept from an earlier view is
        // reused; onPause or onStop clears it.
        if (mOnLayoutChangeListener == null) {
            mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
                private final Runnable mRunnable = new Runnable() {
                    @Override
                    public void run() {

                    }
                };

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Acts only when the bounds really change, and removing before posting keeps at
                // most one pending run however many layout passes occur.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    mHandler.removeCallbacks(mRunnable);
                    mHandler.post(mRunnable);
                }
            }
            };
        }


        mVideoSurfaceFrame.addOnLayoutChangeListener(mOnLayoutChangeListener);

        ijkVideoView = view.findViewById(R.id.surface_view);

        // Buffering updates from the player are logged as a percentage.
        ijkVideoView.setOnBufferingUpdateListener((mp, percent) -> {
            logBuffering(percent);
        }
        );
        ijkVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        def_lay = view.findViewById(R.id.def_lay);

        final TextView txt_rss = view.findViewById(R.id.txt_rss);
        txt_rss.setSingleLine(true);
        ImageView image_icon = view.findViewById(R.id.image_icon);

    }

    @Override
    public void play(String url) {
        // The URL is stored before anything can fail, so onResume and refreshPlayer retry the same
        // stream even after an error.
        cont_url = url;
        if (def_lay.getVisibility() == View.VISIBLE){
            def_lay.setVisibility(View.GONE);
        }

        // Releasing first keeps a single player per view; the call does nothing while the view has
        // not been found.
        releaseMediaPlayer();
        try {
            ijkVideoView.setHudView(mHudView);
            ijkVideoView.setVideoPath(url);
            ijkVideoView.setOnCompletionListener(this);
            ijkVideoView.setOnErrorListener(this);
            ijkVideoView.start();
            // A nonzero startPosition seeks after start; with 0, playback begins at the stream's
            // default position.
            if (startPosition != 0){
                ijkVideoView.seekTo(startPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(requireContext(), "Error in creating player!", Toast.LENGTH_LONG).show();
            // Any exception during setup brings the placeholder back in place of the video.
            def_lay.setVisibility(View.VISIBLE);
        }
    }

    public void refreshPlayer(){
        // Restarts the last stream from the beginning of setup, using the URL stored by play.
        releaseMediaPlayer();
        play(cont_url);
    }
    @Override
    public void releaseMediaPlayer() {
        // Does nothing before onViewCreated has found the view.
        if (ijkVideoView == null){
            return;
        }
        ijkVideoView.release(true);
    }

    @Override
    public void selectTrack(int track) {
        Log.e("selectTrack", String.valueOf(track));
        // Track numbers are indices into the player's full track array, as held in
        // TrackItem.mIndex.
        ijkVideoView.selectTrack(track);
    }

    @Override
    public void setAspectRatio(int id) {
        ijkVideoView.setAspectRatio(id);
    }
}
