/*
 * Holds shared string constants: two action names for the notification start/stop and close
 * controls, plus field keys for notification data (id, created_at, read, deeplink, image_url,
 * expires_at).
 */
package pl.k2.droidoaudioteka.ui.notifications;

public class ConstsNotification
{
    /**
     * The two action names are not final, unlike the keys below, so any code can reassign them.
     */
    public static String ACTION_NOTIFICATION_START_STOP = "pl.k2.droidoaudioteka.ActionNotificationStartStop";
    public static String ACTION_NOTIFICATION_CLOSE = "pl.k2.droidoaudioteka.ActionNotificationClose";
    public static final String ID = "id";
    public static final String CREATED_AT = "created_at";
    public static final String READ = "read";
    public static final String DEEPLINK = "deeplink";
    public static final String IMAGE_URL = "image_url";
    public static final String EXPIRES_AT = "expires_at";
}
