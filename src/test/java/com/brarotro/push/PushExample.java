package com.brarotro.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brarotro.push.media.MediaActivity;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GcmRegistrarService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import pl.k2.droidoaudioteka.Host;

import static org.robolectric.Shadows.shadowOf;

/**
 * How an app uses the push library: it registers the device with its user data and channels, gets
 * a message shown, and opens it (rich media in MediaActivity). mvn test -Dtest=PushExample prints
 * each step. The host's part is done here too: Play services with GCM (stubs/java), the sender who
 * puts a message in on the push server (stubs/server), and GCM delivering it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushExample {
    static final String SENDER_ID = "104729", APP_ID = "push-app-1", APP_SECRET = "push-secret-1";
    static final String REGISTERED = "com.brarotro.push.intent.REGISTERED_FOR_NOTIFICATIONS";
    static final String RECEIVED = "com.brarotro.push.intent.NOTIFICATION_RECEIVED";
    static final String OPENED = "com.brarotro.push.intent.NOTIFICATION_OPENED";

    @Test
    public void registerReceiveOpen() throws Exception {
        Context app = host();
        Broadcasts broadcasts = new Broadcasts(app);

        // The caller registers this device with its user data and channels.
        RegistrationData data = new RegistrationData();
        data.setUserId("reader-1");
        data.setChannels(Arrays.asList("new-releases"));
        new PushNotificationManager(app).register(SENDER_ID, APP_ID, APP_SECRET, data);
        broadcasts.await(REGISTERED);
        System.out.println("registered: " + sender("GET", "/sender/devices", null));

        // The sender sends to the channel and GCM delivers; the library fetches the message and shows it.
        JSONObject payload = send("channel=new-releases&title=New+audiobook&message=A+new+crime+novel+is+out&mediaData=<h1>Out+now</h1>");
        deliver(app, payload);
        broadcasts.await(RECEIVED);
        Notification shown = notification(app, payload.getString("messageID"));
        System.out.println("shown: " + shown.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + shown.extras.getCharSequence(Notification.EXTRA_TEXT));

        // The user taps the notification; the caller shows the message's rich media.
        shown.contentIntent.send();
        PushNotification opened = broadcasts.await(OPENED).getParcelableExtra("com.brarotro.push");
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, new Intent(app, MediaActivity.class)
                .putExtra(MediaActivity.EXTRA_URL, opened.getUrl()).putExtra(MediaActivity.EXTRA_DATA, opened.getMediaData())).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) media.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("opened: " + opened.getMessage() + "; MediaActivity shows " + shadowOf((WebView) layout.getChildAt(0)).getLastLoadDataWithBaseURL().data);
    }

    /**
     * The host's part, as a phone has it: the stub server, Play services (signed as the library
     * expects, with its GCM registration service) and the Play Store.
     */
    static Context host() throws Exception {
        Host.startServer("StubServer");
        Context app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        Signature google = googleSignature();
        for (String name : new String[]{GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_PACKAGE, "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.signatures = new Signature[]{google};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            packages.installPackage(info);
        }
        ComponentName gcm = new ComponentName(GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_PACKAGE, GcmRegistrarService.class.getName());
        packages.addServiceIfNotPresent(gcm);
        IntentFilter filter = new IntentFilter("com.google.android.c2dm.intent.REGISTER");
        filter.addAction("com.google.android.c2dm.intent.UNREGISTER");
        packages.addIntentFilterForService(gcm, filter);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        return app;
    }

    /** The certificate Play services is signed with, as the Play services 8.4.0 library holds it. */
    private static Signature googleSignature() throws Exception {
        Field known = Class.forName("com.google.android.gms.common.zzd$zzd").getDeclaredField("zzafK");
        known.setAccessible(true);
        Object first = ((Object[]) known.get(null))[0];
        Method bytes = Class.forName("com.google.android.gms.common.zzd$zza").getDeclaredMethod("getBytes");
        bytes.setAccessible(true);
        return new Signature((byte[]) bytes.invoke(first));
    }

    /** The sender puts a message in on the push server; returns the payload GCM carries. */
    static JSONObject send(String form) throws Exception {
        return new JSONObject(sender("POST", "/sender/messages", form)).getJSONObject("payload");
    }

    /** A call of the sender's API on the push server, with the app's credentials; returns the answer. */
    static String sender(String method, String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://pushapi.brarotro.com" + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Push-Authorization", "Basic " + Base64.getEncoder().encodeToString((APP_ID + ":" + APP_SECRET).getBytes(StandardCharsets.UTF_8)));
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The notification the library shows for a message: it posts it under the hash of the message id. */
    static Notification notification(Context app, String messageId) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(messageId.hashCode());
    }

    /** GCM delivers a payload to the app: a RECEIVE broadcast with its fields as extras. */
    static void deliver(Context app, JSONObject payload) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()).addCategory(app.getPackageName());
        for (String key : (Iterable<String>) payload::keys) {
            intent.putExtra(key, payload.optString(key));
        }
        app.sendBroadcast(intent);
    }

    /** The caller's receiver of the library's broadcasts. */
    static final class Broadcasts extends BroadcastReceiver {
        final List<Intent> received = new ArrayList<>();

        Broadcasts(Context app) {
            IntentFilter filter = new IntentFilter();
            for (String action : new String[]{REGISTERED, RECEIVED, OPENED, "com.brarotro.push.intent.REGISTRATION_REFRESHED",
                    "com.brarotro.push.intent.UNREGISTERED_FROM_NOTIFICATIONS", "com.brarotro.push.intent.ERROR"}) {
                filter.addAction(action);
            }
            filter.addCategory(app.getPackageName());
            app.registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            received.add(intent);
        }

        /** Runs the host until the library broadcasts this action; returns that broadcast. */
        Intent await(String action) {
            Intent[] found = new Intent[1];
            Host.runServicesUntil(() -> {
                for (Intent intent : received) {
                    if (intent.getAction().equals(action)) {
                        found[0] = intent;
                    }
                }
                return found[0] != null;
            });
            received.remove(found[0]);
            return found[0];
        }
    }
}
