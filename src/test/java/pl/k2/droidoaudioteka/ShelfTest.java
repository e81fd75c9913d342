/*
 * Exercises the shelf, shelf search, free samples, the payment wall and several ways of paying
 * under Robolectric, against the local test server. The server is started before each test and
 * settled after it. Each test sets the server's state through Host.admin calls for orders,
 * purchases and subscriptions, and logs in through loggedIn. It then drives the screens with
 * helpers that find views by exact visible text, tap them and let the main looper run a second so
 * delayed work shows. PaidPlayStore answers the app's billing calls once a test registers it with
 * Host.playStore, and tab reads the texts of one ShelfBooksFragment, chosen by its type argument.
 */
package pl.k2.droidoaudioteka;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.common.JSONParsers.ModelsJSONParser;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.helpers.UserHelper;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.ui.async.account.AsyncLogin;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.shelf.ShelfBooksFragment;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shelf and buying, and the rules of paying they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {
    /**
     * The same account is used for registration, for the orders placed on the server and for the
     * transaction-status query, so all of them refer to one user.
     */
    private static final String LOGIN = "reader@mail.example";

    @Before
    public void server() {
        Host.startServer();
    }

    @After
    public void settle() {
        Host.settle();
    }

    /** The shelf's tabs list the account's titles; removing one and marking one listened work. */
    @Test
    public void shelfListsAndManagesTitles() throws Exception {
        // 1006 is placed paid and 1004 unpaid: both appear on tab 1, and the paid one also appears
        // on tab 4.
        Activity shelf = shelfWith("1006&paid=true", "1004");
        assertTrue(tab(shelf, 1).contains("A Short History of Bridges") && tab(shelf, 1).contains("Dragons of the Amber Sea"));
        assertTrue(tab(shelf, 4).contains("A Short History of Bridges"));

        // Removal goes through the row's context menu and a confirmation, and the list updates
        // asynchronously, hence the wait until the title is gone.
        longTap(shelf, "Dragons of the Amber Sea");
        choose("Remove from shelf");
        answer("Remove");
        Host.runUntil(() -> !tab(shelf, 1).contains("Dragons of the Amber Sea"));
        // Marking as listened drops the title from tab 4 only; tab 1 still lists it.
        longTap(shelf, "A Short History of Bridges");
        choose("Mark as listened");
        Host.runUntil(() -> !tab(shelf, 4).contains("A Short History of Bridges"));
        assertTrue(tab(shelf, 1).contains("A Short History of Bridges"));
    }

    /** The shelf's search menu finds titles on the shelf by author, not the shop's other titles. */
    @Test
    public void shelfSearchFindsOwnTitles() throws Exception {
        // Both titles are placed paid. The query grey must bring up Murder at Willow Lane, while A
        // Short History of Bridges, on the same shelf, and The Silent Witness, never ordered here,
        // must stay out.
        Activity shelf = shelfWith("1002&paid=true", "1006&paid=true");
        shadowOf(shelf).clickMenuItem(R.id.actionbar_menu_search);
        Activity search = Host.follow(shelf);
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("grey", true);
        Host.runUntil(() -> Host.screen(search).contains("Murder at Willow Lane"));
        assertFalse(Host.screen(search).contains("The Silent Witness"));
        assertFalse(Host.screen(search).contains("A Short History of Bridges"));
    }

    /** "Listen for free" puts the sample on the shelf and offers the player. */
    @Test
    public void freeChapterGoesOnShelf() throws Exception {
        Activity main = loggedIn(LOGIN);
        NavigationService.navigateToProductDetails(main, "1002");
        Activity details = Host.follow(main);
        // Taking the sample needs a confirmation. The player then shows A Quiet Lane, and the
        // details screen offers Listen now instead of the free sample.
        tap(details, "Listen to 3 minutes for free");
        answer("Listen");
        Activity player = Host.follow(details);
        assertTrue(Host.screen(player).contains("A Quiet Lane"));
        assertTrue(Host.screen(details).contains("Listen now"));
    }

    /** A Google Play purchase, paid by the test's Play Store, is confirmed by the shop and puts the title on the shelf. */
    @Test
    public void googlePlayPurchasePutsTitleOnShelf() throws Exception {
        Activity main = loggedIn(LOGIN);
        PaidPlayStore store = new PaidPlayStore();
        Host.playStore(store);
        // The server is told beforehand of Play order GPA.1002 for gp_1002, so it can confirm the
        // purchase the app reports.
        Host.admin("/admin/purchases?store=google&id=GPA.1002&productId=gp_1002");
        Activity purchases = purchases(main, "1002");
        tap(purchases.findViewById(R.id.ap_buy_btn));
        // The test answers the activity that the purchase screen started for result with an OK
        // result carrying the purchase. store.purchase must come after the buy button, since it
        // reuses the SKU and payload that getBuyIntent recorded.
        shadowOf(purchases).receiveResult(shadowOf(purchases).getNextStartedActivityForResult().intent, Activity.RESULT_OK, store.purchase("GPA.1002"));
        Host.runUntil(purchases::isFinishing);
        tap(main.findViewById(R.id.dm_action_shelf));
        Activity shelf = Host.follow(main);
        Host.runUntil(() -> tab(shelf, 1).contains("Murder at Willow Lane"));
    }

    /** An unpaid order asks the server: one paid meanwhile is updated, one still unpaid can be removed. */
    @Test
    public void unpaidOrderIsUpdatedOrRemoved() throws Exception {
        // Both orders start unpaid; the server then marks 1006 paid without the app's involvement.
        Activity shelf = shelfWith("1004", "1006");
        Host.admin("/admin/orders?login=" + LOGIN + "&productId=1006&paid=true");
        // Tapping the updated order opens a screen that asks the server and finishes itself. The
        // next tap opens the title, which now shows Logs and Ropes.
        tap(shelf, "A Short History of Bridges");
        Activity paid = Host.follow(shelf);
        Host.runUntil(paid::isFinishing);
        tap(shelf, "A Short History of Bridges");
        assertTrue(Host.screen(Host.follow(shelf)).contains("Logs and Ropes"));

        // The still-unpaid order shows a waiting-for-payment dialog, and the screen behind it
        // offers removal, which also needs a confirmation.
        tap(shelf, "Dragons of the Amber Sea");
        Activity unpaid = Host.follow(shelf);
        assertTrue(dialogTexts().contains("This order is waiting for payment."));
        answer("OK");
        tap(unpaid, "Remove");
        answer("Remove");
        Host.runUntil(() -> !tab(shelf, 1).contains("Dragons of the Amber Sea"));
    }

    /** The IAP check counts the catalogue's SKUs and checks each against the Play Store stand-in. */
    @Test
    public void iapCheckCountsCatalogueSkus() throws Exception {
        Activity main = loggedIn("tester@vendor.example");
        NavigationService.navigateToSettings(main);
        Activity settings = Host.follow(main);
        tap(settings, "IAP check");
        Activity check = Host.follow(settings);
        // The total is read once the catalogue has loaded; the report then checks all 12 and finds
        // none missing and no errors.
        Host.runUntil(() -> text(check, R.id.iapAllCountText).equals("12"));
        tap(check.findViewById(R.id.aic_start_raport_btn));
        Host.runUntil(() -> text(check, R.id.iapCheckedCountText).equals("12"));
        assertEquals("0", text(check, R.id.iapNotFoundCountText));
        assertEquals("0", text(check, R.id.iapCheckErrorText));
    }

    /** The Google Play build offers Play billing, card, phone bill and subscription points, not Samsung; unpaid Play and card payments end without the title. */
    @Test
    public void paymentWallOfGooglePlayBuild() throws Exception {
        Activity main = loggedIn(LOGIN);
        // Giving the account subscriptions makes the Listening club option appear on the wall.
        Host.admin("/admin/subscriptions?login=" + LOGIN);
        Activity purchases = purchases(main, "1002");
        String wall = Host.screen(purchases);
        for (String option : new String[]{"Google Play", "Card payment", "Pay with your phone bill", "Listening club"}) {
            assertTrue(option, wall.contains(option));
        }
        assertFalse(wall.contains("Samsung Apps"));

        // Before any option is picked, the buy button takes the Google Play route, which in this
        // test ends in a dialog asking to log in.
        tap(purchases.findViewById(R.id.ap_buy_btn));
        assertTrue(dialogTexts().contains("Log in to buy with Google Play."));
        tap(purchases, "Card payment");
        tap(purchases.findViewById(R.id.ap_buy_btn));
        Host.runUntil(purchases::isFinishing);
        // Card payment leaves the app: the wall finishes, and the application starts a browser
        // VIEW intent. Its URL must serve the shop's page for the title, while the shelf stays
        // without 1002.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        HttpURLConnection shop = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        assertEquals(200, shop.getResponseCode());
        assertTrue(new String(shop.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("Murder at Willow Lane"));
        assertNull(BLLFactory.getInstance().getShelfFacade().getShelf().getBookByProductId("1002"));
    }

    /** A subscription point pays for a title of the club: it goes on the shelf. */
    @Test
    public void subscriptionPointBuysTitle() throws Exception {
        Activity main = loggedIn(LOGIN);
        Host.admin("/admin/subscriptions?login=" + LOGIN);
        // With subscriptions given, a club point pays for 1004 at once, and the shelf entry reads
        // as paid.
        Activity purchases = purchases(main, "1004");
        tap(purchases, "Listening club");
        tap(purchases.findViewById(R.id.ap_buy_btn));
        Host.runUntil(purchases::isFinishing);
        assertTrue(BLLFactory.getInstance().getShelfFacade().getShelf().getBookByProductId("1004").isPaid());
    }

    /** The operator refuses the phone-bill payment: the app says so and the order stays unpaid. */
    @Test
    public void operatorRefusesPayment() throws Exception {
        Activity main = loggedIn(LOGIN);
        Activity purchases = purchases(main, "1002");
        tap(purchases, "Pay with your phone bill");
        tap(purchases.findViewById(R.id.ap_buy_btn));
        Activity operator = Host.follow(purchases);
        WebView page = operator.findViewById(R.id.ahm_web_view);
        // Waits until the operator's page has been loaded into the WebView; its URL carries the
        // order and its sig.
        Host.runUntil(() -> shadowOf(page).getLastLoadedUrl() != null);

        // the WebView's part: the user submits the operator's form with a phone number
        Uri payment = Uri.parse(shadowOf(page).getLastLoadedUrl());
        // The form is posted to the loaded page's address without its query. With redirects off,
        // the Location of the operator's answer is read and handed to the WebViewClient, which
        // must take it over.
        HttpURLConnection form = (HttpURLConnection) new URL(payment.getScheme() + "://" + payment.getHost() + payment.getPath()).openConnection();
        form.setInstanceFollowRedirects(false);
        // Turning output on makes HttpURLConnection send a POST; reading the header field is what
        // sends the request.
        form.setDoOutput(true);
        form.getOutputStream().write(("order=" + payment.getQueryParameter("order") + "&sig=" + payment.getQueryParameter("sig") + "&msisdn=48600100200").getBytes(StandardCharsets.UTF_8));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, form.getHeaderField("Location")));
        // Lets the app react to the redirect. The order must then still read NewOrder on the
        // server, whose answer comes wrapped in quotes.
        later();
        assertTrue(dialogTexts().contains("The phone bill payment failed."));
        assertEquals("NewOrder", BLLFactory.getInstance().getMobileServiceProxy().getPurchaseService().transactionStatus("1002", LOGIN).replace("\"", ""));
    }

    /** A shelf entry is unpaid only as a new order; a sample counts as paid and as a sample. */
    @Test
    public void shelfEntryPaidAndSampleStatus() throws Exception {
        // Paid status follows the Status field rather than IsSample: the NewOrder entry reads
        // unpaid, while the Sample entry reads paid.
        ProductTypeForShelf order = ModelsJSONParser.parseProductTypeForShelf("{\"ProductId\":\"1\",\"Status\":\"NewOrder\",\"IsSample\":false}");
        ProductTypeForShelf paid = ModelsJSONParser.parseProductTypeForShelf("{\"ProductId\":\"1\",\"Status\":\"Paid\",\"IsSample\":false}");
        ProductTypeForShelf sample = ModelsJSONParser.parseProductTypeForShelf("{\"ProductId\":\"1\",\"Status\":\"Sample\",\"IsSample\":true}");
        assertFalse(order.isPaid());
        assertTrue(paid.isPaid() && !paid.isSample());
        assertTrue(sample.isPaid() && sample.isSample());
    }

    /** Opens the payment wall of a product from its details' buy button. */
    private static Activity purchases(Activity main, String productId) {
        NavigationService.navigateToProductDetails(main, productId);
        Activity details = Host.follow(main);
        tap(details.findViewById(R.id.apdn_floating_btn));
        return Host.follow(details);
    }

    /** The test's Play Store, whose account pays: its purchase screen returns a purchase of the SKU asked. */
    private static class PaidPlayStore extends InAppBillingService.Binder {
        /**
         * Set by getBuyIntent and read back by purchase, so the returned purchase names the SKU
         * and developer payload the app asked for.
         */
        private String _sku;
        private String _payload;

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            _sku = sku;
            _payload = developerPayload;
            Bundle answer = response(InAppBillingService.RESULT_OK);
            // The buy intent is a PendingIntent for an activity with the billing purchase action;
            // the purchase test answers the activity started from it.
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
            return answer;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            Bundle answer = response(InAppBillingService.RESULT_OK);
            // Details are returned for the first SKU in ITEM_ID_LIST only, at a fixed price in
            // micros and EUR; any further SKUs asked for get no entry.
            answer.putStringArrayList("DETAILS_LIST", new ArrayList<>(Collections.singletonList("{\"productId\":\""
                    + skusBundle.getStringArrayList("ITEM_ID_LIST").get(0) + "\",\"price_amount_micros\":\"34900000\",\"price_currency_code\":\"EUR\"}")));
            return answer;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            // Consumption succeeds whatever the token.
            return InAppBillingService.RESULT_OK;
        }

        Intent purchase(String orderId) {
            // An OK result with a fixed signature and the purchase JSON. The token is token- plus
            // the order ID, for example token-GPA.1002 in the Play purchase test, and
            // purchaseState is 0.
            return new Intent().putExtra("RESPONSE_CODE", InAppBillingService.RESULT_OK).putExtra("INAPP_DATA_SIGNATURE", "signature")
                    .putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"" + orderId + "\",\"packageName\":\"pl.k2.droidoaudioteka\",\"productId\":\""
                            + _sku + "\",\"purchaseTime\":1,\"purchaseState\":0,\"developerPayload\":\"" + _payload + "\",\"purchaseToken\":\"token-" + orderId + "\"}");
        }
    }

    /** Logs in, has the shop place the orders ("id" unpaid, "id&paid=true") and opens the shelf from the drawer. */
    private static Activity shelfWith(String... orders) throws Exception {
        Activity main = loggedIn(LOGIN);
        // Each order string is appended to the query as it stands, so paid=true becomes a
        // parameter of its own.
        for (String order : orders) Host.admin("/admin/orders?login=" + LOGIN + "&productId=" + order);
        tap(main.findViewById(R.id.dm_action_shelf));
        Activity shelf = Host.follow(main);
        // Waits until the grid holds one item per order, paid or unpaid, so two orders must give
        // exactly two items.
        Host.runUntil(() -> ((GridView) shelf.findViewById(R.id.fsp_products_grid)).getCount() == orders.length);
        return shelf;
    }

    /** The texts of one shelf tab (1 all, 2 downloaded, 3 free chapters, 4 not listened). */
    private static String tab(Activity shelf, int type) {
        // Matches the fragment by the type given in its arguments. If none matches, the empty
        // string makes every contains check fail instead of throwing.
        for (Fragment f : ((FragmentActivity) shelf).getSupportFragmentManager().getFragments()) {
            if (f instanceof ShelfBooksFragment && f.getArguments().getInt("pl.k2.droidoaudioteka.SHELF_BOOKS_FRAGMENT_TYPE") == type) {
                StringBuilder out = new StringBuilder();
                texts(f.getView(), out);
                return out.toString();
            }
        }
        return "";
    }

    private static Activity loggedIn(String login) throws Exception {
        Activity main = Host.launch();
        // Registers the login on the server with a fixed password and country before logging in.
        // It then waits until UserHelper reports the session and Host has idled.
        BLLFactory.getInstance().getMobileServiceProxy().getUserService().register(login, "secret1", "PL", false);
        new AsyncLogin((IBaseView) main, login, "secret1", null).execute();
        Host.runUntil(UserHelper::isLoggedIn);
        Host.idle();
        return main;
    }

    private static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    private static void tap(View root, String text) {
        View v = find(root, text);
        // A missing text fails the test with that text named.
        if (v == null) throw new AssertionError("no " + text);
        tap(v);
    }

    private static void tap(View v) {
        // Climbs from the matched text to the first clickable ancestor. If a list or grid is met
        // first, the row is clicked through the AdapterView with its position and ID, which is
        // what reaches the list's item listener; then the looper runs on.
        while (!v.isClickable() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                later();
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
        later();
    }

    /** Lets the main looper's clock run on, for work the app posts with a delay (drawer, dialogs). */
    private static void later() {
        // Moves the main looper's clock one second ahead so posted delayed work runs, then idles
        // through Host.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.idle();
    }

    private static void longTap(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        v.performLongClick();
        Host.idle();
    }

    private static View find(View view, String text) {
        // Depth-first, and the first match wins. A view that is not shown hides its whole subtree,
        // and the text must match exactly.
        if (!view.isShown()) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks an item of the context menu or list dialog that shows. */
    private static void choose(String item) {
        // Items are matched by their toString and clicked through the dialog's list with no item
        // view; a missing item fails the test.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(item)) {
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
                later();
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    /** Taps a button of the dialog that shows last. */
    private static void answer(String button) {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
    }

    private static String dialogTexts() {
        StringBuilder out = new StringBuilder();
        // Gathers the texts of every shown dialog that is still showing, so a check finds a
        // message in any of them, not only in the latest.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) texts(d.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // Shown TextViews are written in tree order, one per line. isShown also checks every
        // ancestor, so texts inside a hidden group are left out, though the walk still enters it.
        if (view instanceof TextView && view.isShown()) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
    }
}
