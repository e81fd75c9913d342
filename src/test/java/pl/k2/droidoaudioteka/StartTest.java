/*
 * Starts the test server, launches the app as from the launcher, and checks which activity opens,
 * which fragment fills each slot, and that the screen comes to show the expected text.
 */
package pl.k2.droidoaudioteka;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.k2.droidoaudioteka.ui.views.impl.smartphone.MainScreenActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.AudiotekaBannerFragment;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.MainScreenCategoriesFragment;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.PromotedCollectionsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Runs before each test, so the server is up before launch() is called.
     */
    @Before
    public void server() {
        Host.startServer();
    }

    /** The launcher intent opens the main screen with its banner, categories and collections. */
    @Test
    public void launcherOpensMainScreen() {
        Activity main = Host.launch();

        assertEquals(MainScreenActivity.class, main.getClass());
        // The casts hold: the class was checked above, and the instanceof checks compile only for
        // support-library fragments.
        FragmentManager fragments = ((FragmentActivity) main).getSupportFragmentManager();
        assertTrue(fragments.findFragmentById(R.id.ams_banner_fragment) instanceof AudiotekaBannerFragment);
        assertTrue(fragments.findFragmentById(R.id.ams_categories_fragment) instanceof MainScreenCategoriesFragment);
        assertTrue(fragments.findFragmentById(R.id.ams_mobile_promoted_collections) instanceof PromotedCollectionsFragment);
        // The text may appear only after loading, so it is polled through runUntil rather than
        // asserted once.
        Host.runUntil(() -> Host.screen(main).contains("Summer listening"));
    }
}
