/*
 * Lists payment options as rows with a title, a price or description, and a radio button, keeping
 * exactly one selected position. A row click makes that row selected, notifies the optional
 * OnPaymentCheckedListener, and redraws every row so the radio buttons reflect the new choice.
 * getSelectedPaymentOption reads the same position, so it returns the first option until a row is
 * clicked.
 */
package pl.k2.droidoaudioteka.ui.views.common.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.models.inappbilling.PurchasesOptionModel;

public class DirectPurchasesAdapter extends ArrayAdapter<PurchasesOptionModel>
{

	Context _context;
	/**
	 * Starts at 0, so the first option is preselected before any click.
	 */
	private int _selectedPosition = 0;
	private OnPaymentCheckedListener _listener;

	public DirectPurchasesAdapter(Context context,
			List<PurchasesOptionModel> options)
	{
		super(context, R.layout.row_purchases_option, options);
		_context = context;
	}

	public void setOnPaymentCheckedListener(OnPaymentCheckedListener listener)
	{
		this._listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View row = convertView;

		if (row == null)
		{
			LayoutInflater inflater = ((Activity) _context).getLayoutInflater();
			row = inflater.inflate(R.layout.row_direct_purchase, null);
		}

		// fetching payment option for specific position
		final PurchasesOptionModel item = getItem(position);

		// finding controls
		TextView titleTv = (TextView) row.findViewById(R.id.payment_title_tv);
		titleTv.setText(item.getTitle());

		TextView descrTv = (TextView) row.findViewById(R.id.payment_price_tv);
		descrTv.setText(item.getDescr());

		final RadioButton radio = (RadioButton) row.findViewById(R.id.radio);
		radio.setChecked(position == _selectedPosition);
		// The row's position is stored on the radio button, and the click handler reads it back to
		// set the selection.
		radio.setTag(position);

		final DirectPurchasesAdapter adapter = this;
		row.setOnClickListener(v ->
        {
            adapter._selectedPosition = (Integer) radio.getTag();
			// The listener is optional; a click without one still changes the selection.
			if(_listener != null)
			{
				_listener.onPaymentChecked(item);
			}
			adapter.notifyDataSetChanged();
		});

		return row;
	}
	
	public PurchasesOptionModel getSelectedPaymentOption()
	{
		return getItem(_selectedPosition);
	}
	
	public interface OnPaymentCheckedListener
	{
		public void onPaymentChecked(PurchasesOptionModel checkedPayment);
	}
}
