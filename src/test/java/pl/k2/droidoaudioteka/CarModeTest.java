/*
 * Robolectric tests of the car screens that open when the test application reports a connected
 * head unit. HostApplication.mirrorLink() drives that state: setSession turns the connection on or
 * off, setAudioBlocked reports a blocking reason, and the @After step clears both. One test
 * downloads a title through the normal player screen first and then checks the car shelf,
 * playback, and how blocking interacts with a pause made by the user. The other checks the message
 * screen shown when nothing is downloaded.
 */
package pl.k2.droidoaudioteka;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.mirrorlink.android.service.CommonApiService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.mirrorLink.MirrorLinkBaseActivity;
import pl.k2.droidoaudioteka.mirrorLink.MirrorLinkMessageActivity;
import pl.k2.droidoaudioteka.services.player.IAudiobookPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CarModeTest {
    @Before
    public void server() {
        Host.startServer();
    }

    /** The head unit goes away after each test, so no later test opens in car mode. */
    @After
    public void disconnect() throws Exception {
        HostApplication.mirrorLink().setAudioBlocked(false, 0);
        HostApplication.mirrorLink().setSession(false);
    }

    /** With a head unit connected the car shelf lists a downloaded title, tapping it plays, and audio blocking pauses and resumes it. */
    @Test
    public void carShelfPlaysDownloadedTitle() throws Exception {
        Activity shelf = Host.shelfWith(Host.launch(), "car@mail.example", "1002");
        NavigationService.navigateToPlayer(shelf, "1002");
        Activity player = Host.follow(shelf);
        player.findViewById(R.id.ap_downloadButton_iv).performClick();
        Host.idle();
        Dialog mobileData = ShadowDialog.getLatestDialog();
        // The download first asks for confirmation in a dialog; clicking its OK lets the download
        // start.
        mobileData.findViewById(R.id.doc_ok_cfb).performClick();
        // Polled until the download finishes, since only downloaded titles are listed by the car
        // shelf.
        Host.runUntil(CarModeTest::downloaded);

        HostApplication.mirrorLink().setSession(true);
        Activity car = Host.launch();
        // With the session on, the launcher opens the car screen instead of the main one.
        assertEquals(MirrorLinkBaseActivity.class, car.getClass());
        assertTrue(Host.screen(car).contains("Murder at Willow Lane"));
        touch(((ListView) car.findViewById(R.id.mirrorlink_shelf)).getChildAt(0));
        touch(car.findViewById(R.id.mirrorlink_btn_play));
        IAudiobookPlayer audio = AudiotekaApplication.getPlayerSubService().getAudiobookPlayer();
        assertTrue(audio.isPlaying());
        assertTrue(Host.screen(car).contains("Pause"));

        HostApplication.mirrorLink().setAudioBlocked(true, CommonApiService.AUDIO_BLOCKED_DRIVING);
        assertFalse(audio.isPlaying());
        HostApplication.mirrorLink().setAudioBlocked(false, 0);
        // Lifting the block resumes playback that was running when the block began.
        assertTrue(audio.isPlaying());

        touch(car.findViewById(R.id.mirrorlink_btn_play));
        HostApplication.mirrorLink().setAudioBlocked(true, CommonApiService.AUDIO_BLOCKED_DRIVING);
        HostApplication.mirrorLink().setAudioBlocked(false, 0);
        // Here the user paused before the block, so lifting it must leave playback paused.
        assertFalse(audio.isPlaying());

        HostApplication.mirrorLink().setSession(false);
        // Ending the session closes the car screen.
        assertTrue(car.isFinishing());
    }

    /** With a head unit connected and nothing downloaded, car mode shows the "no books" message. */
    @Test
    public void carModeWithoutDownloadsShowsMessage() throws Exception {
        Host.launch();
        HostApplication.mirrorLink().setSession(true);
        Activity car = Host.launch();
        assertEquals(MirrorLinkBaseActivity.class, car.getClass());

        Activity message = Host.follow(car);
        assertEquals(MirrorLinkMessageActivity.class, message.getClass());
        assertTrue(Host.screen(message).contains(message.getString(R.string.mirrorlink_without_audiobooks_message)));
    }

    private static boolean downloaded() {
        try {
            return BLLFactory.getInstance().getMainManager().getDownloadProgressManager().getDownloadProgress("1002").isBookDownloaded();
        } catch (AudiotekaException e) {
            // A failed progress lookup counts as not downloaded, so polling simply continues.
            return false;
        }
    }

    /** A tap on the head unit's screen: the car controls act on touch down and up. */
    private static void touch(View view) {
        // Both events use time 0 and point (1, 1) inside the view, with no modifier state.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Host.idle();
    }
}
