package app.talnovex.player.epg;

import app.talnovex.player.activity.live.LiveActivity;
import app.talnovex.player.models.EPGChannel;

import io.realm.Realm;

/**
 * Realm transaction on one channel; classId picks the change: 3 marks it recent, 4 clears its
 * favourite mark, and any other value marks it favourite.
 */
public final /* synthetic */ class EPG$$ExternalSyntheticLambda3 implements Realm.Transaction {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ EPGChannel f$0;

    public /* synthetic */ EPG$$ExternalSyntheticLambda3(EPGChannel channel, int i) {
        this.$r8$classId = i;
        this.f$0 = channel;
    }

    @Override
    public final void execute(Realm realm) {
        switch (this.$r8$classId) {
            case 3:
                LiveActivity.$r8$lambda$MIafGFp_Neog0NF0vrnUlU4J2uY(this.f$0, realm);
                return;
            case 4:
                LiveActivity.$r8$lambda$xe7MDxk4IsdFJhULsj3xoCTcoUc(this.f$0, realm);
                return;
            default:
                LiveActivity.$r8$lambda$ynlm_7aMQsawo8hA3zwh_rpYrB0(this.f$0, realm);
                return;
        }
    }
}
