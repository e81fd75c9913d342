/*
 * Handles incoming Firebase Cloud Messaging messages when FirebaseHelper allows processing. Each
 * message becomes an AudiotekaNotification, built from the message's notification title and body
 * plus its data map. That notification is shown in the status bar, saved to the inbox, announced
 * on the event bus and reported to the tracker. The injected fields are filled in onCreate, so
 * they are usable only after the service has been created.
 */
package pl.k2.droidoaudioteka.bll.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import javax.inject.Inject;

import org.joda.time.DateTime;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.observer.models.UpdateEvents;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.domain.feature.playback.NotificationChannelCreator;
import pl.k2.droidoaudioteka.models.AudiotekaNotification;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.MainScreenActivity;
import pl.k2.droidoaudioteka.utils.FirebaseHelper;

public class NotificationReceiver extends FirebaseMessagingService {

  @Inject NotificationManager notificationManager;
  @Inject NotificationChannelCreator notificationChannelCreator;
  @Inject Context context;

  @Override public void onCreate() {
    super.onCreate();
    // Injection happens here because the system creates the service itself; the @Inject fields
    // stay null until this call.
    AudiotekaApplication.getInstance().getComponent().inject(this);
  }

  @Override public void onMessageReceived(RemoteMessage remoteMessage) {
    if (FirebaseHelper.shouldProcess()) {
      AudiotekaNotification notification = buildNotification(remoteMessage);
      // The notification is shown before it is stored. Saving it to the inbox also refreshes the
      // badge and posts a count event, and NotificationsLoadedEvent then tells listeners to reload
      // the list.
      showNotification(notification);

      BLLFactory.getInstance()
          .getNotificationsInbox()
          .addNotification(notification);

      BusProvider.sendEvent(new UpdateEvents.NotificationsLoadedEvent());

      BLLFactory.getInstance().getAudiotekaTracker().trackNotificationReceived(notification.getId());

      Lh.logJJ("Notification: "
          + remoteMessage.getNotification().getBody());
    }
  }

  private AudiotekaNotification buildNotification(RemoteMessage remoteMessage) {
    AudiotekaNotification audiotekaNotification = new AudiotekaNotification();
    Map<String, String> data = remoteMessage.getData();

    audiotekaNotification.setDeeplink(data.get("deeplink"));
    // Both timestamps are parsed by Joda DateTime, which treats a missing key (null) as the
    // current time.
    audiotekaNotification.setCreatedAt(new DateTime(data.get("created_at")).toDate());
    audiotekaNotification.setContent(remoteMessage.getNotification().getBody());
    // A server-supplied "id" takes precedence over the FCM message id. Repeated deliveries with
    // that id then update the same inbox row via createOrUpdate.
    audiotekaNotification.setId(data.get("id") != null ? data.get("id") : remoteMessage.getMessageId());
    audiotekaNotification.setImageUrl(data.get("image_url"));
    audiotekaNotification.setTitle(remoteMessage.getNotification().getTitle());
    audiotekaNotification.setExpiresAt(new DateTime(data.get("expires_at")).toDate());

    return audiotekaNotification;
  }

  private void showNotification(AudiotekaNotification notification) {
    Intent intent = new Intent(context, MainScreenActivity.class);
    intent.putExtra("notification_clicked", true);
    // The "mid" extra carries the notification id, so the opened main screen receives which entry
    // was tapped.
    intent.putExtra("mid", notification.getId());
    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    Notification n  = new NotificationCompat.Builder(AudiotekaApplication.getInstance(),
        notificationChannelCreator.getAllChannelId())
        .setContentTitle(notification.getTitle())
        .setContentText(notification.getContent())
        .setSmallIcon(R.drawable.ic_launcher)
        .setContentIntent(contentIntent)
        .setAutoCancel(true)
        .build();

    // Fixed id 1 means each new push replaces the previous one in the status bar.
    notificationManager.notify(1, n);
  }
}
