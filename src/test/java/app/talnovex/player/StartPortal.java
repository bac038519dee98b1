package app.talnovex.player;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.talnovex.player.apps.LoadingApp;
import app.talnovex.stub.StandInServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/**
 * Start and playlist-load helpers: the launcher started from the manifest's launch Intent, the
 * stand-in server on a changed copy of its data, the playlist picked in the login dialog.
 */
public abstract class StartPortal extends Portal {

    @Before
    public void notBusy() {
        LoadingApp.setBusy(false); // static: a load left running by an earlier test must not drop this one's
    }

    protected static boolean shown(MainActivity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    protected static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Restarts the stand-in on a copy of stubs/data whose portal.json is changed by edit. */
    protected void servePortal(PortalEdit edit) throws Exception {
        Path dir = Files.createTempDirectory("stand-in-data");
        for (File f : Paths.get("stubs/data").toFile().listFiles()) {
            Files.copy(f.toPath(), dir.resolve(f.getName()));
        }
        Path portalJson = dir.resolve("portal.json");
        JSONObject portal = new JSONObject(new String(Files.readAllBytes(portalJson), StandardCharsets.UTF_8));
        edit.apply(portal);
        Files.write(portalJson, portal.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = StandInServer.start(0, dir);
        System.setProperty("talnovex.portal", server.getBaseUrl());
    }

    protected interface PortalEdit {
        void apply(JSONObject portal) throws Exception;
    }

    /** Login on the login screen, "Playlist N" (from 1) picked, OK. */
    protected static void pickPlaylist(MainActivity activity, int n) {
        activity.findViewById(R.id.btn_login).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View item = dialog.getListView().getChildAt(n - 1);
        dialog.getListView().performItemClick(item, n - 1, n - 1);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
    }
}
