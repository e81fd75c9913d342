/*
 * Lists products that have downloads pending. Each entry pairs a shelf product with its
 * DownloadProgress, and each row shows author, title, remaining size in megabytes and a thumbnail.
 * Tapping a row opens the player for that product through NavigationService. The context must be
 * an Activity, because rows are inflated through its layout inflater.
 */
package pl.k2.droidoaudioteka.ui.views.common.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.AbstractMap;
import java.util.ArrayList;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.services.DownloadProgress;
import pl.k2.droidoaudioteka.ui.views.common.controls.ImageLoaderView;
import pl.k2.droidoaudioteka.utils.Converter;

public class DownloadsAdapter extends ArrayAdapter<AbstractMap.SimpleEntry<ProductTypeForShelf, DownloadProgress>>
{
	private static final int _rowLayout = R.layout.row_download_item;
	private Context _context;

	private int _downloadRowResourceId = _rowLayout;

	/**
	 * The same list that is handed to the ArrayAdapter superclass, so changes made through either
	 * are seen by both.
	 */
	ArrayList<AbstractMap.SimpleEntry<ProductTypeForShelf, DownloadProgress>> _productsInfo;

	public DownloadsAdapter(
			Context _context,
			ArrayList<AbstractMap.SimpleEntry<ProductTypeForShelf, DownloadProgress>> productsInfo)
	{
		super(_context, _rowLayout, productsInfo);
		this._context = _context;

		this._productsInfo = productsInfo;

		if (this._productsInfo.size() != productsInfo.size())
		{
			throw new IllegalArgumentException();
		}
	}

	@Override
	public int getCount()
	{
		// The count comes straight from the shared list, so it follows any entries added to or
		// removed from that list.
		return this._productsInfo.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Lh.logBK("Download adapter get view " + position);

		View row = convertView;

		if (row == null)
		{
			LayoutInflater inflater = ((Activity) this._context)
					.getLayoutInflater();
			row = inflater.inflate(_downloadRowResourceId, null);

		}

		final ProductTypeForShelf ptfs = _productsInfo.get(position).getKey();
		DownloadProgress dp = _productsInfo.get(position).getValue();

		// Only an entry with a product gets its text, image and click handler set; for a null
		// product the row is returned as it was inflated or recycled.
		if (ptfs != null)
		{
			TextView authorNameTv = (TextView) row
					.findViewById(R.id.downloadAuthor);
			authorNameTv.setText(ptfs.getAuthor());
			TextView titleNameTv = (TextView) row
					.findViewById(R.id.downloadTitle);
			titleNameTv.setText(ptfs.getTitle());
			TextView sizeNameTv = (TextView) row
					.findViewById(R.id.downloadSize);
			// kalkulacja wielkosci do zaladowania:
			String size = Converter.bytesToMB(dp.getQueuedSize()) + " " + 
							getContext().getString(R.string.mb);
			sizeNameTv.setText(size);
			// obrazek
			ImageLoaderView mImageView = (ImageLoaderView) row
					.findViewById(R.id.downloadListItemImage);
			mImageView.loadBitmap(ptfs.getSmallPictureLink());
			
			// The product is captured in the lambda, so the click opens the product this row was
			// bound to.
			row.setOnClickListener(v -> NavigationService.navigateToPlayer(_context, ptfs.getProductId()));
		}

		return row;

	}
}
