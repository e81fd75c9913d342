/*
 * Lets the user pick a VAT country from a grid filled by the presenter. A tap is reported to the
 * presenter. When the presenter is done it calls returnToParentActivity, which hands the chosen
 * result back to the caller and closes the screen.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import butterknife.BindView;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.models.simple.VatCountry;
import pl.k2.droidoaudioteka.ui.presenters.account.ChooseVatCountryPresenter;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfig;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfigBuilder;
import pl.k2.droidoaudioteka.ui.views.interfaces.IChooseVatCountryView;

public class ChooseVatCountryActivity extends BaseActivity<ChooseVatCountryPresenter> implements IChooseVatCountryView {
  @BindView(R.id.al_items_grid) AbsListView _grid;

  @Override
  public ActivityConfig getConfig() {
    return new ActivityConfigBuilder(R.layout.activity_list).hideDrawerIcon().centerOnTablet().build();
  }

  @Override
  protected ChooseVatCountryPresenter createPresenter() {
    return new ChooseVatCountryPresenter();
  }

  @Override
  protected void prepareView(Bundle savedInstanceState) {
    // Adapter items are cast to VatCountry, so the presenter's adapter must hold VatCountry
    // objects.
    _grid.setOnItemClickListener((parent, view, position, id) -> presenter.onCountryClicked((VatCountry) _grid.getItemAtPosition(position)));
    setTitle(getString(R.string.choose_vat_country_title));
  }

  @Override
  public void updateAdapter(@NonNull ListAdapter adapter) {
    _grid.setAdapter(adapter);
    // Selection is applied after the adapter is set, because the position the presenter gives
    // indexes into this new adapter.
    _grid.setSelection(presenter.getCountryPositionToSelect());
  }

  @Override
  public void returnToParentActivity(Intent intent) {
    // The caller receives RESULT_OK together with the presenter-built intent; leaving by Back
    // skips this path.
    setResult(Activity.RESULT_OK, intent);
    finish();
  }
}
