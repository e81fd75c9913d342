/*
 * Static helpers that turn UI requests into Android Intents and start the matching screen from the
 * caller's Context. Most screens get a typed extra bundle under fixed string keys. Fragment-based
 * screens (series, register, chapters, category results, player) are wrapped in a
 * FragmentContainerConfig and routed through navigateToFragmentFactory into
 * FragmentContainerActivity. Overload chains fill in defaults and funnel into one full-argument
 * method. Several entry points check the caller's own class and do nothing when it is already the
 * target screen. Some paths clear the shared activity stack kept by the application's navigation
 * controller before starting the new screen, and the nested widget class builds Intents from the
 * application context for callers outside any Activity.
 */
package pl.k2.droidoaudioteka.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.observer.models.PlayerEvents;
import pl.k2.droidoaudioteka.bll.trackers.SKUTrackingManager;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.common.helpers.PhoneHelper;
import pl.k2.droidoaudioteka.common.helpers.UserHelper;
import pl.k2.droidoaudioteka.mirrorLink.MirrorLinkMessageActivity;
import pl.k2.droidoaudioteka.models.ProductType;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.ProductTypeForSku;
import pl.k2.droidoaudioteka.models.User;
import pl.k2.droidoaudioteka.services.player.utils.AudiobookPlayerHelper;
import pl.k2.droidoaudioteka.ui.async.modificators.AsyncAddFreeChapterToShelf;
import pl.k2.droidoaudioteka.ui.views.common.FragmentContainerConfig;
import pl.k2.droidoaudioteka.ui.views.common.FragmentContainerConfigBuilder;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.AboutActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.BaseActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.CastListActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.CategoriesActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.ChooseStoreActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.DimocoActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.FragmentContainerActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.IAPCheckActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.LoginActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.MainPodcastActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.MainScreenActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.NotificationsActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.ProductDetailsActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.ProductDetailsTabletActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.ProductUnpaidActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.ProductsListsTabsActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.PurchasesActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.ReaderActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.RegisterRegulationActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.RetrievePasswordActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.SearchActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.SettingsActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.ShelfActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.UserOpinionActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.WelcomeActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.ChaptersFragment;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.PlayerFragment;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.RegisterFragment;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.shelf.ShelfBooksFragment;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.ui.views.interfaces.ICategoriesTwoFragmentView;
import pl.k2.droidoaudioteka.utils.Logger;
import pl.k2.droidoaudioteka.utils.NetworkHelper;
import pl.k2.droidoaudioteka.utils.PreferencesHelper;
import pl.k2.droidoaudioteka.utils.StringHelper;

/**
 * The class-wide NewApi suppression covers calls such as Build.getRadioVersion, whose use below is
 * guarded by SDK_INT checks instead.
 */
@SuppressLint("NewApi")
public class NavigationService {
   /**
    * Starts WelcomeActivity with a plain Intent; forceRevalidation does not reach the Intent.
    */
   public static void navigateToWelcome(Context ctx, boolean forceRevalidation) {
      Intent intent = new Intent(ctx, WelcomeActivity.class);
      ctx.startActivity(intent);
   }

   public static void navigateToWelcome(Context ctx) {
      navigateToWelcome(ctx, false);
   }


   /**
    * Records AboutActivity with the time tracker after starting it, as navigateToShelf does for
    * ShelfActivity.
    */
   public static void navigateToAbout(Context ctx) {
      Intent intent = new Intent(ctx, AboutActivity.class);
      ctx.startActivity(intent);
      BLLFactory.getInstance().getTimeTracker().setActivityWhenNavigate(AboutActivity.class);
   }

   public static void navigateToNews(Context ctx) {
      navigateToProductList(ctx, "NEWS");
   }

   public static void navigateToRecommended(Context ctx) {
      // Recommended and special offers share the COLLECTION list screen; only recommended passes a
      // sort value, so special offers gets no COLLECTION_SORT extra.
      navigateToCollection(ctx, "recommended", ctx.getString(R.string.title_recommended), "Recommended");
   }

   public static void navigateToSpecialOffers(Context ctx) {
      navigateToCollection(ctx, "oferty", ctx.getString(R.string.title_special_offers), null);
   }

   public static void navigateToSamsungCollection(Context ctx) {
      navigateToProductList(ctx, "SAMSUNG_COLLECTION");
   }

   public static void navigateToNotifications(Context ctx) {
      Intent intent = new Intent(ctx, NotificationsActivity.class);
      ctx.startActivity(intent);
   }

   /**
    * The three bestseller entry points differ only in the tab index (0, 1 or 2) handed through
    * navigateToProductList as the TAB extra.
    */
   public static void navigateToWeekBestsellers(Context ctx) {
      navigateToBestsellers(ctx, 0);
   }

   public static void navigateToMonthBestsellers(Context ctx) {
      navigateToBestsellers(ctx, 1);
   }

   public static void navigateToOfAllTimeBestsellers(Context ctx) {
      navigateToBestsellers(ctx, 2);
   }

   private static void navigateToBestsellers(Context ctx, int tab) {
      navigateToProductList(ctx, "BESTSELLERS", tab);
   }

