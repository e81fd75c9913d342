/*
 * Reads a category id from the navigation bundle, if there is one, and hands it to the view when
 * loadData asks the view to create its fragments. Without a bundle, the stored value stays null
 * and null is passed on.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import android.os.Bundle;

import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.interfaces.ICategoriesView;

public class CategoriesPresenter extends BasePresenter<ICategoriesView>
{
	private String _categoryName;

	@Override
	public void readParams(Bundle params)
	{
		super.readParams(params);
		Lh.logBK("On navigate with params");

		if (params != null)
			_categoryName = params.getString("pl.k2.droidoaudioteka.Consts.CATEGORY_ID");

	}

	@Override
	public void loadData(boolean reload)
	{
		_view.createFragmentsWithParam(_categoryName);
	}
}
