/*
 * Abstract base for screen presenters. Its fields fetch shared facades, trackers and the player
 * and download services when the presenter is created. initPresenter binds the view, and every
 * method that touches _view depends on that call coming first. Subclasses plug into the lifecycle
 * hooks readParams, onResume, onPause, register/unregisterListeners and the abstract loadData. The
 * base adds shared flows: incoming intents are routed to MirrorLink mode or to notifications, and
 * a language change resets the player, downloads and caches. The purchase gate sends the user to
 * registration, to an async country code check whose result arrives through a private bus
 * listener, or to purchases after trimming the screen stack.
 */
package pl.k2.droidoaudioteka.ui.presenters.base;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.squareup.otto.Subscribe;

import java.util.List;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.IShelfFacade;
import pl.k2.droidoaudioteka.bll.IShopFacade;
import pl.k2.droidoaudioteka.bll.data.IStateManager;
import pl.k2.droidoaudioteka.bll.data.IUserData;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.observer.models.CommonDownloadEvents;
import pl.k2.droidoaudioteka.bll.trackers.IAudiotekaTracker;
import pl.k2.droidoaudioteka.bll.trackers.IGATracker;
import pl.k2.droidoaudioteka.bll.trackers.TrackerConsts;
import pl.k2.droidoaudioteka.bll.wsproxy.IMobileServiceProxy;
import pl.k2.droidoaudioteka.common.Consts;
import pl.k2.droidoaudioteka.common.INavigationController;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.enums.Language;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.AudiotekaExceptionHandler;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.managers.IMainManager;
import pl.k2.droidoaudioteka.mirrorLink.MirrorLinkBaseActivity;
import pl.k2.droidoaudioteka.mirrorLink.MirrorLinkMessageActivity;
import pl.k2.droidoaudioteka.mirrorLink.MirrorlinkService;
import pl.k2.droidoaudioteka.models.AudiotekaNotification;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.ProductTypeForSku;
import pl.k2.droidoaudioteka.models.User;
import pl.k2.droidoaudioteka.models.simple.AwaitingMessage;
import pl.k2.droidoaudioteka.services.IDownloadSubService;
import pl.k2.droidoaudioteka.services.IPlayerSubService;
import pl.k2.droidoaudioteka.services.player.utils.AudiobookPlayerHelper;
import pl.k2.droidoaudioteka.ui.async.account.AsyncCheckUserCountryCode;
import pl.k2.droidoaudioteka.ui.views.common.DownloadErrorHandler;
import pl.k2.droidoaudioteka.ui.views.common.FragmentContainerConfig;
import pl.k2.droidoaudioteka.ui.views.common.FragmentContainerConfigBuilder;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.MainScreenActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.NotificationsActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.ProductDetailsActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.ProductDetailsTabletActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.PlayerFragment;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.RegisterFragment;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.utils.DeepLinkingHelper;
import pl.k2.droidoaudioteka.utils.LanguageHelper;
import pl.k2.droidoaudioteka.utils.StringHelper;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

@SuppressLint("NewApi")
public abstract class BasePresenter<T extends IBaseView> {

    //Common services
    public IMainManager _mainManager = BLLFactory.getInstance().getMainManager();
    protected IMobileServiceProxy _mobileServiceProxy = BLLFactory.getInstance().getMobileServiceProxy();
    protected IShopFacade _shopFacade = BLLFactory.getInstance().getShopFacade();
    public IShelfFacade _shelfFacade = BLLFactory.getInstance().getShelfFacade();
    protected IUserData _userData = BLLFactory.getInstance().getDataManager().getUserData();
    protected IGATracker _gaTracker = BLLFactory.getInstance().getGATracker();
    protected IAudiotekaTracker _audiotekaTracker = BLLFactory.getInstance().getAudiotekaTracker();
    /**
     * The player and download service fields are volatile, so a reassignment on one thread is
     * visible to readers on other threads.
     */
    protected volatile IPlayerSubService _playerService = AudiotekaApplication.getPlayerSubService();
    protected volatile IDownloadSubService _downloadService = AudiotekaApplication.getDownloadSubService();

