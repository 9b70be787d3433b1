/*
 * Receives token refresh callbacks from Firebase Instance ID and posts the new registration token,
 * with the configured app code, to the backend registration endpoint. The post uses a synchronous
 * HTTP client, so the calling thread waits until the response handlers have run. The outcome is
 * only logged.
 */
package it.taldabex.congresso.societarie;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import it.taldabex.congresso.societarie.InfoDatabase.Configuration;

import org.apache.http.Header;
import org.json.JSONObject;

public class TaldabexInstanceIDListenerService extends FirebaseInstanceIdService {


    @Override
    public void onTokenRefresh() {
        Log.i("FCM", "refresh");
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // getToken can return null when no token is ready yet; only whether one is present is
        // logged, never its value.
        Log.d("FCM", "Refreshed token received: " + (refreshedToken != null));

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {
        Configuration c = Configuration.getInstance(this);
        RequestParams params = new RequestParams();
// aggiungo i parametri (CHIAVE - VALORE)
        params.put("appcode", c.getAppcode());
        params.put("registration-token", token);

        Log.i("FCM", "Appcode: "+ c.getAppcode());
        Log.i("FCM", "Upload registration Token");

// creo il client per processare i parametri
        SyncHttpClient client = new SyncHttpClient();
        String hostUrl = "https://www.event-backend.example/backend/public/register-android";
// invio i parametri contenuti in params
        client.post(hostUrl, params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonResponse) {
                // Only the response status is logged, either in this callback or in the failure
                // callbacks below; nothing is retried or stored.
                Log.i("FCM", "Up registration Success: " + jsonResponse.toString());
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                Log.e("FCM", "Errore registration 1 Errore string: "  + statusCode );
            }
            public void onFailure(Throwable e, String response) {
                Log.e("FCM", "Errore registration 2 Errore string: "  + response );
            }
            // quando termina l'invio
            @Override
            public void onFinish() {
            }
        });
    }
}
