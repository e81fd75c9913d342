/*
 * Drives the player end to end through a test account: openPlayer registers and logs in the
 * account, grants paid orders through Host.admin, opens a title from the shelf and downloads it.
 * The fields main, shelf and playbackService are shared by the helpers within one test. Private
 * helpers do the system's share of the work. deliverServiceStarts turns recorded startService
 * calls into onStartCommand calls on a single PlaybackService, runScheduledJobs binds pending job
 * services and feeds them the work kept by the Jobs shadow, and close runs the lifecycle of a
 * screen the user leaves. Clock-driven checks advance the main looper by whole seconds and then
 * wait for the expected time text to appear.
 */
package pl.k2.droidoaudioteka;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.IShelfFacade;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.helpers.UserHelper;
import pl.k2.droidoaudioteka.domain.feature.widget.WidgetProvider;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.PlaybackHistory;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.services.PlaybackService;
import pl.k2.droidoaudioteka.services.RemoteControlReceiver;
import pl.k2.droidoaudioteka.ui.async.account.AsyncLogin;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.ui.views.interfaces.OnRefreshListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playback, the listening position kept with the server and control from outside the
 * app. Time moves on the main looper's clock, which the BASS stand-in and MediaPlayer follow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaybackTest.Jobs.class)
public class PlaybackTest {
    /**
     * A fresh account is registered under this login by each openPlayer call.
     */
    private static final String LOGIN = "ola@example.com";
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity main;
    private Activity shelf;
    /**
     * Created on the first delivered start and reused afterwards, so later starts and the
     * foreground notification act on the same instance.
     */
    private PlaybackService playbackService;

    @Before
    public void server() {
        Host.startServer();
    }

    /** The downloaded title plays from the shelf; its controls, bookmarks and mini player act on it. */
    @Test
    public void playsDownloadedTitleFromShelf() throws Exception {
        Activity player = openPlayer("1001", "1006");
        // The first title opens at its Prologue, with its remaining time shown as a negative
        // value.
        assertTrue(shows(player, "Prologue") && shows(player, "-01:04:00"));

        tap(player, R.id.ap_playPause_ib);
        // Sixty seconds on the looper clock should move the shown position from 00:00:00 to
        // 00:01:00.
        advance(60);
        waitFor(player, "00:01:00");
        tap(player, R.id.ap_playPause_ib);
        assertEquals("Play", player.findViewById(R.id.ap_playPause_ib).getContentDescription());
        tap(player, R.id.ap_chapterNext_ib);
        waitFor(player, "The Rock");
        tap(player, R.id.ap_chapterPrev_ib);
        // Going back a chapter restarts the Prologue at 0, which the next numbers depend on.
        waitFor(player, "Prologue");

        tap(player, R.id.ap_playPause_ib);
        advance(120);
        tap(player, R.id.ap_backward15_ib);
        // From 0, 120 s of play minus the 15 s jump back gives 105 s, which is 00:01:45.
        waitFor(player, "00:01:45");
        View forward = player.findViewById(R.id.ap_forward_ib);
        // The forward button is driven with a down/up touch pair instead of performClick.
        forward.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        forward.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // 105 s plus a 30 s jump gives 135 s, which is 00:02:15.
        waitFor(player, "00:02:15");

        shadowOf(player).clickMenuItem(R.id.menu_player_add_bookmark);
        Dialog named = ShadowDialog.getLatestDialog();
        ((EditText) named.findViewById(R.id.db_title_et)).setText("Storm ahead");
        // Confirms the bookmark named in the dialog, which the bookmarks screen must then list.
        named.findViewById(R.id.db_ok_cfb).performClick();
        shadowOf(player).clickMenuItem(R.id.menu_player_bookmarks);
        Activity bookmarks = Host.follow(player);
        waitFor(bookmarks, "Storm ahead");
        close(bookmarks);
        close(player);
        close(shelf);

        // After the player closes, the main screen's mini player shows the title last played.
        waitFor(main, "The Lighthouse Keeper's Daughter");
        tap(main, R.id.fpw_play_pause_clickable_area);
        advance(5);
        // 135 s plus 5 s from the mini player gives 140 s, which is 00:02:20.
        waitFor(main, "00:02:20");
        tap(main, R.id.fpw_play_pause_clickable_area);

        Activity other = openFromShelf("A Short History of Bridges");
        waitFor(other, "Logs and Ropes");
        // The second title starts at 0, so positions are kept for each title separately.
        assertTrue(shows(other, "00:00:00"));
        close(other);
        // Reopening the first title resumes at the 140 s it was paused at.
        waitFor(openFromShelf("The Lighthouse Keeper's Daughter"), "00:02:20");
    }

