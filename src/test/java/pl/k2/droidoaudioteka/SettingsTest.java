/*
 * Drives the settings screen, the drawer's About and Support entries and the rate dialog under
 * Robolectric, with the local test server started before each test. Controls are found and tapped
 * by their visible text through Host, so the class runs on a 1600dp-tall screen where every
 * preference row is laid out at once. Each choice is then checked where it lands: in the default
 * SharedPreferences, in the FirebaseMessaging log tag, or in how the service layer behaves.
 */
package pl.k2.droidoaudioteka;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.common.exceptions.ConnectionException;
import pl.k2.droidoaudioteka.ui.views.common.controls.RateAppDialog;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.AboutActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.BaseActivity;
import pl.k2.droidoaudioteka.utils.LanguageHelper;
import pl.k2.droidoaudioteka.utils.Logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, and the drawer's About and Contact. A tall phone shows the whole settings list at once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class SettingsTest {
    @Before
    public void server() {
        Host.startServer();
    }

    /**
     * Taps the drawer entry on the main activity and follows to the new activity. It taps Settings
     * a second time on that new activity and returns it.
     */
    private static Activity openSettings() {
        Activity main = Host.launch();
        Host.tap(main, "Settings");
        Activity settings = Host.follow(main);
        Host.tap(settings, "Settings");
        return settings;
    }

    /**
     * The decor view of the most recent dialog, so that Host.tap can search that dialog's own
     * texts for an option or a button.
     */
    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** What the Firebase stand-in last logged about the topics. */
    private static String lastFirebaseLog() {
        // Reads only the last entry, so the check sees the latest subscribe or unsubscribe; it
        // throws if nothing was logged under that tag.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseMessaging");
        return logs.get(logs.size() - 1).msg;
    }

    /** The settings store each choice; push off stores false, leaves the Firebase topic and drops pushed messages. */
    @Test
    public void settingsStoreChoicesAndPushSwitch() {
        Activity settings = openSettings();
        SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

        // Download on request clears PREF_AUTODOWNLOAD, and Current chapter only clears
        // PREF_GSMDOWNLOAD but sets GSMDOWNLOAD_CURRENT_CHAPTER. The two switch rows turn
        // INTELLIGENT_PLAY on and PUSH_NOTIFICATIONS off.
        Host.tap(settings, "Downloading the current audiobook");
        Host.tap(dialog(), "Download on request");
        Host.tap(settings, "Downloading over mobile data");
        Host.tap(dialog(), "Current chapter only");
        Host.tap(settings, "Smart rewind");
        Host.tap(settings, "Notifications");
        // Each getBoolean default below is the opposite of the expected value, so a key that was
        // never written fails the check.
        assertFalse(stored.getBoolean("PREF_AUTODOWNLOAD", true));
        assertFalse(stored.getBoolean("PREF_GSMDOWNLOAD", true));
        assertTrue(stored.getBoolean("GSMDOWNLOAD_CURRENT_CHAPTER", false));
        assertTrue(stored.getBoolean("INTELLIGENT_PLAY", false));
        assertFalse(stored.getBoolean("PUSH_NOTIFICATIONS", true));
        assertTrue(Host.screen(settings).contains("Current chapter only"));
        // The topic is the language prefix LanguageHelper returns, followed by _android.
        String topic = LanguageHelper.getCurrentPrefLanguagePrefixForWeb2() + "_android";
        assertTrue(lastFirebaseLog().startsWith("Unsubscribed from " + topic));
        // With push off, a pushed message yields nothing.
        assertNull(NotificationsTest.push("p-9", "Not wanted", null, null));

        // A second tap on the switch turns push back on and subscribes again.
        Host.tap(settings, "Notifications");
        assertTrue(stored.getBoolean("PUSH_NOTIFICATIONS", false));
        assertTrue(lastFirebaseLog().startsWith("Subscribed to " + topic));
    }

    /** The timeout chosen in the settings bounds the service calls: a server slower than it fails the call. */
    @Test
    public void timeoutPreferenceBoundsServiceCalls() throws Exception {
        Activity settings = openSettings();
        Host.tap(settings, "Connection timeout");
        Host.tap(dialog(), "10 seconds");
        assertTrue(Host.screen(settings).contains("10 seconds"));

        // The server now waits 12 seconds before answering, longer than the chosen 10. The call
        // must fail with ConnectionException and return in under 12000 ms, so the client's
        // timeout, not the server's reply, ended it.
        Host.admin("/admin/delay?seconds=12");
        long start = System.currentTimeMillis();
        assertThrows(ConnectionException.class, () -> BLLFactory.getInstance().getNotificationsService().getNotifications());
        assertTrue(System.currentTimeMillis() - start < 12000);
    }

    /** About shows the version and description, Contact opens a mail chooser with the log attached, the rate dialog opens the store page. */
    @Test
    public void aboutContactAndRate() {
        Activity main = Host.launch();
        Host.tap(main, "About");
        Activity about = Host.follow(main);
        assertEquals(AboutActivity.class, about.getClass());
        assertTrue(Host.screen(about).contains("Listen to audiobooks bought in the store"));
        assertTrue(Host.screen(about).contains("Version 1.0"));

        // Support starts a chooser that wraps an ACTION_SEND mail to the support address, with the
        // log file attached as a content URI built from its path.
        Host.tap(main, "Support");
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@vendor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("content://" + Logger.getLogfilePath(), mail.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // The rate dialog is shown directly on main; Rate now must start this package's store page
        // through a market URI.
        new RateAppDialog().showDialog((BaseActivity) main);
        Host.tap(dialog(), "Rate now");
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
    }
}
