package pl.k2.droidoaudioteka;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.k2.droidoaudioteka.ui.views.common.FragmentContainerConfig;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.ProductDetailsActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.WelcomeActivity;
import pl.k2.droidoaudioteka.utils.DeepLinkingHelper;
import pl.k2.droidoaudioteka.utils.DeepLinkingHelper2;
import pl.k2.droidoaudioteka.utils.ExternalConfigHelper;
import pl.k2.droidoaudioteka.utils.LanguageHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    /** The shop's host of the second link format, as the app names it in its own app-indexing link. */
    private static final String HOST2 = DeepLinkingHelper2.getUri().getPathSegments().get(1);

    private Activity inbox;

    @Before
    public void server() {
        Host.startServer();
    }

    /** The inbox leaves the process-wide event bus, where it would mark the next test's notifications read. */
    @After
    public void closeInbox() {
        if (inbox != null) {
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(inbox);
        }
    }

    /** A link of the second format for the current store: https://<host>/<lang>/<path>. */
    static String link(String path) {
        return "https://" + HOST2 + "/" + LanguageHelper.getCurrentPrefLanguagePrefixForWeb2() + "/" + path;
    }

    /** A link of the first format: https://app.<brand>.<store>/<path>. */
    static String oldLink(String store, String path) {
        return "https://" + HOST2.substring(0, HOST2.lastIndexOf('.') + 1) + store + "/" + path;
    }

    /** A VIEW intent with the shop's link opens the app on the product it names. */
    @Test
    public void viewIntentOpensLinkedProduct() {
        Host.launch();
        Activity product = Host.view(link("audiobook/1004"));

        assertEquals(ProductDetailsActivity.class, product.getClass());
        Host.runUntil(() -> Host.screen(product).contains("Dragons of the Amber Sea"));
    }

    /** Of web links, the phone offers the app only its own link hosts (all stores, and each store's); a web-shop link the app opens goes to the browser. */
    @Test
    public void onlyOwnLinkHostsOpenTheApp() {
        assertEquals(WelcomeActivity.class.getName(), handler(link("audiobook/1004")));
        assertEquals(WelcomeActivity.class.getName(), handler(oldLink("uk", "news.html")));
        assertEquals(WelcomeActivity.class.getName(), handler(oldLink("de", "1004,audiobook.html")));
        assertNull(handler("https://shop.vendor.example/product/1005"));
    }

    /** The app's activity that the package manager picks for a link, as a phone resolves a VIEW intent; null for none. */
    private static String handler(String link) {
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE), 0);
        return found == null ? null : found.activityInfo.name;
    }

    /** Each link form of both formats, of the app's own scheme and of other sites, to the one screen it opens (here from the inbox); the admin link only switches the diagnostic log. */
    @Test
    public void eachLinkFormOpensItsScreen() {
        Activity main = Host.launch();
        Host.tap(main, "Notifications");
        inbox = Host.follow(main);
        String store = LanguageHelper.getCurrentPrefLanguagePrefixForWeb();
        String scheme = HOST2.split("\\.")[1];
        String[][] cases = {
                {link("audiobook/1004"), "ProductDetailsActivity", "PRODUCT_ID=1004"},
                {link("category/crime"), "CategoriesActivity", "CATEGORY_ID=crime"},
                {link("catalogue"), "CategoriesActivity", ""},
                {link("catalogue/bestsellers-week"), "BESTSELLERS", "TAB=0"},
                {link("catalogue/bestsellers-week?utm_source=newsletter"), "BESTSELLERS", "TAB=0"},
                {link("catalogue/bestsellers-month"), "BESTSELLERS", "TAB=1"},
                {link("catalogue/bestsellers"), "BESTSELLERS", "TAB=2"},
                {link("news"), "ProductsListsTabsActivity", "DISPLAY_LIST=NEWS"},
                {link("catalogue/new"), "ProductsListsTabsActivity", "DISPLAY_LIST=NEWS"},
                {link("register"), "RegisterFragment", ""},
                {link("shelf"), "RegisterFragment", ""}, // a guest's shelf is empty
                {link("subscription"), "SettingsActivity", "SUBSCRIPTIONS_VIEW=true"},
                {link("search/author?query=Grey"), "SEARCH_TYPE=Author", "SEARCH_KEYWORDS=Grey"},
                {link("find?query=fox"), "SEARCH_TYPE=,", "SEARCH_KEYWORDS=fox"},
                {link("collection/summer"), "DISPLAY_LIST=COLLECTION", "COLLECTION_ID=summer"},
                {link("inbox"), "NotificationsActivity", ""},
                {oldLink(store, "1004,audiobook.html"), "ProductDetailsActivity", "PRODUCT_ID=1004"},
                {oldLink(store, "crime,category.html"), "CategoriesActivity", "CATEGORY_ID=crime"},
                {oldLink(store, "crime,subcategory.html"), "CategoriesActivity", "CATEGORY_ID=crime"},
                {oldLink(store, "catalogue.html"), "CategoriesActivity", ""},
                {oldLink(store, "bestsellers-week.html"), "BESTSELLERS", "TAB=0"},
                {oldLink(store, "news.html"), "ProductsListsTabsActivity", "DISPLAY_LIST=NEWS"},
                {oldLink(store, "shelf.html"), "RegisterFragment", ""},
                {oldLink(store, "register.html"), "RegisterFragment", ""},
                {oldLink(store, "search/reader?query=Anna"), "SEARCH_TYPE=Reader", "SEARCH_KEYWORDS=Anna"},
                {oldLink(store, "summer,collection.html"), "DISPLAY_LIST=COLLECTION", "COLLECTION_ID=summer"},
                {oldLink(store, "inbox.html"), "NotificationsActivity", ""},
                {oldLink(store, "contact.html"), Intent.ACTION_CHOOSER, "message/rfc822"},
                {scheme + "://product/" + store + "/1004", "ProductDetailsActivity", "PRODUCT_ID=1004"},
                {scheme + "://refresh_shelf", "ShelfActivity", "ONLINE_BOUGHT=true"},
                {"https://shop.vendor.example/collection/series", Intent.ACTION_VIEW, "https://shop.vendor.example/collection/series"},
                {"https://" + HOST2 + "/de/audiobook/1004", "MainScreenActivity", "CHANGE_STORE=true"},
                {oldLink("de", "1004,audiobook.html"), "MainScreenActivity", "CHANGE_STORE=true"},
                {scheme + "://product/de/1004", "MainScreenActivity", "CHANGE_STORE=true"},
        };
        for (String[] c : cases) {
            DeepLinkingHelper.navigateTo(inbox, Uri.parse(c[0]), false);
            Intent[] started = new Intent[1];
            Host.runUntil(() -> (started[0] = shadowOf(inbox).getNextStartedActivity()) != null);
            String seen = describe(started[0]);
            assertTrue(c[0] + " opened " + seen, seen.contains(c[1]) && seen.contains(c[2]));
            assertNull(c[0] + " opened a second screen", shadowOf(inbox).getNextStartedActivity());
        }

        DeepLinkingHelper.navigateTo(inbox, Uri.parse(scheme + "://admin?diagnostic_log_enabled=1"), false);
        assertFalse(ExternalConfigHelper.isDiagnosticLogEnabled());
        DeepLinkingHelper.navigateTo(inbox, Uri.parse(scheme + "://admin?diagnostic_log_enabled=true"), false);
        assertTrue(ExternalConfigHelper.isDiagnosticLogEnabled());
    }

    private static String describe(Intent intent) {
        if (intent.getComponent() == null) {
            return intent.getAction() + " " + intent.getDataString() + " " + intent.getExtras();
        }
        FragmentContainerConfig config = (FragmentContainerConfig) intent.getSerializableExtra("pl.k2.droidoaudioteka.FRAGMENT_CONTAINER_CONFIG");
        return (config != null ? config.fragmentClassName : intent.getComponent().getClassName()) + " " + intent.getExtras();
    }
}
