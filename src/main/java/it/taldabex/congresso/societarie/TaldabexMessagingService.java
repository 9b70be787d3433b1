/*
 * Receives pushed data messages and routes them by the presence of a "diff" key. A chat message is
 * rebroadcast inside the process to whichever chat screen is listening, and nothing is stored for
 * it. Any other message is appended to the stored notifications list under the next free id and
 * also posted as a system notification under that same id. The notification title comes from
 * Configuration, which the Application class fills before any service runs.
 */
package it.taldabex.congresso.societarie;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import it.taldabex.congresso.societarie.InfoDatabase.Configuration;
import it.taldabex.congresso.societarie.NotificationsActivity.Notification;
import it.taldabex.congresso.societarie.Utils.NotificationsManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Receives the pushed messages: a chat message (one with a "diff") goes to the open chat, any
 * other is kept in the notifications list and shown as a system notification.
 */
public class TaldabexMessagingService extends FirebaseMessagingService {

    /**
     * The chat screen listens for this action; the intent carries the "message" and "diff" extras
     * copied from the push data.
     */
    static final String NEW_MESSAGE_ACTION = "it.taldabex.messaging.NEW_MWESSAGE";
    private static final String CHANNEL_ID = "notifications";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // Only the presence of the "diff" key decides the route, whatever its value. Local
        // broadcasts reach only receivers registered in this process, so a chat that is not open
        // never sees the message.
        if (data.containsKey("diff")) {
            Intent chatIntent = new Intent(NEW_MESSAGE_ACTION);
            chatIntent.putExtra("message", data.get("message"));
            chatIntent.putExtra("diff", data.get("diff"));
            LocalBroadcastManager.getInstance(this).sendBroadcast(chatIntent);
            return;
        }

        // loadConfig comes first so the new id is based on the stored list. An empty list gives 1;
        // otherwise the id is the stored maximum plus one (ids 1, 2 and 5 give 6).
        NotificationsManager manager = NotificationsManager.getInstance(this);
        manager.loadConfig();
        int id = manager.getNotifications().isEmpty() ? 1 : manager.getMaxId() + 1;
        // Uses the device's default locale and time zone, for example "07/03/2024 14:05".
        String date = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date());
        manager.addNotification(new Notification(String.valueOf(id), data.get("message"), date));
        // Saving before posting keeps the list complete even if posting the system notification
        // fails.
        manager.saveConfig();

        NotificationManager system = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification.Builder builder;
        // Channels exist only from API 26. Creating a channel with an existing id leaves that
        // channel in place, so this repeats safely on every message.
        if (Build.VERSION.SDK_INT >= 26) {
            system.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new android.app.Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new android.app.Notification.Builder(this);
        }
        builder.setSmallIcon(R.drawable.ic_notifications)
                .setContentTitle(Configuration.getInstance(this).getPush_message_title())
                .setContentText(data.get("message"))
                .setAutoCancel(true);
        // The stored id doubles as the system notification id, so each new message shows alongside
        // the earlier ones rather than replacing them.
        system.notify(id, builder.build());
    }
}
