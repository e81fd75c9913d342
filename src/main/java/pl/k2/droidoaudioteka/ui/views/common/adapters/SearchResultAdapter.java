/*
 * Shows search results as list rows: getView inflates a new row or reuses one, keeps its views in
 * a ViewHolder stored as the row's tag, and fills them from the SearchProduct at that position.
 * Author text, star rating and the shelf marker come from three private helpers, the last checking
 * against a shelf read once in the constructor. Tapping a row opens that product's details.
 */
package pl.k2.droidoaudioteka.ui.views.common.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.models.SearchProduct;
import pl.k2.droidoaudioteka.models.Shelf;
import pl.k2.droidoaudioteka.ui.views.common.controls.ImageLoaderView;
import pl.k2.droidoaudioteka.ui.views.common.controls.MultipleImageLoaderView;
import pl.k2.droidoaudioteka.ui.views.common.controls.RobotoLightTextView;

public class SearchResultAdapter extends ArrayAdapter<SearchProduct>
{
	private final Context	context;
	/**
	 * Shelf read once when the adapter is built, so isProductOnShelf sees the shelf as it was
	 * then; it may be null.
	 */
	private final Shelf		shelf;

	public SearchResultAdapter(Context context, ArrayList<SearchProduct> data)
	{
		super(context, R.layout.row_search, data);
		this.context = context;

		// TODO there may be a problem with comparing ids if user logges in/out without restarting application
		shelf = BLLFactory.getInstance().getShelfFacade().getShelfLocal();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		SearchProduct item = getItem(position);
		final ViewHolder holder;

		// A recycled row already carries its ViewHolder as tag, so the view lookups run only when
		// a new row is inflated.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.row_search, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// The listener is set on every bind because a recycled row would otherwise still open the
		// product it showed before; the lambda captures this position's item.
		convertView.setOnClickListener(view -> NavigationService.navigateToProductDetails(context, item.getId()));
		holder.sa_listItemImage_ilv.loadBitmap(item.getMediumPicture());
		holder.sa_author_tv.setText(defineAuthorString(item.getAuthors()));
		holder.sa_title_tv.setText(item.getTitle());
		holder.sa_rating_rb.setRating(defineRatingValue(item.getAverageRating()));
		holder.sa_listItemEbook_iv.setVisibility(item.isAudiobookPlus() ? View.VISIBLE : View.GONE);
		// The shelf marker is shown or hidden explicitly each time, so a reused row never keeps
		// the marker of its previous product.
		holder.sa_listItemShelf_iv.setVisibility(isProductOnShelf(item.getId()) ? View.VISIBLE : View.GONE);

		return convertView;
	}

	private boolean isProductOnShelf(String productId)
	{
		// A null shelf marks nothing; otherwise the product counts as on the shelf when the shelf
		// finds a book with this product id.
		return shelf != null && shelf.getBookByProductId(productId) != null;
	}

	private String defineAuthorString(ArrayList<String> productAuthors)
	{
		// A null author list gives an empty label; otherwise names are joined with ", ", so ["A",
		// "B"] becomes "A, B".
		if (productAuthors == null)
			return "";

		String retVal = TextUtils.join(", ", productAuthors);
		return retVal;
	}

	private float defineRatingValue(int rating)
	{
		// Halves the stored rating for the star bar, so 7 becomes 3.5 and 10 becomes 5; a negative
		// rating is clamped to 0.
		float retVal = rating / 2.0f;
		if (retVal < 0)
			retVal = 0;

		return retVal;
	}

	static class ViewHolder
	{
		@BindView(R.id.sa_listItemImage_ilv)
		ImageLoaderView sa_listItemImage_ilv;

		@BindView(R.id.sa_listItemImage_ilv_multiple)
		MultipleImageLoaderView sa_listItemImage_ilv_multiple;

		@BindView(R.id.sa_listItemEbook_iv)
		ImageView sa_listItemEbook_iv;

		@BindView(R.id.sa_listItemShelf_iv)
		ImageView sa_listItemShelf_iv;

		@BindView(R.id.sa_author_tv)
		RobotoLightTextView sa_author_tv;

		@BindView(R.id.sa_title_tv)
		TextView sa_title_tv;

		@BindView(R.id.sa_rating_rb)
		RatingBar sa_rating_rb;

		@BindView(R.id.shelf_icon)
		ImageView shelf_icon;

		@BindView(R.id.shelf_icon_cycle_count)
		TextView shelf_icon_cycle_count;

		@BindView(R.id.rsp_listened_tv)
		TextView rsp_listened_tv;

		public ViewHolder(View view)
		{
			// Fills every annotated field from the row's views by id, failing if any of them is
			// missing.
			ButterKnife.bind(this, view);
		}
	}
}
