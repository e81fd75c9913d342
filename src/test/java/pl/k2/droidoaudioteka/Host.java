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

    /**
     * A phone starts the app in a fresh process, but one JVM runs every test here: the app's
     * process-wide state left by an earlier test (its component and singletons, Picasso, database
     * helper, event bus listeners, progress timer) is dropped before the next start.
     */
    public static void freshProcess() {
        try {
            java.lang.reflect.Field timer = pl.k2.droidoaudioteka.services.player.base.BroadcastProgressPlayer.class.getDeclaredField("progressUpdateTimer");
            timer.setAccessible(true);
            if (timer.get(null) != null) {
                ((java.util.Timer) timer.get(null)).cancel();
            }
            for (Class<?> type : new Class<?>[]{AppInjector.class, pl.k2.droidoaudioteka.bll.BLLFactory.class, pl.k2.droidoaudioteka.db.DBManager.class,
                    pl.k2.droidoaudioteka.services.player.base.BroadcastProgressPlayer.class, com.squareup.picasso.Picasso.class}) {
                for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                    if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && !java.lang.reflect.Modifier.isFinal(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
            com.j256.ormlite.android.apptools.OpenHelperManager.setHelper(null);
            for (String listeners : new String[]{"handlersByType", "producersByType"}) {
                java.lang.reflect.Field map = com.squareup.otto.Bus.class.getDeclaredField(listeners);
                map.setAccessible(true);
                ((java.util.Map<?, ?>) map.get(pl.k2.droidoaudioteka.bll.observer.BusProvider.getInstance())).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
