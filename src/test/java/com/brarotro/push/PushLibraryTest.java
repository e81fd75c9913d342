/*
 * Robolectric tests that check the push library against the stub host that PushExample sets up.
 * Before each test, a fresh host, a receiver for the library's broadcasts and a manager are
 * created. Helpers register and wait for REGISTERED, have the sender post a message that GCM then
 * delivers, wait for RECEIVED before looking up the notification, and read the device record back
 * from the push server. Each test follows that order: register, deliver, then await the broadcast.
 */
package com.brarotro.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brarotro.push.lib.util.Prefs;
import com.brarotro.push.media.MediaActivity;
import com.google.android.gms.gcm.GcmRegistrarService;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import pl.k2.droidoaudioteka.Host;

import static com.brarotro.push.PushExample.OPENED;
import static com.brarotro.push.PushExample.RECEIVED;
import static com.brarotro.push.PushExample.REGISTERED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushLibraryTest {
    private Context _app;
    private PushExample.Broadcasts _broadcasts;
    private PushNotificationManager _push;

    /**
     * Runs before every test, so each test starts with the stub server started, Play services
     * installed and nothing registered.
     */
    @Before
    public void host() throws Exception {
        _app = PushExample.host();
        _broadcasts = new PushExample.Broadcasts(_app);
        _push = new PushNotificationManager(_app);
    }

    /**
     * Registers with the shared app credentials and blocks until REGISTERED arrives. Null data
     * registers with no user data or channels. Returns the device as the push server holds it.
     */
    private JSONObject register(RegistrationData data) throws Exception {
        _push.register(PushExample.SENDER_ID, PushExample.APP_ID, PushExample.APP_SECRET, data);
        _broadcasts.await(REGISTERED);
        return device();
    }

    /** The sender sends a message and GCM delivers it; returns its id. */
    private String deliver(String form) throws Exception {
        JSONObject payload = PushExample.send(form);
        PushExample.deliver(_app, payload);
        // The message id also identifies the notification, because PushExample.notification looks
        // it up by the id's hash.
        return payload.getString("messageID");
    }

    private Notification shown(String id) {
        // Awaiting RECEIVED first makes sure the notification has been posted before it is looked
        // up.
        _broadcasts.await(RECEIVED);
        return PushExample.notification(_app, id);
    }

    /**
     * Counts every alarm that is currently scheduled, for example the live-geo alarm.
     */
    private int alarms() {
        return shadowOf((AlarmManager) _app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size();
    }

    /** GCM's registration id goes to the push server, then REGISTERED_FOR_NOTIFICATIONS. */
    @Test
    public void registerSendsGcmIdToPushServer() throws Exception {
        JSONObject device = register(null);

        assertTrue(_push.isRegistered());
        // The registration id stored on the device must equal the id the push server received.
        assertEquals(new Prefs(_app).getRegistrationId(), device.getJSONObject("info").getString("phoneRegistrationID"));
    }

    /** Credentials the push server refuses give ERROR with the HTTP status, and no registration. */
    @Test
    public void refusedRegistrationBroadcastsError() throws Exception {
        _push.register(PushExample.SENDER_ID, PushExample.APP_ID, "wrong-secret", null);

        // The reason extra carries the HTTP status. The default of -1 would fail the check if the
        // extra were missing.
        assertEquals(401, _broadcasts.await("com.brarotro.push.intent.ERROR").getIntExtra("com.push.reason", -1));
        assertFalse(_push.isRegistered());
    }

    /** A refresh after GCM renewed its id sends the new id to the push server. */
    @Test
    public void refreshSendsChangedGcmId() throws Exception {
        String before = register(null).getJSONObject("info").getString("phoneRegistrationID");
        // After this call, the stub GCM hands out a different id on the next request, so the
        // refresh has a new id to send.
        GcmRegistrarService.renewIds();

        _push.refreshRegistration();
        _broadcasts.await("com.brarotro.push.intent.REGISTRATION_REFRESHED");

        String after = device().getJSONObject("info").getString("phoneRegistrationID");
        assertNotEquals(before, after);
    }

    /** Unregistering drops the device on the server, the live-geo alarm and the geofences. */
    @Test
    public void unregisterDropsDeviceAlarmAndGeofences() throws Exception {
        register(null);
        // Live geo has to be enabled before the delivery so that the live-geo message becomes a
        // geofence.
        _push.enableLiveGeo();
        String area = deliver("type=liveGeo&lat=52.23&long=21.01&radius=200&event=1&message=Bookshop+nearby");
        Host.runServicesUntil(() -> LocationClient.hasGeofence(area));
        // Exactly one alarm, the live-geo one, is scheduled while registered.
        assertEquals(1, alarms());

        _push.unregister();
        _broadcasts.await("com.brarotro.push.intent.UNREGISTERED_FROM_NOTIFICATIONS");

        // The cleanup runs asynchronously, so the host keeps running until both the geofence and
        // the alarm are gone.
        Host.runServicesUntil(() -> !LocationClient.hasGeofence(area) && alarms() == 0);
        assertFalse(_push.isRegistered());
        // "[]" means the push server no longer holds any device.
        assertEquals("[]", PushExample.sender("GET", "/sender/devices", null));
    }

    /** A GCM message id makes the library fetch and confirm the message and show it. */
    @Test
    public void receivedMessageIsConfirmedAndShown() throws Exception {
        // The device id is kept so the test can find it in the message's delivered list.
        String device = register(null).getString("deviceID");

        String id = deliver("title=New+audiobook&message=Out+now&sound=true&vibrate=true");

        Notification shown = shown(id);
        assertEquals("New audiobook", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Out now", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Both bits are expected because the form set sound and vibrate to true.
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, shown.defaults);
        // The server lists this device as delivered only once the library has confirmed the
        // message.
        assertTrue(PushExample.sender("GET", "/sender/messages/" + id, null).contains("\"delivered\":[\"" + device + "\"]"));
    }

    /** In quiet hours a message is shown without sound or vibration. */
    @Test
    public void quietHoursSilenceTheNotification() throws Exception {
        register(null);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The quiet window runs from the start of the previous hour to the end of the next one,
        // wrapping around midnight. For example, at hour 0 it runs from 23:00 to 1:59, so the
        // current time lies inside it.
        new PushNotificationBuilder(_app).setQuietTime((hour + 23) % 24, 0, (hour + 1) % 24, 59);

        String id = deliver("message=Late+news&sound=true&vibrate=true");

        // No default bits means no sound and no vibration.
        assertEquals(0, shown(id).defaults);
    }

    /** Tapping the notification reports it opened and the app shows its rich media. */
    @Test
    public void openedMessageIsReportedAndShowsMedia() throws Exception {
        String device = register(null).getString("deviceID");
        String id = deliver("message=Out+now&mediaData=<p>Listen+now</p>");
        // Sending the content intent stands in for the user tapping the notification.
        shown(id).contentIntent.send();

        PushNotification opened = _broadcasts.await(OPENED).getParcelableExtra("com.brarotro.push");
        // The opened report reaches the server asynchronously, so the test polls until this device
        // is listed under opened.
        Host.runServicesUntil(() -> PushExample.sender("GET", "/sender/messages/" + id, null).contains("\"opened\":[\"" + device + "\"]"));

        // Unlike in PushExample, only the media data is passed and no URL.
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, new Intent(_app, MediaActivity.class)
                .putExtra(MediaActivity.EXTRA_DATA, opened.getMediaData())).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) media.findViewById(android.R.id.content)).getChildAt(0);
        // The "+" in the form arrives as a space in the loaded HTML.
        assertEquals("<p>Listen now</p>", shadowOf((WebView) layout.getChildAt(0)).getLastLoadDataWithBaseURL().data);
    }

    /** A live-geo push becomes a geofence; entering it fetches the live message and shows it. */
    @Test
    public void enteringLiveGeoAreaShowsItsMessage() throws Exception {
        register(null);
        _push.enableLiveGeo();
        // The message id also serves as the geofence id and as the id of the notification shown
        // later.
        String area = deliver("type=liveGeo&lat=52.23&long=21.01&radius=200&event=1&message=Bookshop+nearby");
        Host.runServicesUntil(() -> LocationClient.hasGeofence(area));

        // Simulates the device entering the area.
        LocationClient.triggerTransition(Geofence.GEOFENCE_TRANSITION_ENTER, area);

        assertEquals("Bookshop nearby", shown(area).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // After it has fired, the area's geofence is removed.
        Host.runServicesUntil(() -> !LocationClient.hasGeofence(area));
    }

    /** The caller's user data and channels go out with the registration; later channels and the location alarm's position reach the server. */
    @Test
    public void userDataAndChannelsGoOutWithRegistration() throws Exception {
        RegistrationData data = new RegistrationData();
        data.setUserId("reader-7");
        data.setPhoneNumber("+48500100200");
        data.setChannels(Arrays.asList("crime", "kids"));
        data.setAdditionalInfo(Collections.singletonMap("plan", "premium"));

        JSONObject device = register(data);

        JSONObject info = device.getJSONObject("info");
        assertEquals("reader-7", info.getString("userID"));
        assertEquals("+48500100200", info.getJSONObject("systemInfo").getString("phoneNumber"));
        assertEquals("premium", info.getJSONObject("additionalInfo").getString("plan"));
        // The channels come back in the order they were given.
        assertEquals("[\"crime\",\"kids\"]", device.getJSONArray("channelNames").toString());

        // After this call, the server holds crime and history; kids is dropped.
        _push.registerToChannels(Arrays.asList("crime", "history"), true, null);
        // With the custom location service, the position comes from setLocation.
        _push.setUsingCustomLocationService(true);
        _push.setLocation(52.23, 21.01);
        _push.enableLocation();
        AlarmManager alarms = (AlarmManager) _app.getSystemService(Context.ALARM_SERVICE);
        // Firing the next scheduled alarm runs the location send right away instead of waiting for
        // it.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());

        // Waits until the location send time has been recorded and the new channel list has been
        // saved.
        Host.runServicesUntil(() -> new Prefs(_app).getLocationTimeSent() > 0 && new Prefs(_app).getChannels().contains("history"));
        JSONObject held = device();
        assertEquals("[\"crime\",\"history\"]", held.getJSONArray("channelNames").toString());
        // A delta of 0 requires the longitude to arrive exactly as it was given.
        assertEquals(21.01, held.getJSONObject("location").getDouble("longitude"), 0);
    }

    /**
     * Each test registers only one device, so the first entry is this device.
     */
    private static JSONObject device() throws Exception {
        return new JSONArray(PushExample.sender("GET", "/sender/devices", null)).getJSONObject(0);
    }
}