    // Common fields
    public T _view;
    private boolean _downloadErrorVisible = false;

    private PullToRefreshLayout _pullToRefresh;
    private Object _busListener;

    public final void initPresenter(IBaseView view) {
        // The cast is unchecked because of erasure; a view that does not implement T fails only
        // later, where a T-specific method is used.
        _view = (T) view;
        // Re-reads the player service when the view is bound rather than relying only on the value
        // captured at construction.
        _playerService = AudiotekaApplication.getPlayerSubService();
    }

    public void readParams(Bundle extras) {
        Lh.logBK("BasePresenter - prepareView");
    }

    public void onResume() {
        LanguageHelper.setCurrentAppLanguageFromPref();
    }

    public void onPause() {
        // Playback is paused only when background play is off (the default is false) and the whole
        // app has gone to the background.
        boolean playInBackground = PreferenceManager.getDefaultSharedPreferences(_view.getCurrentContext()).getBoolean("PREF_PLAY_BACKGROUND", false);

        if (!playInBackground && AudiotekaApplication.isApplicationBroughtToBackground()) {
            AudiotekaApplication.getPlayerSubService().getAudiobookPlayer().pause("appBackgroud");
        }
    }

    public void registerListeners() {
        // Each call creates a fresh anonymous listener. The reference is kept so the same object
        // can be unregistered later.
        _busListener = getBusListener();
        BusProvider.register(_busListener);
    }

    public void unregisterListeners() {
        // The null check and the reset make a repeated unregister a no-op.
        if (_busListener != null) {
            BusProvider.unregister(_busListener);
            _busListener = null;
        }
    }

    public void handleException(Throwable error) {
        handleExceptionSoft(error);
    }

    public void checkAndHandleDownloadError() {
        Consts.ERRORS.DownloadError downloadError = null;
        // With no download service, or no pending error code, nothing is shown.
        if (_downloadService != null) {
            downloadError = _downloadService.getDownloadingErrorCode();
        }
        if (downloadError != null) {
            DownloadErrorHandler.handleError(_view, downloadError);
        }
    }

    /**
     * Returns true only when it has navigated to the unpaid-product screen, so the caller knows to
     * stop. A null or paid product returns false.
     */
    public boolean showBookUnpaidDialog(ProductTypeForShelf product) {
        if (product == null) {
            return false;
        } else if (!product.isPaid()) {
            _audiotekaTracker.trackSystem(TrackerConsts.SystemEventAction.ModalPaymentNotConfirmed, null);
            NavigationService.navigateToProductUnpaid(_view.getCurrentContext(), product);
            return true;
        }
        return false;
    }

    public void handleExceptionSoft(Throwable error) {
        AudiotekaExceptionHandler.trySoftHandleException(_view.getCurrentContext(), error);
    }

    public void onDestroy() {

    }

    public IAudiotekaTracker getTracker() {
        return _audiotekaTracker;
    }

    /**
     * Resolves a string resource through the bound view's context, so the view must be bound.
     */
    public String s(int resId) {
        return _view.getCurrentContext().getString(resId);
    }

    public int numActivities() {

        ActivityManager am = (ActivityManager) _view.getCurrentContext().getSystemService(Context.ACTIVITY_SERVICE);
        // The first in the list of RunningTasks is always the foreground task.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);

        // Returns the task's activity count only when the top activity belongs to this app's
        // package. An empty list or a foreign package gives 0.
        if (!taskList.isEmpty()) {
            ComponentName topActivity = taskList.get(0).topActivity;
            Lh.logMS("topActivity: " + topActivity);
            if (topActivity.getPackageName().equals(_view.getCurrentContext().getPackageName())) {
                return taskList.get(0).numActivities;
            } else {
                Lh.logMS("incorrect package name");
            }
        }
        return 0;
    }