   /**
    * Ends in the full overload with changeStore, isForSubscriptions and forceRefresh all false,
    * and newTask false, so the existing back stack is kept.
    */
   public static void navigateToMainScreenWithoutNewTask(Context ctx) {
      navigateToMainScreen(ctx, false, false, false);
   }

   /**
    * Resolves through the chain to changeStore false, isForSubscriptions false, newTask true and
    * forceRefresh false, so the main screen starts in a fresh, cleared task.
    */
   public static void navigateToMainScreen(Context ctx) {
      navigateToMainScreen(ctx, false, false);
   }

   public static void navigateToMainScreen(Context ctx, boolean changeStore) {
      navigateToMainScreen(ctx, changeStore, false);
   }

   public static void navigateToMainScreen(Context ctx, boolean changeStore, boolean forceRefresh) {
      navigateToMainScreen(ctx, changeStore, false, true, forceRefresh);
   }

   public static void navigateToMainScreen(Context ctx, boolean changeStore, boolean isForSubscriptions, boolean newTask) {
      navigateToMainScreen(ctx, changeStore, isForSubscriptions, newTask, false);
   }

   /**
    * Does nothing when called from MainScreenActivity itself, so its extras are never redelivered
    * to it. changeStore only decides whether the navigation stack is cleared first. The extra
    * under the CHANGE_STORE key carries isForSubscriptions. With newTask, NEW_TASK together with
    * CLEAR_TASK removes every activity already in the task before MainScreenActivity starts.
    */
   public static void navigateToMainScreen(Context ctx, boolean changeStore, boolean isForSubscriptions, boolean newTask, boolean forceRefresh) {
      if (!(ctx instanceof MainScreenActivity)) {
         if (changeStore) {
            clearScreenStack(ctx);
         }
         Intent intent = new Intent(ctx, MainScreenActivity.class);
         intent.putExtra("pl.k2.droidoaudioteka.Consts.CHANGE_STORE", isForSubscriptions);
         if (newTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
         }
         intent.putExtra("pl.k2.droidoaudioteka.Consts.FORCE_REFRESH", forceRefresh);
         ctx.startActivity(intent);
      }
   }

   public static void navigateToSettings(Context ctx) {
      navigateToSettings(ctx, false, false);
   }

   /**
    * Opens settings on the subscriptions view; like the other settings entries it returns without
    * effect when the caller is already SettingsActivity.
    */
   public static void navigateToSubscriptions(Context ctx) {
      if (!(ctx instanceof SettingsActivity)) {
         Intent intent = new Intent(ctx, SettingsActivity.class);
         intent.putExtra("pl.k2.droidoaudioteka.Consts.SETTINGS_SUBSCRIPTIONS_VIEW", true);
         ctx.startActivity(intent);
      }
   }

   public static void navigateToSettingsAccount(Context ctx) {
      navigateToSettings(ctx, true, false);
   }

   public static void navigateToSettingsQueue(Context ctx) {
      navigateToSettings(ctx, false, true);
   }

   /**
    * The two flags pick how the stack is handled. scrollToAccount empties the navigation
    * controller stack before the start. scrollToDownloadQueue adds CLEAR_TOP, so an existing
    * SettingsActivity in the task is brought up with the activities above it finished. Both flags
    * are always written as extras, true or false, so the settings screen can read either one.
    */
   private static void navigateToSettings(Context ctx, boolean scrollToAccount, boolean scrollToDownloadQueue) {
      if (!(ctx instanceof SettingsActivity)) {
         Intent intent = new Intent(ctx, SettingsActivity.class);
         if (scrollToAccount) {
            clearScreenStack(ctx);
         }
         if(scrollToDownloadQueue){
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         }

         intent.putExtra("pl.k2.droidoaudioteka.Consts.SETTINGS_LOGIN_VIEW", scrollToAccount);
         intent.putExtra("pl.k2.droidoaudioteka.Consts.SETTINGS_DOWNLOAD_QUEUE_VIEW", scrollToDownloadQueue);
         ctx.startActivity(intent);
      }
   }

   public static void navigateToCastList(Context ctx, String[] castList) {
      Intent intent = new Intent(ctx, CastListActivity.class);
      intent.putExtra("pl.k2.droidoaudioteka.Consts.CAST_LIST", castList);
      ctx.startActivity(intent);
   }

   public static void navigateToOpinion(Context ctx, String productId) {
      Intent intent = new Intent(ctx, UserOpinionActivity.class);
      intent.putExtra("pl.k2.droidoaudioteka.SHELF_BOOK_PRODUCT_ID", productId);
      ctx.startActivity(intent);
   }

   /**
    * A user who is neither logged in nor has anything on the shelf is sent to the registration
    * fragment instead of an empty shelf.
    */
   public static void navigateToShelf(Context ctx) {
      if (!UserHelper.isLoggedIn() && UserHelper.hasEmptyShelf()) {
         navigateToRegister(ctx, ctx.getString(R.string.register_from_settings_title));
      } else {
         navigateToShelf(ctx, false);
      }
   }

   public static void navigateToShelf(Context ctx, boolean autoSync) {
      navigateToShelf(ctx, autoSync, null);
   }

