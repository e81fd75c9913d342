/*
 * Asks whether to shrink a shelf product's downloaded data or delete all of it, showing the size
 * each choice affects. On OK it runs the matching caller callback. show() builds a fresh
 * AlertDialog from a layout with two radio buttons, labels them through initTextViews, and wires
 * the group and buttons through addListeners. The group's selection is mirrored into _checkedId,
 * which the OK handler switches on. The _isShowing flag stops a second show() from stacking
 * dialogs until OK or cancel clears it.
 */
package pl.k2.droidoaudioteka.ui.views.common.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;

import pl.k2.droidoaudioteka.R;

public class DeleteShelfProductDialog extends Dialog {

    private AlertDialog _deleteShelfProductDialog;
    private boolean _isShowing = false;
    private Context _context;
    /**
     * Both sizes are preformatted strings inserted into the labels unchanged, followed by the
     * megabyte unit string.
     */
    private String _shrinkSize;
    private String _allSize;
    /**
     * Resource id of the checked radio button. It is seeded when listeners are attached and
     * updated on every selection change.
     */
    private int _checkedId = 0;
    private View.OnClickListener _onShrink;
    private View.OnClickListener _onDeleteAll;

    public DeleteShelfProductDialog(Context context, String sizeOfAll, String sizeOnIncrease, View.OnClickListener onShrink, View.OnClickListener deleteAllClick) {
        super(context);

        _context = context;

        _allSize = sizeOfAll;
        _shrinkSize = sizeOnIncrease;

        _onShrink = onShrink;
        _onDeleteAll = deleteAllClick;
    }

	@Override
	public void show() {
        if(_isShowing) {
            return;
        }

        _isShowing = true;

		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		
		// Example: with _shrinkSize "120", the label is the shrink text, then " (120 ", the
		// megabyte unit string, then ")".
		String shrinkText = _context.getString(R.string.dialog_delete_shelf_product_shrink) + " (" + _shrinkSize + " " + _context.getString(R.string.mb) + ")";
        String deleteAllText = _context.getString(R.string.dialog_delete_shelf_product_delete) + " (" + _allSize + " " + _context.getString(R.string.mb) + ")";

        LayoutInflater inflater = LayoutInflater.from(_context);
		final View view = inflater.inflate(R.layout.dialog_delete_shelf_product, null);
		
		if(view != null)
		{
            initTextViews(view, shrinkText, deleteAllText);
			addListeners(view);
			
			builder.setView(view);
			_deleteShelfProductDialog = builder.create();
			// Non-cancelable, so the dialog closes only through its buttons, which both reset
			// _isShowing.
			_deleteShelfProductDialog.setCancelable(false);
			try {
                _deleteShelfProductDialog.show();
            }catch (Exception e) {}
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
	}

	private void initTextViews(View layout, String shrinkText, String deleteAllText) {
		Button shrinkRadioButton = (Button) layout.findViewById(R.id.ddsp_shrink_rb);
		Button deleteAllRadioButton = (Button) layout.findViewById(R.id.ddsp_deleteAll_rb);
		
		shrinkRadioButton.setText(shrinkText);
		deleteAllRadioButton.setText(deleteAllText);
	}

	private void addListeners(final View layout) {
		final Button okButton = (Button) layout.findViewById(R.id.ddsp_ok_cfb);
		final Button cancelButton = (Button) layout.findViewById(R.id.ddsp_cancel_cfb);
		final RadioGroup radioGroup = (RadioGroup)layout.findViewById(R.id.ddsp_radioGroup_rg);

        // The listener is attached before the current selection is read, so both the preset
        // selection and later changes end up in _checkedId.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> _checkedId = checkedId);

		// Captures a selection preset by the layout. With nothing checked, RadioGroup returns -1,
		// which matches neither case, so OK then only closes the dialog.
		this._checkedId = radioGroup.getCheckedRadioButtonId();
		
		okButton.setOnClickListener(v -> {
            _isShowing = false;

            // The checked id chooses the callback. A null callback is skipped and the dialog still
            // closes.
            switch (_checkedId) {
                case R.id.ddsp_shrink_rb:
                    if (null != _onShrink) {
                        _onShrink.onClick(v);
                    }
                    break;
                case R.id.ddsp_deleteAll_rb:
                    if (null != _onDeleteAll) {
                        _onDeleteAll.onClick(v);
                    }
                    break;
            }
            // Dismissal comes after the callback, so the callback runs while the dialog is still
            // on screen.
            _deleteShelfProductDialog.dismiss();
        });

		cancelButton.setOnClickListener(v -> {
            _isShowing = false;
            _deleteShelfProductDialog.dismiss();
        });

	}

}