    public String getTopActivitySimpleName() {

        ActivityManager am = (ActivityManager) _view.getCurrentContext().getSystemService(Context.ACTIVITY_SERVICE);
        // The first in the list of RunningTasks is always the foreground task.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        ComponentName topActivity = null;
        if (!taskList.isEmpty()) {
            topActivity = taskList.get(0).topActivity;
        }
        if (topActivity == null) {
            // Returns an empty string rather than null so callers such as handleMirrorLinkIntent
            // can call equals on the result directly.
            return "";
        }
        String simpleName = topActivity.getClassName();
        // Keeps the text after the last dot; for example,
        // "pl.k2.droidoaudioteka.ui.views.impl.smartphone.MainScreenActivity" becomes
        // "MainScreenActivity", and a name with no dot stays whole because -1 + 1 = 0.
        simpleName = simpleName.substring(simpleName.lastIndexOf('.') + 1);

        Lh.logJC("top activity: " + simpleName);
        return simpleName;
    }

    /**
     * Static so it can run without a presenter. The crash reporter's account_name key gets the
     * login, or the literal text "null" when nobody is logged in.
     */
    public static void processAfterLoginAlwaysOnAppStarted() {
        AudiotekaApplication.getInstance().checkAndSetAppVersion();

        User user = BLLFactory.getInstance().getDataManager().getUserData().account().getValue();
        if (user != null) {
            Crashlytics.setString("account_name", user.getLogin());
        } else {
            Crashlytics.setString("account_name", "null");
        }
    }

    protected final void changeApplicationLocale(String newLanguageCode) {
        changeApplicationLocale(newLanguageCode, false);
    }

    protected final void changeApplicationLocale(String newLanguageCode, boolean alreadyCleared) {
        // The reset runs when the language actually changes or when no preference language has
        // been stored yet. The tracker is initialized on every call either way.
        if (!LanguageHelper.getCurrentAppLanguage().equals(newLanguageCode) || LanguageHelper.getCurrentPrefLanguageAsPrefix() == null) {
            // Stop the player if is running
            if (_playerService != null && _playerService.getAudiobookPlayer().isPlaying()) {
                _playerService.getAudiobookPlayer().pause("changeLanguage");
            }
            if (_playerService != null) {
                _playerService.getAudiobookPlayer().stop();
            }
            if (_downloadService != null) {
                _downloadService.stopDownloadAll();
            }
            if (_downloadService != null) {
                _downloadService.stopDownloadAll();
            }

            // Set new Locale instances
            LanguageHelper.setCurrentAppLanguage(newLanguageCode);
            // The data manager gets the language read back from LanguageHelper after it was set,
            // not the raw argument.
            BLLFactory.getInstance().getDataManager().setLanguage(Language.fromCode(LanguageHelper.getCurrentAppLanguage()));

            // Soft clear the cache
            _shopFacade.clearSoftCache();

            // Re-init all shelfs data
            _shelfFacade.reInit();

            // Set local preferences
            LanguageHelper.setCurrentPrefLanguageFromApp();

            // Notify the cache manager about the new language
            _mainManager.getCacheManager().languageChanged();

            // Clear files count info
            BLLFactory.getInstance().getFilesCounter().removeFilesCountInfo();

            // Clear screen stack
            if (!alreadyCleared) {
                // Callers that have already cleared the stack pass alreadyCleared as true to skip
                // this step.
                NavigationService.clearScreenStack(_view.getCurrentContext());
            }
        }

        // Initialize tracker
        _audiotekaTracker.init(_view.getCurrentContext());
    }


    public void stopPlayer() {
        if (_playerService != null) {
            _playerService.getAudiobookPlayer().stop();
        }
    }

    public void stopPlayingBook(ProductTypeForShelf book) {
        // Stops the player only when this book is the one currently loaded, so other playback is
        // left alone.
        if (AudiobookPlayerHelper.isProductAlreadyLoaded(book)) {
            _playerService.getAudiobookPlayer().stop();
        }
    }

    public void stopDownloadingBook(String bookId) {
        if (_downloadService != null) {
            _downloadService.stopDownloadBook(bookId);
        }
    }

    public void stopDownloading() {
        Lh.logMS("stop download all base presenter");
        if (_downloadService != null) {
            _downloadService.stopDownloadAll();
        }
    }

    public ProductTypeForShelf getCurrentPlaying() {
        ProductTypeForShelf product = null;
        // On AudiotekaException the stack trace is printed and null is returned, so callers must
        // handle null.
        try {
            product = _shelfFacade.getLastPlayed();
        } catch (AudiotekaException e) {
            e.printStackTrace();
        }
        return product;
    }

