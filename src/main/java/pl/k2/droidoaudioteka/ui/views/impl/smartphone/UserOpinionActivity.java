/*
 * Shows one opinion form (comment text, signature and star rating) and passes its contents to the
 * presenter when the post button is pressed. The presenter drives the screen through
 * prepareDisplayedOpinion, which fills the fields and uses the opinion's status to decide whether
 * the form stays editable, and through updateViewAfterSubmit, which locks the form after a post.
 * Both edit fields hide the soft keyboard when they lose focus. The rating and both texts are
 * carried through the saved-state bundle when the activity is recreated.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import butterknife.BindView;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.helpers.PhoneHelper;
import pl.k2.droidoaudioteka.models.Opinion;
import pl.k2.droidoaudioteka.ui.presenters.UserOpinionPresenter;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfig;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfigBuilder;
import pl.k2.droidoaudioteka.ui.views.interfaces.IUserOpinionView;

public class UserOpinionActivity extends BaseActivity<UserOpinionPresenter> implements IUserOpinionView {

    /**
     * Built in the constructor and returned from createPresenter, so the post button's handler
     * calls the same presenter instance that the base class receives.
     */
    UserOpinionPresenter _presenter;

    @BindView(R.id.root_ll)
    LinearLayout _root_ll;

    @BindView(R.id.ao_ratingBar_rb)
    RatingBar _opinionRatingBar;

    @BindView(R.id.ao_postOpinion_btn)
    Button _postButton;

    @BindView(R.id.ao_opinionCommentEditText_et)
    volatile EditText _opinionEditText;

    @BindView(R.id.ao_opinionSignature_et)
    EditText _signatureEditText;

    /**
     * Added to half the opinion's note before the value goes to the rating bar.
     */
    private final float RATING_OFFSET = 0.24f;

    public UserOpinionActivity() {
        _presenter = new UserOpinionPresenter();
    }

    @Override
    public ActivityConfig getConfig() {
        return new ActivityConfigBuilder(R.layout.activity_user_opinion)
                .hideDrawerIcon()
                .centerOnTablet()
                .build();
    }

    @Override
    protected UserOpinionPresenter createPresenter() {
        return _presenter;
    }

    @Override
    protected void prepareView(final Bundle savedInstanceState) {
        setRootWidth();
        setTitle(R.string.title_opinion);
        final UserOpinionActivity context = this;


        // When the comment field loses focus, its soft keyboard is dismissed using the field's own
        // window token.
        _opinionEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodManager inputManager = (InputMethodManager) context
                            .getCurrentContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(_opinionEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });



        // Does the same for the signature field, so moving focus between the fields or away from
        // them closes the keyboard.
        _signatureEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodManager inputManager = (InputMethodManager) context
                            .getCurrentContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(_signatureEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        // Sends the current comment, signature and rating exactly as they are shown, with no
        // checks in this class.
        _postButton.setOnClickListener(v -> {
            _presenter.postOpinion(
                    _opinionEditText.getText().toString(),
                    _signatureEditText.getText().toString(),
                    _opinionRatingBar.getRating());
        });

    }






    @Override
    public void prepareDisplayedOpinion(Opinion opinion) {
        // A null opinion is replaced by a fresh Opinion, so the fields are filled from its default
        // values rather than left as they were.
        if (opinion == null) {
            opinion = new Opinion();
        }
        _opinionEditText.setText(opinion.getText());
        _signatureEditText.setText(opinion.getSign());

        // Worked example: a note of 7 gives 7 / 2 = 3.5, plus 0.24, so 3.74 is passed to the
        // rating bar.
        float displayedRate = ((float) opinion.getNote() / 2f) + RATING_OFFSET;

        _opinionRatingBar.setRating(displayedRate);

        // statuses 2 and 4 leave the opinion editable; any other status makes it read-only
        if (opinion.getStatus() == 2 || opinion.getStatus() == 4){
            _postButton.setText(R.string.product_details_opinion_button_update);
        }else {
            // Read-only branch: the post button is removed, the rating bar becomes an indicator
            // only, and both fields stop taking focus, so a tap reaches the click listeners below
            // instead of opening the keyboard.
            _postButton.setVisibility(View.GONE);
            _opinionRatingBar.setIsIndicator(true);
            _opinionEditText.setFocusable(false);
            _signatureEditText.setFocusable(false);
            final UserOpinionActivity context = this;
            final Opinion displayedOpinion = opinion;

            // Statuses 0 and 1 show a short toast saying the opinion is awaiting approval, and
            // status 3 shows a long toast saying it was rejected. Any other non-editable status
            // makes the tap do nothing.
            _opinionEditText.setOnClickListener(v -> {
                if (displayedOpinion.getStatus() == 0 || displayedOpinion.getStatus() == 1) {
                    context.getDialogBuilder().showShortToast(R.string.opinion_toast_opinion_waiting_for_approval);}
                if (displayedOpinion.getStatus() == 3) {
                    context.getDialogBuilder().showLongToast(R.string.opinion_toast_opinion_rejected);}
            });

            _signatureEditText.setOnClickListener(v -> {
                if (displayedOpinion.getStatus() == 0 || displayedOpinion.getStatus() == 1) {
                    context.getDialogBuilder().showShortToast(R.string.opinion_toast_opinion_waiting_for_approval);}
                if (displayedOpinion.getStatus() == 3) {
                    context.getDialogBuilder().showLongToast(R.string.opinion_toast_opinion_rejected);}
            });

        }

    }

    @Override
    public void updateViewAfterSubmit() {
        _postButton.setText(R.string.product_details_opinion_button_update);
        // The keyboard is hidden for whichever view currently has focus, and this step is skipped
        // if either the input service or the focused view is null.
        InputMethodManager imm = (InputMethodManager)getCurrentContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null){
            View view = getCurrentContext().getCurrentFocus();
            if (view != null){
                imm.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        _opinionRatingBar.setIsIndicator(true);
        _opinionEditText.setFocusable(false);
        _signatureEditText.setFocusable(false);
        _postButton.setEnabled(false);
        _postButton.setVisibility(View.GONE);
    }

    /**
     * Does nothing on phones. On tablets the root is set to twice the tablet_width_z dimension in
     * pixels, truncated, so 300.5 px becomes 601.
     */
    private void setRootWidth(){
        if (PhoneHelper.isTablet()) {
            _root_ll.getLayoutParams().width = (int) (2 * AudiotekaApplication.getInstance().getResources().getDimension(R.dimen.tablet_width_z));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores the values after the base class has saved its state, under three keys that
        // onRestoreInstanceState reads back.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putFloat("opinionRatingBarValue", _opinionRatingBar.getRating());
        savedInstanceState.putCharSequence("opinionEditTextValue", _opinionEditText.getText());
        savedInstanceState.putCharSequence("signatureEditTextValue", _signatureEditText.getText());

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onStart, so the saved rating and texts replace whatever the
        // views held at that point.
        super.onRestoreInstanceState(savedInstanceState);
        _opinionRatingBar.setRating(savedInstanceState.getFloat("opinionRatingBarValue"));
        _opinionEditText.setText(savedInstanceState.getCharSequence("opinionEditTextValue"));
        _signatureEditText.setText(savedInstanceState.getCharSequence("signatureEditTextValue"));
    }
}
