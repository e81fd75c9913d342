/*
 * Robolectric tests that drive the account screens as a user would, by typing into fields and
 * tapping views, then check what the screens, dialogs, local data and a test server show. Each
 * test starts the server through Host and creates any account it needs through the app's own user
 * service. It then walks from the main screen into Settings and on to the login, registration or
 * password screens, taking each new screen with Host.follow. Host.idle and Host.runUntil let
 * queued and background work finish. Server state is read back as text from plain HTTP admin
 * paths, and the private helpers at the end are shared by all the tests.
 */
package pl.k2.droidoaudioteka;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.models.LoginRegisterInfo;
import pl.k2.droidoaudioteka.models.Shelf;
import pl.k2.droidoaudioteka.models.User;
import pl.k2.droidoaudioteka.models.simple.VatCountry;
import pl.k2.droidoaudioteka.ui.async.account.AsyncLogin;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.LoginActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.MainScreenActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.RegisterRegulationActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.RetrievePasswordActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.SettingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Credentials used by most tests; registrationErrors also makes a second account so it can hit
     * the duplicate-login case.
     */
    private static final String LOGIN = "anna@example.org", PASSWORD = "secret-pass";

    @Before
    public void server() {
        // Runs before every test, because every test reaches this server, both through the app's
        // calls and through the admin paths.
        Host.startServer();
    }

    /** A user with a bought title logs in from the register tab, mistyping first; the guest's free chapter joins the shelf. */
    @Test
    public void userLogsIn() throws Exception {
        account(LOGIN, PASSWORD);
        // The paid order is recorded before launch, so after the login the shelf holds 1001 as
        // well as the guest's 1002.
        Host.admin("/admin/orders?login=" + LOGIN + "&productId=1001&paid=true");
        Activity main = Host.launch();
        // Added while still a guest; the final assertion expects this title to survive the login
        // as a sample.
        BLLFactory.getInstance().getShelfFacade().addProduct("1002");
        Activity settings = settings(main);
        type(settings, R.id.al_login_et, LOGIN);
        // The wrong password is typed on the register tab and nothing retypes it on the login
        // screen, so the first sign-in below uses it and fails.
        type(settings, R.id.al_password_et, "wrong-pass");
        tap(settings, R.id.fr_already_have_account_tv);
        Activity login = Host.follow(settings);
        assertEquals(LoginActivity.class, login.getClass());

        tap(login, R.id.al_signIn_btn);
        // The refusal only appears once the login call returns, so the dialog text is polled; it
        // is then dismissed before the retry.
        Host.runUntil(() -> dialog().contains("Wrong e-mail or password."));
        ShadowDialog.getLatestDialog().findViewById(R.id.do_ok_cfb).performClick();
        type(login, R.id.al_password_et, PASSWORD);
        tap(login, R.id.al_signIn_btn);

        assertEquals(MainScreenActivity.class, Host.follow(login).getClass());
        assertEquals(LOGIN, user().getLogin());
        Shelf shelf = BLLFactory.getInstance().getShelfFacade().getShelfLocal();
        // Two books, the bought 1001 and the guest's 1002, so the login adds to the local shelf
        // rather than replacing it.
        assertEquals(2, shelf.getBooksCount());
        assertTrue(shelf.getBookByProductId("1001") != null && shelf.getBookByProductId("1002").isSample());
    }

    /** A guest creates an account on the Settings "your data" tab and ends logged in. */
    @Test
    public void guestCreatesAccount() {
        Activity settings = settings(Host.launch());
        type(settings, R.id.al_login_et, LOGIN);
        type(settings, R.id.al_password_et, PASSWORD);
        tap(settings, R.id.fr_create_btn);
        Activity regulation = Host.follow(settings);
        assertEquals(RegisterRegulationActivity.class, regulation.getClass());
        // The country label is filled asynchronously; waiting for its first value keeps the change
        // below from racing that load.
        Host.runUntil(() -> text(regulation, R.id.avc_vat_country_tv).equals("Polska"));

        tap(regulation, R.id.avc_change_vat_country_tv);
        // Row 1 of the country list is picked and the list's result is handed back by hand; the
        // next line expects that row to be Deutschland.
        returnResult(regulation, pick(Host.follow(regulation), 1));
        assertEquals("Deutschland", text(regulation, R.id.avc_vat_country_tv));
        tap(regulation, R.id.arr_regulation_agreement_tv);
        Dialog rules = ShadowDialog.getLatestDialog();
        // The OK button is polled until it is enabled before the terms text is checked and the
        // button clicked.
        Host.runUntil(() -> rules.findViewById(R.id.dor_ok_cfb).isEnabled());
        assertTrue(dialog().contains("Terms of service"));
        rules.findViewById(R.id.dor_ok_cfb).performClick();
        tap(regulation, R.id.arr_approved_btn);

        assertEquals(MainScreenActivity.class, Host.follow(regulation).getClass());
        assertEquals(LOGIN, user().getLogin());
        // The server state is JSON text; the new account must carry the changed country, not the
        // one first shown.
        assertTrue(state(LOGIN).contains("\"CountryCode\":\"DE\""));
    }

    /** "Forgot password" on the login screen sends the reset mail for the login typed. */
    @Test
    public void userResetsPassword() throws Exception {
        account(LOGIN, PASSWORD);
        Activity settings = settings(Host.launch());
        type(settings, R.id.al_login_et, LOGIN);
        tap(settings, R.id.fr_already_have_account_tv);
        Activity login = Host.follow(settings);
        tap(login, R.id.al_forgot_password_tv);
        Activity retrieve = Host.follow(login);
        assertEquals(RetrievePasswordActivity.class, retrieve.getClass());

        tap(retrieve, R.id.arp_retrieve_btn);
        // The second screen is shown only after the reset request is answered, so its visibility
        // is polled.
        Host.runUntil(() -> retrieve.findViewById(R.id.arp_secondScreenRoot_ll).isShown());
        assertEquals(LOGIN, text(retrieve, R.id.arp_userLogin_tv));
        // The mail lookup shows the request reached the server, not just that the screen changed.
        assertTrue(get("/admin/mails?to=" + LOGIN).contains("Password reset"));
    }

    /** The "your data" tab shows the login, stores another VAT country on the server and logs out. */
    @Test
    public void userSetsVatCountryAndLogsOut() throws Exception {
        Activity settings = settings(loggedIn());
        // Compared after trim, so whitespace around the label's login does not fail the check.
        assertEquals(LOGIN, text(settings, R.id.fa_account_login_tv).trim());
        Host.runUntil(() -> text(settings, R.id.avc_vat_country_tv).equals("Polska"));

        tap(settings, R.id.avc_change_vat_country_tv);
        returnResult(settings, pick(Host.follow(settings), 1));
        // The changed country is polled on screen and then checked in the server state, showing it
        // was stored remotely.
        Host.runUntil(() -> text(settings, R.id.avc_vat_country_tv).equals("Deutschland"));
        assertTrue(state(LOGIN).contains("\"CountryCode\":\"DE\""));

        tap(settings, R.id.fa_logout_tv);
        // Logout asks for confirmation first; only the OK click clears the user and the local
        // shelf checked below.
        assertTrue(dialog().contains("Downloaded audiobooks are removed"));
        ShadowDialog.getLatestDialog().findViewById(R.id.doc_ok_cfb).performClick();
        assertEquals(MainScreenActivity.class, Host.follow(settings).getClass());
        assertNull(user());
        assertNull(BLLFactory.getInstance().getShelfFacade().getShelfLocal());
    }

    /** "Other stores" on the register tab switches the app to another store and its language. */
    @Test
    public void guestChangesStore() {
        Activity settings = settings(Host.launch());
        assertEquals("International (English)", text(settings, R.id.asl_store_tv));
        tap(settings, R.id.asl_other_stores_tv);
        // Row 2 of the store list; pick returns the list screen itself, and the screen it opens
        // next is Settings again.
        Activity stores = pick(Host.follow(settings), 2);

        Activity next = Host.follow(stores);
        assertEquals(SettingsActivity.class, next.getClass());
        assertEquals("Germany", text(next, R.id.asl_store_tv));
        // The language switch is checked through the JVM's default locale.
        assertEquals("de", Locale.getDefault().getLanguage());
    }

    /** A server that requires a newer app: the login shows the app's upgrade dialog, while the home screen still loads. */
    @Test
    public void loginNeedsNewerApp() throws Exception {
        account(LOGIN, PASSWORD);
        // Upgrade mode is set before launch; the home screen content is still awaited, showing
        // catalogue loading works in this mode.
        Host.admin("/admin/mode?value=upgrade&minVersion=3.1");
        Activity main = Host.launch();
        Host.waitFor(() -> Host.screen(main).contains("New: The Iron Crown"));
        Activity settings = settings(main);
        type(settings, R.id.al_login_et, LOGIN);
        type(settings, R.id.al_password_et, PASSWORD);
        tap(settings, R.id.fr_already_have_account_tv);
        Activity login = Host.follow(settings);
        tap(login, R.id.al_signIn_btn);

        // The expected text is the app's own string resource, not a message sent by the server.
        Host.runUntil(() -> dialog().contains(login.getString(R.string.login_audiosteka_club_disabled)));
        assertNull(user());
    }

    /** Registration answers: 802 a login the server refuses, 803 an existing account, 804 a refused country, 805 the rest. */
    @Test
    public void registrationErrors() throws Exception {
        // The existing account behind the 803 answer.
        account("bob@example.org", PASSWORD);
        Activity settings = settings(Host.launch());
        // This login is not a valid e-mail address, which the server answers with the first
        // refusal checked below.
        type(settings, R.id.al_login_et, "anna.example@org");
        type(settings, R.id.al_password_et, PASSWORD);
        tap(settings, R.id.fr_create_btn);
        RegisterRegulationActivity regulation = (RegisterRegulationActivity) Host.follow(settings);
        Host.runUntil(() -> text(regulation, R.id.avc_vat_country_tv).equals("Polska"));
        // The agreement is ticked once; every later submit reuses it and changes only the login or
        // the country.
        tap(regulation, R.id.arr_regulation_agreement_cb);

        tap(regulation, R.id.arr_approved_btn);
        Host.runUntil(() -> dialog().contains("Enter a valid e-mail address."));
        // setLogin and selectCountry change the pending registration in place, so each retry needs
        // no trip back to Settings.
        regulation.setLogin("bob@example.org");
        tap(regulation, R.id.arr_approved_btn);
        Host.runUntil(() -> dialog().contains("An account with this e-mail already exists."));
        regulation.setLogin(LOGIN);
        regulation.getPresenter().selectCountry(new VatCountry("XX", "Nowhere"));
        tap(regulation, R.id.arr_approved_btn);
        Host.runUntil(() -> dialog().contains("Error code: 804"));
        // 805 is read straight from the status mapping, as no server answer here produces the
        // unknown status.
        assertEquals("805", LoginRegisterInfo.getRegisterErrorCode(LoginRegisterInfo.LoginStatus.RegisterStatusUnknown));
        assertNull(user());
    }

    /** Downloads authenticate with the salted hash of the password: salt, then SHA-256 of salt and UTF-16LE password. */
    @Test
    public void passwordHashMatchesServer() throws Exception {
        String password = "zażółć-gęślą";
        account(LOGIN, password);
        Activity main = Host.launch();
        new AsyncLogin((IBaseView) main, LOGIN, password, null).execute();
        // The login task runs in the background, so the test polls until a user is stored.
        Host.runUntil(() -> user() != null);

        // The server state carries the salt as a decimal number, found with this pattern.
        Matcher salt = Pattern.compile("\"Salt\":(\\d+)").matcher(state(LOGIN));
        assertTrue(salt.find());
        // Parsed as a long and cast to int so salts up to 2^32 - 1 fit four bytes; the buffer is
        // big-endian, so a salt of 255 gives bytes 00 00 00 FF.
        byte[] s = ByteBuffer.allocate(4).putInt((int) Long.parseLong(salt.group(1))).array();
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        sha.update(s);
        // UTF-16LE gives two bytes per character, low byte first, and the digest covers the salt
        // bytes fed in before it.
        byte[] digest = sha.digest(password.getBytes(StandardCharsets.UTF_16LE));
        // Eight hex digits of salt, then 64 of digest: a salt of 255 starts the string with
        // 000000FF, and %064X restores leading zero bytes that BigInteger drops.
        assertEquals(String.format("%08X%064X", ByteBuffer.wrap(s).getInt(), new BigInteger(1, digest)), user().getHashedPassword());
    }

    /** An empty e-mail field stops login and reset before the server; an unknown e-mail gets no reset mail. */
    @Test
    public void emptyOrUnknownEmail() {
        Activity settings = settings(Host.launch());
        tap(settings, R.id.fr_already_have_account_tv);
        Activity login = Host.follow(settings);
        tap(login, R.id.al_signIn_btn);
        // The empty-field check runs before any request, so the dialog is already there after the
        // tap with no polling.
        assertTrue(dialog().contains("Enter your e-mail address."));

        tap(login, R.id.al_forgot_password_tv);
        Activity retrieve = Host.follow(login);
        tap(retrieve, R.id.arp_retrieve_btn);
        assertTrue(dialog().contains("Enter your e-mail address."));
        // The retrieve screen uses the same al_login_et id for its e-mail field.
        type(retrieve, R.id.al_login_et, "nobody@example.org");
        tap(retrieve, R.id.arp_retrieve_btn);
        Host.runUntil(() -> dialog().contains("The e-mail could not be sent."));
        // An empty JSON array: the server sent no mail to anyone.
        assertEquals("[]", get("/admin/mails"));
    }

    // ---- what a user does
    private static Activity settings(Activity main) {
        // Opening Settings from the drawer needs the extra idle time below before Host.follow can
        // take the new screen.
        tap(main, R.id.dm_action_settings);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // the drawer closes first
        Activity settings = Host.follow(main);
        assertEquals(SettingsActivity.class, settings.getClass());
        return settings;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Each tap lets Host run pending work so that the next step sees its effects.
        Host.idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a row of a list screen once its rows are in. */
    private static Activity pick(Activity list, int position) {
        AbsListView grid = list.findViewById(R.id.al_items_grid);
        // Waits until the list has more rows than the position; position 2 needs at least three
        // rows.
        Host.runUntil(() -> grid.getAdapter() != null && grid.getCount() > position);
        // No row view is passed and the position doubles as the row id.
        grid.performItemClick(null, position, position);
        Host.idle();
        return list;
    }

    /** Hands what a finished screen set as its result back to the screen that started it. */
    private static void returnResult(Activity to, Activity from) {
        // The finished screen's starting intent is passed as the request, with the result code and
        // intent that screen set.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        Host.idle();
    }

    /** An account made through the app's own service call, as an earlier registration would. */
    private static void account(String login, String password) throws Exception {
        // Registers with country code PL, which later shows as Polska on the country label.
        BLLFactory.getInstance().getMobileServiceProxy().getUserService().register(login, password, "PL", false);
    }

    /** The main screen with a user logged in by the app's login task. */
    private static Activity loggedIn() throws Exception {
        account(LOGIN, PASSWORD);
        Activity main = Host.launch();
        new AsyncLogin((IBaseView) main, LOGIN, PASSWORD, null).execute();
        // The login task runs in the background, so the user is polled until present.
        Host.runUntil(() -> user() != null);
        return main;
    }

    private static String state(String login) {
        return get("/admin/state?login=" + login);
    }

    private static String get(String pathAndQuery) {
        // Loopback address on the default HTTP port; try-with-resources closes the stream.
        try (InputStream in = new URL("http://127.0.0.1" + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Wrapped unchecked so tests and lambdas without a throws clause can call it.
            throw new IllegalStateException(e);
        }
    }

    private static String dialog() {
        StringBuilder out = new StringBuilder();
        // With no dialog shown the result is empty, so contains checks simply fail instead of
        // throwing.
        if (ShadowDialog.getLatestDialog() != null) texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // Buttons and edit fields are TextViews too, so their labels are collected; each text ends
        // with a newline.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static User user() {
        // null when no one is logged in, as the logout and error tests assert.
        return BLLFactory.getInstance().getDataManager().getUserData().account().getValue();
    }
}
