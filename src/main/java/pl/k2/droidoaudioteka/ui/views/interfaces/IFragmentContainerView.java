/*
 * Host view that a presenter gives a title and a fragment to show; the view also exposes its
 * container config.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

import android.support.v4.app.Fragment;

import pl.k2.droidoaudioteka.ui.views.common.FragmentContainerConfig;

public interface IFragmentContainerView extends IBaseView {
    void setTitle(String title);
    void setFragment(Fragment fragment);
    FragmentContainerConfig getConfig();
}
