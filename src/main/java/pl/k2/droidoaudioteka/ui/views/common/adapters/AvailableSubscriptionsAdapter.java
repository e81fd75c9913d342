/*
 * List adapter for purchase options. Each row shows an HTML title and description in white over an
 * image and an optional background colour. Clicking a row passes its model to the listener set
 * through setOnPaymentCheckedListener, if one is set.
 */
package pl.k2.droidoaudioteka.ui.views.common.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.models.inappbilling.PurchasesOptionModel;
import pl.k2.droidoaudioteka.ui.views.common.controls.ImageLoaderView;

public class AvailableSubscriptionsAdapter extends ArrayAdapter<PurchasesOptionModel> {

    public interface OnPaymentClickedListener {
        public abstract void onPaymentClicked(PurchasesOptionModel paymentOption);
    }

    Context _context;
    OnPaymentClickedListener _listener;

    public Context get_context() {
        return _context;
    }

    /**
     * getView casts this context to Activity to reach its layout inflater, so it must be an
     * Activity.
     */
    public AvailableSubscriptionsAdapter(Context context, List<PurchasesOptionModel> paymentOptions) {
        super(context, R.layout.row_subscription_purchase, paymentOptions);
        this._context = context;
    }

    public void setOnPaymentCheckedListener(OnPaymentClickedListener listener) {
        this._listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // Recycled rows are reused as they are, and their children are looked up again on every
        // bind.
        if (view == null) {
            view = ((Activity) _context).getLayoutInflater().inflate(R.layout.row_subscription_purchase, null);
        }

        final PurchasesOptionModel model = getItem(position);

        ImageLoaderView background = (ImageLoaderView) view.findViewById(R.id.row_background);

        TextView title = (TextView) view.findViewById(R.id.payment_title_tv);
        title.setText(Html.fromHtml(model.getTitle()));

        TextView descr = (TextView) view.findViewById(R.id.payment_price_tv);
        descr.setText(Html.fromHtml(model.getDescr()));

        RelativeLayout rootLayout = (RelativeLayout) view.findViewById(R.id.subscription_root);

        // A colour id of 0 means no background colour is applied to the root layout.
        if (model.getBackgroundColorId() != 0)
            rootLayout.setBackgroundColor(_context.getResources().getColor(model.getBackgroundColorId()));

        background.setImageResource(model.getImageResId());

        // Passing 0 as the subject of addRule clears ALIGN_PARENT_BOTTOM. CENTER_IN_PARENT then
        // centres the image within the row.
        if (model.isImageCentered()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) background.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            background.setLayoutParams(layoutParams);
        }

        title.setTextColor(_context.getResources().getColor(R.color.white));
        descr.setTextColor(_context.getResources().getColor(R.color.white));

        // A new listener is set on every bind, so a recycled row reports the model at its current
        // position. The null check allows clicks before any listener is registered.
        view.setOnClickListener(argView -> {
            if (_listener != null)
                _listener.onPaymentClicked(model);
        });

        return view;
    }
}
