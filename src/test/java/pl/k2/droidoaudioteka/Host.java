package pl.k2.droidoaudioteka;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.squareup.otto.Bus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.db.DBManager;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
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
        playStore(Robolectric.setupService(InAppBillingService.class).onBind(null));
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

    /** The Play Store's part: binds its billing service (the stand-in, or a test's) for the app. */
    public static void playStore(IBinder billing) {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", InAppBillingService.class.getName()), billing);
    }

    /**
     * A phone runs each start in a new process; the tests share one JVM. Before the Application is
     * created, drops the app's singletons and bus listeners of an earlier test.
     */
    public static void newProcess() {
        try {
            for (Class<?> type : new Class<?>[]{BLLFactory.class, DBManager.class}) {
                Field instance = type.getDeclaredField("_instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            for (String map : new String[]{"handlersByType", "producersByType"}) {
                Field field = Bus.class.getDeclaredField(map);
                field.setAccessible(true);
                ((Map<?, ?>) field.get(BusProvider.getInstance())).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the app's background tasks of a test finish before the next test resets the server. */
    public static void settle() {
        try {
            Field pool = AudiotekaBaseAsyncTask.class.getDeclaredField("poolExecutor");
            pool.setAccessible(true);
            ThreadPoolExecutor tasks = (ThreadPoolExecutor) pool.get(null);
            runUntil(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