   /**
    * Returns early when the caller is ShelfActivity, so autoSync and the product to remove are
    * dropped in that case. Otherwise autoSync both asks the shelf to refresh and empties the
    * navigation stack. REORDER_TO_FRONT reuses a ShelfActivity already in the task instead of
    * stacking a second one.
    */
   public static void navigateToShelf(Context ctx, boolean autoSync, ProductTypeForShelf productToRemoveFromCache) {
      Lh.logBK("navigateToShelf");
      if (ctx instanceof ShelfActivity) {
         Lh.logBK("ShelfActivity");
         return;
      }
      Intent intent = new Intent(ctx, ShelfActivity.class);
      intent.putExtra("pl.k2.droidoaudioteka.Consts.SHELF_REFRESH", autoSync);
      intent.putExtra("pl.k2.droidoaudioteka.Consts.SHELF_PRODUCT_TO_REMOVE", productToRemoveFromCache);

      if (autoSync) {
         clearScreenStack(ctx);
      }
      Lh.logBK("ShelfActivity start intent");
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      ctx.startActivity(intent);
      BLLFactory.getInstance().getTimeTracker().setActivityWhenNavigate(ShelfActivity.class);
   }

   /**
    * Unlike navigateToShelf, this skips the same-screen check, the stack clearing and the time
    * tracker; it only marks the online-purchase case and reorders any existing shelf to the front.
    */
   public static void navigateToShelfAfterOnlineBought(Context ctx) {
      Intent intent = new Intent(ctx, ShelfActivity.class);
      intent.putExtra("pl.k2.droidoaudioteka.Consts.SHELF_WITH_AUDIOBOOK_ONLINE_BOUGHT", true);
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      ctx.startActivity(intent);
   }

   /**
    * Shows the books of one series inside ShelfBooksFragment, hosted by FragmentContainerActivity
    * under the shelf title.
    */
   public static void navigateToSeries(Context ctx, String id) {
      Bundle intentNavigateExtras = new Bundle();
      intentNavigateExtras.putString("pl.k2.droidoaudioteka.SHELF_CYCLE_ID", id);
      // shelf books fragment type: books in series
      intentNavigateExtras.putInt("pl.k2.droidoaudioteka.SHELF_BOOKS_FRAGMENT_TYPE", 6);
      FragmentContainerConfig fragmentConfig = new FragmentContainerConfigBuilder(ShelfBooksFragment.class, intentNavigateExtras)
              .setTitle(ctx.getString(R.string.title_my_shelf))
              .buildWithDefaultOptions();

      navigateToFragmentFactory(ctx, fragmentConfig);
   }

   /**
    * Each of username, password and dataType is added only when non-null, so the login screen sees
    * a missing extra rather than a null value.
    */
   public static void navigateToLogin(Context ctx, String username, String password, ProductTypeForSku dataType) {
      Intent intent = new Intent(ctx, LoginActivity.class);
      if (username != null) {
         intent.putExtra("pl.k2.droidoaudioteka.Consts.LOGIN_LOGIN", username);
      }
      if (password != null) {
         intent.putExtra("pl.k2.droidoaudioteka.Consts.LOGIN_PASSWORD", password);
      }
      if (dataType != null) {
         intent.putExtra("pl.k2.droidoaudioteka.Consts.LOGIN_PRODUCT", dataType);
      }

      ctx.startActivity(intent);
   }

   public static void navigateToRetrieve(Context ctx, String login) {
      Intent intent = new Intent(ctx, RetrievePasswordActivity.class);
      if (login != null) {
         intent.putExtra("pl.k2.droidoaudioteka.Consts.RETRIEVE_LOGIN", login);
      }
      ctx.startActivity(intent);
   }

   /**
    * Registration is a fragment screen; the caller supplies the title, for example the settings
    * registration title when coming from navigateToShelf.
    */
   public static void navigateToRegister(Context ctx, String title) {
      FragmentContainerConfig fragmentConfig = new FragmentContainerConfigBuilder(RegisterFragment.class, new Bundle())
              .setTitle(title)
            .buildWithDefaultOptions();
      navigateToFragmentFactory(ctx, fragmentConfig);
   }

   /**
    * Unlike navigateToLogin, login and password are written even when null; only dataType is
    * optional.
    */
   public static void navigateToRegisterRegulation(Context ctx, String login, String password, ProductTypeForSku dataType) {
      Intent intent = new Intent(ctx, RegisterRegulationActivity.class);
      intent.putExtra("pl.k2.droidoaudioteka.Consts.LOGIN_LOGIN", login);
      intent.putExtra("pl.k2.droidoaudioteka.Consts.LOGIN_PASSWORD", password);
      if (dataType != null)
         intent.putExtra("pl.k2.droidoaudioteka.Consts.LOGIN_PRODUCT", dataType);
      ctx.startActivity(intent);

   }

   /**
    * Throttles login prompts with a timestamp saved in preferences. The prompt opens only when
    * more than 10000 ms have passed since the last handled exception. For example, if the last one
    * was handled at t, a call at t+5000 does nothing and a call at t+12000 opens login. The
    * timestamp is stored before navigating so that calls arriving in quick succession are dropped.
    */
   public static void handleAuthorizationException(Context ctx) {
      long lastExceptionHandledTime = PreferencesHelper.getLastLoginExceptionHandledTime();

      if (System.currentTimeMillis() - lastExceptionHandledTime > 10000) {
         // Falls back to an empty login when no account value is present, so the login form opens
         // blank.
         String lastLogin = "";
         User user = BLLFactory.getInstance().getDataManager().getUserData().account().getValue();
         if (user != null) {
            lastLogin = user.getLogin();
         }

         PreferencesHelper.setLastLoginExceptionHandledTime(System.currentTimeMillis());

         NavigationService.navigateToLogin(ctx, lastLogin, null, null);
      }
   }

