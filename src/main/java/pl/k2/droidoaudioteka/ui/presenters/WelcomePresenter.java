/*
 * Drives the app's start screen. loadData runs compatibility updates, reads a deep link from the
 * launching intent and applies any saved language. It then starts an initialisation task and a
 * notifications loader. The initialisation task runs post-login processing in the background, then
 * navigates to the deep-link target or to the main screen and finishes the activity.
 * setDefaultLanguage picks a first-run locale from the SIM country code, then the device language,
 * then English.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import android.content.Intent;
import android.net.Uri;

import bolts.AppLinks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.common.helpers.PhoneHelper;
import pl.k2.droidoaudioteka.compatibility.CompatibilityFacade;
import pl.k2.droidoaudioteka.compatibility.UpdatersProvider;
import pl.k2.droidoaudioteka.models.User;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.async.loaders.AsyncNotificationsLoader;
import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.ui.views.interfaces.IWelcomeView;
import pl.k2.droidoaudioteka.utils.DeepLinkingHelper;
import pl.k2.droidoaudioteka.utils.LanguageHelper;

public class WelcomePresenter extends BasePresenter<IWelcomeView>
{
    private boolean _isFormDeepLinking = false;
    private Uri _deepLinkingUri = null;

    @Override
    public void loadData(boolean refresh)
    {
        checkCompatibility();
        // This must run before the initialisation task starts, because that task's onResult reads
        // the deep-link fields set here.
        handleDeeplink(_view.getCurrentContext().getIntent());
        if (LanguageHelper.getCurrentPrefLanguage() != null)
        {
            changeApplicationLocale(LanguageHelper.getCurrentPrefLanguage());
        }
        new InitialiseAppAsyncTask(_view).execute();
        new AsyncNotificationsLoader(_view).execute();
    }

    private void checkCompatibility()
    {
        UpdatersProvider provider = new UpdatersProvider();
        CompatibilityFacade compatibility = new CompatibilityFacade(provider);
        compatibility.updateIfNeeded();
    }

    public void setDefaultLanguage()
    {
        // A saved language preference wins, and nothing is changed.
        if (LanguageHelper.getCurrentPrefLanguage() != null) return;

        String imsi = PhoneHelper.getSimOperatorInIMSIFormat();
        // The first three digits of an IMSI are the mobile country code, looked up as a string
        // resource. For example, an IMSI starting "123" looks up "country.code.123". The length
        // check requires at least four characters.
        if(imsi != null && imsi.length() > 3){
            String mccString = imsi.substring(0, 3);
            try {
                int resourceId = _view.getCurrentContext().getResources().getIdentifier("country.code." + mccString, "string", _view.getCurrentContext().getPackageName());
                // getIdentifier returns 0 when no such resource exists, so control falls through
                // to the device-language check. Exceptions are logged and fall through the same
                // way.
                if(resourceId != 0) {
                    String countryCode = _view.getCurrentContext().getString(resourceId);
                    changeApplicationLocale(countryCode, true);
                    return;
                }
            }catch (Exception e) {
                Lh.logMS("Exception" + e.toString());
                e.printStackTrace();
            }
        }
        // The device language is compared case-insensitively with each entry of welcome_countries.
        // The first match is applied, and "en" is used when none match.
        String locale = Locale.getDefault().getLanguage();
        ArrayList<String> formLinunges = new ArrayList<String>(Arrays.asList(_view.getCurrentContext().getResources().getStringArray(R.array.welcome_countries)));
        for (String lang : formLinunges) {
            if (locale.equalsIgnoreCase(lang)) {
                changeApplicationLocale(lang);
                return;
            }
        }
        changeApplicationLocale("en");
    }

    private void handleDeeplink(Intent intent) {
        // An explicit "deeplink" extra takes precedence. App links and VIEW intents are only
        // examined when it is absent.
        if (intent.getExtras() != null && intent.getExtras().getString("deeplink") != null) {
            _isFormDeepLinking = true;
            _deepLinkingUri = Uri.parse(intent.getExtras().getString("deeplink"));

            Lh.logJJ("INTENT?" + intent.getExtras().getString("id"));
        }else {
            Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(_view.getCurrentContext(), intent);
            if (targetUrl != null) {
                // Returning here for a non-http(s) app link also skips the ACTION_VIEW check
                // below.
                if(!targetUrl.getScheme().equals("http") && !targetUrl.getScheme().equals("https")){
                    return;
                }
                _isFormDeepLinking = true;
                String path = targetUrl.getPath() != null ? "/" + targetUrl.getPath() : "";
                String query = targetUrl.getQuery() != null ? "/" + targetUrl.getQuery() : "";
                String strUrl = "http://app." + (targetUrl.getScheme() + "/" + targetUrl.getHost() + path + query).replace("//", "/");
                _deepLinkingUri = Uri.parse(strUrl);
            }

            if (intent.getAction() != null) {
                if (intent.getAction().equals(Intent.ACTION_VIEW)) {
                    if (intent.getScheme() != null) {
                        // A VIEW intent with one of these schemes uses its data URI as is,
                        // replacing any app-link URI built above.
                        if (intent.getScheme().equals("http") || intent.getScheme().equals("https") || intent.getScheme().equals("audioteka")) {
                            _isFormDeepLinking = true;
                            _deepLinkingUri = intent.getData();
                        }
                    }
                }
            }
        }
    }

    private class InitialiseAppAsyncTask extends AudiotekaBaseAsyncTask {

        public InitialiseAppAsyncTask(IBaseView view) {
            super(view, false);
        }

        @Override
        public void onProcess() throws AudiotekaException {
            processAfterLoginAlwaysOnAppStarted();
        }

        @Override
        public void onResult() {
            if (_isFormDeepLinking) {
                Lh.logJC("DeepLinking");
                User user = _userData.account().getValue();
                // A missing account counts as not regular, as does an automatic one.
                boolean isRegularUser = user != null ? !user.isAutomaticAccount() : false;
                DeepLinkingHelper.navigateTo(_view.getCurrentContext(), _deepLinkingUri, isRegularUser);
            } else {
                NavigationService.navigateToMainScreenWithoutNewTask(_view.getCurrentContext());
            }
            // The welcome activity is finished in both branches, after navigation has been
            // started.
            _view.getCurrentContext().finish();
        }
    }

}
