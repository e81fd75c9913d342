/*
 * Runs the payment wall for one product. readParams reads the product id, SKU model and an
 * optional payment to pre-select from the Bundle; loadData then runs PaymentInfoLoadAsyncTask,
 * whose result goes to processPaymentInfo. processPaymentInfo builds one PurchasesOptionModel per
 * offered payment, each holding a Runnable that starts that payment's flow, and hands them to the
 * view split into direct and subscription lists. The flows share _productId, _productType,
 * _paymentInfo and _inAppBillingProductId, so readParams and a finished load must come before any
 * option is used. Successful purchases record a PurchasesHistoryElement and start
 * AsyncUpdateProductOnShelfAfterBought.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.IPurchasesFacade;
import pl.k2.droidoaudioteka.bll.IShelfFacade;
import pl.k2.droidoaudioteka.bll.LocalProductFactory;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.observer.models.UpdateEvents;
import pl.k2.droidoaudioteka.bll.trackers.TrackerConsts;
import pl.k2.droidoaudioteka.common.Consts;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.common.helpers.PhoneHelper;
import pl.k2.droidoaudioteka.models.LocalProductTypeForShelf;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.ProductTypeForSku;
import pl.k2.droidoaudioteka.models.PurchasesHistoryElement;
import pl.k2.droidoaudioteka.models.SubscriptionType;
import pl.k2.droidoaudioteka.models.inappbilling.DimocoPayment;
import pl.k2.droidoaudioteka.models.inappbilling.InAppBillingProductState;
import pl.k2.droidoaudioteka.models.inappbilling.PaymentsInfo;
import pl.k2.droidoaudioteka.models.inappbilling.PurchasesOptionModel;
import pl.k2.droidoaudioteka.models.inappbilling.SamsungIAP;
import pl.k2.droidoaudioteka.payments.GooglePlayInAppBilling;
import pl.k2.droidoaudioteka.payments.OnPaymentTransactionListener;
import pl.k2.droidoaudioteka.payments.SamsungIAPTransaction;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.async.modificators.AsyncUpdateProductOnShelfAfterBought;
import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.common.adapters.AvailableSubscriptionsAdapter;
import pl.k2.droidoaudioteka.ui.views.common.adapters.DirectPurchasesAdapter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.ui.views.interfaces.IPurchaseView;
import pl.k2.droidoaudioteka.utils.AudiotekaBannerUtil;
import pl.k2.droidoaudioteka.utils.Converter;
import pl.k2.droidoaudioteka.utils.LanguageHelper;
import pl.k2.droidoaudioteka.utils.NetworkHelper;
import pl.k2.droidoaudioteka.utils.PreferencesHelper;
import pl.k2.droidoaudioteka.utils.StringHelper;

public class PurchasesPresenter extends BasePresenter<IPurchaseView> {
	/**
	 * Each offered subscription id is compared with equals against these ids; any match stops the
	 * promotional subscription option from being added in processPaymentInfo.
	 */
	private static final String[] AUDIOTEKA_SUBSCRIPTION_IDS = { "audioteka-plus",
			"audioteka-plus-de", "audioteka-plus-de-start" };

	/**
	 * Both facades are fetched once per presenter from the singleton factory and shared by every
	 * async task below.
	 */
	private IPurchasesFacade _purchasesFcd = BLLFactory.getInstance().getPurchasesFacade();
	private IShelfFacade _shelfFcd = BLLFactory.getInstance().getShelfFacade();

	private String _productId;
	/**
	 * Cast from the Bundle's Serializable and dereferenced without a null check in
	 * processPaymentInfo, the in-app finalizer and the web purchase task, so the Bundle must carry
	 * it.
	 */
	private ProductTypeForSku _productType;
	/**
	 * Stays null when no payment should be pre-selected; otherwise processPaymentInfo triggers the
	 * matching option right after showing the list.
	 */
	private Consts.PaymentType _autoSelectPayment = null;

	protected GooglePlayInAppBilling _inAppPayment = new GooglePlayInAppBilling();
	/**
	 * Set only when the payment info has a Google payment with a non-null product id, so it stays
	 * null on other deployments and the not-consumed finalizer path checks for that.
	 */
	private String _inAppBillingProductId;

	/**
	 * Raised by BuyingInSubscriptionAsyncTask.execute and lowered in its onResult or onError, so
	 * repeated taps start at most one subscription purchase at a time.
	 */
	private boolean _subscriptionPaymentLock;

	/**
	 * Null until PaymentInfoLoadAsyncTask assigns it; on the first load it stays null when the
	 * product is already paid, which processPaymentInfo treats as a reason to close the screen.
	 */
	private PaymentsInfo _paymentInfo;

	@Override
	public void readParams(Bundle state) {
		super.readParams(state);

		// Keys are literal strings; getString and getSerializable yield null for a missing key.
		_productId = state.getString("pl.k2.droidoaudioteka.Consts.INTENTS_KEYS.PRODUCT_ID");
		_productType = (ProductTypeForSku) state.getSerializable("pl.k2.droidoaudioteka.Consts.PURCHASES_PRODUCT_TYPE_SKU");
		_autoSelectPayment = (Consts.PaymentType) state.getSerializable("pl.k2.droidoaudioteka.Consts.PURCHASES_AUTOSELECT_PAYMENT_TYPE");
		// The payment wall is tracked here, once per readParams call, not when data finishes
		// loading.
		_audiotekaTracker.trackPaymentWallDisplayed(_productId);
	}

	@Override
	public void loadData(boolean forceReload) {
		// forceReload is ignored: every call fetches payment info again, and the task's onResult
		// calls processPaymentInfo.
		new PaymentInfoLoadAsyncTask(_view).execute();
	}

	private void processPaymentInfo() {
		// No payment info means nothing can be bought; the activity is closed and
		// ProductStateChangedEvent lets listeners refresh this product's state.
		if (_paymentInfo == null) {
			_view.getCurrentContext().finish();
			BusProvider.sendEvent(new UpdateEvents.ProductStateChangedEvent(_productId));
			return;
		}
		ArrayList<PurchasesOptionModel> options = new ArrayList<PurchasesOptionModel>();

		// The Google option exists only on GOOGLE_PLAY or GOOGLE_PLAY_COM deployments; the same
		// flag guards the auto-selected Google payment below.
		boolean isInAppBillingVisible = PhoneHelper.getDeploymentVersion() == Consts.DeploymentVersion.GOOGLE_PLAY ||
				PhoneHelper.getDeploymentVersion() == Consts.DeploymentVersion.GOOGLE_PLAY_COM;
        if (isInAppBillingVisible) {
        	PaymentsInfo.GoogleCheckoutPayment payment = _paymentInfo.getGooglePayment();
			boolean isGooglePaymentInfoAvailable = false;
            // Both the payment and its product id must be present; the id is kept for
            // inAppBillingClicked and the finalizer.
            if (payment != null && payment.getGoogleCheckoutProductId() != null) {
            	isGooglePaymentInfoAvailable = true;
            	_inAppBillingProductId = payment.getGoogleCheckoutProductId();
            }
			if (isGooglePaymentInfoAvailable) {
				String title = s(R.string.purchases_check_out);
				// Price text is the formatted number, one space, then the display form of the
				// service currency; the same text is passed twice to the model.
				String price = StringHelper.doubleToPrice(payment.getPrice(), false) + " "
						+ Converter.WSCurrencyToDisplayCurrency(payment.getCurrency());
				options.add(new PurchasesOptionModel(R.drawable.payment_google_checkout, price,
						price, title, "Google Checkout",
						() -> inAppBillingClicked()));
			}
        }
		// Offered only on SAMSUNG_MARKET or SAMSUNG_KIDS deployments; the lambda captures the
		// payment's own product id for payWithSamsung.
		if (PhoneHelper.getDeploymentVersion() == Consts.DeploymentVersion.SAMSUNG_MARKET
				|| PhoneHelper.getDeploymentVersion() == Consts.DeploymentVersion.SAMSUNG_KIDS) {
            SamsungIAP payment = _paymentInfo.getSamsungPayment();
            if (payment != null) {
            	String title = s(R.string.purchases_samsung_iap);
                String price = StringHelper.doubleToPrice(payment.getPrice(), false) + " "
                        + Converter.WSCurrencyToDisplayCurrency(payment.getCurrency());
				options.add(new PurchasesOptionModel(R.drawable.payment_samsung, price,
						price, title, "Samsung IAP",
						() -> payWithSamsung(payment.getSamsungIAPProductId())));
            }
        }
        // The web payment is offered on every deployment; this local variable is reused by the
        // auto-select switch.
        PaymentsInfo.WebPayment payment = _paymentInfo.getWebPayment();
        if (payment != null) {
        	Lh.logMS("adding web Payment....");
        	String title = _view.getCurrentContext().getString(R.string.purchases_ecard_descr);
            String price = StringHelper.doubleToPrice(payment.getPrice(), false) + " "
                    + Converter.WSCurrencyToDisplayCurrency(payment.getCurrency());

            options.add(new PurchasesOptionModel(R.drawable.payment_ecard,
            		price, price, title, "eCard",
					() -> payEcard(payment)));
        }
        // Offered whenever present, regardless of deployment; choosing it opens the navigation
        // flow in processDimocoPayment.
        DimocoPayment dimocoPayment = _paymentInfo.getDimocoPayment();
        if(dimocoPayment != null){
            String title = _view.getCurrentContext().getString(R.string.dimoco_descr);
            String price = StringHelper.doubleToPrice(dimocoPayment.getPrice(), false) + " "
                    + Converter.WSCurrencyToDisplayCurrency(dimocoPayment.getCurrency());

            options.add(new PurchasesOptionModel(R.drawable.dimoco_billing,
                    price, price, title, "Dimoco",
					() -> payDimoco()));

        }
        if(_paymentInfo.getSubscriptionPayment() != null) {
            ArrayList<PaymentsInfo.SubscriptionPayment.Subscription> subscriptions = _paymentInfo.getSubscriptionPayment().getSubscriptions();
			boolean hasPremiumSubscription = false;
			// Every subscription becomes an option, whether or not it is one of the listed premium
			// ids.
			for (int index = 0; index < subscriptions.size(); index++) {
				PaymentsInfo.SubscriptionPayment.Subscription subscription = subscriptions.get(index);
				for (String audiotekaPlusId: AUDIOTEKA_SUBSCRIPTION_IDS) {
					// The flag only turns true; the loop keeps going so all subscriptions are
					// still added.
					if (subscription.getSubscriptionId().equals(audiotekaPlusId)) {
						hasPremiumSubscription = true;
					}
				}
                String title = subscription.getSubscriptionName();
                String price = s(R.string.purchases_subscription_payment) + " " + subscription.getPoints();
				PurchasesOptionModel opt = new PurchasesOptionModel(R.drawable.payment_subscription, s(R.string.purchases_subscription_price),
						price, title, subscription.getSubscriptionId(),
						() -> {
							// A subscription with zero points and non-empty additional info shows
							// that info instead of buying; zero points with empty info still calls
							// payWithSubscription and the server response decides.
							if (subscription.getPoints() == 0 && !StringHelper.isEmptyString(subscription.getAdditionalInfo())) {
								_view.getDialogBuilder().showOkDialog(
										s(R.string.purchases_subscription_payment_zero_points),
										subscription.getAdditionalInfo(), null, null);
							} else {
								payWithSubscription(subscription);
							}
						});
				// The remote icon replaces the drawable only when the URL is non-empty.
				if (!StringHelper.isEmptyString(subscription.getIconUrl())) {
					opt.setImageUrl(subscription.getIconUrl());
				}
				opt.setIsCarnet(true);
				opt.setPaymentId(subscription.getSubscriptionId());
				options.add(opt);
			}
			// The promotional option needs three things: no listed premium id among the offered
			// subscriptions, the banner allowed (stored by the load task from the user's
			// subscriptions), and the product available in that plan. It is only reached when
			// subscription payment data exists.
			if (!hasPremiumSubscription && AudiotekaBannerUtil.isBannerAllowed()
					&& _productType.isAvailableInAudiotekaPlus()) {
				PurchasesOptionModel audiotekaOption = new PurchasesOptionModel(R.drawable.subscription_audioteka_icon,
						s(R.string.audioteka_sku_subscription_description),
						s(R.string.audioteka_sku_subscription_description),
						"", new Runnable() {
					@Override
					public void run() {
						_audiotekaTracker.trackSubscriptionBannerClick(TrackerConsts.SubscriptionBannerType.SubscriptionAudioteka,
								TrackerConsts.SubscriptionScreen.PaymentWall.toString());
						// The click is tracked first, then the activation URL is built in the
						// background and opened by activateAudiotekaSubscription.
						new ActivateAudiotekaSubscriptionAsyncTask(_view).execute();
					}
				});
				audiotekaOption.setBackgroundColorId(R.color.actionbar_background);
				audiotekaOption.setTitle(s(R.string.audioteka_sku_subscription_title));
				// Marking it non-direct sends it to the subscriptions adapter in
				// showPaymentsOptions.
				audiotekaOption.setIsDirect(false);
				// Recorded each time the option list is built, not when the user picks it.
				_audiotekaTracker.trackSubscriptionBannerShown(TrackerConsts.SubscriptionBannerType.SubscriptionAudioteka,
						TrackerConsts.SubscriptionScreen.SKU.toString());
				options.add(audiotekaOption);
			}
        }
        // The list is shown first so it is already in place behind any dialog or navigation
        // started by auto-selection.
        showPaymentsOptions(options);
        // Google auto-selection runs only when that option is visible; both web variants call
        // payEcard only when a web payment exists; operator, Samsung and subscription
        // pre-selection throw RuntimeException; other values are ignored.
        if (_autoSelectPayment != null) {
        	switch(_autoSelectPayment) {
        		case PAYMENT_GOOGLE_CHECK_OUT:
        			if (isInAppBillingVisible) inAppBillingClicked();
        			break;
				case PAYMENT_WEB_PAY_PAL:
				case PAYMENT_WEB_ECARD:
					if (payment != null) payEcard(payment);
					break;
				case PAYMENT_OPERATOR:
				case PAYMENT_SAMSUNG:
				case PAYMENT_SUBSCRIPTION:
					throw new RuntimeException("UnSupported autoSelect payment");
				default:
					break;
        	}
        }
	}

	/**
	 * Splits options by isDirect, keeping their order inside each list, and passes both adapters
	 * to the view in a single call.
	 */
	private void showPaymentsOptions(ArrayList<PurchasesOptionModel> options) {
		ArrayList<PurchasesOptionModel> directPurchasesOptions = new ArrayList<>();
		ArrayList<PurchasesOptionModel> subscriptionOptions = new ArrayList<>();
		for (PurchasesOptionModel option : options) {
			if (option.isDirect()) {
				directPurchasesOptions.add(option);
			} else {
				subscriptionOptions.add(option);
			}
		}
		DirectPurchasesAdapter directPurchasesAdapter = new DirectPurchasesAdapter(_view.getCurrentContext(), directPurchasesOptions);
		AvailableSubscriptionsAdapter subscriptionsAdapter = new AvailableSubscriptionsAdapter(_view.getCurrentContext(), subscriptionOptions);
		_view.setPaymentsAdapters(directPurchasesAdapter, subscriptionsAdapter);
		
	}

	private void payEcard(PaymentsInfo.WebPayment payment) {
		// isPayPall is false, so BuyOnWWWAsyncTask builds its URL from the product's mobile SKU
		// address; the passed URL is only used in the PayPal mode.
		BuyOnWWWAsyncTask(payment.getPayPallUrl(), false);
	}
    private void payDimoco(){
        processDimocoPayment(_productId);
    }
    
	/**
	 * A null product id only shows an error toast; nothing is navigated.
	 */
	public void processDimocoPayment(String productId){
        if(productId == null){
            _view.getDialogBuilder().showLongToast(R.string.views_base_unknown_exception);
            return;
        }
        NavigationService.navigateToDimocoPayemt(productId, _view.getCurrentContext());
    }

	private void payWithSubscription(PaymentsInfo.SubscriptionPayment.Subscription subscription) {
		// execute goes through the lock check in BuyingInSubscriptionAsyncTask, so a purchase
		// already running makes this a no-op.
		new BuyingInSubscriptionAsyncTask(_view, subscription.getSubscriptionId()).execute();
	}

	private void payWithSamsung(String iapProductId) {
		// The transaction gets this presenter, the wall's product id, the payment's own product id
		// and the current account's login.
		SamsungIAPTransaction transaction = new SamsungIAPTransaction(_view.getCurrentContext(), this, _productId,
				iapProductId, _userData.account().getValue().getLogin());
		transaction.start(new OnPaymentTransactionListener() {

			@Override
			public void onPaymentTransactionSuccess() {
				// Price and currency come from the loaded Samsung payment info; the history entry
				// is stored before the shelf refresh starts.
				PurchasesHistoryElement element = new PurchasesHistoryElement(_productId, _paymentInfo
						.getSamsungPayment().getPrice(), "Samsung IAP", _paymentInfo.getSamsungPayment()
						.getCurrency());
				addPurchasesElement(element);

				new AsyncUpdateProductOnShelfAfterBought(_view, _shelfFcd, _productId).execute();
			}

			@Override
			public void onPaymentTransactionError(String error) {
				// Codes are compared case-insensitively; already_bought counts as owned and
				// refreshes the shelf, and codes not listed here show no message.
				if (error.equalsIgnoreCase("already_bought")) {
					_view.getDialogBuilder().showShortToast(R.string.purchases_purchaseproduct_message_purchase_aleready_bought);
					new AsyncUpdateProductOnShelfAfterBought(_view, _shelfFcd, _productId).execute();
				} else if (error.equalsIgnoreCase("login_failed")) {
					_view.getDialogBuilder().showShortToast(
							R.string.purchases_purchaseproduct_message_purchase_login_failed);
				} else if (error.equalsIgnoreCase("product_not_available")
						|| error.equalsIgnoreCase("product_not_found")) {
					_view.getDialogBuilder().showShortToast(
							R.string.purchases_purchaseproduct_message_purchase_product_not_found);
				} else if (error.equalsIgnoreCase("invalid_purchaseId")
						|| error.equalsIgnoreCase("verification_failed")) {
					_view.getDialogBuilder().showShortToast(R.string.purchases_inappbilling_msg_unknown_error);
				}
			}
		});
	}

	/**
	 * Removes the first entry with the same product id and appends the new one at the end, so a
	 * repeat purchase moves that product last: [A, B] plus a new B gives [A, B]. A null stored
	 * list starts empty; the whole list is written back.
	 */
	public void addPurchasesElement(PurchasesHistoryElement element) {
		ArrayList<PurchasesHistoryElement> list = BLLFactory.getInstance().getDataManager().getUserData()
				.purchasesData().lastPurchases().getValue();
		if (list == null) {
			list = new ArrayList<PurchasesHistoryElement>();				
		}
		for (PurchasesHistoryElement e: list) {
			if (e.getProductId().equals(element.getProductId())) {
				// Breaking right after remove stops the for-each iterator from advancing over a
				// modified list, which would throw ConcurrentModificationException.
				list.remove(e);
				break;
			}
		}
		list.add(element);
		
		BLLFactory.getInstance().getDataManager().getUserData().purchasesData().lastPurchases().setValue(list);
	}

	public void activateAudiotekaSubscription(String url) {
		// The URL is opened before the payment activity is closed.
		NavigationService.navigateToUrl(url, _view.getCurrentContext());
		_view.getCurrentContext().finish();
	}

	/*
	 * GOOGLE CHECK OUT
	 */
	private void inAppBillingClicked() {
		if (_inAppPayment.isProductAlreadyConsumed(_inAppBillingProductId)) {

			// Oznacza, że udało się kupić i ściągnąć produkt, ale nie udało się
			// prawdopodobnie go wyrejestrować,
			// więc spróbujemy go wyrejestrować jeszcze ponownie przy okazji
			// sprawdzając czy w Audiotece dostaliśmy tytuł na półkę.
			new InAppPaymentFinalizerAsyncTask(_view, true).execute();

		} else {

			// A false result means the product was not available to buy, so the login hint dialog
			// is shown; on true, the purchase outcome is handled when serviceInAppPurchaseResponse
			// receives the response Intent.
			boolean isProductPresent = _inAppPayment.buyProduct(_inAppBillingProductId);
			if (!isProductPresent) {
				String msgTitle = _view.getCurrentContext().getString(R.string.purchases_google_checkout_login_title);
				String msg = _view.getCurrentContext().getString(R.string.purchases_google_checkout_login_msg);
				String okBtnCaption = _view.getCurrentContext().getString(
						R.string.purchases_google_checkout_login_ok_button);

				_view.getDialogBuilder().showOkDialog(msgTitle, msg, okBtnCaption, null);
			}
		}

	}

	/**
	 * Starts the web purchase task with the given payment URL and mode.
	 */
	public void BuyOnWWWAsyncTask(String webPayment, boolean isPayPall) {
		new BuyOnWWWAsyncTask(this._view, webPayment, isPayPall).execute();
	}

	public void setSamsungPaymentData(String key, String value) {
		// The store's setValue takes the value first and the key second, so the value is saved
		// under key and read back by getSamsungPaymentData.
		BLLFactory.getInstance().getDataManager().getUserData().purchasesData().samsungPayments().setValue(value, key);

	}

	public String getSamsungPaymentData(String key) {
		return BLLFactory.getInstance().getDataManager().getUserData().purchasesData().samsungPayments().getValue(key);
	}

	/** Activity lifecycle **/
	public void bindInAppPayment(Activity activity) {
		// Binding and unbinding only forward the activity lifecycle to the billing helper that
		// inAppBillingClicked and the finalizer use.
		_inAppPayment.bind(activity);
	}
	
	public void unbindInAppPayment() {
		_inAppPayment.unbind();
	}

	public void serviceInAppPurchaseResponse(Intent response) {
		// The billing response is finalized in the background in response mode.
		new InAppPaymentFinalizerAsyncTask(this._view, response).execute();
	}

	public String getProductId() {
		return _productId;
	}

	/** Asynchroniczne zadania **/
	private class PaymentInfoLoadAsyncTask extends AudiotekaBaseAsyncTask {
		public PaymentInfoLoadAsyncTask(IBaseView view) {
			super(view, true);		}

		@Override
		public void onProcess() throws AudiotekaException {
			// A paid, non-sample copy already on the shelf ends the task early; on the first load
			// this leaves _paymentInfo null, and onResult then closes the screen.
			ProductTypeForShelf bookFromShelf = _shelfFcd.getShelf().getBookByProductId(_productId);
			if (bookFromShelf != null && !bookFromShelf.isSample()
					&& bookFromShelf.isPaid()) {
				return;
			}
			// Any subscription whose status equals the name of NEW or ENABLED turns the banner off
			// and stops the loop; for example, one ENABLED entry among three gives false.
			boolean available = true;
			for (SubscriptionType subscription : _purchasesFcd.getSubscriptionsForUser(_userData.account().getValue())) {
				if (subscription.getStatus().equals(Consts.SubscriptionStatus.NEW.name())
						|| subscription.getStatus().equals(Consts.SubscriptionStatus.ENABLED.name())) {
					available = false;
					break;
				}
			}
			PreferencesHelper.setIsBannerAllowed(available);
			// Loaded last, after the banner preference is saved, so processPaymentInfo reads the
			// fresh preference.
			_paymentInfo = _purchasesFcd.getAvailablePayments(_productId, _userData
					.account().getValue());
		}

		@Override
		public void onResult() {
			processPaymentInfo();
		}
	}

	/**
	 * Finalizes a Google in-app purchase in one of two modes picked by the constructor: servicing
	 * a response Intent, or retrying a product found already consumed.
	 */
	private class InAppPaymentFinalizerAsyncTask extends AudiotekaBaseAsyncTask {
		private Intent _data;
		private InAppBillingProductState _productState;
		private boolean _finalizeNotConsumed;
		
		public InAppPaymentFinalizerAsyncTask(IBaseView view, Intent response) {
			super(view, true);
			_data = response;
		}
		
		public InAppPaymentFinalizerAsyncTask(IBaseView view, boolean finalizeNotConsumed) {
			super(view, true);
			_finalizeNotConsumed = finalizeNotConsumed;
		}

		@Override
		public void onProcess() throws AudiotekaException {
			// In both modes a local shelf product is added before the billing helper is asked
			// about the purchase.
			LocalProductTypeForShelf localBook = LocalProductFactory.createGoogleIAPLocalProduct(_productType);
			_shelfFacade.addLocalProduct(localBook);

			// Response mode needs an Intent and the flag off; retry mode needs no Intent, the flag
			// on and a known product id. Any other mix only logs and leaves _productState null.
			if (_data != null && !_finalizeNotConsumed) {
				_productState = _inAppPayment.servicePurchaseResponse(_data);
			} else if (_data == null && _finalizeNotConsumed && _inAppBillingProductId != null) {
				_productState = _inAppPayment.finalizeNotConsumedProduct(_inAppBillingProductId);
			} else {
				Lh.logMK("PurchasePresenter, InAppPaymentFinalizerAsyncTask, onProcess(), tu wpaśc nie powinno!");
			}
		}

		@Override
		public void onResult() {
			// Checks go in order: not bought, bought but not confirmed by the service, then
			// consumed. Only the consumed case records history and refreshes the shelf; bought,
			// confirmed and not consumed does nothing.
			if (!_productState.isBought()) {
				_view.getDialogBuilder().showShortToast(R.string.purchases_inappbilling_msg_payment_refused);
				return;
			} else if (!_productState.isConfirmedInAudioteka()) {
				_view.getDialogBuilder().showShortToast(R.string.purchases_inappbilling_msg_bought_but_not_confirmed);
				return;
			} else if (_productState.isConsumed()) {
				// Price and currency come from the loaded Google payment info, which must still be
				// set.
				PurchasesHistoryElement element = new PurchasesHistoryElement(_productId,  
						_paymentInfo.getGooglePayment().getPrice(), "Google Checkout",
						_paymentInfo.getGooglePayment().getCurrency());
				addPurchasesElement(element);
				
				new AsyncUpdateProductOnShelfAfterBought(_view, _shelfFcd, _productId).execute();
			}
		}	
	}

	private class BuyOnWWWAsyncTask extends AudiotekaBaseAsyncTask {
		private boolean _payPall;
		private String _url;
		private String _webPaymentUri;

		public BuyOnWWWAsyncTask(IBaseView view, String webFullUrl, boolean isPayPall) {
			super(view, true);
			_payPall = isPayPall;
			_webPaymentUri = webFullUrl;
		}

		@Override
		public void onProcess() throws AudiotekaException {
			// Encoded with Uri.encode so the mobile SKU URL can be embedded as a single URL
			// component.
			String mobileAddress = Uri.encode(_productType.getMobileSkuUrl());
			// Only the target address differs between modes: the raw payment URL in PayPal mode,
			// the encoded SKU address otherwise. Account, server time, configured base URL, market
			// params and operator name are the same.
			if (_payPall) {
				_url = StringHelper.prepareWWWBookLine(_userData.account().getValue(), _webPaymentUri,
						_mobileServiceProxy.getCommonService().getTime(), _mainManager.getConfigManager()
								.getAudiotekaUrl(), _mainManager.getConfigManager()
								.getMobileTransactionMarketParams(), NetworkHelper.getOperatorName());
			} else {
				_url = StringHelper.prepareWWWBookLine(_userData.account().getValue(),
						mobileAddress, _mobileServiceProxy.getCommonService().getTime(), _mainManager
								.getConfigManager().getAudiotekaUrl(), _mainManager.getConfigManager()
								.getMobileTransactionMarketParams(), NetworkHelper.getOperatorName());
			}
			Lh.logBK("URLEK " + _url);
			// The product id is stored as the pending web transaction before the user leaves the
			// app for the browser.
			BLLFactory.getInstance().getDataManager().getUserData().purchasesData()
					.webTransactionData().setValue(_productId);

			// The history entry is written before navigation, labelled by mode, with the web
			// payment's price and currency; this needs getWebPayment to be non-null.
			PurchasesHistoryElement element;
			if (_payPall) {
				element = new PurchasesHistoryElement(_productId, _paymentInfo
					.getWebPayment().getPrice(), "Pay Pall", _paymentInfo
					.getWebPayment().getCurrency());
			} else {
				element = new PurchasesHistoryElement(_productId, _paymentInfo
						.getWebPayment().getPrice(), "eCard", _paymentInfo
						.getWebPayment().getCurrency());
			}
			addPurchasesElement(element);
		}
		

		@Override
		public void onResult() {
			Lh.logBK(_url);
			// The browser is opened and then the payment activity is closed.
			NavigationService.navigateToUrl(_url, _view.getCurrentContext());
			_view.getCurrentContext().finish();
		}
	}
	
	private class BuyingInSubscriptionAsyncTask extends AudiotekaBaseAsyncTask {
		private String _subscriptionId;
		private String response;
		public BuyingInSubscriptionAsyncTask(IBaseView view, String subscriptionId) {
			super(view, true);
			_subscriptionId = subscriptionId;
		}
		
		@Override
		public void execute() {
			// A request made while the lock is up is dropped silently; the lock is raised before
			// super.execute starts the work.
			if (_subscriptionPaymentLock) {
				return;
			}
			_subscriptionPaymentLock = true;
			super.execute();
		}
		
		@Override
		public void onProcess() throws AudiotekaException {
			response = _mobileServiceProxy.getPurchaseService()
					.buyBySubscription(_productId, _subscriptionId, 
							_userData.account().getValue().getLogin());
			// Double quotes become spaces and the result is trimmed, so a quoted "ok" reply turns
			// into ok.
			response = response.replace('"', ' ');
			response = response.trim();
		}		

		@Override
		public void onResult() {
			// All three codes count as success and refresh the shelf; send_email_error counts too.
			if (response.equalsIgnoreCase("ok") || response.equalsIgnoreCase("send_email_error") 
					|| response.equalsIgnoreCase("ok_upgrade")) {
				Lh.logBK("Subscription ok");
				new AsyncUpdateProductOnShelfAfterBought(_view, _shelfFcd, _productId).execute();
			} else if (response.equalsIgnoreCase("already_bought")) {
				_view.getDialogBuilder()
						.showShortToast(R.string.purchases_purchaseproduct_message_purchase_aleready_bought);
				new AsyncUpdateProductOnShelfAfterBought(_view, _shelfFcd, _productId).execute();
			} else if (response.equalsIgnoreCase("wrong_subscription")) {
				_view.getDialogBuilder().showShortToast(
						R.string.purchases_purchaseproduct_message_purchase_wrong_subscription);
			} else if (response.equalsIgnoreCase("no_points_left")) {
				_view.getDialogBuilder().showShortToast(
						R.string.purchases_purchaseproduct_message_purchase_no_points_left);
			} else if (response.equalsIgnoreCase("subscriptions_not_active")) {
				_view.getDialogBuilder().showShortToast(
						R.string.purchases_purchaseproduct_message_purchase_subscription_not_active);
			} else {				
				_view.getDialogBuilder().showShortToast(
						R.string.purchases_purchaseproduct_message_purchase_product_not_found);
			}
			// Lowered after every result; onError lowers it as well, so a failed call does not
			// block later purchases.
			_subscriptionPaymentLock = false;
		}

		@Override
		public void onError(AudiotekaException exception) {
			super.onError(exception);
			_subscriptionPaymentLock = false;
		}	
	}

	private class ActivateAudiotekaSubscriptionAsyncTask extends AudiotekaBaseAsyncTask {
		private String _url;

		public ActivateAudiotekaSubscriptionAsyncTask(IBaseView view) {
			super(view, true);
		}

		@Override
		public void onProcess() throws AudiotekaException {
			// The address depends on the PaymentWall source and the current app language, then is
			// wrapped by prepareWWWBookLine like the web purchase URLs.
			String activationUrl = AudiotekaBannerUtil.activationAddress(
					AudiotekaBannerUtil.SubscriptionActivationSource.PaymentWall, LanguageHelper.getCurrentAppLanguage());
			_url = StringHelper.prepareWWWBookLine(_userData.account().getValue(),
					activationUrl, _mobileServiceProxy.getCommonService().getTime(), _mainManager
							.getConfigManager().getAudiotekaUrl(), _mainManager.getConfigManager()
							.getMobileTransactionMarketParams(), NetworkHelper.getOperatorName());
		}

		@Override
		public void onResult() {
			// Opens the prepared URL and closes the payment activity.
			activateAudiotekaSubscription(_url);
		}
	}

}
