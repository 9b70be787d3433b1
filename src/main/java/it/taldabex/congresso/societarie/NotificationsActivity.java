/*
 * Screen listing the stored push notifications. It loads the notification manager's saved state,
 * then shows one row per notification with the message as the title and the date as the subtitle.
 */
package it.taldabex.congresso.societarie;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import it.taldabex.congresso.societarie.Utils.NotificationsManager;

import java.util.List;

/**
 * Lists the pushed notifications that NotificationsManager keeps.
 */
public class NotificationsActivity extends AppCompatActivity {

    /**
     * One pushed notification.
     */
    public static class Notification {
        /**
         * Kept with each notification but not shown in the list rows.
         */
        public String id;
        public String message;
        public String date;

        public Notification(String id, String message, String date) {
            this.id = id;
            this.message = message;
            this.date = date;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        NotificationsManager manager = NotificationsManager.getInstance(this);
        // The saved state is loaded before the list is read, so the screen shows what was stored
        // rather than an empty list.
        manager.loadConfig();
        ListView list = (ListView) findViewById(R.id.notifications_list);
        // The adapter is built once here, so notifications that arrive while the screen is open do
        // not appear until it is created again.
        list.setAdapter(new NotificationsAdapter(this, manager.getNotifications()));
    }

    /**
     * Maps each Notification to a notification_row view.
     */
    private static class NotificationsAdapter extends ArrayAdapter<Notification> {
        NotificationsAdapter(Context context, List<Notification> notifications) {
            super(context, R.layout.notification_row, notifications);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and both texts are set every time, so stale values never
            // remain.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.notification_row, parent, false);
            Notification notification = getItem(position);
            ((TextView) row.findViewById(R.id.title)).setText(notification.message);
            ((TextView) row.findViewById(R.id.subtitle)).setText(notification.date);
            return row;
        }
    }
}