   public static void navigateToIAPCheck(Context ctx) {
      ctx.startActivity(new Intent().setClass(ctx, IAPCheckActivity.class));
   }

   public static void navigateToPlayer(Context ctx, String productId) {
      // The player overloads default chapter to -1, offset to 0 and startPlaying to false unless
      // given.
      navigateToPlayer(ctx, productId, -1, false);
   }

   public static void navigateToPlayer(Context ctx, String productId, boolean startPlaying) {
      navigateToPlayer(ctx, productId, -1, startPlaying);
   }

   public static void navigateToPlayer(Context ctx, String productId, int chapter, boolean startPlaying) {
      navigateToPlayer(ctx, productId, chapter, 0, startPlaying);
   }

   /**
    * Acts only when ctx is a BaseActivity and a shelf product exists for productId; otherwise
    * nothing is started and no event is posted. Track and offset go into the bundle only when
    * chapter is -1 or above. The default path navigateToPlayer(ctx, id) stores track -1 with
    * offset 0, while chapter -2 would leave both keys out.
    */
   public static void navigateToPlayer(Context ctx, String productId, int chapter, int offset, boolean startPlaying) {
      if (ctx instanceof BaseActivity) {
         Bundle bundle = new Bundle();
         if (chapter >= -1) {
            bundle.putInt("pl.k2.droidoaudioteka.Consts.PLAYER.PLAYER_TRACK", chapter);
            bundle.putInt("pl.k2.droidoaudioteka.Consts.PLAYER.PLAYER_OFFSET", offset);
         }
         bundle.putBoolean("pl.k2.droidoaudioteka.Consts.PLAYER.PLAYER_AUTOSTART_PLAYING", startPlaying);
         bundle.putString("pl.k2.droidoaudioteka.Consts.INTENTS_KEYS.PRODUCT_ID", productId);

         ProductTypeForShelf product = AudiobookPlayerHelper.getProductTypeForShelf(productId);
         if (product != null) {

            bundle.putSerializable("pl.k2.droidoaudioteka.Consts.PRODUCT_TYPE_FOR_SHELF", product);
            // The container title is taken from the calling activity's current title.
            FragmentContainerConfig fragmentConfig = new FragmentContainerConfigBuilder(PlayerFragment.class, bundle)
                    .setTitle(String.valueOf(((BaseActivity) ctx).getTitle()))

                    .buildWithDefaultOptions();

            navigateToFragmentFactory(ctx, fragmentConfig);

            // The same bundle given to PlayerFragment is posted on the event bus after the
            // container starts, so any listener preparing the sliding player receives identical
            // arguments.
            BusProvider.getInstance().post(new PlayerEvents.PrepareSlidingUpPlayer(bundle));
         }
      }
   }

   /**
    * Reuses the regulation screen with SHOW_REGULATIONS false, so only the product travels and no
    * login or password extras are set.
    */
   public static void navigateToChooseVatCountry(Context ctx, ProductTypeForSku productType) {
      Intent intent = new Intent(ctx, RegisterRegulationActivity.class);
      intent.putExtra("pl.k2.droidoaudioteka.Consts.LOGIN_PRODUCT", productType);
      intent.putExtra("pl.k2.droidoaudioteka.Consts.SHOW_REGULATIONS", false);
      ctx.startActivity(intent);
   }

   public static void navigateToPurchases(Context ctx, ProductTypeForSku productType) {
      navigateToPurchases(ctx, productType, null);
   }

   /**
    * productType is dereferenced for its id, so it must not be null; the payment type to preselect
    * is optional and is added only when given.
    */
   public static void navigateToPurchases(Context ctx, ProductTypeForSku productType, Consts.PaymentType defaultPayment) {
      Intent intent = new Intent(ctx, PurchasesActivity.class);

      intent.putExtra("pl.k2.droidoaudioteka.Consts.INTENTS_KEYS.PRODUCT_ID", productType.getProductId());
      intent.putExtra("pl.k2.droidoaudioteka.Consts.PURCHASES_PRODUCT_TYPE_SKU", productType);

      if (defaultPayment != null)
         intent.putExtra("pl.k2.droidoaudioteka.Consts.PURCHASES_AUTOSELECT_PAYMENT_TYPE", defaultPayment);

      ctx.startActivity(intent);
   }

   public static void navigateToProductDetails(Context ctx, String productId) {
      navigateToProductDetails(ctx, productId, null, false);
   }

   public static void navigateToProductDetails(Context ctx, ProductType productType) {
      navigateToProductDetails(ctx, productType.getProductId(), productType, false);
   }

   public static void navigateToProductChapters(Context ctx, ProductType productType) {
      navigateToProductDetails(ctx, productType.getProductId(), productType, true);
   }

