/*
 * Sends an app code and a registration token to a push registration endpoint in the background.
 * sendRegistration packs both values into a list and starts a RegisterToServer task. That task
 * posts them as form parameters and logs the outcome. One shared instance comes from getInstance.
 */
package it.taldabex.congresso.societarie.Utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.util.ArrayList;

import org.apache.http.Header;

public class RegistrationSender {

    private Context context;
    private static RegistrationSender instance;

    public RegistrationSender(Context context){
        this.context = context;
    }

    /**
     * The application context is stored, so the shared instance does not hold on to the caller's
     * activity.
     */
    public static synchronized RegistrationSender getInstance(Context con){
        if (instance == null){
            instance = new RegistrationSender(con.getApplicationContext());
        }
        return instance;
    }

    /**
     * The order matters: doInBackground reads the app code from index 0 and the token from index
     * 1.
     */
    public void sendRegistration(String appcode, String token){
        ArrayList<String> params = new ArrayList<String>();
        params.add(appcode);
        params.add(token);
        new RegisterToServer().execute(params);
    }




    /**
     * doInBackground runs on a worker thread, and onPostExecute receives its result back on the UI
     * thread.
     */
    private class RegisterToServer extends AsyncTask<ArrayList<String>, Void, String> {

        @Override
        protected String doInBackground(ArrayList<String>... data) {
            int count = data.length;
            for (int i = 0; i < count; i++) {
                ArrayList<String> tmpParams = data[i];
                RequestParams params = new RequestParams();
                params.put("appcode", tmpParams.get(0));
                params.put("registration-token", tmpParams.get(1));
                Log.i("Upload registration", "Token sent");
                // This thread has no looper, so the request runs synchronously here.
                AsyncHttpClient client = new SyncHttpClient(false, 80, 443);
                String hostUrl = "https://www.eventhub.example/push/public/register-android";
                // post returns once the response has reached the handler, so onPostExecute runs
                // after the request finished.
                client.post(hostUrl, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Log.i("Up registration", "Success: " + statusCode);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    }

                    public void onFailure(Throwable error, String content) {
                        Log.e("Errore registration", "Errore string: " + content);
                    }

                    @Override
                    public void onFinish() {
                        // Completed the request (either success or failure)

                    }

                });


            }

            // The same message is returned whether the request succeeded or failed; only the
            // handler's logs tell the two apart.
            return "Finito registrazione";
        }

        @Override
        protected void onPostExecute(String msg) {
            Log.i("Upload registration", msg);
        }
    }
}
