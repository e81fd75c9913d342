/*
 * Shows the reader names passed in the bundle and turns a tap into a product search. readParams
 * stores the string array and loadData hands a copy to a CastListAdapter. onItemClick reads the
 * tapped item back from the view's adapter and opens the product list in "SEARCH" mode, passing
 * the name for both string arguments that follow.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Arrays;

import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.common.adapters.CastListAdapter;
import pl.k2.droidoaudioteka.ui.views.interfaces.ICastListView;

public class CastListPresenter extends BasePresenter<ICastListView> implements AdapterView.OnItemClickListener {
    private String[] _readers;

    @Override
    public void readParams(Bundle params) {
        super.readParams(params);
        _readers = params.getStringArray("pl.k2.droidoaudioteka.Consts.CAST_LIST");
    }

    @Override
    public void loadData(boolean reload) {
        // readParams must run first, because Arrays.asList throws on a null array. Wrapping it in
        // a new ArrayList gives the adapter a resizable copy.
        CastListAdapter adapter = new CastListAdapter(new ArrayList<String>(Arrays.asList(_readers)),
                _view.getCurrentContext().getLayoutInflater());
        _view.setListAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String item = String.valueOf(_view.getListAdapter().getItem(position));
        NavigationService.navigateToProductList(_view.getCurrentContext(), "SEARCH", item, item, true);
    }
}
