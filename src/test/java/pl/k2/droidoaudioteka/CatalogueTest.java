/*
 * Robolectric tests of the store's browsing screens against the server that Host starts before
 * each test: home screen, categories, lists, search, cast, product details, reviews, error dialogs
 * and posting opinions. Most tests launch the main screen, tap views by visible text with Host.tap
 * or open drawer entries with Host.drawer, and take each next screen with Host.follow. They then
 * poll with Host.waitFor until loaded text appears in Host.screen. Two tests use resource
 * qualifiers to run under another store's locale, and updateRule checks the update decision
 * directly with no screen. The helpers rate and signUp chain these steps for the opinion tests.
 */
package pl.k2.droidoaudioteka;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import pl.k2.droidoaudioteka.bll.handlers.ForceUpdateFacade;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.models.remote.config.AppVersionConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.k2.droidoaudioteka.bll.IForceUpdateFacade.UpdateType.CRITICAL_UPDATE_AVAILABLE;
import static pl.k2.droidoaudioteka.bll.IForceUpdateFacade.UpdateType.RECOMMENDED_UPDATE_AVAILABLE;
import static pl.k2.droidoaudioteka.bll.IForceUpdateFacade.UpdateType.UPDATE_NOT_AVAILABLE;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    @Before
    public void server() {
        // Every test reads catalogue data served by this server.
        Host.startServer();
    }

    /** The store front shows the banner, the collection tiles, the recommended covers and the offers; the offers row lists them. */
    @Test
    public void homeScreen() {
        Activity main = Host.launch();
        ViewGroup recommended = main.findViewById(R.id.fmsc_recommended_view);
        ViewPager offers = main.findViewById(R.id.fmsc_special_offer_view_pager);
        // Waits for all six covers, the first cover's image, the offers adapter and the banner
        // text, since each loads separately.
        Host.waitFor(() -> recommended.getChildCount() == 6 && ((ImageView) recommended.getChildAt(0)).getDrawable() != null
                && offers.getAdapter() != null && Host.screen(main).contains("New: The Iron Crown"));
        assertEquals("Dragons of the Amber Sea", recommended.getChildAt(0).getContentDescription());
        assertEquals(2, offers.getAdapter().getCount());
        String screen = Host.screen(main);
        assertTrue(screen, screen.contains("Summer listening") && screen.contains("Series to binge"));
        // The offers row is reached by its visible label.
        Host.tap(main, "Special offers");
        Activity specialOffers = Host.follow(main);
        Host.waitFor(() -> Host.screen(specialOffers).contains("Pirate Pete's Treasure"));
    }

    /** A store whose migration config asks for it shows the migration dialog, whose banner opens the new app. */
    @Test
    @Config(qualifiers = "lt")
    public void migrationDialog() {
        Host.launch();
        // Other dialogs may show first, so the wait is for an alert whose custom view is an image.
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() instanceof ImageView);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ImageView banner = (ImageView) shadowOf(dialog).getView();
        banner.performClick();
        // The banner click starts a view intent for the new app's address, read from the next
        // started activity.
        assertEquals("https://shop.vendor.example/app", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    /** The update rule: below the last supported version is critical, below the current one recommended, an old OS gets no prompt. */
    @Test
    public void updateRule() {
        ForceUpdateFacade rule = new ForceUpdateFacade(new AppVersionConfig("2.0", "2.5", "5.0"));
        // 1.9.9 is below 2.0 despite its extra part, so it is critical.
        assertEquals(CRITICAL_UPDATE_AVAILABLE, rule.checkForUpdate("1.9.9", "9"));
        assertEquals(RECOMMENDED_UPDATE_AVAILABLE, rule.checkForUpdate("2.4", "9"));
        // 2.10 counts as newer than 2.5, so versions are compared part by part as numbers, not as
        // text.
        assertEquals(UPDATE_NOT_AVAILABLE, rule.checkForUpdate("2.10", "9"));
        // OS 4.4 is below 5.0, so even the critical case for 1.0 yields no prompt.
        assertEquals(UPDATE_NOT_AVAILABLE, rule.checkForUpdate("1.0", "4.4"));
    }

    /** The category tree, a branch, then a category's three sorted tabs of products. */
    @Test
    public void categories() {
        Activity main = Host.launch();
        Host.drawer(main, "Categories");
        Activity tree = Host.follow(main);
        Host.waitFor(() -> Host.screen(tree).contains("Fiction"));
        Host.tap(tree, "Fiction");
        Activity fiction = Host.follow(tree);
        Host.waitFor(() -> Host.screen(fiction).contains("Crime"));
        Host.tap(fiction, "Crime");
        Activity crime = Host.follow(fiction);
        Host.waitFor(() -> Host.screen(crime).contains("Murder at Willow Lane"));
        String screen = Host.screen(crime);
        assertTrue(screen, screen.contains("Top rated") && screen.contains("New releases") && screen.contains("The Silent Witness"));
        // The Crime category must not list a title from outside it.
        assertFalse(screen, screen.contains("Dragons of the Amber Sea"));
    }

    /** The bestsellers' three tabs from the drawer, a collection from its tile on the home screen. */
    @Test
    public void listsAndCollections() {
        Activity main = Host.launch();
        Host.drawer(main, "Bestsellers");
        Activity best = Host.follow(main);
        Host.waitFor(() -> Host.screen(best).contains("Dragons of the Amber Sea"));
        // The three tab labels appear in Host.screen output as consecutive lines indented by two
        // spaces.
        assertTrue(Host.screen(best).contains("Last week\n  Month\n  All time"));
        Host.waitFor(() -> Host.screen(main).contains("Summer listening"));
        Host.tap(main, "Summer listening");
        Activity summer = Host.follow(main);
        Host.waitFor(() -> Host.screen(summer).contains("The Quiet Garden"));
        // The collection holds only its own titles.
        assertFalse(Host.screen(summer).contains("Murder at Willow Lane"));
    }

    /** Typing in the search screen lists the matching titles from the search host; a phrase that matches nothing shows the empty view. */
    @Test
    public void search() {
        Activity main = Host.launch();
        shadowOf(main).clickMenuItem(R.id.actionbar_menu_search);
        Activity search = Host.follow(main);
        SearchView field = search.findViewById(R.id.searchView);
        // The query is not submitted; the results are expected to appear from the text alone.
        field.setQuery("inspector", false);
        Host.waitFor(() -> Host.screen(search).contains("The Silent Witness"));
        assertTrue(Host.screen(search).contains("Murder at Willow Lane"));
        field.setQuery("submarine", false);
        // A phrase matching nothing replaces the earlier results with the empty view.
        Host.waitFor(() -> Host.screen(search).contains("Nothing here yet"));
        assertFalse(Host.screen(search).contains("Murder at Willow Lane"));
    }

    /** A title's cast, then the list of one reader's titles. */
    @Test
    public void castList() {
        Activity main = Host.launch();
        Host.waitFor(() -> ((ViewGroup) main.findViewById(R.id.fmsc_recommended_view)).getChildCount() > 0);
        Host.tap(main, "Dragons of the Amber Sea");
        Activity details = Host.follow(main);
        Host.waitFor(() -> Host.screen(details).contains("See the full cast (2)"));
        Host.tap(details, "See the full cast (2)");
        Activity cast = Host.follow(details);
        Host.waitFor(() -> Host.screen(cast).contains("Julia Reed"));
        Host.tap(cast, "Julia Reed");
        Activity reader = Host.follow(cast);
        Host.waitFor(() -> Host.screen(reader).contains("The Iron Crown"));
        // The reader's list holds only that reader's titles.
        assertFalse(Host.screen(reader).contains("Murder at Willow Lane"));
    }

    /** A recommended title's details (price, rating, description, reviews), its chapters and its sample playing. */
    @Test
    public void productDetails() {
        // Every media source reports a 180000 ms duration and no preparation delay, so the sample
        // can start playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        Activity main = Host.launch();
        Host.waitFor(() -> ((ViewGroup) main.findViewById(R.id.fmsc_recommended_view)).getChildCount() > 1);
        Host.tap(main, "Murder at Willow Lane");
        Activity details = Host.follow(main);
        Host.waitFor(() -> Host.screen(details).contains("Inspector Hale's first case"));
        String screen = Host.screen(details);
        assertTrue(screen, screen.contains("34.90 EUR") && screen.contains("Good, a bit predictable.") && screen.contains("See all reviews (3)"));
        assertEquals(4.5f, ((RatingBar) details.findViewById(R.id.apdn_rating)).getRating(), 0f);
        details.findViewById(R.id.apdn_placeholder).performClick();
        // The play control turning into Stop shows that the sample is playing.
        Host.waitFor(() -> Host.screen(details).contains("  Stop\n"));
        Host.tap(details, "Chapters");
        Activity chapters = Host.follow(details);
        Host.waitFor(() -> Host.screen(chapters).contains("Nine Neighbours"));
        assertTrue(Host.screen(chapters).contains("A Quiet Lane"));

        // The reviews are opened from the details screen, which stays reachable after the chapters
        // screen.
        Host.tap(details, "See all reviews (3)");
        Activity reviews = Host.follow(details);
        Host.waitFor(() -> Host.screen(reviews).contains("Best narrator I know."));
        Host.tap(reviews, "Could not stop listening.");
        // Tapping two reviews expands both, and each stays expanded after the other is tapped.
        Host.tap(reviews, "Best narrator I know.");
        AbsListView list = reviews.findViewById(R.id.fl_collection);
        assertTrue(list.getChildAt(2).findViewById(R.id.commentValueTextLong).isShown());
        assertTrue(list.getChildAt(1).findViewById(R.id.commentValueTextLong).isShown());
    }

    /** A product the catalogue no longer has: its details say so. */
    @Test
    public void missingProduct() {
        Activity main = Host.launch();
        // Product 9999 is not in the server's catalogue.
        NavigationService.navigateToProductDetails(main, "9999");
        Host.follow(main);
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.do_content_tv) != null);
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.do_content_tv);
        assertEquals("This audiobook was not found.", message.getText().toString());
    }

    /** A server down for maintenance: the app's dialog shows the server's message. */
    @Test
    public void maintenanceMessage() throws Exception {
        // A + in the query stands for a space, so the dialog shows the message with spaces.
        Host.admin("/admin/mode?value=maintenance&message=Back+at+14:00+after+a+database+upgrade");
        Host.launch();
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.do_content_tv) != null);
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.do_content_tv);
        assertEquals("Back at 14:00 after a database upgrade", message.getText().toString());
    }

    /** The owner of a paid title rates it; a too short review is refused first. */
    @Test
    public void opinion() throws Exception {
        // The order is added after sign-up, so the new account owns product 1002 before the
        // opinion is written.
        Activity main = signUp(Host.launch(), "reader@example.com");
        Host.admin("/admin/orders?login=reader@example.com&productId=1002&paid=true");
        Activity rate = rate(main, "Murder at Willow Lane");
        ((RatingBar) rate.findViewById(R.id.ao_ratingBar_rb)).setRating(4.5f);
        ((EditText) rate.findViewById(R.id.ao_opinionSignature_et)).setText("Reader");
        ((EditText) rate.findViewById(R.id.ao_opinionCommentEditText_et)).setText("Meh");
        Host.tap(rate, "Rate");
        // The length check runs locally and answers with a toast, without a server call.
        assertEquals("The review is too short.", ShadowToast.getTextOfLatestToast());
        ((EditText) rate.findViewById(R.id.ao_opinionCommentEditText_et)).setText("Kept me guessing.");
        Host.tap(rate, "Rate");
        Host.waitFor(() -> "Review added.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Only a paid title on the shelf can be rated: a guest's review is not sent. */
    @Test
    public void opinionOnlyForOwners() {
        Activity rate = rate(Host.launch(), "Murder at Willow Lane");
        ((RatingBar) rate.findViewById(R.id.ao_ratingBar_rb)).setRating(5f);
        ((EditText) rate.findViewById(R.id.ao_opinionSignature_et)).setText("Guest");
        ((EditText) rate.findViewById(R.id.ao_opinionCommentEditText_et)).setText("Never heard it.");
        Host.tap(rate, "Rate");
        Host.idle();
        // The post button stays visible and no success toast appears, so the review was not sent.
        assertTrue(rate.findViewById(R.id.ao_postOpinion_btn).isShown());
        assertFalse("Review added.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** In a store with podcasts, the home row opens the podcasts screen, and a channel its page. */
    @Test
    @Config(qualifiers = "pl")
    public void podcasts() {
        Activity main = Host.launch();
        Host.tap(main, "Podcasts");
        Activity podcasts = Host.follow(main);
        Host.waitFor(() -> Host.screen(podcasts).contains("Radio Książki"));
        Host.tap(podcasts, "Radio Książki");
        // The channel opens as a view intent for its address rather than a screen in this app.
        assertEquals("https://podcasts.example/app/radioksiazki", shadowOf(podcasts).getNextStartedActivity().getDataString());
    }

    /** From the home screen, a title's details, then its opinion screen. */
    private static Activity rate(Activity main, String title) {
        // Waits for at least two covers, so titles beyond the first can be tapped by name.
        Host.waitFor(() -> ((ViewGroup) main.findViewById(R.id.fmsc_recommended_view)).getChildCount() > 1);
        Host.tap(main, title);
        Activity details = Host.follow(main);
        Host.waitFor(() -> Host.screen(details).contains(title));
        Host.tap(details, "Rate");
        return Host.follow(details);
    }

    /** Signs up through the shelf's registration screen and returns the main screen it opens. */
    private static Activity signUp(Activity main, String email) {
        Host.drawer(main, "My shelf");
        Activity register = Host.follow(main);
        ((EditText) register.findViewById(R.id.al_login_et)).setText(email);
        ((EditText) register.findViewById(R.id.al_password_et)).setText("secret12");
        Host.tap(register, "Create account");
        Activity rules = Host.follow(register);
        ((CheckBox) rules.findViewById(R.id.arr_regulation_agreement_cb)).setChecked(true);
        Host.tap(rules, "OK");
        return Host.follow(rules);
    }
}
