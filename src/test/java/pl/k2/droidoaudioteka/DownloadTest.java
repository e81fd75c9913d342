/*
 * Drives the app's chapter downloads end to end under Robolectric against the local stub server.
 * Each test registers an account through the mobile service, marks the title paid through the
 * server's admin paths when it must be owned, logs in on the login screen and opens the player or
 * details screen; Host runs the looper and background tasks until a condition holds. Admin paths
 * shape the file server's behaviour (watermark delay, a connection cut after some bytes). Every
 * downloaded file is compared byte for byte with what the server sends the account directly. The
 * helpers read the shelf from BLLFactory's singleton on each call, so they work only once loggedIn
 * has seen the shelf loaded.
 */
package pl.k2.droidoaudioteka;

import android.app.Activity;
import android.app.Notification;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.IOHelper;
import pl.k2.droidoaudioteka.common.helpers.UserHelper;
import pl.k2.droidoaudioteka.managers.IMainManager;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.Shelf;
import pl.k2.droidoaudioteka.models.User;
import pl.k2.droidoaudioteka.services.DownloadService;
import pl.k2.droidoaudioteka.services.download.DigestAuthInfo;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.DownloadsQueueFragment;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.StorageManagementFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Every test registers this same login, which works because the server is reset before each
     * test.
     */
    private static final String LOGIN = "reader@mail.example", PASSWORD = "secret1", BOOK = "1006";

    /**
     * Gives fresh directories per test; they are used only by the move check and are removed after
     * each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void server() {
        // Starts the server process once per JVM and resets its state before every test, so the
        // registration below is always new.
        Host.startServer();
    }

    /**
     * The player's download button queues the title; while the server watermarks the first
     * chapter (302 without Location) the notification shows, then every chapter lands in storage.
     */
    @Test
    public void playerDownloadButtonFetchesChapters() throws Exception {
        // Wi-Fi, so the download starts without the mobile-data question.
        Activity player = playerOfOwnedTitle(ConnectivityManager.TYPE_WIFI);
        // Delays the first chapter's answer by a second, so the foreground notification can be
        // read while the download is still running.
        Host.admin("/admin/watermark?seconds=1");

        player.findViewById(R.id.ap_downloadButton_iv).performClick();

        // The app only asks for the service; the test builds it from that intent, and only
        // onCreate runs before the notification is read.
        Intent start = Host.runUntilStarted(DownloadService.class);
        DownloadService service = Robolectric.buildService(DownloadService.class, start).create().get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals(1235, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("Downloading", shown.extras.getString(Notification.EXTRA_TITLE));
        // Only the separator of the sub text is checked, so the assertion does not depend on exact
        // progress numbers.
        assertTrue(shown.extras.getString(Notification.EXTRA_SUB_TEXT).contains(" / "));
        // Lifts the delay so the rest of the chapters arrive at once.
        Host.admin("/admin/watermark?seconds=0");
        // Both conditions are needed: the queue can empty before the service leaves the
        // foreground.
        Host.runUntil(() -> BLLFactory.getInstance().getMainManager().getDownloadProgressManager().getQueueSize() == 0 && shadowOf(service).isForegroundStopped());
        for (Chapter chapter : chapters()) {
            assertArrayEquals(serverFile(chapter), Files.readAllBytes(file(chapter).toPath()));
        }
    }

    /** Settings show the queued title, then its files under "storage"; deleting them frees the space. A move between storages redoes a file that an earlier move copied only in part. */
    @Test
    public void settingsShowQueueAndStorageAndDeleteFiles() throws Exception {
        Activity player = playerOfOwnedTitle(ConnectivityManager.TYPE_WIFI);
        // A long delay keeps the title in the queue while the queue tab is read.
        Host.admin("/admin/watermark?seconds=60");
        player.findViewById(R.id.ap_downloadButton_iv).performClick();
        NavigationService.navigateToSettingsQueue(player);
        Activity settings = Host.follow(player);
        Host.runUntil(() -> Host.texts(tab(settings, DownloadsQueueFragment.class)).contains("A Short History of Bridges"));

        Host.admin("/admin/watermark?seconds=0");
        ((ViewPager) settings.findViewById(R.id.view_pager)).setCurrentItem(2);
        // Title, author and size appear as separate indented lines, in the form Host.texts writes
        // them.
        Host.runUntil(() -> Host.texts(tab(settings, StorageManagementFragment.class)).contains("A Short History of Bridges\n  Henry Caldwell\n  0.1 MB"));
        // The chapter directory is taken before deletion, so the wait can check it afterwards.
        File dir = file(chapters().get(0)).getParentFile();
        tab(settings, StorageManagementFragment.class).findViewById(R.id.rse_delete_btn).performClick();
        AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
        delete.findViewById(R.id.ddsp_deleteAll_rb).performClick();
        delete.findViewById(R.id.ddsp_ok_cfb).performClick();
        // Either outcome counts: the directory removed or left empty, and the size gone from the
        // storage list.
        Host.runUntil(() -> (!dir.exists() || dir.list().length == 0) && !Host.texts(tab(settings, StorageManagementFragment.class)).contains("0.1 MB"));
        assertFalse(Host.texts(tab(settings, DownloadsQueueFragment.class)).contains("A Short History of Bridges"));

        // The destination already holds a 10-byte file of the same name; after the move it must
        // hold the 100-byte source, so a shorter existing file is replaced, not kept.
        File from = folder.newFolder(), to = folder.newFolder();
        Files.write(new File(from, "01.mp3").toPath(), new byte[100]);
        Files.write(new File(to, "01.mp3").toPath(), new byte[10]);
        IOHelper.binaryMoveDirectory(from, to);
        assertEquals(100, new File(to, "01.mp3").length());
    }

    /** Below API 19 the code downloads through the Apache client, which answers the Digest challenge itself. */
    @Test
    public void belowApi19TheApacheClientFetchesChapters() throws Exception {
        Activity player = playerOfOwnedTitle(ConnectivityManager.TYPE_WIFI);
        // Set after the player is up, so the lowered version is read when the download button
        // starts its work.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 18);

        player.findViewById(R.id.ap_downloadButton_iv).performClick();

        Chapter last = chapters().get(chapters().size() - 1);
        // Waits until the last chapter reaches its listed size, then compares every chapter.
        Host.runUntil(() -> file(last).length() == last.getSize());
        for (Chapter chapter : chapters()) {
            assertArrayEquals(serverFile(chapter), Files.readAllBytes(file(chapter).toPath()));
        }
    }

    /**
     * On mobile data the download waits for the user's yes; a connection broken off there shows the
     * code's advice, and on Wi-Fi the partial chapter resumes with Range.
     */
    @Test
    public void mobileDataAsksThenBrokenConnectionResumesWithRange() throws Exception {
        Activity player = playerOfOwnedTitle(ConnectivityManager.TYPE_MOBILE);
        // The server cuts the connection after 3000 bytes, so the first chapter stops partway.
        Host.admin("/admin/drop?bytes=3000");
        player.findViewById(R.id.ap_downloadButton_iv).performClick();
        assertTrue(dialogText().contains("You are not on Wi-Fi. Download over mobile data?"));
        // An empty queue shows nothing was queued before the user's yes.
        assertEquals(0, BLLFactory.getInstance().getMainManager().getDownloadProgressManager().getQueueSize());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.doc_ok_cfb).performClick();
        Host.runUntil(() -> dialogText().contains("Downloading over Wi-Fi is recommended."));
        Chapter first = chapters().get(0);
        // The 3000 bytes received stay on disk after the break, which is what the resume starts
        // from.
        assertEquals(3000, file(first).length());
        Host.network(ConnectivityManager.TYPE_WIFI);
        // A second tap on Wi-Fi; reaching the full size and then matching the server's bytes shows
        // the partial file was continued correctly.
        player.findViewById(R.id.ap_downloadButton_iv).performClick();
        Host.runUntil(() -> file(first).length() == first.getSize());
        assertArrayEquals(serverFile(first), Files.readAllBytes(file(first).toPath()));
    }

    /** A free chapter added on the details screen; once the title is gone from the account, the file server's 404 wipes the partial chapter. */
    @Test
    public void notFoundWipesThePartialChapter() throws Exception {
        // Not owned: the chapter comes from the free listening offer on the details screen.
        Activity login = loggedIn(false);
        NavigationService.navigateToProductDetails(login, BOOK);
        Activity details = Host.follow(login);
        Host.runUntil(() -> Host.screen(details).contains("Listen to 3 minutes for free"));
        details.findViewById(R.id.fpi_play).performClick();
        // Waits for both the shelf entry the offer creates and the confirmation dialog.
        Host.runUntil(() -> book() != null && dialogText().contains("Listen now?"));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.doc_ok_cfb).performClick();
        Activity player = Host.follow(details);
        Host.admin("/admin/drop?bytes=3000");
        player.findViewById(R.id.ap_downloadButton_iv).performClick();
        File partial = file(chapters().get(0));
        // The queue must be empty, so the broken download has ended before the title is removed.
        Host.runUntil(() -> partial.length() == 3000 && BLLFactory.getInstance().getMainManager().getDownloadProgressManager().getQueueSize() == 0);

        // Removes the order line through the app's purchase service, after which the file server
        // answers the chapter with 404.
        BLLFactory.getInstance().getMobileServiceProxy().getPurchaseService().removeItem(book().getOrderTrackingNumber(), book().getLineItemId(), LOGIN);
        player.findViewById(R.id.ap_downloadButton_iv).performClick();
        Host.runUntil(() -> !partial.exists());
    }

    /** The app's Digest answer (DigestAuthInfo, used where the platform leaves Digest to the app) opens the chapter. */
    @Test
    public void digestAnswerOpensTheChapter() throws Exception {
        loggedIn(true);
        String url = fileUrl(chapters().get(0));
        // An Authenticator that supplies no credentials, so HttpURLConnection does not answer the
        // Digest challenge itself and the 401 stays visible.
        Authenticator none = new Authenticator() {
        };
        HttpURLConnection challenge = (HttpURLConnection) new URL(url).openConnection();
        challenge.setAuthenticator(none);
        assertEquals(401, challenge.getResponseCode());
        User user = BLLFactory.getInstance().getDataManager().getUserData().account().getValue();

        HttpURLConnection answer = (HttpURLConnection) new URL(url).openConnection();
        answer.setAuthenticator(none);
        // The first connection carries the server's challenge, which DigestAuthInfo reads to build
        // the Authorization header sent by hand.
        answer.setRequestProperty("Authorization", new DigestAuthInfo(user.getLogin(), user.getHashedPassword(), challenge, 1, url).getDigestString());
        assertEquals(200, answer.getResponseCode());
        assertArrayEquals(serverFile(chapters().get(0)), answer.getInputStream().readAllBytes());
    }

    private static String dialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // An empty string for no dialog or a hidden one makes every contains check fail, so
        // runUntil keeps waiting instead of throwing.
        return dialog == null || !dialog.isShowing() ? "" : Host.texts(dialog.getWindow().getDecorView());
    }

    private static View tab(Activity settings, Class<? extends Fragment> type) {
        // Returns the view of the first attached fragment of the type; an AssertionError naming
        // the type means the tab was never attached.
        for (Fragment f : ((FragmentActivity) settings).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    private static Activity playerOfOwnedTitle(int network) throws Exception {
        Activity login = loggedIn(true);
        // Set after loggedIn, which always leaves the phone on Wi-Fi, so the player sees the
        // network the test asks for.
        Host.network(network);
        NavigationService.navigateToPlayer(login, BOOK);
        return Host.follow(login);
    }

    /** A new account (with the title paid for, if owned) logged in on the login screen; the phone on Wi-Fi. */
    private static Activity loggedIn(boolean owned) throws Exception {
        // The registration answer must contain RegisterStatusOk, which post asserts.
        post("https://mobile.vendor.example/MobileService.svc/register", "userLogin=" + LOGIN + "&userPassword=" + PASSWORD);
        if (owned) {
            Host.admin("/admin/orders?login=" + LOGIN + "&productId=" + BOOK + "&paid=true");
        }
        Activity main = Host.launch();
        NavigationService.navigateToLogin(main, LOGIN, PASSWORD, null);
        Activity login = Host.follow(main);
        login.findViewById(R.id.al_signIn_btn).performClick();
        // The shelf is read once the login task has ended and closed the screen: a read while its merge
        // empties and refills ShelfData's cache can put back the database's answer, and this JVM can't
        // load a Shelf row (its key is a static final field), so the shelf would stay null.
        Host.runUntil(() -> login.isFinishing() && UserHelper.isLoggedIn() && (book() != null) == owned);
        // The wait above runs on the caller's network; Wi-Fi is restored here as the method's
        // documented end state.
        Host.network(ConnectivityManager.TYPE_WIFI);
        return login;
    }

    private static ProductTypeForShelf book() {
        Shelf shelf = BLLFactory.getInstance().getShelfFacade().getShelfLocal();
        // Null until the shelf is loaded or when the title is not on it, which the waits above
        // rely on.
        return shelf == null ? null : shelf.getBookByProductId(BOOK);
    }

    private static List<Chapter> chapters() throws Exception {
        return BLLFactory.getInstance().getShelfFacade().getChapters(book());
    }

    private static File file(Chapter chapter) {
        IMainManager m = BLLFactory.getInstance().getMainManager();
        try {
            // The path comes from the shelf entry, the chapter and the configured storage path;
            // the checked exception is wrapped so runUntil's lambdas can call this.
            return m.getResManager().getFileForBookChapter(book(), chapter, m.getConfigManager().getStoragePath());
        } catch (AudiotekaException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The chapter as the file server sends it whole to the account. */
    private static byte[] serverFile(Chapter chapter) throws Exception {
        User user = BLLFactory.getInstance().getDataManager().getUserData().account().getValue();
        HttpURLConnection c = (HttpURLConnection) new URL(fileUrl(chapter)).openConnection();
        c.setAuthenticator(new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                // HttpURLConnection answers the server's challenge with the login and the hashed
                // password, as the app's account holds them.
                return new PasswordAuthentication(user.getLogin(), user.getHashedPassword().toCharArray());
            }
        });
        assertEquals(200, c.getResponseCode());
        return c.getInputStream().readAllBytes();
    }

    private static String fileUrl(Chapter chapter) {
        Shelf shelf = BLLFactory.getInstance().getShelfFacade().getShelfLocal();
        // The URL is built from the shelf's server address and footer with the order's tracking
        // number, line item and chapter link as query values.
        return String.format(shelf.getServerAddress() + "?TrackingNumber=%s&LineItemId=%s&FileName=%s&" + shelf.getFooter(),
                book().getOrderTrackingNumber(), book().getLineItemId(), chapter.getLink());
    }

    private static void post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Turning on output makes HttpURLConnection send a POST with the form as its body.
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("RegisterStatusOk"));
    }
}
