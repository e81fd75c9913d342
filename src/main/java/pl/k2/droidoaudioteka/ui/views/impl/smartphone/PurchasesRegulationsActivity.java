/*
 * A consent screen shown before a purchase, driven by its presenter through the view interface
 * methods. The presenter fills in legal and duty text, store and login details, and one checkbox
 * row per regulation label. It can also open a full-screen HTML dialog. The buy button stays
 * disabled until every checkbox row is ticked. Every exit path goes through finishWithResult,
 * which returns the presenter's additional data: RESULT_OK from the buy button, and
 * RESULT_CANCELED from back or the dialog's negative action.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.managers.IMainManager;
import pl.k2.droidoaudioteka.models.User;
import pl.k2.droidoaudioteka.ui.presenters.PurchasesRegulationsPresenter;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfig;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfigBuilder;
import pl.k2.droidoaudioteka.ui.views.common.dialogs.FullScreenHtmlDialog;
import pl.k2.droidoaudioteka.ui.views.interfaces.IPurchasesRegulationsView;
import pl.k2.droidoaudioteka.utils.LanguageHelper;

public class PurchasesRegulationsActivity extends BaseActivity<PurchasesRegulationsPresenter> implements IPurchasesRegulationsView {


    @BindView(R.id.apr_legal_information_tv)
    TextView _legalInformationTv;

    @BindView(R.id.apr_ok_btn)
    Button _buyBtn;

    @BindView(R.id.apr_checkbox_view)
    LinearLayout _checkboxesLL;

    @BindView(R.id.apr_localText_tv)
    TextView _localText;

    @BindView(R.id.apr_userDetailsLogin_tv)
    TextView _userDetails;

    @BindView(R.id.apr_duty_info_tv)
    TextView _dutyInfo;

    protected IMainManager _mainManager = BLLFactory.getInstance().getMainManager();

    /**
     * Kept in a field so the dialog's positive action and onDestroy can both dismiss the same
     * instance.
     */
    private FullScreenHtmlDialog _fullScreenDialog;

    @Override
    public ActivityConfig getConfig() {
        return new ActivityConfigBuilder(R.layout.activity_purchases_regulations)
                .hideDrawerIcon()
                .build();
    }

    @Override
    protected PurchasesRegulationsPresenter createPresenter() {
        return new PurchasesRegulationsPresenter();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setActionBarTypeface();
        return true;
    }

    /**
     * Null or empty text is ignored, so whatever the layout already shows stays in place.
     */
    @Override
    public void setDutyInfoText(String text) {
        if (text != null && text.length() > 0) {
            _dutyInfo.setText(text);
        }
    }

    /**
     * Only null is ignored here; an empty string does clear the view, unlike setDutyInfoText.
     */
    @Override
    public void setLegalInformation(String text) {
        if (text != null) {
            _legalInformationTv.setText(text);
        }
    }

    /**
     * Each parameter is applied on its own, so a null title or null html skips just that part.
     */
    @Override
    public void setMessage(String title, String html, String positiveButton, String negativeButton) {

        if (title != null) {
            setTitle(title);
        }
        if (html != null) {
            PurchasesRegulationsActivity that = this;
            // The positive action only closes the dialog and leaves the user on this screen. The
            // negative action leaves the whole screen as cancelled.
            _fullScreenDialog = new FullScreenHtmlDialog(this, title, html, positiveButton, negativeButton,
                    () -> that._fullScreenDialog.dismiss(),
                    () -> that.finishWithResult(RESULT_CANCELED));
            _fullScreenDialog.show();
        }

        // The buy button gets its click listener only here, so tapping it finishes the screen only
        // after setMessage has run.
        _buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(RESULT_OK);
            }
        });

    }

    /**
     * Both OK and cancelled results carry the presenter's additional data under the same key, so
     * the caller can read it either way.
     */
    @Override
    public void finishWithResult(int result) {
        Intent data = new Intent();
        data.putExtra("pl.k2.droidoaudioteka.Consts.CONFIRMATION_REGULATION_ADDITIONAL_DATA", presenter.getAdditionalData());
        setResult(result, data);
        finish();
    }

    @Override
    protected void prepareView(Bundle savedInstanceState) {
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would outlive its window, so it is
        // dismissed here.
        super.onDestroy();
        if (_fullScreenDialog != null)
            _fullScreenDialog.dismiss();
    }

    /**
     * Back does not run the default behaviour; it always finishes with RESULT_CANCELED plus the
     * additional data.
     */
    @Override
    public void onBackPressed() {
        finishWithResult(RESULT_CANCELED);
    }

    @Override
    public void setStoreData(User user) {
        _localText.setText(LanguageHelper.getCurrentStoreName());
        // user must not be null, because getLogin is called on it without a check.
        _userDetails.setText(user.getLogin());
    }

    @Override
    public void addCheckBoxes(ArrayList<String> checkBoxLabels) {

        // The button is disabled before any rows exist. With a null or empty list it therefore
        // stays disabled.
        _buyBtn.setEnabled(false);

        // One list is shared by all the listeners, so each listener sees every checkbox added in
        // this call, including ones added after it was created.
        final ArrayList<CheckBox> checkboxControlsList = new ArrayList<>();

        if (checkBoxLabels != null && checkBoxLabels.size() > 0) {
            for (String label : checkBoxLabels) {

                // A row is inflated for each label and appended to _checkboxesLL in list order.
                View regulation = getLayoutInflater().inflate(R.layout.view_regulation_checkbox, null);

                TextView textView = regulation.findViewById(R.id.vrc_text);
                // Labels are parsed as HTML, and LinkMovementMethod makes any links in them
                // tappable.
                textView.setText(Html.fromHtml(label));
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                CheckBox checkBox = regulation.findViewById(R.id.vrc_checkbox);

                checkboxControlsList.add(checkBox);

                // The buy button is enabled only when every regulation checkbox is checked
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton checkboxControl, boolean isChecked) {
                        // Unchecking any box disables the button at once. Checking a box rescans
                        // the whole list. With three boxes, checking the second while the third is
                        // unchecked returns early and keeps the button off. Checking the third
                        // after the first two turns the button on.
                        if (!isChecked) {
                            _buyBtn.setEnabled(false);
                        } else {
                            for (CheckBox cb : checkboxControlsList) {
                                if (!cb.isChecked()) {
                                    return;
                                }
                            }

                            _buyBtn.setEnabled(true);
                        }
                    }
                });

                _checkboxesLL.addView(regulation);
            }
        }
    }

}
