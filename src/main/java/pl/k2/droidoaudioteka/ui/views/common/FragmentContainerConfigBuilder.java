/*
 * Builds a FragmentContainerConfig for the fragment container layout. Because createConfig is
 * overridden, the base constructor creates a FragmentContainerConfig and keeps it in _config, so
 * the base setters and _config act on the same object. The setTitle and centerOnTablet overrides
 * only narrow the return type for chaining.
 */
package pl.k2.droidoaudioteka.ui.views.common;

import android.os.Bundle;

import org.jetbrains.annotations.NotNull;

import pl.k2.droidoaudioteka.R;

public class FragmentContainerConfigBuilder extends ActivityConfigBuilder {

    /**
     * Assigned inside createConfig during the super constructor. It has no initializer, so this
     * class's field initialization does not overwrite that value afterwards.
     */
    private FragmentContainerConfig _config;

    public FragmentContainerConfigBuilder(Class fragmentClass, @NotNull Bundle bundle) {
        super(R.layout.activity_fragment_container);
        _config.fragmentClassName = fragmentClass.getName();
        _config.setBundle(bundle);
    }

    @Override
    public FragmentContainerConfigBuilder setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public FragmentContainerConfigBuilder centerOnTablet() {
        super.centerOnTablet();
        return this;
    }

    @Override
    protected ActivityConfig createConfig() {
        _config = new FragmentContainerConfig();
        return _config;
    }

    @Override
    public FragmentContainerConfig build() {
        return _config;
    }

    /**
     * The base constructor enables the drawer and its icon; this turns both off before returning
     * the config.
     */
    public FragmentContainerConfig buildWithDefaultOptions() {
        super.disableDrawer();
        super.hideDrawerIcon();
        return _config;
    }
}