    public IMobileServiceProxy getMobileServiceProxy() {
        return _mobileServiceProxy;
    }

    public boolean handleIntent(Intent intent) {
        // MirrorLink is tried first, so while it takes over, a notification in the same intent is
        // not processed here.
        if (handleMirrorLinkIntent(intent)) {
            // Mirror Link mode opened
            return true;
        } else if (handleNotificationIntent(intent)) {
            // Notification inbox handled
            return true;
        }

        return false;
    }

    public boolean handleMirrorLinkIntent(Intent intent) {
        boolean result = false;

        String topName = getTopActivitySimpleName();
        // The mode opens only when the MirrorLink service exists and is connected, and when the
        // top activity is not already one of the two MirrorLink screens. The last condition keeps
        // the mode from being reopened on top of itself.
        if (MirrorlinkService.getCommonAPIService() != null && MirrorlinkService.isMirrorLinkConnected()
                && !topName.equals(MirrorLinkBaseActivity.class.getSimpleName()) && !topName.equals(
                MirrorLinkMessageActivity.class.getSimpleName())) {

            Lh.logJC("openMirrorLinkMode");
            Intent startActivityIntent = new Intent(_view.getCurrentContext(), MirrorLinkBaseActivity.class);
            // NEW_TASK together with CLEAR_TASK replaces the current task, so back does not return
            // to the phone screens. The original action is carried over.
            startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivityIntent.setAction(intent.getAction());
            _view.getCurrentContext().startActivity(startActivityIntent);

            result = true;
        }

        return result;
    }

    public abstract void loadData(boolean isSoftRefresh);

    public boolean onBack() {
        return false;
    }

    private boolean handleNotificationIntent(Intent intent) {
        // The intent is handled only when its extras carry a "mid" that matches a notification in
        // the inbox; otherwise false lets the caller continue.
        if (intent.getExtras() == null) {
            return false;
        }

        Bundle paramsBundle = intent.getExtras();

        AudiotekaNotification notification = BLLFactory.getInstance().getNotificationsInbox().getNotification(paramsBundle.getString("mid"));
        if (notification == null) {
            return false;
        }
        String deepLink = notification.getDeeplink();

        if (intent.getExtras().getBoolean("notification_clicked")) {
            _audiotekaTracker.trackNotificationOpenedFromNotificationCenter(notification.getId());
        }

        // Without a deep link, the notifications list opens unless this view is already that list.
        if (StringHelper.isEmptyString(deepLink)) {
            if (!(_view instanceof NotificationsActivity)) {
                NavigationService.navigateToNotifications(_view.getCurrentContext());
            }
        } else {

            AwaitingMessage awaitingMessage = new AwaitingMessage(notification.getTitle(), notification.getContent());
            IStateManager state = BLLFactory.getInstance().getStateManager();
            // The title and content are stored as an awaiting message for showAwaitingMessage to
            // display on the target screen.
            state.setAwaitingMessage(awaitingMessage);

            User user = BLLFactory.getInstance().getDataManager().getUserData().account().getValue();
            boolean canShowAwaitingMessage = false;
            // The awaiting message may be shown only to a logged-in user whose account is not
            // automatic.
            if (user != null && !user.isAutomaticAccount()) {
                canShowAwaitingMessage = true;
            }

            DeepLinkingHelper.navigateTo(_view.getCurrentContext(), Uri.parse(deepLink), canShowAwaitingMessage);

        }
        // Every handled notification finishes the current activity, including the case where the
        // view is already the notifications list.
        _view.getCurrentContext().finish();
        return true;
    }

    public void setPullToRefresh(PullToRefreshLayout pullToRefresh) {
        _pullToRefresh = pullToRefresh;
    }

    public PullToRefreshLayout getPullToRefresh() {
        return _pullToRefresh;
    }

    public void pullToRefreshComplete() {
        if (_pullToRefresh != null) {
            _pullToRefresh.setRefreshComplete();
        }
    }

