/*
 * Holds a server URL, request parameters and an Apache HTTP client for command subclasses, which
 * override execute to do their work; the base execute returns null.
 */
package app.talnovex.player.activity.net;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;

public class BaseCommand {

    protected HttpClient client;
    protected String urlServer;
    protected ArrayList<NameValuePair> params;
    private Integer timeOut = 60000;


    public BaseCommand(String urlServer, ArrayList<NameValuePair> params) {

        this.client = new DefaultHttpClient();

        // All three timeouts use timeOut, 60000 ms: connecting, waiting between socket reads, and
        // waiting for a connection from the connection manager.
        HttpConnectionParams.setConnectionTimeout(this.client.getParams(), timeOut);
        HttpConnectionParams.setSoTimeout(this.client.getParams(), timeOut);
        ConnManagerParams.setTimeout(this.client.getParams(), timeOut);

        this.urlServer = urlServer;
        this.params = params;
    }


    public Object execute() throws IOException, JSONException {
        return null;
    }
}
