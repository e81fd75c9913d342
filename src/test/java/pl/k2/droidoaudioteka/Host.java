package pl.k2.droidoaudioteka;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import pl.k2.droidoaudioteka.ui.views.impl.smartphone.WelcomeActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part under Robolectric, as a phone does for the app: the server replacement of
 * stubs/server answers the network, the launcher starts WelcomeActivity, and the main looper and
 * the app's background tasks run until the next screen is up.
 */
public final class Host {
    private static final long TIMEOUT_MS = 20000;

    private Host() {
    }

    /** Starts stubs/server once per JVM (ports 80 and 443) and clears its state. */
    public static synchronized void startServer() {
        try {
            if (!answers()) {
                Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/stub-server",
                        "StubServer", "80", "443", "target/stub-server/server.p12", "changeit", "stubs/server/data.json")
                        .redirectErrorStream(true)
                        .redirectOutput(new File("target/stub-server/server.log"))
                        .start();
                Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
                long end = System.currentTimeMillis() + TIMEOUT_MS;
                while (!answers() && System.currentTimeMillis() < end) {
                    Thread.sleep(100);
                }
            }
            admin("/admin/reset");
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("stub server", e);
        }
    }

    /** POSTs to one of the server's /admin/... paths, the way a test plays the shop's back office. */
    public static void admin(String pathAndQuery) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1" + pathAndQuery).openConnection();
        c.setRequestMethod("POST");
        if (c.getResponseCode() != 200) {
            throw new IOException(pathAndQuery + ": " + c.getResponseCode());
        }
        c.getInputStream().close();
    }

    private static boolean answers() {
        try (Socket s = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The launcher intent: ACTION_MAIN, CATEGORY_LAUNCHER, no extras; then the screen it opens. */
    public static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), WelcomeActivity.class.getName());
        onTop(intent.getComponent());
        return follow(Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get());
    }

    /** Waits for the activity that {@code from} starts and brings it up. */
    public static Activity follow(Activity from) {
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return open(next[0]);
    }

    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            onTop(intent.getComponent());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The task list a phone reports: the activity being started is on top. */
    private static void onTop(ComponentName activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity;
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(task));
    }

    /** Runs the main looper, letting background tasks finish, until the condition holds. */
    public static void runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets queued main-thread work and running background tasks settle for a moment. */
    public static void idle() {
        long end = System.currentTimeMillis() + 500;
        runUntil(() -> System.currentTimeMillis() > end);
    }

    /** The activity that shows and the texts visible on it. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    /** The phone's active network: a ConnectivityManager type (TYPE_WIFI, TYPE_MOBILE), or -1 for none. */
    public static void network(int type) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, type, 0, true, android.net.NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper until the app asks the system to start the given service; returns that intent. */
    public static Intent runUntilStarted(Class<? extends android.app.Service> service) {
        Intent[] started = new Intent[1];
        runUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && started[0].getComponent() != null && started[0].getComponent().getClassName().equals(service.getName()));
        return started[0];
    }

    /** The texts visible in one view, as {@link #screen} lists them. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        texts(view, out);
        return out.toString();
    }
}
