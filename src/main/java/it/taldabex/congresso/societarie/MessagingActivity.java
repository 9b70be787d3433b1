/*
 * Runs a chat screen for one activity. On creation it registers the device's Firebase token for
 * that activity with a server, and only when that call returns does it download the existing
 * messages, so the background tasks run as a chain that starts in onCreate. Messages live in the
 * shared messages list, which MessagesListAdapter shows. Downloaded messages are appended in
 * server order, while pushed messages and the server's echo of a sent message are inserted at the
 * top. sendMessage posts the typed text through SendUpstreamTask. Each task clears its own field
 * and hides the progress spinner when it ends or is cancelled, and onDestroy cancels whatever is
 * still running.
 */
package it.taldabex.congresso.societarie;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import it.taldabex.congresso.societarie.InfoDatabase.Configuration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagingActivity extends AppCompatActivity  {
    private static final String inSound = "input.mp3";
    private static final String outSound = "outpu.mp3";

    /**
     * Backing list for messageAdapter, where index 0 is the top row. Every change is made on the
     * main thread, by the local receiver or by a task's onPostExecute, and is followed by
     * notifyDataSetChanged.
     */
    ArrayList<Message> messages = new ArrayList<Message>();
    LocalBroadcastManager localBManager;
    private BroadcastReceiver mbr;
    /**
     * Set once in onCreate and reused by sendMessage for every send; holds an empty string when
     * Firebase gave no token.
     */
    private String firToken;
    /**
     * Parsed once from the launching intent. Tasks receive it either as this int or as its decimal
     * string.
     */
    private int activity_id;
    private String appcode;
    private MessagesListAdapter messageAdapter;
    private ListView messagesListView;
    private View mProgressView;

    /**
     * One field per task type. Each task sets its own field back to null in onPostExecute or
     * onCancelled, so a non-null value means that task has not yet reported back.
     */
    private RegisterToMessageTask registerTask = null;
    private GetMessagesTask messagesTask = null;
    private SendUpstreamTask upstreamTask = null;

    // Each sound's player is released once it has played.
    private final MediaPlayer.OnCompletionListener releaseSound = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer player) {
            player.release();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messaging);

        Tools.getInstance(this);
        Configuration c =  Configuration.getInstance(this);
        // Integer.valueOf throws NumberFormatException when the extra is missing or is not a
        // decimal integer, so the intent must carry a numeric string such as "42".
        activity_id     = Integer.valueOf(this.getIntent().getStringExtra("activity_id"));
        appcode         = c.getAppcode();

        //Intercetta il tasto invio e nasconde la tastiera virtuale
        final EditText messageET = (EditText) findViewById(R.id.messageText);
        // Only the Enter key-down is consumed, which keeps the field from handling Enter itself;
        // every other key and the Enter key-up return false and go through normally.
        messageET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                Boolean handled   =  false;

                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(messageET.getWindowToken(), 0);
                    handled =   true;
                }
                return    handled    ;
            }
        });

        mProgressView   =   findViewById(R.id.messaging_progress);

        // A null or empty token only shows the alert below. Registration still runs, with the
        // empty token in both cases, since the request form takes no null value.
        firToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("activity_id",String.valueOf(activity_id));
        Log.d("appcode",appcode );

        if ((firToken == null) || (firToken.equals(""))) {
            //Errore se non trovo il token Firebase del dispositivo
            firToken = "";
            AlertDialog.Builder noFirTokenAlert = new AlertDialog.Builder(this);
            noFirTokenAlert.setTitle(R.string.error_nofirtoken);
            noFirTokenAlert.setMessage(R.string.alert_nofirtoken);
            noFirTokenAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = noFirTokenAlert.create();
            alert.show();
        }

        // The spinner stays up through registration and download. RegisterToMessageTask hides it
        // only on failure, and GetMessagesTask hides it when it finishes.
        showProgress(true);

        // The task may start before the adapter exists, because onPostExecute is posted to the
        // main thread and runs only after onCreate has returned and messageAdapter is set.
        registerTask = new RegisterToMessageTask (firToken, activity_id, appcode);
        registerTask.execute((Void) null);

        // Rows are drawn from messages. The code adds to that list directly and then calls
        // notifyDataSetChanged, rather than using the adapter's own add methods.
        messageAdapter = new MessagesListAdapter(this,R.layout.list_message_row,messages);

        messagesListView = (ListView) findViewById(R.id.list_view_messaging);

        messagesListView.setAdapter(messageAdapter);

        // Intercetta i messaggi in arrivo
        localBManager = LocalBroadcastManager.getInstance(this);
        mbr = new MessageBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        // LocalBroadcastManager delivers only intents whose action equals this string exactly, so
        // a sender must use the same spelling.
        filter.addAction("it.taldabex.messaging.NEW_MWESSAGE");

        // The receiver is registered here and unregistered in onDestroy.
        localBManager.registerReceiver(mbr, filter);
    }

    @Override
    protected void onDestroy() {
        // The receiver and the running tasks end with the screen.
        localBManager.unregisterReceiver(mbr);
        // cancel(true) makes AsyncTask run onCancelled instead of onPostExecute, so a cancelled
        // task adds no rows and shows no alert on a destroyed screen.
        if (registerTask != null) registerTask.cancel(true);
        if (messagesTask != null) messagesTask.cancel(true);
        if (upstreamTask != null) upstreamTask.cancel(true);
        super.onDestroy();
    }


    /**
     * Shows or hides the progress UI.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Visibility is set before the animation so that a fade-in starts from a visible view.
            // When hiding, the view becomes GONE at once, and the end listener applies the same
            // state again.
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });


        } else {
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sends the text currently in the message field and clears the field. The new message appears
     * in the list only when SendUpstreamTask gets the server's echo back.
     */
    public  void    sendMessage(View view)  {
        Tools       t   =   Tools.getInstance(this);
        Configuration c =   Configuration.getInstance(this);

        EditText     messageET    =   (EditText) findViewById(R.id.messageText);
        String      messageText   =   messageET.getText().toString();
        // A fresh random id is drawn on every call, even when the text is empty and nothing is
        // sent.
        UUID        messageIDGenerator   =   UUID.randomUUID();
        String      messageID       =   messageIDGenerator.toString();

        // Only exactly empty text is skipped; text made only of spaces is still sent.
        if (!messageText.equals("")) {
            showProgress(true);
            // The arguments go in the constructor's fixed order: text, id, appcode, activity id as
            // a string, the type "message", the configuration UUID, token, os and language.
            upstreamTask = new SendUpstreamTask (messageText, messageID, appcode,String.valueOf(activity_id), "message", c.getUUID(), firToken, "android", t.getDefaultLanguage());
            upstreamTask.execute((Void) null);
            // The field is cleared as soon as the task starts, before the server answers, so the
            // text is gone even if the send fails.
            messageET.setText("");

            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(messageET.getWindowToken(), 0);
        }
    }

    /**
     * One row of the list: message is the body text and diff fills the row's second text view.
     * equals is not overridden, so two Message objects match only if they are the same instance,
     * which is what mIdMap keys on.
     */
    public class Message {
        public String message;
        public String diff;

        Message()   {
        }

        Message(String message, String diff) {
            this.message = message;
            this.diff = diff;
        }
    }

    //BroadCastReceiver per i messaggi in arrivo
    public class MessageBroadcastReceiver extends BroadcastReceiver {
        private static final String TAG = "MessageBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("Receiver", "received message");
            //Play sound
            MediaPlayer inputSound  =   MediaPlayer.create(MessagingActivity.this,R.raw.input);
            inputSound.setOnCompletionListener(releaseSound);
            inputSound.start();
            // A missing extra reads as null and is stored in the row as null.
            String message = intent.getStringExtra("message");
            String diff    = intent.getStringExtra("diff");
            Log.d("Receiver", message+" "+diff);
            Message nMessage  =   new Message(message,diff);
            // Inserting at index 0 puts the newest pushed message above all earlier and downloaded
            // ones.
            messages.add(0,nMessage);
            messageAdapter.notifyDataSetChanged();
        }
    }

    //Array Adapter per visualizzare i messaggi
    public class MessagesListAdapter extends ArrayAdapter<Message>  {
        private final Context context;
        /**
         * Maps each Message instance to the position it had when the map was last filled. It is
         * filled only at construction and in clearInsertAll, not when rows are added to messages.
         */
        HashMap<Message, Integer> mIdMap = new HashMap<Message, Integer>();

        public MessagesListAdapter(Context context, int textViewResourceId, List<Message> objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
            for (int i = 0; i < objects.size(); ++i) {
                mIdMap.put(objects.get(i), i);
            }
        }

        /**
         * Rebuilds ids as the list positions at this moment; the adapter's items themselves are
         * left unchanged.
         */
        public void clearInsertAll(List<Message> objects) {
            mIdMap.clear();
            for (int i = 0; i < objects.size(); ++i) {
                mIdMap.put(objects.get(i), i);
            }
        }

        public void clearAll() {
            mIdMap.clear();
        }

        @Override
        public long getItemId(int position) {
            Message item = (Message) getItem(position);
            long    retVal  = -1;
            try {
                // get returns null for a message that is not in the map. Unboxing that null into
                // retVal throws the NullPointerException caught below, and the method returns -1.
                retVal = mIdMap.get(item);
            } catch (NullPointerException e)  {
                Log.i("Get", "elemento null");
            }
            return retVal    ;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row already holds its ViewHolder as its tag, so findViewById runs only
            // when a row is first inflated.
            View rowView    =   convertView;
            ViewHolder holder;
            if (rowView ==  null)  {

                LayoutInflater inflater     =   (LayoutInflater)    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView    =   inflater.inflate(R.layout.list_message_row, parent,false);
                holder = new ViewHolder();
                holder.message    =   (TextView) rowView.findViewById(R.id.message_mes);
                holder.diff    =   (TextView) rowView.findViewById(R.id.diff_mes);
                rowView.setTag(holder);

            } else {
             holder = (ViewHolder) rowView.getTag();
            }

            Message   messageData    =   (Message)  getItem(position);
            holder.message.setText(messageData.message);
            holder.diff.setText(messageData.diff);

            return  rowView ;
        }

        class     ViewHolder  {
            public TextView message;
            public TextView diff;
        }
    }

    //Task per inviare i messaggi
    public class SendUpstreamTask extends AsyncTask<Void, Void, Boolean> {

        private final String message;
        private final String messageId;
        private final String appcode;
        private final String  activityId;
        private final String  type;
        private final String  userUUID;
        private final String  token;
        private final String  os;
        private final String  lang;

        /**
         * Written in doInBackground and read in onPostExecute. AsyncTask makes the write visible
         * to the main thread.
         */
        private  JSONObject     upsteamMessage  ;

        SendUpstreamTask(String mMessage, String mMessageId, String mAppcode, String    mActId, String mType, String mUUID, String mToken, String mOs, String mLang) {
            message         = mMessage;
            messageId       = mMessageId;
            appcode         = mAppcode;
            activityId      = mActId;
            type            = mType;
            userUUID            = mUUID;
            token           = mToken;
            os              = mOs;
            lang            = mLang;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Log.d("Upstream data", message + " " + messageId + " " + appcode + " " + activityId + " " + type + " " + userUUID + " " + os + " " + lang);
            String urlSiteData = "https://www.host.example/sved/appActivities/getUpstream.php";

            String json = "";

            OkHttpClient client = new OkHttpClient();
            // The form fields match the constructor arguments one for one, and format is always
            // "json".
            RequestBody body    =   new    FormBody.Builder()
                    .add("message", message)
                    .add("message_id", messageId)
                    .add("appcode", appcode)
                    .add("activity_id", activityId)
                    .add("type", String.valueOf(type))
                    .add("user_uuid", userUUID)
                    .add("token", token)
                    .add("os", os)
                    .add("lang", lang)
                    .add("format","json")
                    .build();
            Request request = new Request.Builder()
                    .url(urlSiteData)
                    .post(body)
                    .build();

            try {
                // Only an IOException counts as a network failure. OkHttp returns non-2xx
                // responses normally, so their body goes on to the JSON step.
                Response response   =   client.newCall(request).execute();
                json = response.body().string();
            } catch   (IOException e) {
                //errore di connessione
                Log.e("Errore","Errore connessione");
                e.printStackTrace();
                return   false;
            }
            try {
                //Read JSON
                Log.e("Response upstream", json);

                // The reply must be a JSON object, otherwise the task returns false. A missing or
                // non-object "data" leaves upsteamMessage null but still returns true, so the
                // sound plays and no row is added.
                JSONObject mainObject   =    new JSONObject(json);
                upsteamMessage           =    mainObject.optJSONObject("data");

            } catch  (Throwable e)  {
                Log.e("Errore","Could not parse malformed JSON");
                e.printStackTrace();
                return  false;
            }
            return  true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // The field is cleared first, so a later sendMessage can store a new task.
            upstreamTask = null;
            showProgress(false);

            if (success) {
                //Avviso sonoro
                MediaPlayer outputSound =   MediaPlayer.create(MessagingActivity.this,R.raw.output);
                outputSound.setOnCompletionListener(releaseSound);
                outputSound.start();

                Tools.getInstance(MessagingActivity.this);
                Configuration.getInstance(MessagingActivity.this);

                //CAricare il messaggio upstream all'inizio
                if (upsteamMessage !=  null) {
                    String activityId;
                    try {
                        activityId     = upsteamMessage.optString("activity_id");
                        // The ids are compared as strings; for example activity_id 42 matches only
                        // the value "42", so the echo is shown only for the activity on screen.
                        if (activityId.equals(String.valueOf(activity_id)))    {
                            String upMessage        = upsteamMessage.optString("message");
                            String upDiff           = upsteamMessage.optString("diff");
                            Log.d("upstream data", upMessage + " " + upDiff);
                            Message    nUpMes   =   new    Message    (upMessage, upDiff);
                            messages.add(0,nUpMes);
                            messageAdapter.notifyDataSetChanged ();

                        }
                    } catch (Throwable e)   {
                        Log.e("Errore","Could not parse malformed JSON");
                        e.printStackTrace();
                    }

                }


            }   else    {
                AlertDialog.Builder noUpstreamAlert  = new AlertDialog.Builder(MessagingActivity.this);
                noUpstreamAlert.setTitle(R.string.error_noupstream);
                noUpstreamAlert.setMessage(R.string.alert_noupstream);
                noUpstreamAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = noUpstreamAlert.create();
                alert.show();
            }

        }

        @Override
        protected void onCancelled() {
            upstreamTask = null;
            showProgress(false);
        }
    }

    //task per scaricare i messaggi
    public class GetMessagesTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * The id field receives the configuration UUID and appcode receives the configured app
         * code, as passed by RegisterToMessageTask.
         */
        private final String activity_id;
        private final String appcode;
        private final String    os;
        private final String    id;
        private final String    lang;

        private     JSONObject downMessages;


        GetMessagesTask(String mActId, String mAppCode, String mOs, String mId, String mLang) {
            activity_id = mActId;
            appcode = mAppCode;
            os = mOs;
            id = mId;
            lang = mLang;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            String urlSiteData = "https://www.host.example/sved/appActivities/getMessages.php";

            String json = "";

            OkHttpClient client = new OkHttpClient();
            // Asks for all stored messages of this activity for this device and language.
            RequestBody body =  new FormBody.Builder()
                    .add("activity_id", activity_id)
                    .add("appcode", appcode)
                    .add("os", os)
                    .add("id", id)
                    .add("lang", lang)
                    .add("format", "json")
                    .build();
            Request request = new Request.Builder()
                    .url(urlSiteData)
                    .post(body)
                    .build();

            try {
                Response    response    =   client.newCall(request).execute();
                json    =   response.body().string();
            } catch   (IOException e) {
                //errore di connessione
                Log.e("Errore","Errore connessione");
                e.printStackTrace();
                return   false;
            }

            try {
                //Read JSON
                Log.e("Response messages", json);

                JSONObject mainObject   =    new JSONObject(json);
                // The whole reply object is kept, and its messages are parsed later on the main
                // thread.
                downMessages            =   mainObject;

            } catch  (Throwable e)  {
                Log.e("Errore","Could not parse malformed JSON");
                e.printStackTrace();
                return  false;
            }
            return  true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            messagesTask = null;
            showProgress(false);

            if (success) {
                //Carica il JSONmessages
                if (downMessages   !=  null)   {
                    JSONArray   jsonMessages;

                    try {
                        // The reply is expected as {"messages":[{"text":...,"diff":...},...]}. A
                        // missing or non-array "messages" throws JSONException, and then nothing
                        // is added.
                        jsonMessages = downMessages.getJSONArray("messages");
                        int      lent    =   jsonMessages.length();
                        for (int i = 0; i < lent; i++) {
                            JSONObject  jsMeObj    =   jsonMessages.getJSONObject(i);
                            // Only the keys "text" and "diff" are read; other keys are skipped,
                            // and a missing key leaves that field null.
                            Iterator<String> iteO   =   jsMeObj.keys();
                            Message   nMes =   new Message();
                            while   (iteO.hasNext())    {
                                String  jsKey           =   iteO.next();
                                Object  tmpO            =   jsMeObj.opt(jsKey);
                                if (jsKey.equals("text"))   {
                                    // A value that is not a string, JSONObject.NULL included,
                                    // throws ClassCastException here, which the Throwable branch
                                    // below catches.
                                    nMes.message =  (String) tmpO;
                                } else if (jsKey.equals("diff"))   {
                                    nMes.diff    = (String) tmpO;
                                }
                            }
                            // Appending keeps the server's order below any messages already
                            // inserted at the top.
                            messages.add(nMes );
                        }
                        // The notify runs once, after the loop. If an entry throws partway
                        // through, the rows already added stay in the list, but this call is
                        // skipped.
                        messageAdapter.notifyDataSetChanged ();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }   catch (Throwable e)   {
                        Log.e("Errore", "Could not parse malformed JSON");
                        e.printStackTrace();
                    }
                }
            }
            else    {
                AlertDialog.Builder noMessagesAlert  = new AlertDialog.Builder(MessagingActivity.this);
                noMessagesAlert.setTitle(R.string.error_nomessages);
                noMessagesAlert.setMessage(R.string.alert_nomessages);
                noMessagesAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = noMessagesAlert.create();
                alert.show();
            }
        }

        /**
         * Runs instead of onPostExecute after cancel, so the spinner is hidden but no rows are
         * added and no alert is shown.
         */
        @Override
        protected void onCancelled() {
            messagesTask = null;
            showProgress(false);
        }
    }

    //Task per eseguire la registrazione al canale dell'attività
    public class RegisterToMessageTask extends AsyncTask<Void, Void, Boolean> {

        private final String token;
        private final int    activity_id;
        private final String bundle_id;

        RegisterToMessageTask(String mToken, int mActId, String mBunId) {
            token = mToken;
            activity_id = mActId;
            bundle_id = mBunId;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            String urlSiteData = "https://node.host.example/messages/register";
            String json = "";

            OkHttpClient client = new OkHttpClient();
            RequestBody body =  new FormBody.Builder()
                    .add("token", token)
                    .add("activity_id", String.valueOf(activity_id))
                    .add("bundle_id", bundle_id)
                    .add("format", "json")
                    .build();
            Request request = new Request.Builder()
                    .url(urlSiteData)
                    .post(body)
                    .build();
            try {
                Response response   =   client.newCall(request).execute();
                json = response.body().string();
            } catch   (IOException e) {
                //errore di connessione
                Log.e("Errore","Errore connessione");
                e.printStackTrace();
                return   false;
            }
            // The reply is only logged, never parsed, so any body that arrives counts as success.
            try {
                Log.e("Response register", json);
            } catch  (Throwable e)  {
                Log.e("Errore","Could not parse malformed JSON");
                e.printStackTrace();
                return  false;
            }
            return  true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            registerTask = null;

            if (success) {
                // Scarica i messaggi già disponibili

                Tools t =   Tools.getInstance(MessagingActivity.this);
                Configuration c =   Configuration.getInstance(MessagingActivity.this);

                // The chain continues here. The spinner stays visible, because GetMessagesTask
                // hides it when it ends.
                messagesTask    =   new GetMessagesTask(String.valueOf(activity_id), appcode,"android", c.getUUID(), t.getDefaultLanguage());
                messagesTask.execute((Void) null);

            }
            else    {
                // The spinner is hidden here because no download follows a failed registration.
                showProgress(false);
                AlertDialog.Builder noRegisterAlert  = new AlertDialog.Builder(MessagingActivity.this);
                noRegisterAlert.setTitle(R.string.error_noregister);
                noRegisterAlert.setMessage(R.string.alert_noregister);
                noRegisterAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = noRegisterAlert.create();
                alert.show();
            }
        }

        @Override
        protected void onCancelled() {
            registerTask = null;
            showProgress(false);
        }
    }
}
