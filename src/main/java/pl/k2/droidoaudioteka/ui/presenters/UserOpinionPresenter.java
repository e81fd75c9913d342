/*
 * Lets the user read and post their opinion of a shelf product. readParams must run before
 * loadData, because it supplies the product id. The load task finds the book on the shelf and
 * fetches any existing opinion. postOpinion does nothing until that book is found and paid. It
 * validates the text against the rating, then a background task either adds a new opinion or
 * updates the existing one. The server's raw reply is searched for status words that choose toasts
 * and decide whether the opinion is stored locally.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import android.os.Bundle;

import java.util.Date;

import org.json.JSONException;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.JSONParsers.JSONParserContentService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.exceptions.DataException;
import pl.k2.droidoaudioteka.common.exceptions.MobileServiceDataException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.Opinion;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.ui.views.interfaces.IUserOpinionView;

public class UserOpinionPresenter extends BasePresenter<IUserOpinionView>{
	private String _productId;
	private ProductTypeForShelf _book;
	private Opinion _opinion;
	/**
	 * Becomes true once an existing opinion is loaded or a post is sent. A later post then goes
	 * out as an update.
	 */
	private boolean _opinionWritten;

    @Override
    public void readParams(Bundle ext) {
        super.readParams(ext);
        _productId = ext.getString("pl.k2.droidoaudioteka.SHELF_BOOK_PRODUCT_ID");
    }

	@Override
	public void loadData(boolean isEntering) {
        new LoadOpinionData(_view).execute();
    }

    private class LoadOpinionData extends AudiotekaBaseAsyncTask {
        public LoadOpinionData(IBaseView view) {
            super(view, false);
        }

        @Override
        public void onProcess() throws AudiotekaException {
            // If the product is not on the shelf, no opinion is fetched and postOpinion stays
            // disabled.
            _book = _shelfFacade.getShelf().getBookByProductId(_productId);

            if(_book != null) {
                _opinion = _shopFacade.refreshUserOpinion(_productId);
                Lh.logBK("Opinion" + String.valueOf(_opinion));
            }
        }

        @Override
        public void onResult() {
            Lh.logBK("LoadOpinion-result");

            // With no opinion, the view is left unchanged and the next post is an add.
            if(_opinion != null) {
                _opinionWritten = true;
                UserOpinionPresenter.this._view.prepareDisplayedOpinion(_opinion);
            }
        }
    }


	public void postOpinion(String message, String signature, float rating){
		if(_book == null || !_book.isPaid()){
			return;
		}

        // Doubles the rating to an int. Example: 4.5 gives 9, 5.0 gives 10, and 3.7 truncates to
        // 7.
        int ratingInt = (int) (rating * 2);

		// treść opinii musi mieć więcej niż 3 znaki
		int resId = R.string.opinion_toast_comment_too_short;
		// Below 10, both message and signature are required, with the message longer than 3
		// characters. At 10, an empty message passes even without a signature, but a non-empty one
		// needs a signature and more than 3 characters. Example: rating 4.0 with "good" and a
		// signature posts, while "ok" gets the too-short toast.
		if(ratingInt < 10){
			if(message.length() <= 0 || signature.length() <= 0){
				resId = R.string.opinion_toast_no_sign_or_comment;
			}else if(message.length() > 3){
				resId = -1;
			}
		}else{
			if(message.length() > 0){
				if(signature.length() <= 0){
					resId = R.string.opinion_toast_no_sign;
				}else if(message.length() > 3){
					resId = -1;
				}
			}else{
				resId = -1;
			}
		}

		if(resId != -1){
			_view.getDialogBuilder().showShortToast(resId);
			return;
		}


		// Fire-and-forget. The view and the flag are updated before the server replies.
		new PostOpinionAsynchTask(_view, _productId, message, signature, ratingInt, _userData.account().getValue().getLogin()).execute();

		_view.updateViewAfterSubmit();
        _opinionWritten = true;
	}

	private class PostOpinionAsynchTask extends AudiotekaBaseAsyncTask{
		private String _productId;
		private String _note;
		private String _sign;
		private int _rating;
		private String _userLogin;
		/**
		 * Captured when the task is constructed, before postOpinion sets _opinionWritten. So the
		 * first post is an add and later ones are updates.
		 */
		private boolean _update = _opinionWritten;
		private String _json;

		private PostOpinionAsynchTask(IBaseView view, String productId, String note, String sign, int rating, String userLogin) {
			super(view, true);
			_productId = productId;
			_note = note;
			_sign = sign;
			_rating = rating;
			_userLogin = userLogin;
		}

		@Override
		public void onResult() {
			try {
				Opinion newOpinion = new Opinion(_productId, _rating, _sign, _note);

                Date now = new Date();
                Lh.logBK("Now: " +now.toString());

                if(!_update){
                    // Only a new opinion gets a creation date. Both kinds get the change date.
                    newOpinion.setCreationDate(now);
                }

                newOpinion.setLastChangeDate(now);
				processOpinionPostResult(_json, newOpinion);
			}catch (MobileServiceDataException e){
				// Only this exception type reaches the soft handler. NumberFormatException and
				// other AudiotekaExceptions end without feedback.
				handleExceptionSoft(e);
			} catch (NumberFormatException e) {

			}	catch(AudiotekaException e){
			}
		}

		@Override
		public void onProcess() throws AudiotekaException {
			// Chooses the update or add endpoint from the flag captured at construction. The
			// rating is sent as its string form, e.g. "9".
			if(_update){
				// update opinion
				_json = _mobileServiceProxy.getContentService().updateOpinion(_productId, _note, _sign, String.valueOf(_rating), _userLogin);
			}else{
				// add new opinionPost
				_json = _mobileServiceProxy.getContentService().addOpinionPost(_productId, _note, _sign, String.valueOf(_rating), _userLogin);
			}
		}
	}

	private void processOpinionPostResult(String json, Opinion newOpinion) throws AudiotekaException{
		// Each check is a separate substring test on the raw reply, so a reply matching several
		// shows several toasts. "error" is checked last, so its exception comes after any toasts.
		if(json.contains("ok")){
            newOpinion.setStatus(1);
			Lh.logBK("Opinion OK: " + _productId + " " + JSONParserContentService.saveOpinionData(newOpinion).toString());
            _shopFacade.setUserOpinion(_productId, newOpinion);
			_view.getDialogBuilder().showShortToast(R.string.opinion_toast_comment_added);
		}
		if(json.contains("not_authorized")){
			_view.getDialogBuilder().showShortToast(R.string.opinion_comment_not_authorized);
		}
		if(json.contains("invalid_note")){
			_view.getDialogBuilder().showShortToast(R.string.opinion_comment_error);
		}
		if(json.contains("opinion_successfully_updated")){
			_shopFacade.setUserOpinion(_productId, newOpinion);
			_view.getDialogBuilder().showShortToast(R.string.opinion_comment_successfully_updated);
		}

        if(json.contains("opinion_waiting_for_approval")) {
            _view.getDialogBuilder().showShortToast(R.string.opinion_toast_opinion_waiting_for_approval);
        }

        if(json.contains("opinion_rejected")) {
            _view.getDialogBuilder().showShortToast(R.string.opinion_toast_opinion_rejected);
        }

		if(json.contains("error")) {
            throw new DataException(json, new JSONException(json), 0);
        }
	}
}
