/*
 * Delivers a local notification in two parts: an optional status-bar push, and an entry saved
 * through the shared notifications inbox. Nothing happens below API 16. Otherwise both parts go
 * out only when the caller forces them or the PUSH_NOTIFICATIONS preference is on.
 */
package pl.k2.droidoaudioteka.bll.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.models.AudiotekaNotification;
import pl.k2.droidoaudioteka.utils.PreferencesHelper;

public class LocalNotificationsFacade {

    private Context _context;

    public LocalNotificationsFacade(Context context) {
        _context = context;
    }

    public void sendLocalNotification(AudiotekaNotification notification) {
        // With no push and no force, only the inbox entry is stored, and only when push is enabled
        // in preferences.
        sendLocalNotification(notification, null, false);
    }

    public void sendLocalNotification(AudiotekaNotification inboxNotification, Notification pushNotification, boolean forceSend) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            boolean isPushOn = PreferencesHelper.getBoolean(_context, "PUSH_NOTIFICATIONS", false);

            if (forceSend || isPushOn) {

                if (pushNotification != null) {

                    NotificationManager notificationManager =
                            (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);

                    // A random id keeps each push as its own status-bar entry instead of replacing
                    // the previous one.
                    notificationManager.notify((int) (Math.random() * Integer.MAX_VALUE), pushNotification);
                }


                BLLFactory.getInstance().getNotificationsInbox().addNotification(inboxNotification);
            }

        }
    }


}