    private Object getBusListener() {
        return new Object() {
            @Subscribe
            public void onCheckedUserCountryCode(AsyncCheckUserCountryCode.CheckedUserCountryCodeEvent event) {
                // only handle the check started by this presenter
                if (asyncCheckUserCountryCode != null) {
                    // The field is cleared before acting, so a second event from the same check is
                    // ignored.
                    asyncCheckUserCountryCode = null;

                    // The cached account's code is read again, because the check may have filled
                    // it. An empty code leads to the country picker; otherwise the flow continues
                    // to purchase with the event's product.
                    if (StringHelper.isEmptyString(_userData.account().getValue().getVatCountryCode())) {
                        NavigationService.navigateToChooseVatCountry(_view.getCurrentContext(), event.getProductToBuy());
                    } else {
                        clearStackAndNavigateToPurchase(event.getProductToBuy());
                    }
                }
            }
        };
    }

    public void onBaseDownloadEvent(CommonDownloadEvents.ErrorEvent event) {
        Lh.logOtto("Base presenter - on download error " + _view.getClass());
        // Re-queries the download service for its current error code instead of reading the error
        // from the event.
        checkAndHandleDownloadError();
    }

    private AsyncCheckUserCountryCode asyncCheckUserCountryCode = null;

    public void checkUserAccountBeforeNavigateToPurchase(ProductTypeForSku productToBuy) {
        Lh.logBK("checkUserAccountBeforeNavigateToPurchase");
        // Without a product there is nothing to buy, so the method returns without navigating.
        if (productToBuy == null) {
            return;
        }

        User user = _userData.account().getValue();
        // A missing or automatic account is sent to the register fragment, with the product in the
        // bundle so the purchase can resume after registration. The fragment is centered on
        // tablets.
        if (user == null || user.isAutomaticAccount()) {
            Bundle fragmentBundle = new Bundle();
            fragmentBundle.putSerializable("pl.k2.droidoaudioteka.Consts.LOGIN_PRODUCT", productToBuy);

            FragmentContainerConfig config = new FragmentContainerConfigBuilder(RegisterFragment.class, fragmentBundle)
                    .setTitle(_view.getCurrentContext().getString(R.string.register_login_to_buy_title))
                    .centerOnTablet().buildWithDefaultOptions();

            NavigationService.navigateToFragmentFactory(_view.getCurrentContext(), config);

        } else if (StringHelper.isEmptyString(user.getVatCountryCode())) {
            // Stored in the field so the bus listener recognises the result as its own and
            // continues the flow when the event arrives.
            asyncCheckUserCountryCode = new AsyncCheckUserCountryCode(_view, user.getLogin(), productToBuy);
            asyncCheckUserCountryCode.execute();
        } else {
            clearStackAndNavigateToPurchase(productToBuy);
        }
    }

    private void clearStackAndNavigateToPurchase(ProductTypeForSku productToBuy) {
        // Pop screens until a player, product details or main screen is on top
        INavigationController navController = AudiotekaApplication.getInstance().getNavigationController();
        // If none of the four screens is on the stack, popping continues until getTop returns
        // null, and the purchases screen then opens on an empty stack.
        while (navController.getTop() != null
                && !navController.getTop().equals(PlayerFragment.class)
                && !navController.getTop().equals(ProductDetailsActivity.class)
                && !navController.getTop().equals(ProductDetailsTabletActivity.class)
                && !navController.getTop().equals(MainScreenActivity.class)) {
            navController.pop();
        }

        NavigationService.navigateToPurchases(_view.getCurrentContext(), productToBuy);
    }

    public void refreshData() {
        // True marks a soft refresh; loadData in the subclass decides what that means.
        loadData(true);
    }

    public void showAwaitingMessage() {
        IStateManager state = BLLFactory.getInstance().getStateManager();
        AwaitingMessage awaitingMessage = state.getAwaitingMessage();
        if (awaitingMessage != null) {
            this._view.getDialogBuilder().showOkDialog(awaitingMessage.getTitle(), awaitingMessage.getContent(), null, null);
            // Cleared after display so the message set by handleNotificationIntent appears once.
            state.setAwaitingMessage(null);
        }
    }
}