    /** After one title was downloaded, Play on another, not downloaded, fetches its chapter on Wi-Fi and plays it; its chapter list asks first, though the player is at that track of the other title. */
    @Test
    public void playFetchesMissingChapter() throws Exception {
        openPlayer("1001", "1006");
        // Opens the chapter list of title 1006, which has no downloaded chapters.
        NavigationService.navigateToProductChapters(shelf, shelf().getShelf().getBookByProductId("1006"));
        Activity chapters = Host.follow(shelf);
        waitFor(chapters, "Logs and Ropes");
        Host.tap(chapters, "Logs and Ropes");
        // Tapping a chapter that is not downloaded only shows this prompt; the next line checks
        // that no player was started.
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Download this chapter to listen to it."));
        assertNull(shadowOf(chapters).getNextStartedActivity());

        // On Wi-Fi, Play is expected to fetch the missing chapter without asking.
        Host.network(ConnectivityManager.TYPE_WIFI);
        Activity player = openFromShelf("A Short History of Bridges");
        waitFor(player, "Logs and Ropes");

        tap(player, R.id.ap_playPause_ib);
        Host.runUntil(PlaybackTest::playing);
        ProductTypeForShelf book = shelf().getShelf().getBookByProductId("1006");
        // The first local chapter's file must now exist and be non-empty.
        assertTrue(new File(shelf().getChaptersLocal(book).get(0).getFilePath()).length() > 0);
    }

    /** Listening goes to the server, and a later position from another device is offered. */
    @Test
    public void listeningPositionIsSharedWithOtherDevices() throws Exception {
        Activity player = openPlayer("1001");
        tap(player, R.id.ap_playPause_ib);
        advance(30);
        tap(player, R.id.ap_playPause_ib);
        // Two history entries from another device, at 300000 ms and 600000 ms, that is 5 and 10
        // minutes.
        for (long stop : new long[]{300000, 600000}) {
            PlaybackHistory tablet = new PlaybackHistory();
            tablet.setStopTime(stop);
            tablet.setEventDate(new Date());
            tablet.setEventType("manualPause");
            tablet.setDeviceModel("Tablet");
            shelf().addPlaybackHistory("1001", tablet, BLLFactory.getInstance().getDataManager().getUserData().account().getValue());
        }
        close(player);

        player = openFromShelf("The Lighthouse Keeper's Daughter");
        Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        // The offer names the later of the two stops, 600000 ms, shown as 00:10:00.
        assertTrue(texts(offer.getWindow().getDecorView()).contains("You stopped at 00:10:00 on Tablet."));
        offer.findViewById(R.id.doc_ok_cfb).performClick();
        waitFor(player, "00:10:00");

        shadowOf(player).clickMenuItem(R.id.menu_player_bookmarks);
        Activity bookmarks = Host.follow(player);
        ((OnRefreshListener) ((FragmentActivity) bookmarks).getSupportFragmentManager().getFragments().get(0)).onRefresh();
        waitFor(bookmarks, "00:05:00");
        // The list holds both tablet stops and the local pause after 30 s of play.
        assertTrue(shows(bookmarks, "00:10:00") && shows(bookmarks, "00:00:30"));
    }

