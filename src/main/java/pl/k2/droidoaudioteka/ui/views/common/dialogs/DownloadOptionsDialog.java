/*
 * Lets the user pick how much of an audiobook to download from a radio list, logs the choice to
 * the tracker on OK, then reports it to a delegate. show() builds a fresh AlertDialog each time.
 * It shows or hides the radio buttons from the visibility flags and the already-played state,
 * optionally applies the dark style, wires the listeners and sets the font. The selected option
 * lives in _downloadSelectedOption, which getChosenDownloadingType derives from the checked
 * button's position in the group. The _isShowing flag blocks a second show() until OK or cancel
 * clears it.
 */
package pl.k2.droidoaudioteka.ui.views.common.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.trackers.IAudiotekaTracker;
import pl.k2.droidoaudioteka.bll.trackers.TrackerConsts;
import pl.k2.droidoaudioteka.common.Consts;
import pl.k2.droidoaudioteka.common.helpers.DialogHelper;
import pl.k2.droidoaudioteka.ui.views.interfaces.IDownloadOptionsDialogDelegates;

public class DownloadOptionsDialog extends Dialog {

    /**
     * The AlertDialog actually displayed; show() creates it and both buttons dismiss it.
     */
    private AlertDialog _deleteShelfProductDialog;
    private boolean _isShowing = false;
    /**
     * Visibility flags for radio0..radio4 by index. show() always reads indices 1 to 4, so the
     * array needs at least five entries.
     */
    private boolean[] _optionsVisible;
    /**
     * When false, radio0 is hidden regardless of its flag and radio1 is preselected.
     */
    private boolean _isBookAlreadyPlayed;
    private Context _context;
    private boolean _isDarkLayout = false;

    /**
     * This value is kept unless show() preselects radio1 or the group's change listener fires.
     */
    private Consts.DownloadingType _downloadSelectedOption = Consts.DownloadingType.download_whole;
    private IDownloadOptionsDialogDelegates _iDownloadOptionsDialogDelegates;
    /**
     * Fetched once from BLLFactory when the dialog is constructed.
     */
    private IAudiotekaTracker _audiotekaTracker;

    public DownloadOptionsDialog(Activity context, boolean isBookAlreadyPlayed, boolean[] optionsVisible, IDownloadOptionsDialogDelegates iDownloadOptionsDialogDelegates) {
        super(context);

        _context = context;
        _isBookAlreadyPlayed = isBookAlreadyPlayed;
        _optionsVisible = optionsVisible;
        _iDownloadOptionsDialogDelegates = iDownloadOptionsDialogDelegates;
        _audiotekaTracker = BLLFactory.getInstance().getAudiotekaTracker();
    }

    public DownloadOptionsDialog(Activity context, boolean isBookAlreadyPlayed, boolean[] optionsVisible,
                                 boolean isDarkDialog,
                                 IDownloadOptionsDialogDelegates iDownloadOptionsDialogDelegates) {
        // Same setup as the main constructor, then turns on the dark styling that show() applies.
        this(context, isBookAlreadyPlayed, optionsVisible, iDownloadOptionsDialogDelegates);

        _isDarkLayout = isDarkDialog;
    }

    @Override
    public void show() {
        if (_isShowing) {
            return;
        }

        _isShowing = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);

        LayoutInflater inflater = LayoutInflater.from(_context);
        final View view = inflater.inflate(R.layout.dialog_download_options, null);

        if (view != null) {

            String buttonTitle = _context.getString(R.string.dialog_download_popup_title);

            // The change listener is not attached yet, so the type for the preselected radio1 is
            // computed directly here.
            if (!_isBookAlreadyPlayed) {
                view.findViewById(R.id.radio0).setVisibility(View.GONE);
                RadioGroup rg = ((RadioGroup) view.findViewById(R.id.radioGroup1));
                rg.check(R.id.radio1);
                _downloadSelectedOption = getChosenDownloadingType(rg, R.id.radio1);
            } else {
                // Each option's visibility follows its flag. radio0 depends on its flag only for a
                // book that has already been played.
                if (_optionsVisible[0]) {
                    view.findViewById(R.id.radio0).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.radio0).setVisibility(View.GONE);
                }
            }

