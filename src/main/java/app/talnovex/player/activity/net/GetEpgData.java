/*
 * Posts a JSON request for programme guide data to the IPTV portal through Volley and hands the
 * reply to the registered listener, or null when the request fails. The listener must be set
 * through onGetEpgResultsData before getEpgData is called, because both outcome paths call it
 * without a null check.
 */
package app.talnovex.player.activity.net;

import android.content.Context;

import app.talnovex.player.apps.MyApp;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

public class GetEpgData {

    Context context;

    public  GetEpgData(Context context){
        this.context = context;
    }

    public interface OnGetEpgResultsListener {
        void onGetEpgResultsData(JSONObject data);
    }

    private OnGetEpgResultsListener listener;
    private int MY_SOCKET_TIMEOUT_MS = 20000;

    public void getEpgData(JSONObject jsonObject){

        // Each call creates its own request queue and stops it once the request is answered.
        RequestQueue queue = Volley.newRequestQueue(context);

        try {

            Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Stopping the queue ends this call's own worker threads; an exception thrown
                    // by the listener is printed and not passed back to Volley.
                    queue.stop();
                    try {
                        listener.onGetEpgResultsData(response);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    queue.stop();
                    // Any Volley error, timeouts included, reaches the listener as null instead of
                    // data, so the listener must handle null.
                    listener.onGetEpgResultsData(null);
                }
            };

            // The URL is the portal base, then /get_epg_data/, then the app's time zone value; the
            // given JSON object is sent as the POST body.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, MyApp.getInstance().getIptvclient().getMacPortalUrl() + "/get_epg_data/" + MyApp.time_zone,
                    jsonObject, successListener, errorListener);

            // Each attempt waits up to 20000 ms before timing out; Volley's default retry count
            // and backoff multiplier apply.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    MY_SOCKET_TIMEOUT_MS,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            queue.add(request);

        }catch (Exception e){
            queue.stop();
            listener.onGetEpgResultsData(null);
        }



    }

    public void onGetEpgResultsData(OnGetEpgResultsListener listener) {
        this.listener = listener;

    }

}
