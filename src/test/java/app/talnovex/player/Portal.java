package app.talnovex.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.talnovex.stub.StandInServer;

import io.realm.Realm;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

/** Test helpers: the stand-in portal/panel on a free port, an empty store, and a looper that waits. */
public abstract class Portal {

    protected StandInServer server;

    @Before
    public void startPortal() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("talnovex.portal", server.getBaseUrl());
        Realm.getDefaultInstance().executeTransaction(realm -> realm.deleteAll());
    }

    @After
    public void stopPortal() {
        server.stop();
        System.clearProperty("talnovex.portal");
    }

    /** Runs the main looper until the condition holds (background threads post to it), at most 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
