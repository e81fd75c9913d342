/*
 * Start screen with no navigation drawer. It applies the presenter's default language before the
 * content is set, hides the action bar, and only logs any incoming deeplink value.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.os.Bundle;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.ui.presenters.WelcomePresenter;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfig;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfigBuilder;
import pl.k2.droidoaudioteka.ui.views.interfaces.IWelcomeView;

public class WelcomeActivity extends BaseActivity<WelcomePresenter> implements IWelcomeView {

    @Override
    protected void beforeContentSet() {
        // The default-language step runs after the base hook's own work, before the layout is set.
        super.beforeContentSet();
        presenter.setDefaultLanguage();
    }

    @Override
    public ActivityConfig getConfig() {
        return new ActivityConfigBuilder(R.layout.activity_welcome)
                .disableDrawer()
                .build();
    }

    @Override
    protected WelcomePresenter createPresenter() {
        return new WelcomePresenter();
    }

    /**
     * Empty, so requests from the presenter to show or hide a non-blocking loader have no effect
     * on this screen.
     */
    @Override
    public void showNonLockUIDataLoader() {

    }

    @Override
    public void hideNonLockUIDataLoader() {

    }

    @Override
    protected void prepareView(Bundle savedInstanceState) {
        // Expects an action bar. The "deeplink" value may be null, as from the launcher, and is only
        // logged.
        getSupportActionBar().hide();
        String link = getIntent().getStringExtra("deeplink");
        Lh.logJJ("DEEPLINK " + link);
    }

}
