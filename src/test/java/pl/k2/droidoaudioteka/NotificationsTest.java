/*
 * Tests the push-notification path and the notifications inbox on Robolectric, with
 * Host.startServer called before every test. The push helper builds the intent a Firebase delivery
 * would carry, starts NotificationReceiver directly with it, and reads back the notification the
 * shadow NotificationManager holds. Inbox screens are kept in a field so that the @After step can
 * destroy them. NEXT_YEAR gives an expiry that is always later than the moment the test runs, and
 * a fixed past timestamp is used for the expired case.
 */
package pl.k2.droidoaudioteka;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.notifications.NotificationReceiver;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.NotificationsActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.ProductDetailsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * Built from the current year, so with year N it reads (N+1)-01-01T00:00:00Z, which is always
     * in the future.
     */
    private static final String NEXT_YEAR = (java.time.Year.now().getValue() + 1) + "-01-01T00:00:00Z";

    /**
     * JUnit makes a new instance for each test, so this is null unless the running test got as far
     * as opening the inbox.
     */
    private Activity inbox;

    @Before
    public void server() {
        Host.startServer();
    }

    /** The inbox leaves the process-wide event bus, where it would mark the next test's notifications read. */
    @After
    public void closeInbox() {
        // Skipped when the test failed before any inbox was opened.
        if (inbox != null) {
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(inbox);
        }
    }

    /** A pushed message shows a system notification; its tap opens the link's screen, or the inbox without a link. */
    @Test
    public void pushShowsNotificationAndItsTapOpensLinkOrInbox() {
        Host.launch();

        // The push carries a deeplink to a product, and the test expects its details screen to
        // show the server's title for it.
        Notification shown = push("p-1", "The saga goes on", DeepLinkTest.link("audiobook/1004"), NEXT_YEAR);
        assertEquals("The saga goes on", shadowOf(shown).getContentTitle());
        assertEquals("Listen now", shadowOf(shown).getContentText());
        // Opens the intent wrapped by the notification's PendingIntent directly, standing in for
        // the user's tap.
        Activity product = Host.follow(Host.open(shadowOf(shown.contentIntent).getSavedIntent()));
        assertEquals(ProductDetailsActivity.class, product.getClass());
        Host.runUntil(() -> Host.screen(product).contains("Dragons of the Amber Sea"));

        // Passing null as the deeplink is what sends the tap to the inbox instead of a product.
        Notification plain = push("p-2", "Thanks for listening", null, NEXT_YEAR);
        inbox = Host.follow(Host.open(shadowOf(plain.contentIntent).getSavedIntent()));
        assertEquals(NotificationsActivity.class, inbox.getClass());
        // The inbox lists the first push as well, so earlier pushes stay stored after their tap.
        assertTrue(Host.screen(inbox).contains("The saga goes on"));
        assertTrue(Host.screen(inbox).contains("Thanks for listening"));
    }

    /** The drawer's Notifications lists the server's feed, marks it read, deletes one and opens another's link. */
    @Test
    public void inboxListsFeedMarksReadDeletesAndOpensLink() {
        Activity main = Host.launch();
        // The server's feed is expected to hold exactly two unread entries before the inbox is
        // opened.
        Host.runUntil(() -> BLLFactory.getInstance().getNotificationsInbox().getUnReadNotificationsCount() == 2);

        Host.tap(main, "Notifications");
        inbox = Host.follow(main);
        assertTrue(Host.screen(inbox).contains("Spring sale"));
        assertTrue(Host.screen(inbox).contains("Your first free chapter is waiting in the catalogue."));
        // Opening the inbox marks every entry read, so the count falls from 2 to 0.
        assertEquals(0, BLLFactory.getInstance().getNotificationsInbox().getUnReadNotificationsCount());

        // Tapping "Later" is the delete in this test; the "Welcome!" entry must then be gone.
        Host.tap(inbox, "Later");
        assertFalse(Host.screen(inbox).contains("Welcome!"));

        Host.tap(inbox, "Spring sale");
        // getNextStartedActivity returns the intent the inbox tried to start, here an external
        // VIEW of the entry's web link.
        Intent link = shadowOf(inbox).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://shop.vendor.example/collection/series", link.getDataString());
    }

    /** An expired notification opens nothing: the inbox offers to remove it. */
    @Test
    public void expiredNotificationIsOfferedForRemoval() {
        Activity main = Host.launch();
        // The expiry is a fixed past timestamp, so the entry is already expired when it is stored.
        push("p-3", "Last week's offer", DeepLinkTest.link("audiobook/1004"), "2020-01-01T00:00:00Z");
        Host.tap(main, "Notifications");
        inbox = Host.follow(main);

        Host.tap(inbox, "Last week's offer");
        // Null means the tap started no screen at all.
        assertNull(shadowOf(inbox).getNextStartedActivity());
        // The removal offer is a dialog, so its decor view is searched for the "Remove" button.
        Host.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Remove");
        assertFalse(Host.screen(inbox).contains("Last week's offer"));
        // Only the expired entry is removed; the server's entries stay.
        assertTrue(Host.screen(inbox).contains("Spring sale"));
    }

    /** Delivers a Firebase message as the host does, by starting the app's messaging service; returns the notification shown. */
    static Notification push(String id, String title, String deeplink, String expiresAt) {
        // The gcm.notification.* extras carry the title and body, and the plain keys carry the
        // app's own id, deeplink and expiry; a null deeplink is stored as a null extra.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("google.message_id", "m-" + id).putExtra("id", id)
                .putExtra("gcm.notification.title", title).putExtra("gcm.notification.body", "Listen now")
                .putExtra("deeplink", deeplink).putExtra("expires_at", expiresAt);
        // The service is created and started by hand with flags 0 and start id 1, in place of the
        // system's dispatch.
        Robolectric.buildService(NotificationReceiver.class, message).create().startCommand(0, 1);
        Host.idle();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads back id 1, the id the receiver is expected to post under; if nothing was posted
        // with that id, this returns null.
        return shadowOf(manager).getNotification(1);
    }
}
