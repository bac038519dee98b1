package app.talnovex.player.epg;

import app.talnovex.player.activity.live.LiveActivity;
import app.talnovex.player.models.EPGChannel;

import io.realm.Realm;

/**
 * Realm transaction on one channel; classId picks the change: 3 marks it recent, 4 clears its
 * favourite mark, and any other value marks it favourite.
 */
public final class ChannelFlagTransaction implements Realm.Transaction {
    public final int classId;
    public final EPGChannel channel;

    public ChannelFlagTransaction(EPGChannel channel, int classId) {
        this.classId = classId;
        this.channel = channel;
    }

    @Override
    public final void execute(Realm realm) {
        switch (this.classId) {
            case 3:
                LiveActivity.handleMarkRecent(this.channel, realm);
                return;
            case 4:
                LiveActivity.handleClearFavorite(this.channel, realm);
                return;
            default:
                LiveActivity.handleMarkFavorite(this.channel, realm);
                return;
        }
    }
}
