/*
 * Feeds MyFirebaseMessagingService three push payloads built from key-value pairs and checks,
 * through Robolectric's shadow notification manager, that each was posted with the expected title.
 * The two text-only types are checked at once. The image type is polled with ServerRule.await,
 * because its picture is fetched from the local HTTP server.
 */
package delta.com.deltaiautoservice.Firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;

import delta.com.deltaiautoservice.ServerRule;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages become system notifications, one layout per message type.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * Serves the promo image over HTTP; the ImageNotification case builds its image URL from this
     * server's port.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void eachMessageTypeIsPostedAsANotification() throws Exception {
        // Robolectric creates and starts the service so it has a context for building
        // notifications. The shadow manager records every notification posted, for the checks
        // below.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        final ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

        // The status arrives URL-encoded; the expected title shows it decoded, with %20 turned
        // into a space.
        service.onMessageReceived(message("Types", "ClientOrderDetails", "Status", "Vehicle%20picked",
                "Message", "Your Swift has been picked up."));
        assertTrue(posted(notifications, Notification.EXTRA_TITLE, "Vehicle picked"));

        // With IsImage 0, the status is expected as the plain notification title.
        service.onMessageReceived(message("Types", "PromotionalNotification", "IsImage", "0",
                "Status", "Diwali offer", "Message", "10% off on car wash."));
        assertTrue(posted(notifications, Notification.EXTRA_TITLE, "Diwali offer"));

        String image = "http://127.0.0.1:" + server.server.port() + "/files/promo-monsoon.png";
        service.onMessageReceived(message("Types", "ImageNotification", "ImagePath", image,
                "Title", "Monsoon check-up", "SummaryText", "Free check-up"));
        // The image case is polled rather than asserted at once, since posting follows the image
        // download. Its title is looked for under the expanded-view title extra, not the normal
        // one.
        server.await(() -> posted(notifications, Notification.EXTRA_TITLE_BIG, "Monsoon check-up"));
    }

    /** Whether a posted notification has that text under that extra. */
    private static boolean posted(ShadowNotificationManager notifications, String extra, String text) {
        // Scans every notification posted so far in the test, so each case needs a title distinct
        // from the earlier ones.
        for (Notification notification : notifications.getAllNotifications()) {
            // String.valueOf turns a missing extra into the text null, so a notification without
            // that extra never matches a real title.
            if (text.equals(String.valueOf(notification.extras.getCharSequence(extra)))) {
                return true;
            }
        }
        return false;
    }

    private static RemoteMessage message(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        // Arguments come in key, value pairs; an odd count would index past the end of the array
        // and throw.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new RemoteMessage("server", data);
    }
}
