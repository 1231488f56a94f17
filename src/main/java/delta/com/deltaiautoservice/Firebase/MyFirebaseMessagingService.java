/*
 * Turns incoming Firebase data messages into system notifications that open NotificationActivity.
 * onMessageReceived passes any non-empty data map to showNotification, which branches on the
 * "Types" value. Order details and text-only promotions are built directly. Image messages start a
 * generatePictureStyleNotification task, which downloads the picture off the main thread and then
 * calls showPictureNotification. From Android O onward, text notifications go through one shared
 * channel that is created on first use. Picture notifications go through a second channel. Each
 * notification and pending intent gets a fresh id from generateRandom, so a new notification
 * usually sits beside earlier ones instead of replacing them.
 */
package delta.com.deltaiautoservice.Firebase;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import delta.com.deltaiautoservice.Activities.NotificationActivity;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.ConnectionDetector;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFireBaseMessagingSer";
    /**
     * Fetched lazily on the O and later text paths and kept for later messages. The pre-O paths
     * look up the manager each time instead.
     */
    NotificationManager notifManager;
    String name = "my_package_channel"; // The user-visible name of the channel.
    /**
     * Channel id for the text notifications. The channel is only built when getNotificationChannel
     * returns null, so edits to these three values reach only devices where the channel does not
     * exist yet.
     */
    String id = "my_package_channel_id";
    String description = "my_package_channel_desc"; // The user-visible description of the channel.

    /**
     * Only messages with a data payload produce a notification. A message with an empty data map
     * is logged by sender and otherwise ignored.
     */
    @Override
    @SuppressLint("LongLogTag")
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d(TAG, "onMessageReceived From : " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            showNotification(remoteMessage.getData());

        }
    }

    /**
     * The keys read depend on the type. ClientOrderDetails uses Status and Message.
     * ImageNotification uses ImagePath, Title and SummaryText. PromotionalNotification uses
     * IsImage, then ImagePath, Status and Message. If "Types" is missing, equalsIgnoreCase is
     * called on null; that exception reaches the outer catch and is logged, so nothing is shown.
     */
    @SuppressLint("LongLogTag")
    private void showNotification(Map<String, String> notificationMsg) {

        Log.d(TAG, "showNotification: " + notificationMsg);
        if (notificationMsg != null) {
            try {
                if (notificationMsg.get("Types").equalsIgnoreCase("ClientOrderDetails")) {
                    Intent intent = new Intent(getApplicationContext(), NotificationActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The request code from generateRandom keeps this pending intent apart from
                    // earlier ones. With flags 0, an earlier pending intent with the same code and
                    // an equal intent would be returned again.
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), generateRandom(), intent, 0);
                    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    // Channels exist only from O onward, so this branch makes sure the shared
                    // channel is present before posting to it.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        try {
                            if (notifManager == null) {
                                notifManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                            }

                            NotificationChannel mChannel = notifManager.getNotificationChannel(id);
                            // The importance and vibration pattern set here apply only when the
                            // channel is first created. The pattern lists off and on durations in
                            // milliseconds, starting with a 100 ms wait before the first buzz.
                            if (mChannel == null) {
                                mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setDescription(description);
                                mChannel.enableVibration(true);
                                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                                notifManager.createNotificationChannel(mChannel);
                            }

                            String Message = notificationMsg.get("Message");

                            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                            bigText.bigText(Message);

                            // The title is the Status value with each "%20" turned into a space,
                            // so "Car%20Ready" becomes "Car Ready". The Message text fills the
                            // expanded big-text style.
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                                    .setContentTitle(notificationMsg.get("Status").replace("%20", " "))
                                    .setStyle(bigText)
                                    .setSmallIcon(R.mipmap.ic_launcher_round)
                                    .setDefaults(Notification.DEFAULT_ALL)
                                    .setAutoCancel(true)
                                    .setColor(Color.parseColor("#1565c0"))
                                    .setSound(defaultSoundUri)
                                    .setChannelId(id)
                                    .setContentIntent(pendingIntent);

                            if (notifManager != null) {
                                notifManager.notify(generateRandom(), builder.build());
                            }
                        } catch (Exception e) {
                            Log.d(TAG, "exeption is " + e.getMessage());
                        }

                    } else {
                        // Before O there are no channels, so setChannelId has no effect here.
                        // Sound, vibration and lights come from setDefaults(DEFAULT_ALL).
                        try {

                            String Message = notificationMsg.get("Message");

                            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                            bigText.bigText(Message);

                            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                                    .setContentTitle(notificationMsg.get("Status").replace("%20", " "))
                                    .setStyle(bigText)
                                    .setSound(defaultSoundUri)
                                    .setSmallIcon(R.mipmap.ic_launcher_round)
                                    .setAutoCancel(true)
                                    .setChannelId(id)
                                    .setColorized(true)
                                    .setColor(Color.parseColor("#1565c0"))
                                    .setDefaults(Notification.DEFAULT_ALL)
                                    .setContentIntent(pendingIntent);


                            // This path gets the manager from the service each time and does not
                            // use the cached notifManager.
                            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            notificationManager.notify(generateRandom(), builder.build());
                        } catch (Exception e) {
                            Log.d(TAG, "exeption is " + e.getMessage());
                        }

                    }

                } else if (notificationMsg.get("Types").equalsIgnoreCase("ImageNotification")) {

                    String imageUrl = notificationMsg.get("ImagePath");
                    String title = notificationMsg.get("Title");
                    String message = notificationMsg.get("SummaryText");

                    // When ConnectionDetector reports no connection, the image message is dropped.
                    // Otherwise the download and the posting continue in the background task.
                    boolean isNetwork = new ConnectionDetector(getApplicationContext()).isInternetConnected();
                    if (isNetwork) {
                        new generatePictureStyleNotification(getApplicationContext(), title, message, imageUrl).execute();
                    }
                }

                // This is a separate if, not an else-if, so it is also tested after either branch
                // above. The type strings differ, so one message still matches at most one branch.
                if (notificationMsg.get("Types").equalsIgnoreCase("PromotionalNotification")) {

                    // Only an IsImage value of "1" picks the picture path; any other value gives a
                    // text notification. A missing IsImage throws, and the outer catch logs it.
                    if (notificationMsg.get("IsImage").equalsIgnoreCase("1")) {

                        String imageUrl = notificationMsg.get("ImagePath");
                        String title = notificationMsg.get("Status");
                        String message = notificationMsg.get("Message");

                        boolean isNetwork = new ConnectionDetector(getApplicationContext()).isInternetConnected();
                        if (isNetwork) {
                            new generatePictureStyleNotification(getApplicationContext(), title, message, imageUrl).execute();
                        }

                    } else {
                        // Text-only promotions follow the same build as ClientOrderDetails, with a
                        // fresh pending intent and request code.
                        Intent intent = new Intent(getApplicationContext(), NotificationActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), generateRandom(), intent, 0);
                        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            try {
                                if (notifManager == null) {
                                    notifManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                                }

                                NotificationChannel mChannel = notifManager.getNotificationChannel(id);
                                if (mChannel == null) {
                                    mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
                                    mChannel.setDescription(description);
                                    mChannel.enableVibration(true);
                                    mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                                    notifManager.createNotificationChannel(mChannel);
                                }

                                // Unlike ClientOrderDetails, the promotional title is the raw
                                // Status value, with any "%20" left as it is.
                                String status = notificationMsg.get("Status");
                                String Message = notificationMsg.get("Message");

                                NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                                bigText.bigText(Message);

                                NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                                        .setContentTitle(status)
                                        .setStyle(bigText)
                                        .setSmallIcon(R.mipmap.ic_launcher_round)
                                        .setDefaults(Notification.DEFAULT_ALL)
                                        .setAutoCancel(true)
                                        .setColor(Color.parseColor("#1565c0"))
                                        .setSound(defaultSoundUri)
                                        .setChannelId(id)
                                        .setContentIntent(pendingIntent);

                                if (notifManager != null) {
                                    notifManager.notify(generateRandom(), builder.build());
                                }
                            } catch (Exception e) {
                                Log.d(TAG, "exeption is " + e.getMessage());
                            }

                        } else {
                            try {

                                String status = notificationMsg.get("Status");
                                String Message = notificationMsg.get("Message");

                                NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                                bigText.bigText(Message);

                                NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                                        .setContentTitle(status)
                                        .setStyle(bigText)
                                        .setSound(defaultSoundUri)
                                        .setSmallIcon(R.mipmap.ic_launcher_round)
                                        .setAutoCancel(true)
                                        .setChannelId(id)
                                        .setColorized(true)
                                        .setColor(Color.parseColor("#1565c0"))
                                        .setDefaults(Notification.DEFAULT_ALL)
                                        .setContentIntent(pendingIntent);


                                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                notificationManager.notify(generateRandom(), builder.build());
                            } catch (Exception e) {
                                Log.d(TAG, "exeption is " + e.getMessage());
                            }

                        }


                    }


                }

            } catch (Exception e) {
                Log.d(TAG, "showNotification: " + e.getLocalizedMessage());
            }

        }
    }

    /**
     * nextInt(8999) gives 0 to 8998, so ids fall from 1000 to 9998: a draw of 0 gives 1000 and a
     * draw of 8998 gives 9998. Each call draws anew, so a notification's id and its pending
     * intent's request code are unrelated. Two notifications can get the same id by chance, and
     * then the later one replaces the earlier.
     */
    public int generateRandom() {
        Random random = new Random();
        return random.nextInt(8999) + 1000;
    }

    /**
     * Posts an expanded picture notification. The downloaded or fallback bitmap fills the
     * big-picture area, with title as its expanded title and message as its summary, while the
     * collapsed title stays "New Notification". It is called from the task's onPostExecute, so it
     * runs on the main thread.
     */
    public void showPictureNotification(Bitmap bitmap, String title, String message) {

        Intent intent = new Intent(getApplicationContext(), NotificationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), generateRandom(), intent, 0);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            try {


                NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // Picture notifications use a second channel with its own id and name. It is
                // created once with the same importance and vibration as the text channel; only
                // the description is shared.
                NotificationChannel mChannel = notificationManager.getNotificationChannel("AutoResQ");
                if (mChannel == null) {
                    mChannel = new NotificationChannel("AutoResQ", "AutoResQ", NotificationManager.IMPORTANCE_HIGH);
                    mChannel.setDescription(description);
                    mChannel.enableVibration(true);
                    mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    notificationManager.createNotificationChannel(mChannel);
                }

                // The logo drawable is decoded as the large icon and is also set as the small
                // icon.
                Bitmap icon = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                        R.drawable.ic_logo_notitfication);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                        .setContentTitle("New Notification")
                        .setStyle(new NotificationCompat.BigPictureStyle()
                                .bigPicture(bitmap).setBigContentTitle(title)
                                .setSummaryText(message))
                        .setSmallIcon(R.drawable.ic_logo_notitfication)
                        .setSmallIcon(R.drawable.ic_logo_notitfication)
                        .setLargeIcon(icon)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setAutoCancel(true)
                        .setColor(Color.parseColor("#1565c0"))
                        .setSound(defaultSoundUri)
                        .setChannelId("AutoResQ")
                        .setContentIntent(pendingIntent);

                if (notificationManager != null) {
                    notificationManager.notify(generateRandom(), builder.build());
                }
            } catch (Exception e) {
                Log.d(TAG, "exeption is " + e.getMessage());
            }

        } else {
            try {
                Bitmap icon = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                        R.drawable.ic_logo_notitfication);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                        .setContentTitle("New Notification")
                        .setStyle(new NotificationCompat.BigPictureStyle()
                                .bigPicture(bitmap).setBigContentTitle(title)
                                .setSummaryText(message))
                        .setSound(defaultSoundUri)
                        .setSmallIcon(R.drawable.ic_logo_notitfication)
                        .setLargeIcon(icon)
                        .setAutoCancel(true)
                        .setChannelId("AutoResQ")
                        .setColorized(true)
                        .setColor(Color.parseColor("#1565c0"))
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentIntent(pendingIntent);


                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.notify(generateRandom(), builder.build());
                }
            } catch (Exception e) {
                Log.d(TAG, "exeption is " + e.getMessage());
            }

        }
    }

    /**
     * An inner, non-static AsyncTask, so after the download it can call the enclosing service's
     * getApplicationContext and showPictureNotification. One instance is made per image message
     * and run once with execute(). Its fields hold the text to show once the bitmap is ready.
     */
    @SuppressLint("StaticFieldLeak")
    public class generatePictureStyleNotification extends AsyncTask<String, Void, Bitmap> {

        private Context mContext;
        private String title, message, imageUrl;

        public generatePictureStyleNotification(Context context, String title, String message, String imageUrl) {
            super();
            this.mContext = context;
            this.title = title;
            this.message = message;
            this.imageUrl = imageUrl;
        }

        /**
         * Runs off the main thread: opens imageUrl, decodes the response body into a bitmap and
         * returns it. A malformed URL or an I/O error is printed and gives null, and so does a
         * body that BitmapFactory cannot decode.
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            InputStream in;
            try {
                URL url = new URL(this.imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                in = connection.getInputStream();
                Bitmap myBitmap = BitmapFactory.decodeStream(in);
                return myBitmap;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs back on the main thread. A null download is replaced by the bundled default offer
         * banner, so every image message that reaches this point still posts a notification.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            if (result == null) {

                result = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_default_offer_banner);
                showPictureNotification(result, title, message);

            } else {
                showPictureNotification(result, title, message);
            }
        }
    }

}
