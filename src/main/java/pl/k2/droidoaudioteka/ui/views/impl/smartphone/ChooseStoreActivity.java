/*
 * Shows the stores in a grid and forwards a tapped store to the presenter. The presenter supplies
 * the grid's contents by calling updateAdapter; the activity itself holds no list data.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import butterknife.BindView;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.models.simple.Store;
import pl.k2.droidoaudioteka.ui.presenters.account.ChooseStorePresenter;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfig;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfigBuilder;
import pl.k2.droidoaudioteka.ui.views.interfaces.IChooseStoreView;

public class ChooseStoreActivity extends BaseActivity<ChooseStorePresenter> implements IChooseStoreView {
  @BindView(R.id.al_items_grid) AbsListView _grid;

  @Override
  public ActivityConfig getConfig() {
    return new ActivityConfigBuilder(R.layout.activity_list).hideDrawerIcon().centerOnTablet().build();
  }

  @Override
  protected ChooseStorePresenter createPresenter() {
    return new ChooseStorePresenter();
  }

  @Override
  protected void prepareView(Bundle savedInstanceState) {
    // Casts the item at the tapped position to Store, so every adapter passed to updateAdapter
    // must hold Store items.
    _grid.setOnItemClickListener((parent, view, position, id) -> presenter.onStoreClicked((Store) _grid.getItemAtPosition(position)));
    setTitle(getString(R.string.choose_store_title));
  }

  @Override
  public void updateAdapter(@NonNull ListAdapter adapter) {
    // Each call replaces the whole adapter rather than merging new items into the old one.
    _grid.setAdapter(adapter);
  }
}
