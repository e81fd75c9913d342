/*
 * Feeds a recycling pager with special-offer banners, each an ImageLoaderView showing one item's
 * image, and opens the item's link through DeepLinkingHelper when a banner is tapped. With
 * infinite looping on, the pager sees Integer.MAX_VALUE pages and getPosition wraps every page
 * number back onto the product list; getView and onClick both go through it, so image and link
 * always belong to the same item.
 */
package pl.k2.droidoaudioteka.ui.views.common.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.models.User;
import pl.k2.droidoaudioteka.models.simple.SpecialOfferItem;
import pl.k2.droidoaudioteka.ui.views.common.controls.ImageLoaderView;
import pl.k2.droidoaudioteka.utils.DeepLinkingHelper;

public class SpecialOfferAdapter extends RecyclingPagerAdapter implements View.OnClickListener
{
	private boolean					_isRegisteredUser	= false;
	private Context					_context;
	private ArrayList<SpecialOfferItem>	_products;
	private boolean					isInfiniteLoop;

	public SpecialOfferAdapter(Context context, ArrayList<SpecialOfferItem> products, User user)
	{
		_context = context;
		_products = products;
		// A null user or an automatic account counts as unregistered; the flag is passed on to
		// every deep-link navigation.
		_isRegisteredUser = user != null && !user.isAutomaticAccount();
	}

	@Override
	public int getCount()
	{
		return isInfiniteLoop ? Integer.MAX_VALUE : _products.size();
	}

	private int getPosition(int position)
	{
		// With looping on, the page wraps around the list, so 3 products and page 7 give item 1;
		// with looping off the page is the index itself.
		return isInfiniteLoop ? position % _products.size() : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container)
	{
		ViewHolder holder;
		View rootView;
		if (convertView == null)
		{
			holder = new ViewHolder();
			rootView = holder.imageView = new ImageLoaderView(_context);
			rootView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
			rootView = convertView;
		}

		holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// -1 is MATCH_PARENT for width and height, so the banner fills the whole page.
		holder.imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		holder.imageView.loadBitmap(_products.get(getPosition(position)).getImage());
		// The page number is kept as the view id because one listener serves all banners and
		// onClick maps this id back to the tapped item.
		holder.imageView.setId(position);
		holder.imageView.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v)
	{
		DeepLinkingHelper.navigateTo(_context, Uri.parse(_products.get(getPosition(v.getId())).getLink()), _isRegisteredUser);
	}

	/**
	 * Returns this so it can be chained after the constructor; getCount and getPosition follow the
	 * new value from then on.
	 */
	public SpecialOfferAdapter setInfiniteLoop(boolean isInfiniteLoop)
	{
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	private static class ViewHolder
	{
		ImageLoaderView	imageView;
	}
}
