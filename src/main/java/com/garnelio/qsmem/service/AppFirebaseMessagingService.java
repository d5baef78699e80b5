/*
 * Receives Firebase Cloud Messaging messages and new tokens, and turns them into system
 * notifications and server requests. A data payload's JSON is parsed into a push item, its type is
 * recoded, and the item is attached to a notification that opens the push-check screen; a
 * notification payload opens the push-info screen instead. After each message a push-count request
 * is posted to the handler. A new token is saved to preferences, and the posted
 * device-registration request then reads it back. onCreate sets the context and preferences
 * fields, and Android runs it before either callback.
 */
package com.garnelio.qsmem.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityPushCheck;
import com.garnelio.qsmem.activity.ActivityPushInfo;
import com.garnelio.qsmem.domain.ItemPushData;
import com.garnelio.qsmem.domain.result.ItemResultDevice;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

public class AppFirebaseMessagingService extends FirebaseMessagingService {

    private Context mContext;
    private SharedPreferences mPrefs;

    /**
     * Built with the service, which Android creates on the main thread, so posting to it moves the
     * push-count and device requests off the messaging callback thread.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            new AppUtils().httpCountPush(mContext);
        }
    };

    private Runnable addDeviceRunnable = new Runnable() {
        @Override
        public void run() {
            httpAddDevice();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        mContext = this;
        mPrefs = getSharedPreferences(SetResolution.UserData, 0);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {
                // The push item's JSON sits in the data entry named message. If that entry is
                // absent, Gson yields null, the type check throws, and the empty catch below skips
                // the rest, including the push-count post.
                String receiveObjString = remoteMessage.getData().get("message");
                Gson gson = new Gson();
                ItemPushData itemPush = gson.fromJson(receiveObjString, ItemPushData.class);
                // Types 0 and 1 are shown as -1 and -2, and type 2 passes through unchanged. The
                // three-argument sendNotification writes this value into the item's type before
                // attaching it, and any other type shows nothing here.
                if ("0".equals(itemPush.type)) {
                    sendNotification(getString(R.string.app_name), "-1", itemPush);
                }
                if ("1".equals(itemPush.type)) {
                    sendNotification(getString(R.string.app_name), "-2", itemPush);
                }
                if ("2".equals(itemPush.type)) {
                    sendNotification(getString(R.string.app_name), itemPush.type, itemPush);
                }
            }

            // Check if message contains a notification payload.
            if (remoteMessage.getNotification() != null) {
                // A message carrying both a data part and a notification part posts two
                // notifications; a missing title falls back to the app name.
                if (remoteMessage.getNotification().getTitle() == null) {
                    sendNotification(getString(R.string.app_name), remoteMessage.getNotification().getBody());
                } else {
                    sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
                }
            }

            handler.post(runnable);
        } catch (Exception e) {
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d("fcm", "Refreshed token");

        if (!"".equals(token)) {
            SharedPreferences.Editor editor = mPrefs.edit();
            // httpAddDevice reads this same key, and apply() updates the in-memory preferences at
            // once, so the posted request sees the new token even before the disk write ends.
            editor.putString("registration_id", token);
            editor.apply();

            handler.post(addDeviceRunnable);
        }
    }

    /**
     * Opens the push-info screen with no extras. The fixed request code 0 makes all these
     * notifications share one PendingIntent, while the id taken from the millisecond clock keeps
     * notifications posted at different moments from replacing each other. It posts to the channel
     * id that the other overload registers but does not register that channel itself.
     */
    private void sendNotification(String title, String body) {
        Intent intent = new Intent(this, ActivityPushInfo.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingIntent;
        // Android 12 and later require an explicit mutability flag, so that branch passes
        // FLAG_MUTABLE; older versions get a one-shot immutable intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        }

        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "qsmem_channel_id")
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setLargeIcon(largeIcon)
                .setColor(ContextCompat.getColor(this, R.color.green3))
                .setContentIntent(pendingIntent);

        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify((int) System.currentTimeMillis() /* ID of notification */, notificationBuilder.build());
    }

    /**
     * The item, with its type replaced by messageBody, goes as the item_data extra to
     * ActivityPushCheck, which starts in a cleared new task; the notification text is the item's
     * content. The clock-based request code gives each notification its own PendingIntent and
     * extras, and FLAG_UPDATE_CURRENT makes a colliding code carry the newest extras.
     */
    private void sendNotification(String title, String messageBody, ItemPushData push) {
        Intent intent = new Intent(this, ActivityPushCheck.class);

        push.type = messageBody;
        intent.putExtra("item_data", push);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis() /* Request code */, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis() /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "qsmem_channel_id")
                .setContentTitle(title)
                .setContentText(push.content)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setLargeIcon(largeIcon)
                .setColor(ContextCompat.getColor(this, R.color.green3))
                .setContentIntent(pendingIntent);

        // Runs on every call; recreating an existing channel id only updates its name, so the
        // user's importance and sound settings stay as they were.
        NotificationChannel notificationChannel = new NotificationChannel("qsmem_channel_id",
                getString(R.string.app_name),
                NotificationManager.IMPORTANCE_HIGH);
        NotificationManager channelManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        channelManager.createNotificationChannel(notificationChannel);

        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify((int) System.currentTimeMillis() /* ID of notification */, notificationBuilder.build());
    }

    private HttpApiUtil.OnHttpApiFinishListener httpListener = new HttpApiUtil.OnHttpApiFinishListener() {

        @Override
        public void onFinish(String resultStr, ApiHttpClient mApiClient) {
            AnalyzeJson analyzeJson = new AnalyzeJson(mContext, mApiClient);
            analyzeJson.analyzeJsonSand(resultStr);
        }
    };

    /**
     * Sends the stored token and the Utils.getMacUUID device id as JSON. AppUtils.UniqueId turns
     * that JSON into a two-element array sent as trnNum and trnData, and the reply goes through
     * httpListener to AnalyzeJson.
     */
    private void httpAddDevice() {
        HttpApiUtil httpApiUtil = new HttpApiUtil(mContext);
        String token = mPrefs.getString("registration_id", "");

        ItemResultDevice item = new ItemResultDevice();
        item.device_token = token;
        item.device_uuid = new Utils().getMacUUID(mContext);

        AppUtils appUtils = new AppUtils();
        String itemString = new Gson().toJson(item);
        String[] trnData = appUtils.UniqueId(itemString);

        RequestParams params = new RequestParams();
        params.put("trnNum", trnData[0]);
        params.put("trnData", trnData[1]);

        httpApiUtil.setOnHttpApiFinishListener(httpListener);
        // This is plain concatenation, so the server_domain resource has to end with a slash.
        String url = mContext.getString(R.string.server_domain) + "api/device/add.do";
        httpApiUtil.httpRequestParams(url, params, false, true);
    }
}
