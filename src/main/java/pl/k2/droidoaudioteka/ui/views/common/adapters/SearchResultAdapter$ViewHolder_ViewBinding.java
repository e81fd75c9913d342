/*
 * Shows a SearchResultAdapter.ViewHolder's fields bound to the views of one inflated search row.
 * The constructor looks up each view by id in the row, casts it to the field's type and stores it
 * on the holder, and unbind later clears those same fields. The stored target is the only state
 * the two share, so unbind must follow the constructor and may run only once per binding.
 */
package pl.k2.droidoaudioteka.ui.views.common.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.ui.views.common.controls.ImageLoaderView;
import pl.k2.droidoaudioteka.ui.views.common.controls.MultipleImageLoaderView;
import pl.k2.droidoaudioteka.ui.views.common.controls.RobotoLightTextView;

public class SearchResultAdapter$ViewHolder_ViewBinding implements Unbinder
{
	/**
	 * Holder whose fields this binding fills; unbind sets it to null, which marks the binding as
	 * cleared.
	 */
	private SearchResultAdapter.ViewHolder target;

	@UiThread
	public SearchResultAdapter$ViewHolder_ViewBinding(SearchResultAdapter.ViewHolder target, View source)
	{
		this.target = target;

		// Each lookup fails at once if the id is absent from the row or names a view of another
		// type, and the quoted field name goes into the error message, so a layout mismatch shows
		// up when the row is bound rather than later as a null field.
		target.sa_listItemImage_ilv = Utils.findRequiredViewAsType(source, R.id.sa_listItemImage_ilv, "field 'sa_listItemImage_ilv'", ImageLoaderView.class);
		target.sa_listItemImage_ilv_multiple = Utils.findRequiredViewAsType(source, R.id.sa_listItemImage_ilv_multiple, "field 'sa_listItemImage_ilv_multiple'", MultipleImageLoaderView.class);
		target.sa_listItemEbook_iv = Utils.findRequiredViewAsType(source, R.id.sa_listItemEbook_iv, "field 'sa_listItemEbook_iv'", ImageView.class);
		target.sa_listItemShelf_iv = Utils.findRequiredViewAsType(source, R.id.sa_listItemShelf_iv, "field 'sa_listItemShelf_iv'", ImageView.class);
		target.sa_author_tv = Utils.findRequiredViewAsType(source, R.id.sa_author_tv, "field 'sa_author_tv'", RobotoLightTextView.class);
		target.sa_title_tv = Utils.findRequiredViewAsType(source, R.id.sa_title_tv, "field 'sa_title_tv'", TextView.class);
		target.sa_rating_rb = Utils.findRequiredViewAsType(source, R.id.sa_rating_rb, "field 'sa_rating_rb'", RatingBar.class);
		target.shelf_icon = Utils.findRequiredViewAsType(source, R.id.shelf_icon, "field 'shelf_icon'", ImageView.class);
		target.shelf_icon_cycle_count = Utils.findRequiredViewAsType(source, R.id.shelf_icon_cycle_count, "field 'shelf_icon_cycle_count'", TextView.class);
		target.rsp_listened_tv = Utils.findRequiredViewAsType(source, R.id.rsp_listened_tv, "field 'rsp_listened_tv'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind()
	{
		SearchResultAdapter.ViewHolder target = this.target;
		// A second unbind arrives here with target already null and throws instead of silently
		// doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Dropping every view reference lets the row's views be freed even while the holder object
		// itself is still reachable.
		target.sa_listItemImage_ilv = null;
		target.sa_listItemImage_ilv_multiple = null;
		target.sa_listItemEbook_iv = null;
		target.sa_listItemShelf_iv = null;
		target.sa_author_tv = null;
		target.sa_title_tv = null;
		target.sa_rating_rb = null;
		target.shelf_icon = null;
		target.shelf_icon_cycle_count = null;
		target.rsp_listened_tv = null;
	}
}