   /**
    * Picks the details screen by device: tablets get ProductDetailsTabletActivity and other
    * devices ProductDetailsActivity.
    */
   private static void navigateToProductDetails(Context ctx, String productId, ProductType productType, boolean directToChapters) {
      navigateToProductDetails(ctx, productId, productType, directToChapters, PhoneHelper.isTablet()
              ? ProductDetailsTabletActivity.class
               : ProductDetailsActivity.class);
   }

   private static void navigateToProductDetails(Context ctx, String productId, ProductType productType,
                                                boolean directToChapters, Class detailsClass){
      // The chapter list opens as a standalone ChaptersFragment only on the phone details class.
      // For example, a chapters request on a tablet still starts ProductDetailsTabletActivity,
      // with PRODUCT_CHAPTERS_TAB set to true.
      boolean inFragment = (directToChapters && detailsClass.equals(ProductDetailsActivity.class));
      if(inFragment){
         Bundle intentNavigateExtras = new Bundle();
         intentNavigateExtras.putString("pl.k2.droidoaudioteka.SHELF_BOOK_PRODUCT_ID", productId);

         FragmentContainerConfig fragmentConfig = new FragmentContainerConfigBuilder(ChaptersFragment.class, intentNavigateExtras)
                 .setTitle(ctx.getString(R.string.chapters_fragment_title))
                 .buildWithDefaultOptions();
         navigateToFragmentFactory(ctx, fragmentConfig);
      } else {
         Intent intent = new Intent(ctx, detailsClass);
         intent.putExtra("pl.k2.droidoaudioteka.Consts.INTENTS_KEYS.PRODUCT_ID", productId);
         if (productType != null)
            intent.putExtra("pl.k2.droidoaudioteka.Consts.PRODUCT_DETAILS_PRODUCT", productType);

         // Tells the details screen whether it was opened from the shelf by checking the caller's
         // class.
         intent.putExtra("pl.k2.droidoaudioteka.IS_FROM_SHELF_VIEW", (ctx instanceof ShelfActivity));
         intent.putExtra("pl.k2.droidoaudioteka.Consts.PRODUCT_CHAPTERS_TAB", directToChapters);
         ctx.startActivity(intent);
      }
   }

   public static void navigateToProductUnpaid(Context ctx, ProductTypeForShelf product) {
      Bundle bundle = new Bundle();
      bundle.putSerializable("pl.k2.droidoaudioteka.Consts.SHELF_PRODUCT", product);

      Intent intent = new Intent(ctx, ProductUnpaidActivity.class);
      intent.putExtras(bundle);
      ctx.startActivity(intent);
   }

   public static void navigateToProductList(Context ctx, String listType) {
      navigateToProductList(ctx, listType, -1);
   }

   /**
    * Skips the start when the caller is already a list screen showing the same list type, so
    * repeated taps do not stack duplicates. showTab of -1, the default, leaves out the TAB extra,
    * and the list screen picks its own tab.
    */
   public static void navigateToProductList(Context ctx, String listType, int showTab) {
      if (ctx instanceof ProductsListsTabsActivity) {
         Intent intent = ((ProductsListsTabsActivity) ctx).getIntent();
         if (intent != null) {
            String displayList = intent.getStringExtra("pl.k2.droidoaudioteka.Consts.DISPLAY_LIST");
            if (displayList.equals(listType))
               return;
         }
      }

      Intent intent = new Intent(ctx, ProductsListsTabsActivity.class);
      intent.putExtra("pl.k2.droidoaudioteka.Consts.DISPLAY_LIST", listType);
      if (showTab > -1) {
         intent.putExtra("pl.k2.droidoaudioteka.Consts.TAB", showTab);
      }

      ctx.startActivity(intent);
   }

   public static void navigateToProductList(Context ctx, String listType, String categoryId, String categoryName) {
      navigateToProductList(ctx, listType, categoryId, categoryName, false);
   }

   public static void navigateToSearchResult(Context ctx, String searchKeywords, String categoryId) {
      navigateToSearchResult(ctx, searchKeywords, null, categoryId);
   }

   public static void navigateToSearchResult(Context ctx, String searchKeywords, String categoryName, String categoryId) {
      Intent intent = new Intent(ctx, ProductsListsTabsActivity.class);
      intent.putExtra("pl.k2.droidoaudioteka.consts.PRODUCT_LISTS_FROM_LINK", true);
      intent.putExtra("pl.k2.droidoaudioteka.Consts.SEARCH_KEYWORDS", searchKeywords);
      intent.putExtra("pl.k2.droidoaudioteka.Consts.CATEGORY_ID", searchKeywords);
      if(categoryId != null)
          intent.putExtra("pl.k2.droidoaudioteka.Consts.SEARCH_TYPE", categoryId);
      intent.putExtra("pl.k2.droidoaudioteka.Consts.CATEGORY_DISPLAYABLE_NAME", categoryName);
      intent.putExtra("pl.k2.droidoaudioteka.Consts.DISPLAY_LIST", "SEARCH");

      ctx.startActivity(intent);
   }

