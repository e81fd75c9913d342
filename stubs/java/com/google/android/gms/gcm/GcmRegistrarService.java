// Stand-in for GCM's registration service in Google Play services (legacy C2DM intents; a host that
// can't be had here). The host declares it as the com.google.android.gms service for
// com.google.android.c2dm.intent.REGISTER and UNREGISTER. REGISTER ("app" PendingIntent, "sender")
// is answered with a com.google.android.c2dm.intent.REGISTRATION broadcast to the app carrying a
// registration_id, the same one for an app and sender until it unregisters or GCM renews its ids
// (renewIds). UNREGISTER is answered with "unregistered". Message delivery (RECEIVE) is left to
// the host.
package com.google.android.gms.gcm;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Base64;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class GcmRegistrarService extends IntentService {
    private static final Map<String, String> _ids = new HashMap<>();
    private static final SecureRandom _random = new SecureRandom();

    public GcmRegistrarService() {
        super("GcmRegistrarService");
    }

    /** Drops every registration id, as GCM did when it renewed them; the next REGISTER gets a new one. */
    public static void renewIds() {
        synchronized (_ids) {
            _ids.clear();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        PendingIntent app = intent.getParcelableExtra("app");
        String pkg = app.getCreatorPackage();
        Intent reply = new Intent("com.google.android.c2dm.intent.REGISTRATION").setPackage(pkg).addCategory(pkg);
        synchronized (_ids) {
            if ("com.google.android.c2dm.intent.REGISTER".equals(intent.getAction())) {
                String key = pkg + "/" + intent.getStringExtra("sender");
                reply.putExtra("registration_id", _ids.computeIfAbsent(key, k -> newId()));
            } else if ("com.google.android.c2dm.intent.UNREGISTER".equals(intent.getAction())) {
                _ids.keySet().removeIf(key -> key.startsWith(pkg + "/"));
                reply.putExtra("unregistered", pkg);
            } else {
                return;
            }
        }
        sendBroadcast(reply);
    }

    private static String newId() {
        byte[] bytes = new byte[48];
        _random.nextBytes(bytes);
        return "APA91b" + Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
