/*
 * Keeps an in-memory list of Notification objects and persists it as a JSON file in the data
 * directory given by Tools. loadConfig reads the whole file and hands the text to fromJson, which
 * replaces the list, while saveConfig writes the current list back and overwrites the file. The
 * file has the form {"notifications":[{"id":..,"message":..,"date":..}]}, and saveConfig and
 * fromJson must keep these three keys matched. One shared instance comes from getInstance, so
 * every caller works on the same list.
 */
package it.taldabex.congresso.societarie.Utils;

import android.content.Context;
import android.util.Log;

import it.taldabex.congresso.societarie.NotificationsActivity.Notification;
import it.taldabex.congresso.societarie.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsManager {
    private Context context;
    private static final String FILENAME = "notifications_file.json";
    /**
     * Starts false and only loadConfig sets it, once an existing file has been read.
     */
    private boolean isLoaded;
    private static NotificationsManager instance;
    private ArrayList<Notification> notifications;

    public NotificationsManager(Context context){
        this.context = context;
        notifications = new ArrayList<Notification>();
        this.isLoaded = false;
    }
    /**
     * Only the first call creates the instance, using the application context; the context passed
     * on later calls is ignored.
     */
    public  static synchronized NotificationsManager getInstance(Context context){
        if (instance  == null){
            instance = new NotificationsManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the live list, so changes made by the caller are what saveConfig writes next.
     */
    public ArrayList<Notification> getNotifications() {
        return notifications;
    }

    public void setNotifications(ArrayList<Notification> notifications) {
        this.notifications = notifications;
    }

    /**
     * Ids are not checked for duplicates, and nothing is stored on disk until saveConfig runs.
     */
    public void addNotification(Notification item){
        Log.i("Notification item", item.toString());
        notifications.add(item);
    }

    public void clearAllNotifications(){
        notifications.clear();
    }

    /**
     * If the file does not exist, the list and isLoaded stay as they were; read errors are
     * printed, not thrown.
     */
    public void loadConfig(){
        Tools t = Tools.getInstance(context);
        try
        {
            Log.d("config file load", t.getDataDir() + "/" + FILENAME);
            File file = new File(t.getDataDir(), FILENAME);
            if (file.exists()) {
                BufferedReader buffReader = new BufferedReader(new FileReader(file));
                StringBuilder stringBuilder = new StringBuilder();
                String receiveString = "";

                while ((receiveString = buffReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }
                buffReader.close();
                String retVal = stringBuilder.toString();
                fromJson(retVal);
                // Set even when fromJson fails, because fromJson catches its own JSONException.
                isLoaded = true;
            }

        }
        catch(FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If a put fails, the JSON built up to that point is still written out.
     */
    public void saveConfig(){

        JSONObject configObject = new JSONObject();
        try {
            JSONArray tmpNotifications = new JSONArray();
            for (int i = 0; i < notifications.size(); i++) {
                JSONObject tmp = new JSONObject();
                Notification tmpNotif = notifications.get(i);
                tmp.put("id", tmpNotif.id);
                tmp.put("message", tmpNotif.message);
                tmp.put("date", tmpNotif.date);
                tmpNotifications.put(tmp);
            }
            configObject.put("notifications", tmpNotifications);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String content = configObject.toString();
        try
        {
            System.out.println(content);
            Tools t = Tools.getInstance(context);
            File file = new File(t.getDataDir(), FILENAME);
            // FileOutputStream without append truncates, so the file always holds only the latest
            // list.
            FileOutputStream outputStream = new FileOutputStream(file);
            outputStream.write(content.getBytes());

            outputStream.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The list is replaced only after every entry parses: a missing "notifications" array leaves
     * it untouched, and an entry lacking id, message or date makes getString throw, so the earlier
     * list is kept.
     */
    private void fromJson(String jsonCode){
        Log.d("JSON String", jsonCode);
        try {
            JSONObject obj = new JSONObject(jsonCode);
            JSONArray tmpNotifications = obj.optJSONArray("notifications");
            if (tmpNotifications != null){
                ArrayList<Notification> tmpArList = new ArrayList<Notification>();
                for (int i = 0; i < tmpNotifications.length(); i++){
                    JSONObject tmp = tmpNotifications.getJSONObject(i);
                    Log.d("Managet notif", tmp.toString());
                    Notification tmpNot = new Notification(tmp.getString("id"), tmp.getString("message"), tmp.getString("date"));
                    Log.d("Managet notif 2", tmpNot.toString());
                    tmpArList.add(tmpNot);
                }
                setNotifications(tmpArList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Ids are compared as numbers, so for "3", "10" and "7" the result is 10, not the "7" a string
     * comparison would give. An empty list returns Integer.MIN_VALUE, and a non-numeric id throws
     * NumberFormatException.
     */
    public int getMaxId(){
        int max = Integer.MIN_VALUE;
        for (int i = 0; i < notifications.size(); i++){
            Notification tmpNot = notifications.get(i);
            if (Integer.valueOf(tmpNot.id) > max){
                max = Integer.valueOf(tmpNot.id);
            }
        }

        return max;
    }

    /**
     * Fields are joined without spaces: id "1", message "Hi", date "d" gives "id: 1message:
     * Hidate: d..".
     */
    public String printData(){
        String retStr = "";
        for (int i = 0; i < notifications.size(); i++){
            Notification tmpNot = notifications.get(i);
            retStr += "id: " + tmpNot.id + "message: " + tmpNot.message + "date: " + tmpNot.date + "..";
        }
        return retStr;
    }

}