    /** The media notification, the home-screen widget, media keys and a headset unplug act on the player. */
    @Test
    public void playbackIsControlledOutsideTheApp() throws Exception {
        Activity player = openPlayer("1001");
        tap(player, R.id.ap_playPause_ib);
        // Robolectric only records the app's startService calls, so they are passed to the service
        // here before its notification is read.
        deliverServiceStarts();
        Notification notification = shadowOf(playbackService).getLastForegroundNotification();
        assertEquals("The Lighthouse Keeper's Daughter", notification.extras.getString(Notification.EXTRA_TITLE));
        // While playing, the notification's second action is Pause.
        assertEquals("Pause", notification.actions[1].title);
        notification.actions[1].actionIntent.send();
        // The PendingIntent sent by the action is itself a service start, so it too has to be
        // delivered.
        deliverServiceStarts();
        assertFalse(playing());

        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // Binds widget id 7 to the app's provider so that the update broadcast has a view to fill.
        shadowOf(widgets).bindAppWidgetId(7, new ComponentName(app, WidgetProvider.class));
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{7}));
        Host.idle();
        assertTrue(texts(shadowOf(widgets).getViewFor(7)).contains("The Lighthouse Keeper's Daughter"));
        // Clicks the play button in the widget's view, whose start is delivered by the next line.
        shadowOf(widgets).getViewFor(7).findViewById(R.id.playPauseButton).performClick();
        deliverServiceStarts();
        assertTrue(playing());

        mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        // The media Next key is expected to move the position to 00:00:30.
        waitFor(player, "00:00:30");
        // A headset-plug broadcast with state 0 means unplugged, which must pause playback.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        Host.idle();
        assertFalse(playing());
        // The headset hook key is expected to toggle playback back on.
        mediaKey(KeyEvent.KEYCODE_HEADSETHOOK);
        assertTrue(playing());
    }

    /** The sleep timer pauses at the end of the chapter or after its time; a shake near the end restarts it. */
    @Test
    public void snoozeEndsPlaybackAndShakeExtendsIt() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Declares an accelerometer, both as a feature and as a sensor, so the shake detector has
        // something to listen to.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Activity player = openPlayer("1001");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("PREF_SNOOZE_SHAKE_DETECTOR", true).commit();

        tap(player, R.id.ap_sleepTimer_ib);
        // Chooses the end-of-chapter option of the sleep timer.
        ShadowDialog.getLatestDialog().findViewById(R.id.ds_radio_end_of_chapter).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ds_ok_cfb).performClick();
        advance(360);
        Host.runUntil(() -> !playing());
        // 360 s is expected to reach the end of the Prologue, where playback pauses with the next
        // chapter, "The Rock", shown.
        waitFor(player, "The Rock");

        tap(player, R.id.ap_sleepTimer_ib);
        // Confirms with the dialog's default choice, which the test expects to be a 5-minute
        // timer.
        ShadowDialog.getLatestDialog().findViewById(R.id.ds_ok_cfb).performClick();
        waitFor(player, "00:05:00");
        // 290 s of the 300 s timer pass, leaving 10 s, which is near enough to the end for the
        // shake listener to register.
        advance(290);
        Host.runUntil(() -> !shadowOf(sensors).getListeners().isEmpty());
        // The values give a magnitude of sqrt(400+36+36), about 21.7 m/s², roughly 2.2 times
        // gravity.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{20, 6, 6}).build());
        // The shake resets the timer to its full 5 minutes.
        waitFor(player, "00:05:00");
        advance(290);
        // Another 290 s leaves 10 s on the restarted timer, so playback must still be running.
        Host.runUntil(() -> !shows(player, "00:05:00"));
        Host.idle();
        assertTrue(playing());
        advance(10);
        // The final 10 s end the timer, which pauses playback and shows "Sleep".
        Host.runUntil(() -> !playing());
        waitFor(player, "Sleep");
    }

    /** Each speed step of the dialog sets the tempo the chapter plays at. */
    @Test
    public void speedStepSetsTheTempo() throws Exception {
        Activity player = openPlayer("1001");
        tap(player, R.id.ap_playbackSpeed_ib);
        ShadowDialog.getLatestDialog().findViewById(R.id.dps_radio_1_5x).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dps_ok_cfb).performClick();
        // The chosen speed is shown on the player as "1.5x".
        waitFor(player, "1.5x");
        tap(player, R.id.ap_playPause_ib);
        Host.runUntil(PlaybackTest::playing);
        advance(60);
        // At 1.5x, 60 s on the clock plays 90 s of audio, which is 00:01:30.
        waitFor(player, "00:01:30");
    }

    /** With intelligent play on, playing again after a pause of a few seconds goes back 2 s. */
    @Test
    public void intelligentPlayRewindsAfterPause() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("INTELLIGENT_PLAY", true).commit();
        Activity player = openPlayer("1001");
        tap(player, R.id.ap_playPause_ib);
        advance(30);
        tap(player, R.id.ap_playPause_ib);
        // The pause is measured in real time here, not with the looper clock that advance moves.
        Thread.sleep(1500);
        tap(player, R.id.ap_playPause_ib);
        // 30 s of play, rewound 2 s after the pause, gives 28 s.
        waitFor(player, "00:00:28");
    }

    /** Listening of under 2 s makes no automatic bookmark; a longer span is stored and uploaded. */
    @Test
    public void autoBookmarkNeedsTwoSecondsOfListening() throws Exception {
        Activity player = openPlayer("1001");
        tap(player, R.id.ap_playPause_ib);
        // The first span of listening lasts 1 s, below the 2 s minimum.
        advance(1);
        tap(player, R.id.ap_playPause_ib);
        tap(player, R.id.ap_playPause_ib);
        // The second span lasts 3 s and starts where the first ended.
        advance(3);
        tap(player, R.id.ap_playPause_ib);
        Host.runUntil(() -> history().size() > 0 && history().get(0).isSynchronized());
        assertEquals(1, history().size());
        // Only the second span is stored, and it starts at the 1000 ms the first span reached,
        // within 500 ms.
        assertEquals(1000, history().get(0).getStartTime(), 500);
    }

    /** An upload that fails offline is kept, and ServerSyncService sends it when the connection is back. */
    @Test
    public void failedUploadIsSentWhenOnlineAgain() throws Exception {
        Activity player = openPlayer("1001");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the same network can be restored later.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        tap(player, R.id.ap_playPause_ib);
        advance(20);
        // The connection drops before the pause, so the upload made at the pause fails.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(player, R.id.ap_playPause_ib);
        // The failed product stays in the sync cache until it is sent.
        Host.runUntil(() -> BLLFactory.getInstance().getMainManager().getBookmarksSyncCache().getProductsForSync().contains("1001"));
        assertFalse(history().get(0).isSynchronized());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Announcing connectivity is expected to make the app schedule its sync job, which the
        // next lines run.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idle();
        runScheduledJobs();
        Host.runUntil(() -> BLLFactory.getInstance().getMainManager().getBookmarksSyncCache().getProductsForSync().isEmpty());
        assertTrue(history().get(0).isSynchronized());
    }

    /** With PREF_OLD_PLAYER on, the chapters play through MediaPlayer instead of BASS. */
    @Test
    public void oldPlayerPlaysThroughMediaPlayer() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("PREF_OLD_PLAYER", true).commit();
        Activity player = openPlayer("1001");
        for (Chapter chapter : shelf().getChaptersLocal(shelf().getShelf().getBookByProductId("1001"))) {
            // Gives each file a duration of 2048 bytes per minute; a 4096-byte chapter, for
            // example, gets 4096 * 60000 / 2048 = 120000 ms.
            int ms = (int) (new File(chapter.getFilePath()).length() * 60000 / 2048);
            // Registers that duration with ShadowMediaPlayer for the chapter's path, so
            // MediaPlayer reports a length for it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(chapter.getFilePath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
        }
        // With the old player, the speed control is hidden.
        assertFalse(player.findViewById(R.id.ap_playbackSpeedRoot_ll).isShown());
        tap(player, R.id.ap_playPause_ib);
        advance(60);
        waitFor(player, "00:01:00");
    }

    /** Logs in an account owning the titles, downloads the first from its player and returns that player. */
    private Activity openPlayer(String... owned) throws Exception {
        main = Host.launch();
        // Registers the account through the app's own user service before logging in.
        BLLFactory.getInstance().getMobileServiceProxy().getUserService().register(LOGIN, "secret", "PL", false);
        new AsyncLogin((IBaseView) main, LOGIN, "secret", null).execute();
        Host.runUntil(UserHelper::isLoggedIn);
        for (String productId : owned) {
            // Each product listed becomes a paid order of the account, so it appears on the shelf.
            Host.admin("/admin/orders?login=" + LOGIN + "&productId=" + productId + "&paid=true");
        }
        Activity player = openFromShelf("The Lighthouse Keeper's Daughter");
        tap(player, R.id.ap_downloadButton_iv);
        // Confirms the download offer; the 15-second back button is shown once the title can be
        // played.
        ShadowDialog.getLatestDialog().findViewById(R.id.doc_ok_cfb).performClick();
        Host.runUntil(() -> player.findViewById(R.id.ap_backward15_ib).isShown());
        return player;
    }

    private Activity openFromShelf(String title) {
        // The shelf is opened anew on each call, and the field then points to the new screen.
        NavigationService.navigateToShelf(main, true);
        shelf = Host.follow(main);
        GridView grid = shelf.findViewById(R.id.fsp_products_grid);
        Host.runUntil(() -> Host.screen(shelf).contains(title));
        // Clicks every grid item whose title matches, so duplicate titles would each be clicked.
        for (int i = 0; i < grid.getCount(); i++) {
            if (((ProductTypeForShelf) grid.getItemAtPosition(i)).getTitle().equals(title)) {
                grid.performItemClick(null, i, i);
            }
        }
        // Returns the screen the shelf's click started.
        return Host.follow(shelf);
    }

    /** The system's part for started services: each start the app asks for reaches PlaybackService. */
    private void deliverServiceStarts() {
        Host.idle();
        // Drains all the starts recorded so far; starts meant for other components are taken off
        // the queue but not delivered.
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            if (new ComponentName(app, PlaybackService.class).equals(start.getComponent())) {
                if (playbackService == null) {
                    playbackService = Robolectric.buildService(PlaybackService.class, start).create().get();
                }
                // Every delivered start uses flags 0 and start id 1.
                playbackService.onStartCommand(start, 0, 1);
            }
        }
        Host.idle();
    }

    /** The phone's job scheduler, which also keeps the work each job is given (Robolectric drops it). */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class Jobs extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static, so it is shared by every test in the class loader; enqueue appends to it and
         * dequeueWork takes items from its front.
         */
        static final List<JobWorkItem> WORK = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            WORK.add(work);
            // The job is still scheduled by the normal shadow, so getAllPendingJobs lists it.
            return super.enqueue(job, work);
        }
    }

    /** Runs the scheduled jobs as the system does: binds each job service and hands it its work. */
    @SuppressWarnings("unchecked")
    private void runScheduledJobs() throws Exception {
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Only dequeueWork does anything: it hands out the kept work in order and returns null
        // once the list is empty. The other callbacks are no-ops.
        IJobCallback callback = new IJobCallback.Stub() {
            public JobWorkItem dequeueWork(int job) {
                return Jobs.WORK.isEmpty() ? null : Jobs.WORK.remove(0);
            }
            public boolean completeWork(int job, int work) {
                return true;
            }
            public void jobFinished(int job, boolean reschedule) {
            }
            public void acknowledgeStartMessage(int job, boolean ongoing) {
            }
            public void acknowledgeStopMessage(int job, boolean reschedule) {
            }
            public void acknowledgeGetTransferredDownloadBytesMessage(int job, int work, long bytes) {
            }
            public void acknowledgeGetTransferredUploadBytesMessage(int job, int work, long bytes) {
            }
            public void updateEstimatedNetworkBytes(int job, JobWorkItem work, long down, long up) {
            }
            public void updateTransferredNetworkBytes(int job, JobWorkItem work, long down, long up) {
            }
            public void setNotification(int job, int id, Notification notification, int policy) {
            }
        };
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            // The job service class comes from the JobInfo's component name.
            Class<Service> type = (Class<Service>) Class.forName(job.getService().getClassName());
            Service service = Robolectric.buildService(type).create().get();
            // Starts the job through the service's binder with the stub callback, so the service
            // pulls its work through dequeueWork.
            IJobService.Stub.asInterface(service.onBind(new Intent())).startJob(new JobParameters(callback.asBinder(), null,
                    job.getId(), null, null, null, 0, false, false, false, null, null, null));
            // Cancels the job so that it does not stay pending after it has run.
            scheduler.cancel(job.getId());
        }
        Host.idle();
    }

    private void mediaKey(int code) {
        // Only an ACTION_DOWN event is sent, addressed explicitly to RemoteControlReceiver.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(new ComponentName(app, RemoteControlReceiver.class))
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, code)));
        Host.idle();
    }

    private static IShelfFacade shelf() {
        return BLLFactory.getInstance().getShelfFacade();
    }

    private static List<PlaybackHistory> history() {
        // The playback history the app keeps for product 1001, the first title.
        return BLLFactory.getInstance().getDataManager().getUserData().playerData().playbackHistory().getValue("1001");
    }

    private static boolean playing() {
        return AudiotekaApplication.getPlayerSubService().getAudiobookPlayer().isPlaying();
    }

    private static void tap(Activity activity, int id) {
        // The idle after the click runs the work the click posted.
        activity.findViewById(id).performClick();
        Host.idle();
    }

    /** Lets time pass on the main looper's clock. */
    private static void advance(int seconds) {
        // idleFor moves the looper clock forward and runs the tasks that fall due in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static boolean shows(Activity activity, String text) {
        return Host.screen(activity).contains(text);
    }

    private static String texts(View view) {
        // Collects texts depth-first, each TextView's text followed by a newline; a group holding
        // TextViews "a" and "b" gives "a\nb\n".
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private static void waitFor(Activity activity, String text) {
        Host.runUntil(() -> shows(activity, text));
    }

    /** The user leaves a screen with Back. */
    private static void close(Activity activity) {
        // Besides finishing the activity, the pause, stop and destroy callbacks are run here by
        // hand, so that the screen's teardown takes place.
        activity.finish();
        Instrumentation system = new Instrumentation();
        system.callActivityOnPause(activity);
        system.callActivityOnStop(activity);
        system.callActivityOnDestroy(activity);
        Host.idle();
    }
}