   /**
    * categoryId is written under both the CATEGORY_ID and SEARCH_KEYWORDS keys, and the from-link
    * marker is always set, true or false.
    */
   public static void navigateToProductList(Context ctx, String listType, String categoryId, String categoryName, boolean isStartedFromLink) {
      Intent intent = new Intent(ctx, ProductsListsTabsActivity.class);
      intent.putExtra("pl.k2.droidoaudioteka.Consts.DISPLAY_LIST", listType);
      intent.putExtra("pl.k2.droidoaudioteka.Consts.CATEGORY_ID", categoryId);
      intent.putExtra("pl.k2.droidoaudioteka.Consts.CATEGORY_DISPLAYABLE_NAME", categoryName);
      intent.putExtra("pl.k2.droidoaudioteka.Consts.SEARCH_KEYWORDS", categoryId);

      intent.putExtra("pl.k2.droidoaudioteka.consts.PRODUCT_LISTS_FROM_LINK", isStartedFromLink);

      ctx.startActivity(intent);
   }

   /**
    * A null searchText leaves the keywords extra out, so the search screen opens with no query;
    * searchOnShelf is always sent.
    */
   public static void navigateToSearch(Context ctx, String searchText, boolean searchOnShelf) {
      Intent intent = new Intent(ctx, SearchActivity.class);
      if (searchText != null)
         intent.putExtra("pl.k2.droidoaudioteka.Consts.SEARCH_KEYWORDS", searchText);

      intent.putExtra("pl.k2.droidoaudioteka.SEARCH_ON_SHELF", searchOnShelf);
      ctx.startActivity(intent);
   }

   public static void navigateToSearch(Context ctx) {
      navigateToSearch(ctx, null, false);
   }

   public static void navigateToCategory(Context ctx, String categoryId) {
      navigateToCategory(ctx, categoryId, null);
   }

   /**
    * The display name is optional; the category id is always sent, even when null.
    */
   public static void navigateToCategory(Context ctx, String categoryId, String categoryName) {
      Intent intent = new Intent(ctx, CategoriesActivity.class);
      if (categoryName != null)
         intent.putExtra("pl.k2.droidoaudioteka.Consts.CATEGORY_DISPLAYABLE_NAME", categoryName);

      intent.putExtra("pl.k2.droidoaudioteka.Consts.CATEGORY_ID", categoryId);

      ctx.startActivity(intent);
   }

   public static void navigateToCollection(Context ctx, String collectionId, String collectionName, String sort) {
      Intent intent = new Intent(ctx, ProductsListsTabsActivity.class);

      intent.putExtra("pl.k2.droidoaudioteka.Consts.DISPLAY_LIST", "COLLECTION");
      if (collectionName != null)
         intent.putExtra("pl.k2.droidoaudioteka.Consts.CATEGORY_DISPLAYABLE_NAME", collectionName);

      if (sort != null)
         intent.putExtra("pl.k2.droidoaudioteka.Consts.COLLECTION_SORT", sort);

      intent.putExtra("pl.k2.droidoaudioteka.Consts.COLLECTION_ID", collectionId);

      ctx.startActivity(intent);
   }

