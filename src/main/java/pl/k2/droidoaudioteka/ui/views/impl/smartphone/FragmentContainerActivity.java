/*
 * Hosts a single fragment whose settings arrive in the launching intent as a serializable
 * FragmentContainerConfig. The presenter supplies the fragment through setFragment and the title
 * through setTitle. This activity only places them on screen.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.ui.presenters.FragmentContainerPresenter;
import pl.k2.droidoaudioteka.ui.views.common.FragmentContainerConfig;
import pl.k2.droidoaudioteka.ui.views.interfaces.IFragmentContainerView;

public class FragmentContainerActivity extends BaseActivity<FragmentContainerPresenter> implements IFragmentContainerView {
  /**
   * Cache for the config read from the intent, filled on first getConfig.
   */
  private FragmentContainerConfig _config;

  @Override
  public FragmentContainerConfig getConfig() {
    // Read once and reused afterwards. The intent must carry extras, since getExtras is
    // dereferenced directly.
    if (_config == null)
      _config = (FragmentContainerConfig) getIntent().getExtras().getSerializable("pl.k2.droidoaudioteka.FRAGMENT_CONTAINER_CONFIG");
    return _config;
  }

  @Override
  protected FragmentContainerPresenter createPresenter() {
    return new FragmentContainerPresenter();
  }

  @Override
  public void setTitle(String title) {
    // Writes to the support action bar, which must exist when the presenter calls this.
    getSupportActionBar().setTitle(title);
  }

  @Override
  public void setFragment(Fragment fragment) {
    // Uses add, not replace, so a second setFragment call stacks another fragment in
    // afc_container.
    getSupportFragmentManager().beginTransaction().add(R.id.afc_container, fragment).commit();
  }

  @Override
  protected void prepareView(Bundle savedInstanceState) {}
}