            if (_optionsVisible[1]) {
                view.findViewById(R.id.radio1).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.radio1).setVisibility(View.GONE);
            }

            if (_optionsVisible[2]) {
                view.findViewById(R.id.radio2).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.radio2).setVisibility(View.GONE);
            }

            if (_optionsVisible[3]) {
                view.findViewById(R.id.radio3).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.radio3).setVisibility(View.GONE);
            }

            if (_optionsVisible[4]) {
                view.findViewById(R.id.radio4).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.radio4).setVisibility(View.GONE);
            }

            // Only the ddo_root_ll container is passed for dark styling.
            if (_isDarkLayout) {
                DialogHelper.initDarkLayout(view.findViewById(R.id.ddo_root_ll), _context);
            }

            initTextViews(view, buttonTitle);
            addListeners(view);

            setRadioTypeface((RadioGroup) view.findViewById(R.id.radioGroup1));

            builder.setView(view);
            _deleteShelfProductDialog = builder.create();
            // Non-cancelable, so the dialog closes through its buttons, which reset _isShowing.
            _deleteShelfProductDialog.setCancelable(false);
            try {
                _deleteShelfProductDialog.show();
            } catch (Exception e) {
            }
        }
    }

    private void initTextViews(View layout, String title) {
        ((TextView) layout.findViewById(R.id.ddo_title_tv)).setText(title);
    }

    private void addListeners(final View layout) {
        final Button okButton = (Button) layout.findViewById(R.id.ddo_ok_cfb);
        final Button cancelButton = (Button) layout.findViewById(R.id.ddo_cancel_cfb);
        final RadioGroup radioGroup = (RadioGroup) layout.findViewById(R.id.radioGroup1);

        // Every selection change recomputes the download type from the checked button's position.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> _downloadSelectedOption = getChosenDownloadingType(group, checkedId));

        okButton.setOnClickListener(v -> {
            // The choice is tracked before the delegate is told, using the enum's string form.
            _audiotekaTracker.trackSystem(TrackerConsts.SystemEventAction.DownloadRange, _downloadSelectedOption.toString());
            _isShowing = false;

            // Without a delegate the callback is skipped, but the dialog still closes.
            if (null != _iDownloadOptionsDialogDelegates) {
                _iDownloadOptionsDialogDelegates.downloadOptionApproved(_downloadSelectedOption);
            }

            _deleteShelfProductDialog.dismiss();
        });

        cancelButton.setOnClickListener(v -> {
            _isShowing = false;
            _deleteShelfProductDialog.dismiss();
        });

    }

    /**
     * Maps by child index, not by id: 0 download_whole, 1 download_to_the_end, 2
     * download_signle_chapter, 3 download_half_an_hour, 4 download_an_hour, 5 download_two_hours.
     * Any other index, including -1 when the id is not found among the children, returns null.
     * Example: checking the third child gives index 2, a single chapter.
     */
    private Consts.DownloadingType getChosenDownloadingType(final RadioGroup group, int checkedId) {
        View checkedRadioButton = group.findViewById(checkedId);
        int idx = group.indexOfChild(checkedRadioButton);
        switch (idx) {
            case 0:
                return Consts.DownloadingType.download_whole;
            case 1:
                return Consts.DownloadingType.download_to_the_end;
            case 2:
                return Consts.DownloadingType.download_signle_chapter;
            case 3:
                return Consts.DownloadingType.download_half_an_hour;
            case 4:
                return Consts.DownloadingType.download_an_hour;
            case 5:
                return Consts.DownloadingType.download_two_hours;
        }
        return null;
    }

    /**
     * Applies the font to every child of the group and casts each child to RadioButton, so the
     * group must hold only radio buttons.
     */
    protected void setRadioTypeface(RadioGroup rgp) {
        Typeface robotoLight = Typeface.createFromAsset(_context.getAssets(), "fonts/Roboto-Light.ttf");
        for (int i = 0, count = rgp.getChildCount(); i < count; ++i) {
            ((RadioButton) rgp.getChildAt(i)).setTypeface(robotoLight);
        }
    }
}
