/*
 * Robolectric tests of the session chat, push tokens and pushed notifications. They drive
 * MessagingActivity and the two Firebase services directly, and read what reached the server as
 * JSON from StandIn's "/admin/store". Chat tests set the token, start the app and open the chat
 * for activity "101". Notification and token tests call a service with no launcher run first, so
 * they depend on the Application class filling Configuration.
 */
package it.taldabex.congresso.societarie;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat of a session, the push tokens and the pushed notifications. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    @Before
    public void setUp() throws Exception {
        StandIn.reset();
        // The device's part: the chat's sounds can be played.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    /**
     * Each call re-reads the store, so a value is fresh on every call, including inside until.
     */
    private static JSONObject store() throws Exception {
        return new JSONObject(StandIn.post("/admin/store", ""));
    }

    private static MessagingActivity openChat(String token) throws Exception {
        FirebaseInstanceId.getInstance().setToken(token);
        StandIn.start();
        MessagingActivity chat = StandIn.open(MessagingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessagingActivity.class).putExtra("activity_id", "101"));
        // Loading is over once the progress view is no longer visible, so the test waits for that.
        StandIn.until(() -> chat.findViewById(R.id.messaging_progress).getVisibility() != android.view.View.VISIBLE);
        return chat;
    }

    private static String top(ListView list) {
        // Position 0 holds the newest message.
        return ((MessagingActivity.Message) list.getAdapter().getItem(0)).message;
    }

    @Test
    public void theChatRegistersLoadsSendsAndShowsPushedMessages() throws Exception {
        MessagingActivity chat = openChat("token-1");
        JSONObject registration = store().getJSONArray("chat_registrations").getJSONObject(0);
        assertEquals("101", registration.getString("activity_id"));
        assertEquals("token-1", registration.getString("token"));
        final ListView list = (ListView) chat.findViewById(R.id.list_view_messaging);
        // The chat registered with the server under the activity id and the token set in openChat.
        assertEquals(0, list.getAdapter().getCount());

        EditText text = (EditText) chat.findViewById(R.id.messageText);
        // Sending empty text adds nothing.
        chat.sendMessage(text);
        assertEquals(0, list.getAdapter().getCount());

        text.setText("Is the room changed?");
        chat.sendMessage(text);
        // The input is cleared at once, while the sent message appears only after the server
        // replies.
        assertEquals("", text.getText().toString());
        StandIn.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("Is the room changed?", top(list));
        assertEquals("0 min", ((MessagingActivity.Message) list.getAdapter().getItem(0)).diff);

        // A push carrying "diff" goes to the open chat and is shown at the top.
        Robolectric.setupService(TaldabexMessagingService.class)
                .onMessageReceived(new RemoteMessage(Map.of("message", "Yes, Sala B", "diff", "0 min")));
        StandIn.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("Yes, Sala B", top(list));

        // The pushed message only reached the open chat through a local broadcast. So a reopened
        // chat loads only what was sent through the server, with "Is the room changed?" at the
        // top.
        MessagingActivity again = openChat("token-1");
        ListView reloaded = (ListView) again.findViewById(R.id.list_view_messaging);
        assertEquals("Is the room changed?", top(reloaded));
    }

    @Test
    public void aClosedChatTakesNoMorePushedMessages() throws Exception {
        StandIn.start();
        // A chat that was created and then destroyed is expected to ignore later pushes.
        MessagingActivity closed = Robolectric.buildActivity(MessagingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessagingActivity.class).putExtra("activity_id", "101"))
                .setup().destroy().get();
        Robolectric.setupService(TaldabexMessagingService.class)
                .onMessageReceived(new RemoteMessage(Map.of("message", "Yes, Sala B", "diff", "0 min")));
        ShadowLooper.idleMainLooper();
        assertTrue(closed.messages.isEmpty());
    }

    @Test
    public void withNoTokenTheAlertShowsAndTheChatStillWorks() throws Exception {
        // Without a token, the chat warns and registers with an empty token, and sending and
        // reloading still work.
        MessagingActivity chat = openChat(null);
        assertEquals(chat.getString(R.string.alert_nofirtoken),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("", store().getJSONArray("chat_registrations").getJSONObject(0).getString("token"));

        final ListView list = (ListView) chat.findViewById(R.id.list_view_messaging);
        EditText text = (EditText) chat.findViewById(R.id.messageText);
        text.setText("Where is Sala B?");
        chat.sendMessage(text);
        StandIn.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("Where is Sala B?", top(list));

        MessagingActivity again = openChat(null);
        assertEquals("Where is Sala B?", top((ListView) again.findViewById(R.id.list_view_messaging)));
    }

    @Test
    public void aPushedNotificationIsStoredShownAndListed() throws Exception {
        // No launcher has run in this process: the push host starts the service.
        Robolectric.setupService(TaldabexMessagingService.class)
                .onMessageReceived(new RemoteMessage(Map.of("message", "The gala dinner starts at 20:00")));

        NotificationManager system = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(system).getAllNotifications().get(0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.push_message_title),
                shadowOf(shown).getContentTitle().toString());

        // After a restart the notification is still listed, so it was saved, not only held in
        // memory.
        StandIn.restart();
        ListView list = (ListView) StandIn.open(NotificationsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NotificationsActivity.class)).findViewById(R.id.notifications_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("The gala dinner starts at 20:00",
                ((NotificationsActivity.Notification) list.getAdapter().getItem(0)).message);
    }

    @Test
    public void theTokenIsUploadedWhenRefreshedAndRegisteredAtStart() throws Exception {
        // A refresh the push host delivers before the launcher has ever run in this process.
        FirebaseInstanceId.getInstance().setToken("token-2");
        // The refresh uploads the token with the app code.
        Robolectric.setupService(TaldabexInstanceIDListenerService.class).onTokenRefresh();
        JSONObject uploaded = store().getJSONArray("backend_tokens").getJSONObject(0);
        assertEquals("SOCIETARIE", uploaded.getString("appcode"));
        assertEquals("token-2", uploaded.getString("registration-token"));

        StandIn.start();
        // Starting the app registers the same token once more, so the test waits for exactly one
        // registration.
        StandIn.until(() -> store().getJSONArray("registrations").length() == 1);
        assertEquals("token-2", store().getJSONArray("registrations").getJSONObject(0).getString("registration-token"));
    }
}
