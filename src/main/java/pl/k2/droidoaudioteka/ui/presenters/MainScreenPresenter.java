/*
 * Drives the main shop screen. loadData starts the update and migration checks, shows a first-run
 * agreements dialog, and refreshes banners and offers when asked. It then completes a pending web
 * transaction, handles a store-change notice or a saved deep link, checks storage, and prepares
 * the sliding player. Product lists come from loadContent: without a progress dialog it shows
 * local lists first, then the results of a background task, with products already on the local
 * shelf removed and the recommended list trimmed. Bus handlers react to update, migration,
 * connectivity and banner-failure events only between registerListeners and unregisterListeners,
 * and readParams must run before loadData because it sets the flags loadData reads.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.IForceUpdateFacade;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.observer.models.ConnectivityEvent;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.IOHelper;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.common.helpers.PhoneHelper;
import pl.k2.droidoaudioteka.common.helpers.UserHelper;
import pl.k2.droidoaudioteka.models.AppMigrationConfig;
import pl.k2.droidoaudioteka.models.ProductType;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.Shelf;
import pl.k2.droidoaudioteka.models.User;
import pl.k2.droidoaudioteka.ui.async.account.AsyncUpdateProfileData;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.async.loaders.AsyncAppMigrationConfigLoader;
import pl.k2.droidoaudioteka.ui.async.loaders.AsyncAppVersionUpdateLoader;
import pl.k2.droidoaudioteka.ui.async.loaders.AsyncBannerLoader;
import pl.k2.droidoaudioteka.ui.async.loaders.AsyncPromotedCollectionsLoader;
import pl.k2.droidoaudioteka.ui.async.loaders.AsyncRecommendedLoader;
import pl.k2.droidoaudioteka.ui.async.loaders.AsyncSpecialOfferLoader;
import pl.k2.droidoaudioteka.ui.async.promotion.ActivateAudiotekaSubscriptionAsyncTask;
import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.common.dialogs.AppMigrationDialog;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.ui.views.interfaces.IMainScreenView;
import pl.k2.droidoaudioteka.utils.AudiotekaBannerUtil;
import pl.k2.droidoaudioteka.utils.BugsenseHelper;
import pl.k2.droidoaudioteka.utils.DeepLinkingHelper;
import pl.k2.droidoaudioteka.utils.LanguageHelper;
import pl.k2.droidoaudioteka.utils.PowerUtil;
import pl.k2.droidoaudioteka.utils.PreferencesHelper;
import pl.k2.droidoaudioteka.utils.StringHelper;

public class MainScreenPresenter extends BasePresenter<IMainScreenView>
{
    /**
     * Page size, passed as a string, used only by the forced recommended refresh.
     */
    private static final String DEFAULT_PAGE_SIZE = String.valueOf(24);
    /**
     * Set by readParams. When true, loadData offers a jump to account settings, and any saved deep
     * link is left for a later load.
     */
    private boolean changeStoreMsg = false;
    /**
     * Set by readParams. It makes loadData refresh banners and offers even without a
     * pull-to-refresh.
     */
    private boolean forceRefresh = false;

    /**
     * Kept so that a later migration event can dismiss the dialog opened for an earlier one, which
     * keeps at most one on screen.
     */
    private AlertDialog migrationDialog;

    @Override
    public void loadData(boolean pullToRefresh)
    {
        String lang = LanguageHelper.getCurrentPrefLanguagePrefixForWeb();
        _view.showLocalShopTitle(lang);

        // Both checks run in the background. Their results arrive as bus events of these loaders'
        // nested types, handled by the @Subscribe methods below.
        new AsyncAppVersionUpdateLoader(_view).execute();
        new AsyncAppMigrationConfigLoader(_view,
            BLLFactory.getInstance().getStaticService()).execute();

        // FIRST TIME ONLY
        if (PreferencesHelper.isMissingAgreement() && !UserHelper.isLoggedIn()) {
            // Runs only while the agreement is missing and no user is logged in. The OK callback
            // records the confirmation, so later loads skip the dialog.
            Context ctx = _view.getCurrentContext();
            String title = ctx.getString(R.string.dialog_agreements_title);
            String header = ctx.getString(R.string.dialog_agreements_content_header);
            String text = ctx.getString(R.string.dialog_agreements_content);
            String ok = ctx.getString(R.string.dialog_agree_button);

            // Header and body are joined with two HTML break tags, so the combined text is passed
            // as markup.
            _view.getDialogBuilder().showAgreementsDialog(title, header + "<br></br><br></br>" + text, ok,
                view -> PreferencesHelper.confirmAgreement());
        }
        // FIRST TIME ONLY

        if (pullToRefresh || forceRefresh) {
            // Reloads banners, promoted collections, recommended and special offers in background
            // mode. The product shelves themselves are loaded by loadContent, not here.
            asyncRefreshContent(true);
        }

        User currentUser = _userData.account().getValue();
        if (currentUser != null) {
            // A signed-in account with an empty user id starts a background profile update.
            if (StringHelper.isEmptyString(currentUser.getUserId())) {
                new AsyncUpdateProfileData(currentUser).execute();
            }
        }

        // A pending web transaction value is consumed only once: it is cleared before the task
        // starts, so a later load cannot start a second task for it. The value is passed as the
        // product id, with fromWWW set to true.
        String ukashPPUIdColumn = _userData.purchasesData().webTransactionData().getValue();
        if (ukashPPUIdColumn != null) {
            _userData.purchasesData().webTransactionData().clear();

            new GetProductAndGoOnAsyncTask(_view, ukashPPUIdColumn, true).execute();
        }

        if (changeStoreMsg) {
            String title = _view.getCurrentContext().getString(R.string.dialog_ok_title);
            String text = _view.getCurrentContext().getString(R.string.dialog_deep_linking_change_store);
            String okText = _view.getCurrentContext().getString(R.string.dialog_deep_linking_change_store_ok);
            String cancelText = _view.getCurrentContext().getString(R.string.dialog_deep_linking_change_store_cancel);
            _view.getDialogBuilder().showOkCancelDialog(title, text, okText, cancelText,
                view -> NavigationService.navigateToSettingsAccount(_view.getCurrentContext()), null);
        }
        else {
            // A saved deep link is handled only when it belongs to the current shop. It is cleared
            // before navigating so it fires only once. The last argument is true only for a
            // signed-in, non-automatic account. Links for another shop stay saved.
            Uri lastDeepLink = PreferencesHelper.getLastUnHandledDeeplink();
            if (lastDeepLink != null) {
                if (DeepLinkingHelper.isCurrentShopDeeplink(lastDeepLink)) {
                    PreferencesHelper.setLastUnHandledDeeplink(null);
                    DeepLinkingHelper.navigateTo(_view.getCurrentContext(), lastDeepLink, currentUser != null && !currentUser.isAutomaticAccount());
                }
            }
        }

        // A null configured path or an empty list of MP3 storage locations ends the app after the
        // user confirms. The return skips the player setup.
        String storagePath = _mainManager.getConfigManager().getStoragePath();
        if (storagePath == null) {
            _view.getDialogBuilder().showOkMessage(R.string.app_storage_no_longer_available, view -> {
                _view.getCurrentContext().finish();
                System.exit(0);
            });

            return;
        }

        if (IOHelper.getMp3StoragePaths().size() == 0) {
            _view.getDialogBuilder().showOkMessage(R.string.app_storage_no_longer_available, view -> {
                _view.getCurrentContext().finish();
                System.exit(0);
            });

            return;
        }

        // The configured path is checked only after the list of storage locations is known to be
        // non-empty, so get(0) below cannot fail on an empty list. When PowerUtil reports a
        // connection, the user is only warned. Otherwise the legacy MP3 path is switched to the
        // first location. Both branches log an exception and continue.
        if (!new File(storagePath).exists()) {
            if (PowerUtil.isConnected(_view.getCurrentContext())) {
                _view.getDialogBuilder().showOkMessage(R.string.app_storage_no_longer_available);
                BugsenseHelper.throwException(new Exception("Brak dostępu do pamięci urządzenia - telefon podłączony w trybie pamięci masowej."));
            }
            else  {
                PreferencesHelper.setLegacyMp3StoragePath(IOHelper.getMp3StoragePaths().get(0));
                BugsenseHelper.throwException(new Exception("Brak dostępu do pamięci urządzenia - automatyczna zmiana domyślnej scieżki zapisu plików na pamięć wewnętrzną."));
            }
        }

        // Reached only when none of the storage checks returned early.
        showPlayerIfPossible();
    }

    /**
     * Starts four independent loaders. The background flag reaches only the banner and collections
     * loaders: refresh paths pass true, while onConnectionResumed passes false.
     */
    private void asyncRefreshContent(boolean background) {
        new AsyncBannerLoader(_view, background).execute();
        new AsyncPromotedCollectionsLoader(_view, background).execute();
        new AsyncRecommendedLoader(_view).execute();
        new AsyncSpecialOfferLoader(_view).execute();
    }

    @Override
    public void registerListeners() {
        super.registerListeners();

        // Registration lets the @Subscribe handlers below receive events. unregisterListeners must
        // undo it, or delivery continues.
        BusProvider.register(this);
    }

    @Override
    public void unregisterListeners() {
        super.unregisterListeners();

        BusProvider.unregister(this);
    }

    @Override
    public void readParams(Bundle params) {
        super.readParams(params);

        // Both flags fall back to false when the keys are absent.
        changeStoreMsg = params.getBoolean("pl.k2.droidoaudioteka.Consts.CHANGE_STORE", false);
        forceRefresh = params.getBoolean("pl.k2.droidoaudioteka.Consts.FORCE_REFRESH", false);
    }

    /**
     * Forces a network reload with a progress dialog and skips the local preview.
     */
    public void refreshClicked() {
        asyncRefreshContent(true);
        loadContent(true);
    }

    @Override
    public boolean onBack() {
        // The base result is discarded and false is always returned. Playback is paused unless
        // PREF_PLAY_BACKGROUND is set; the setting defaults to false.
        super.onBack();

        boolean playInBackground = PreferenceManager.getDefaultSharedPreferences(
            _view.getCurrentContext()).getBoolean("PREF_PLAY_BACKGROUND", false);

        if (!playInBackground) {
            AudiotekaApplication.getPlayerSubService().getAudiobookPlayer().pause("appBackgroud");
        }

        return false;
    }

    @Override
    public void onResume() {
        Lh.logBK("resume ");
        // Each resume shows the cached local lists at once, then starts a normal, non-forced
        // fetch.
        loadContent(false);
    }

    /**
     * The same flag picks whether the local preview is shown and is passed as refresh to
     * LoadShopContent, so true means a forced network refresh with no preview.
     */
    private void loadContent(boolean showProgressDialog) {
        if(!showProgressDialog) {
            ArrayList<ProductType> recommended = null;
            ArrayList<ProductType> bestsellers = null;
            ArrayList<ProductType> news = null;

            // If a local read throws, the later lists stay null and are still sent to the view.
            // Filtering is also skipped. For example, if getLocalBestsellers fails, recommended is
            // shown unfiltered and the other two lists are null.
            try {
                recommended = _shopFacade.getLocalRecommended();
                bestsellers = _shopFacade.getLocalBestsellers();
                news = _shopFacade.getLocalNews();

                removeShelfProductsFromLists(recommended, bestsellers, news);

            } catch (AudiotekaException e) {
                e.printStackTrace();
            }

            _view.showProducts(getRecommendedListWithLimits(recommended), IMainScreenView.ProductsType.RECOMMENDED);
            _view.showProducts(bestsellers, IMainScreenView.ProductsType.BESTSELLERS);
            _view.showProducts(news, IMainScreenView.ProductsType.NEWS);
        }

        new LoadShopContent(_view, showProgressDialog).execute();
    }

    /**
     * Background task behind loadContent. onProcess fills three fresh lists off the view and
     * onResult shows them.
     */
    private class LoadShopContent extends AudiotekaBaseAsyncTask {

        private ArrayList<ProductType> _news = new ArrayList<>();
        private ArrayList<ProductType> _bests = new ArrayList<>();
        private ArrayList<ProductType> _recommended = new ArrayList<>();
        private boolean _refresh = false;

        public LoadShopContent(IBaseView view, boolean refresh) {
            super(view, false);
            _refresh = refresh;
        }


        @Override
        public void onProcess() throws AudiotekaException {
            // A forced refresh calls the refresh methods, paging recommended by DEFAULT_PAGE_SIZE.
            // Otherwise it uses the plain getters.
            if(_refresh) {
                _news.addAll(_shopFacade.refreshNews());
                _bests.addAll(_shopFacade.refreshBestsellers());
                _recommended.addAll(_shopFacade.refreshRecommended(DEFAULT_PAGE_SIZE));
            } else {
                _news.addAll(_shopFacade.getNews());
                _bests.addAll(_shopFacade.getBestsellers());
                _recommended.addAll(_shopFacade.getRecommended());
            }


            // Products already on the shelf are removed before the lists reach the view.
            removeShelfProductsFromLists(_recommended, _bests, _news);
        }

        @Override
        public void onResult() {
            Lh.logBK("showLists");
            ((IMainScreenView) _view).showProducts(getRecommendedListWithLimits(_recommended), IMainScreenView.ProductsType.RECOMMENDED);
            ((IMainScreenView) _view).showProducts(_bests, IMainScreenView.ProductsType.BESTSELLERS);
            ((IMainScreenView) _view).showProducts(_news, IMainScreenView.ProductsType.NEWS);

            // Ends the pull-to-refresh state once the lists are shown.
            pullToRefreshComplete();
        }
    }

    /**
     * Changes each given list in place, removing products already on the local shelf by matching
     * product ids. Null lists are skipped, and a missing shelf or book list leaves every list
     * untouched. Only the first match per book in each list is removed, so a shelf holding A turns
     * [A, B, A] into [B, A].
     */
    private void removeShelfProductsFromLists(ArrayList<ProductType>... listArray) {
        if (listArray == null) {
            return;
        }

        Shelf shelf = _shelfFacade.getShelfLocal();
        if(shelf == null) {
            return;
        }
        ArrayList<ProductTypeForShelf> books = shelf.getBooks();
        if(books == null) {
            return;
        }

        for (ProductTypeForShelf book : books) {
            String pId  = book.getProductId();

            for (ArrayList<ProductType> list : listArray) {
                if (list == null) {
                    continue;
                }

                for (ProductType item : list) {
                    // Each list item needs a non-null product id, or equals is called on null.
                    if(item.getProductId().equals(pId)) {
                        // The break right after remove stops the for-each, so its iterator is
                        // never advanced over the modified list.
                        list.remove(item);
                        break;
                    }
                }
            }
        }
    }

    @Subscribe
    public void onAppVersionAvailable(AsyncAppVersionUpdateLoader.UpdateAvailableEvent e) {
        // A critical update shows an OK-only dialog that calls showRateApp. A recommended update
        // also offers cancel, which has no callback. Other update types show nothing.
        IForceUpdateFacade.UpdateType updateType = e.getUpdateType();
        if (updateType == IForceUpdateFacade.UpdateType.CRITICAL_UPDATE_AVAILABLE) {
            _view.getDialogBuilder().showOkDialog(s(R.string.update_available_title), s(R.string.force_update_msg), s(R.string.force_update_ok),
                view -> NavigationService.showRateApp(_view.getCurrentContext()));
        }
        else if (updateType == IForceUpdateFacade.UpdateType.RECOMMENDED_UPDATE_AVAILABLE) {
            _view.getDialogBuilder().showOkCancelDialog(s(R.string.update_available_title), s(R.string.recommended_update_msg), s(R.string.recommended_update_ok), s(R.string.recommended_update_cancel),
                view -> NavigationService.showRateApp(_view.getCurrentContext()));
        }
    }

    @Subscribe
    public void onNewMigrationConfig(AsyncAppMigrationConfigLoader.NewMigrationConfigEvent e) {
        final AppMigrationConfig appMigrationConfig = e.getConfig();
        // The old dialog is dismissed even when the new config needs none. For example, level 1
        // only closes it.
        if (migrationDialog != null) {
            migrationDialog.dismiss();
        }

        // Only force-migration levels above 1 open a dialog.
        if (appMigrationConfig.getForceMigrationLevel() > 1) {
            migrationDialog = new AppMigrationDialog().show(_view.getCurrentContext(), appMigrationConfig);
        }
    }

    @Subscribe
    public void onConnectionResumed(ConnectivityEvent e) {
        // Reloads content with background set to false and hides the no-connection notice.
        asyncRefreshContent(false);
        _view.hideNoConnectionInformation();
    }

    @Subscribe
    public void onBannerLoadingErrorAndNoCacheEvent(AsyncBannerLoader.BannerLoadingErrorAndNoCacheEvent e) {
        // Posted when banners failed to load and no cached copy existed.
        _view.showNoConnectionInformation();
    }

    /**
     * Caps the list at 6 items on tablets and 3 on other devices. A longer list is copied into a
     * new list of its first items; for example, 10 items on a phone give a new list of 3. A
     * shorter list, or null, is returned as the same object.
     */
    private ArrayList<ProductType> getRecommendedListWithLimits(ArrayList<ProductType> recommended) {
        if (recommended == null) {
            return null;
        }

        int limit = PhoneHelper.isTablet() ? 6 : 3;
        if (recommended.size() > limit) {
            recommended = new ArrayList<>(recommended.subList(0, limit));
        }

        return recommended;
    }

    public View.OnClickListener getSubscriptionBannerAction() {
        return getAudiotekaSubscriptionBannerAction();
    }

    private View.OnClickListener getAudiotekaSubscriptionBannerAction() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds the activation address for the home-screen source and the
                // current app language, then starts the activation task.
                String address = AudiotekaBannerUtil.activationAddress(
                        AudiotekaBannerUtil.SubscriptionActivationSource.HomeScreen, LanguageHelper.getCurrentAppLanguage());
                new ActivateAudiotekaSubscriptionAsyncTask(_view.getCurrentContext(), false, address).execute();
            }
        };
    }

    /**
     * Prepares the sliding player with the last played shelf product, placed serialized in a
     * bundle. Nothing happens when there is none or when the shelf read throws.
     */
    private void showPlayerIfPossible() {
        try {
            ProductTypeForShelf productForPlayback = _shelfFacade.getLastPlayed();
            if (productForPlayback != null) {
                Bundle playerParams = new Bundle();
                playerParams.putSerializable("pl.k2.droidoaudioteka.Consts.PRODUCT_TYPE_FOR_SHELF", productForPlayback);

                _view.prepareSlidingUpPlayer(playerParams);
            }
        } catch (AudiotekaException e) {}
    }

    /**
     * Adds a product to the shelf by id, then opens the player only for a paid, non-sample shelf
     * entry.
     */
    private class GetProductAndGoOnAsyncTask extends AudiotekaBaseAsyncTask {

        private boolean _fromWWW = false;
        private String _productId;
        private boolean _productPaid = false;
        ProductTypeForShelf _productTypeForShelf = null;

        public GetProductAndGoOnAsyncTask(IBaseView view, String productId, boolean fromWWW) {
            super(view, true);
            _productId = productId;
            _fromWWW = fromWWW;
        }

        @Override
        public void onProcess() throws AudiotekaException {
            _productPaid = _shelfFacade.addProduct(_productId, _fromWWW);
            // Looks up the new entry through getShelf rather than the local shelf used elsewhere
            // in this class.
            _productTypeForShelf = _shelfFacade.getShelf().getBookByProductId(_productId);
        }

        @Override
        public void onResult() {
            // When no shelf entry is found, the task ends without navigating.
            if (_productTypeForShelf != null) {
                if (!_productTypeForShelf.isSample() && _productPaid) {
                    NavigationService.navigateToPlayer(_view.getCurrentContext(), _productTypeForShelf.getProductId());
                }
            }
        }
    }
}
