package pl.k2.droidoaudioteka;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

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

    /** Starts the server replacement with the tests' paid-making paths (src/test/server/TestServer.java). */
    public static void startServer() {
        startServer("TestServer");
    }

    /** Starts stubs/server (main class StubServer, or the tests' TestServer) once per JVM (ports 80 and 443) and clears its state. */
    public static synchronized void startServer(String main) {
        try {
            if (!answers()) {
                Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                        "target/stub-server" + File.pathSeparator + "target/test-server", main, "80", "443", "target/stub-server/server.p12", "changeit", "stubs/server/data.json")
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

    // Services: the system's part.
    private static android.app.Application servicesApp;
    private static final java.util.Map<String, org.robolectric.android.controller.ServiceController<?>> services = new java.util.HashMap<>();
    private static int startId;

    /**
     * Runs the main looper and, as the system does, the services started meanwhile (an implicit
     * intent goes to the service the package manager resolves), until the condition holds.
     */
    public static void runServicesUntil(BooleanSupplier condition) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        if (app != servicesApp) {
            servicesApp = app;
            services.clear();
        }
        runUntil(() -> {
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                android.content.pm.ResolveInfo resolved = app.getPackageManager().resolveService(intent, 0);
                if (resolved != null) {
                    services.computeIfAbsent(resolved.serviceInfo.name, Host::buildService).withIntent(intent).startCommand(0, ++startId);
                }
            }
            return condition.getAsBoolean();
        });
    }

    @SuppressWarnings("unchecked")
    private static org.robolectric.android.controller.ServiceController<?> buildService(String name) {
        try {
            return Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name)).create();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A VIEW intent for the link, as a browser or another app sends it; then the screen it opens. */
    public static Activity view(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .setClassName(RuntimeEnvironment.getApplication(), WelcomeActivity.class.getName());
        onTop(intent.getComponent());
        return follow(Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get());
    }

    /** Taps the view with this text or content description, a shown one first (a list row through its list), then lets the looper run. */
    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    public static void tap(View root, String text) {
        View shown = find(root, text, true);
        click(shown != null ? shown : find(root, text, false), text);
    }

    /** Opens the activity's navigation drawer, as a swipe from its edge does, and taps the item. */
    public static void drawer(Activity activity, String item) {
        android.support.v4.widget.DrawerLayout layout = (android.support.v4.widget.DrawerLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        layout.openDrawer(android.view.Gravity.START, false);
        click(find(layout.getChildAt(layout.getChildCount() - 1), item, false), item);
    }

    private static void click(View view, String text) {
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        idle();
    }

    private static View find(View view, String text, boolean shownOnly) {
        if (shownOnly && !view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) || text.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, shownOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Like runUntil, with the main looper's clock running too, so layout passes and delayed work happen. */
    public static void waitFor(BooleanSupplier condition) {
        runUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /**
     * A user who registered and bought {@code productId}: registers and logs in through the app,
     * the shop marks the order paid, and the shelf screen opens synced with it.
     */
    public static Activity shelfWith(Activity main, String login, String productId) throws IOException {
        new pl.k2.droidoaudioteka.ui.async.account.AsyncRegister((pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView) main, login, "secret1",
                new pl.k2.droidoaudioteka.models.simple.VatCountry("PL", "Poland"), false, null).execute();
        runUntil(pl.k2.droidoaudioteka.common.helpers.UserHelper::isLoggedIn);
        admin("/admin/orders?login=" + login + "&productId=" + productId + "&paid=true");
        pl.k2.droidoaudioteka.common.NavigationService.navigateToShelf(main, true);
        Activity shelf = follow(main);
        runUntil(() -> pl.k2.droidoaudioteka.bll.BLLFactory.getInstance().getShelfFacade().productExistsInShelf(productId));
        return shelf;
    }

    /** The Play Store's part: binds its billing service (the stand-in, or a test's) for the app. */
    public static void playStore(IBinder billing) {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", InAppBillingService.class.getName()), billing);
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
