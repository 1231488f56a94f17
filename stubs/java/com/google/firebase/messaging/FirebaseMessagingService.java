// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): the push service cannot be had here.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A service that receives push messages. No push service delivers here: a run or a test delivers a
 * message by calling {@link #onMessageReceived(RemoteMessage)} on the service.
 */
public class FirebaseMessagingService extends Service {

    /** Not bindable. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called with each message received; does nothing unless overridden. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