   /**
    * Returns when already on the categories screen; otherwise REORDER_TO_FRONT brings an existing
    * CategoriesActivity forward instead of creating another.
    */
   public static void navigateToCategoriesList(Context ctx) {
      if (ctx instanceof CategoriesActivity)
         return;

      Intent intent = new Intent(ctx, CategoriesActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

      ctx.startActivity(intent);
   }

   /**
    * Same fragment route as navigateToSeries, but keyed by category id with the category fragment
    * type.
    */
   public static void navigateToCategoryResult(Context ctx, String categoryId) {
      Bundle intentNavigateExtras = new Bundle();
      intentNavigateExtras.putString("pl.k2.droidoaudioteka.SHELF_CATEGORY_ID", categoryId);
      // shelf books fragment type: books in category
      intentNavigateExtras.putInt("pl.k2.droidoaudioteka.SHELF_BOOKS_FRAGMENT_TYPE", 5);
      FragmentContainerConfig fragmentConfig = new FragmentContainerConfigBuilder(ShelfBooksFragment.class, intentNavigateExtras)
              .setTitle(ctx.getString(R.string.title_my_shelf))
              .buildWithDefaultOptions();

      navigateToFragmentFactory(ctx, fragmentConfig);
   }

   /**
    * Hands the parsed URL to whatever app handles ACTION_VIEW for it.
    */
   public static void navigateToUrl(String url, Activity ctx) {
      ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
   }

   public static void navigateToUrl(Uri uri, Context ctx) {
      ctx.startActivity(new Intent(Intent.ACTION_VIEW, uri));
   }

   /**
    * On a tablet in landscape, a screen that implements the two-fragment categories view adds the
    * subcategory pane in place. Every other case opens a new CategoriesActivity with the name and
    * id.
    */
   public static void navigateToSubcategories(BaseActivity ctx, String categoryId, String categoryName) {
      if (PhoneHelper.isTablet() && PhoneHelper.isInLandscapeMode()) {
         if (ctx instanceof ICategoriesTwoFragmentView) {
            ((ICategoriesTwoFragmentView) ctx).addSubcategoryFragment(categoryId);
         } else {
            navigateToCategory(ctx, categoryId, categoryName);
         }

      } else {
         navigateToCategory(ctx, categoryId, categoryName);
      }
   }

   public static void navigateToChooseStore(Context ctx) {
      ctx.startActivity(new Intent(ctx, ChooseStoreActivity.class));

   }


   public static void navigateToPodcasts(BaseActivity ctx) {
      ctx.startActivity(new Intent(ctx, MainPodcastActivity.class));

   }

   /**
    * The payment code travels under the product id key.
    */
   public static void navigateToDimocoPayemt(String dimocoCode, Context ctx) {
      Intent intent = new Intent(ctx, DimocoActivity.class);
      intent.putExtra("pl.k2.droidoaudioteka.Consts.INTENTS_KEYS.PRODUCT_ID", dimocoCode);
      ctx.startActivity(intent);
   }

   /**
    * Builds a support mail whose body starts with blank lines and a separator so the user can
    * write above the diagnostics. Diagnostics include app version (only when the package lookup
    * succeeds), build data, network, device, OS, user login and modem version. The log file path
    * is attached as a content Uri, and a chooser lets the user pick the mail app.
    */
   public static void showSupportMail(Context ctx) {
      PackageInfo pInfo = null;
      try {
         PackageManager manager = ctx.getPackageManager();
         pInfo = manager.getPackageInfo(ctx.getPackageName(), 0);
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
      }
      String body = "\n\n\n----------------------\n" + ctx.getString(R.string.contact_email_header) + " \n\n";

      if (pInfo != null) {
         body += ctx.getString(R.string.versionNr) + " " + pInfo.versionName + " \n";
         body += ctx.getString(R.string.versionCode) + " " + pInfo.versionCode + " \n";
      }

      // userLogin stays null when there is no account, and becomes the exception text when reading
      // the account throws, so the mail still gets sent.
      String userLogin = null;
      body += ctx.getString(R.string.buildVersion) + " " + PhoneHelper.getDeploymentVersion().toString() + " \n";

      try {
         User user = BLLFactory.getInstance().getDataManager().getUserData().account().getValue();
         if (user != null)
            userLogin = user.getLogin() + " \n";
      } catch (Exception ex) {
         userLogin = ex.toString() + " \n";
      }

      body += ctx.getString(R.string.buildTime) + " " + ctx.getString(R.string.deploy_date) + " \n";
      body += ctx.getString(R.string.msBuildVersion) + " " + ctx.getString(R.string.build_number) + " \n";
      body += ctx.getString(R.string.operator) + " " + NetworkHelper.getOperatorName() + " \n";
      body += ctx.getString(R.string.connectionType) + " " + NetworkHelper.getConnectionStateString() + " \n";
      body += "IMEI: " + PhoneHelper.getSimOperatorInIMSIFormat() + " \n";
      body += ctx.getString(R.string.deviceModel) + " " + PhoneHelper.getDeviceName() + " \n";
      body += ctx.getString(R.string.osVersion) + " " + Build.VERSION.RELEASE + " \n";
      body += ctx.getString(R.string.user) + " " + userLogin + " \n";

      String modemVersion = "";

      // getRadioVersion is used from API 14; API 9 to 13 fall back to the RADIO field, and older
      // versions leave the modem line empty.
      if (Build.VERSION.SDK_INT >= 14)
         modemVersion = Build.getRadioVersion();
      else if (Build.VERSION.SDK_INT >= 9)
         modemVersion = Build.RADIO;

      body += ctx.getString(R.string.modem_version) + " " + modemVersion;

      body = " \n" + body;
      Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
      emailIntent.setType("message/rfc822");
      emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ctx.getString(R.string.contact_email_target)});
      emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, ctx.getString(R.string.contact_email_subject));
      emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
      emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("content://" + Logger.getLogfilePath()));

      ctx.startActivity(Intent.createChooser(emailIntent, ctx.getResources().getString(R.string.action_send_mail)));
   }

   /**
    * ACTION_SENDTO with a mailto Uri targets mail apps with the recipient prefilled.
    */
   public static void showSendMail(Context ctx, String eMail, String subject, String body) {
      Intent mailIntent = new Intent(android.content.Intent.ACTION_SENDTO,
              Uri.fromParts("mailto", eMail, null));
      mailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
      mailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
      ctx.startActivity(Intent.createChooser(mailIntent, ctx.getResources().getString(R.string.action_send_mail)));
   }

   /**
    * Any exception from startActivity, such as when no app handles market links, is logged and
    * dropped, so the caller never sees a failure.
    */
   public static void showRateApp(Context ctx) {
      Uri uri = Uri.parse("market://details?id=" + ctx.getPackageName());
      Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
      try
      {
         ctx.startActivity(goToMarket);
      }
      catch (Exception e)
      {
         Log.v("Audioteka", "Could not start goToMarket intent");
      }
   }

   /**
    * Pops until the controller reports an empty list; the loop ends only if each pop shrinks what
    * getActivities returns.
    */
   public static void clearScreenStack(Context ctx) {
      INavigationController navigationController = AudiotekaApplication.getInstance().getNavigationController();
      while (navigationController.getActivities().size() > 0)
         navigationController.pop();
   }

   /**
    * Walks the list by index, re-reading size() on each pass, and calls pop once for each entry it
    * reaches that is not MainScreenActivity.
    */
   public static void leaveOnlyMainScreenOnStack() {
      INavigationController navigationController = AudiotekaApplication.getInstance().getNavigationController();
      ArrayList<Class<?>> activities = navigationController.getActivities();

      for (int i = 0; i < activities.size(); i++) {
         Class<?> activity = activities.get(i);
         if (activity != MainScreenActivity.class) {
            navigationController.pop();
         }
      }
   }

   public static void navigateToReader(Activity activity, ProductTypeForShelf product) {
      Intent readerActivity = new Intent(activity, ReaderActivity.class);
      readerActivity.putExtra("pl.k2.droidoaudioteka.Consts.PRODUCT_TYPE_FOR_SHELF", product);
      activity.startActivity(readerActivity);
   }

   /**
    * message is a string resource id that is resolved to text here before being passed on.
    */
   public static void navigateToMlMessageActivity(Context ctx, int message) {
       navigateToMlMessageActivity(ctx, message, false);
   }
   /**
    * With newTaskFlag the message screen starts in a fresh task with everything else in that task
    * cleared.
    */
   public static void navigateToMlMessageActivity(Context ctx, int message, boolean newTaskFlag) {
      Intent intent = new Intent(ctx, MirrorLinkMessageActivity.class);
      String oemMode = ctx.getString(message);
      intent.putExtra("pl.k2.droidoaudioteka.ml.MESSAGE", oemMode);

      if(newTaskFlag){
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      }

      ctx.startActivity(intent);
   }

   /**
    * Common end point of the fragment screens: the config is serialized into the extras under one
    * key, and FragmentContainerActivity is started to host the described fragment.
    */
   public static void navigateToFragmentFactory(Context context, FragmentContainerConfig fragmentConfig){
      Intent intent = new Intent(context, FragmentContainerActivity.class);

      Bundle intentNavigateExtras = new Bundle();
      intentNavigateExtras.putSerializable("pl.k2.droidoaudioteka.FRAGMENT_CONTAINER_CONFIG", fragmentConfig);

      intent.putExtras(intentNavigateExtras);
      context.startActivity(intent);
   }

   /**
    * ctx must implement IBaseView, as it is cast for the async task. The free-chapter click is
    * recorded with the product's tracker before the task is started.
    */
   public static void getFreeChapterAndNavigateToPlayer(Context context, String productId) {
      SKUTrackingManager.getInstance(productId).orderFreeChapterClicked();
      AsyncAddFreeChapterToShelf getFreeChapter = new AsyncAddFreeChapterToShelf((IBaseView)context, productId, true);
      getFreeChapter.execute();
   }


   /**
    * Builds Intents for callers without an Activity, such as a home-screen widget, so every Intent
    * uses the application context and NEW_TASK, which Android requires for starts outside an
    * Activity.
    */
   public static class NavigationServiceWidget{

      public static Intent createGoToMainScreenIntent() {
         return getStandardWidgetIntent();
      }

      /**
       * Opens the app at WelcomeActivity in a fresh task, clearing whatever the task held.
       */
      @NonNull
      private static Intent getStandardWidgetIntent() {
         Intent defaultIntent;
         defaultIntent = new Intent(AudiotekaApplication.getInstance(), WelcomeActivity.class);
         defaultIntent.setAction(Intent.ACTION_VIEW);
         defaultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                 | Intent.FLAG_ACTIVITY_CLEAR_TASK);
         return defaultIntent;
      }

      /**
       * A product id that StringHelper reports as empty yields the welcome Intent; any other id
       * yields the player Intent.
       */
      public static Intent createGoToAppIntent(String productId){
         Intent defaultIntent;

         if (!StringHelper.isEmptyString(productId)) {
            defaultIntent = createGoToPlayerIntent(productId);
         } else {
            defaultIntent = getStandardWidgetIntent();
         }

         return defaultIntent;
      }

      /**
       * Mirrors the player fragment route of navigateToPlayer, but with the app title, no track,
       * offset or autostart values, and no event post. The shelf product is stored even when the
       * lookup returns null. REORDER_TO_FRONT reuses an existing FragmentContainerActivity in the
       * task.
       */
      public static Intent createGoToPlayerIntent(String productId) {
         Bundle arguments = new Bundle();
         Bundle fragmentContainerConfigBundle = new Bundle();
         arguments.putString("pl.k2.droidoaudioteka.Consts.INTENTS_KEYS.PRODUCT_ID", productId);
         arguments.putSerializable("pl.k2.droidoaudioteka.Consts.PRODUCT_TYPE_FOR_SHELF", AudiobookPlayerHelper.getProductTypeForShelf(productId));

         fragmentContainerConfigBundle.putSerializable("pl.k2.droidoaudioteka.FRAGMENT_CONTAINER_CONFIG", new FragmentContainerConfigBuilder(PlayerFragment.class, arguments)
                 .setTitle(AudiotekaApplication.getInstance().getString(R.string.title_audioteka))
                 .buildWithDefaultOptions());

         Intent intent = new Intent(AudiotekaApplication.getInstance(), FragmentContainerActivity.class);
         intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
         intent.putExtras(fragmentContainerConfigBundle);
         return intent;
      }

      /**
       * Starts the player Intent from the application context, which the NEW_TASK flag in
       * createGoToPlayerIntent makes possible.
       */
      public static void navigateToPlayer(String productId) {
         AudiotekaApplication.getInstance().startActivity(createGoToPlayerIntent(productId));
      }
   }


}
