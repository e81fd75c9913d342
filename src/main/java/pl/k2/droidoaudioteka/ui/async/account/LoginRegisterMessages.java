/*
 * Static helpers that build login, registration and account-merge messages from string resources
 * of the view's current context and show them through the view's dialog builder, either as dialogs
 * or as short toasts. The two OK/Cancel dialogs attach a click listener that navigates away: one
 * to the login screen, one to a web page.
 */
package pl.k2.droidoaudioteka.ui.async.account;

import android.view.View;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.models.LoginRegisterInfo;
import pl.k2.droidoaudioteka.models.ProductTypeForSku;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.utils.LanguageHelper;

public class LoginRegisterMessages {
	public static void showLoginAlreadyExistsMessage(final IBaseView view, final String login, final String password, final ProductTypeForSku productToBuy) {
		// Wysłanie komunikatu z wyborem Tak/Nie
		String message = view.getCurrentContext().getString(R.string.register_login_already_exists_message);
		String okText = view.getCurrentContext().getString(R.string.register_login_already_exists_ok);
		String cancelText = view.getCurrentContext().getString(R.string.register_login_already_exists_cancel);
		// The listener passes the login, password and product on to the login screen.
		view.getDialogBuilder().showOkCancelDialog(null, message, okText, cancelText, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationService.navigateToLogin(view.getCurrentContext(), login, password, productToBuy);
			}
		});
	}

	public static void showRegisterErrorMessage(IBaseView view, LoginRegisterInfo.LoginStatus errorStatus) {
		// Jeśli błąd dotyczy niepoprawnego loginu, komunikat jest jak dla logowania
		if (errorStatus == LoginRegisterInfo.LoginStatus.RegisterStatusErrUserName) {
			String message = view.getCurrentContext().getString(R.string.login_dialog_bad_login_regexp);
			view.getDialogBuilder().showOkDialog(null, message, null, null);
			return;
		}

		// Every other status gets a title and the generic error text followed by a space and the
		// code mapped from the status.
		String errorCode = LoginRegisterInfo.getRegisterErrorCode(errorStatus);
		String title = view.getCurrentContext().getString(R.string.register_error);
		String message = view.getCurrentContext().getString(R.string.login_register_error_msg) + " " + errorCode;
		String okText = view.getCurrentContext().getString(R.string.login_error_ok_button);
		view.getDialogBuilder().showOkDialog(title, message, okText, null);
	}

	public static void showLoginErrorMessage(IBaseView view) {
		String msg = view.getCurrentContext().getString(R.string.login_dialog_bad_credentials);
		view.getDialogBuilder().showOkDialog(null, msg, null, null);
	}

	public static void showAppUpgradeRequiredMessage(final IBaseView view) {
		String message = view.getCurrentContext().getString(R.string.login_audiosteka_club_disabled);
		String learnText = view.getCurrentContext().getString(R.string.login_error_learn_more_button);
		String okText = view.getCurrentContext().getString(R.string.login_error_ok_button);

		// The region query parameter comes from the current preferred language prefix for the web.
		final String url = "https://web.bookstore.example/l/club-not-available?region=" + LanguageHelper.getCurrentPrefLanguagePrefixForWeb();
		// The first listener slot is null and the listener in the next slot opens the page; the
		// buttons are labelled OK and learn more.
		view.getDialogBuilder().showOkCancelDialog(null, message, okText, learnText, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationService.navigateToUrl(url, view.getCurrentContext());
			}
		});
	}

	public static void showLoginOkMessage(IBaseView view) {
		view.getDialogBuilder().showShortToast(R.string.login_downloading_shelf);
	}

	// Komunikat o błędzie mergowania
	public static void showMergeErrorMessage(IBaseView view, String errorMessage) {
		String title = view.getCurrentContext().getString(R.string.login_error);
		// The merge error text is appended to the generic message after a space, in the same way
		// as the registration error code.
		String message = view.getCurrentContext().getString(R.string.login_register_error_msg) + " " + errorMessage;
		String okText = view.getCurrentContext().getString(R.string.login_error_ok_button);
		view.getDialogBuilder().showOkDialog(title, message, okText, null);
	}

	// Komunikat o połączeniu konta
	public static void showMergeOkMessage(IBaseView view) {
		view.getDialogBuilder().showShortToast(R.string.merge_account_succes);
	}
}
