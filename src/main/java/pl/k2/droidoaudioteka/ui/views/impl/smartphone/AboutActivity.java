/*
 * Shows the About screen with the app description and the installed version name filled in. Its
 * config marks it as the About drawer entry, hides the drawer icon and centers it on tablets.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.ui.presenters.AboutPresenter;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfig;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfigBuilder;
import pl.k2.droidoaudioteka.ui.views.common.controls.DrawerView;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.utils.LanguageHelper;

public class AboutActivity extends BaseActivity<AboutPresenter> implements IBaseView {

    @BindView(R.id.aa_descr_wv)
    TextView _descrTV;

    @Override
    public ActivityConfig getConfig() {
        return new ActivityConfigBuilder(R.layout.activity_about)
                .setActiveDrawerAction(DrawerView.DrawerMenuAction.About)
                .hideDrawerIcon()
                .centerOnTablet()
                .build();
    }

    @Override
    protected AboutPresenter createPresenter() {
        return new AboutPresenter();
    }

    @Override
    protected void prepareView(Bundle savedInstanceState) {
        setTitle(R.string.title_about_activity);

        // LinkMovementMethod makes the links in the HTML description clickable.
        _descrTV.setMovementMethod(LinkMovementMethod.getInstance());

        // The aa_unia_iv view is shown only when the app language is pl and the layout actually
        // contains that view. The null check covers layouts that lack it.
        if(LanguageHelper.getCurrentAppLanguage().equals("pl")){

            View uniaView = findViewById(R.id.aa_unia_iv);
            if(uniaView != null){
                uniaView.setVisibility(View.VISIBLE);
            }
        }
        String desc = getString(R.string.about_app_description);

        String appVersion = "";

        // The version name comes from this package's own PackageInfo. If the lookup fails, the
        // stack trace is printed and appVersion keeps its initial value.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = packageInfo.versionName;
            Lh.logXXX("WERSJA APLIKACJI: " + appVersion);
            Lh.logXXX("WERSJA APLIKACJI: " + packageInfo.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The description resource is a format string whose specifier receives the version.
        // Html.fromHtml then turns its markup into styled text.
        desc = String.format(desc, appVersion);

        _descrTV.setText(Html.fromHtml(desc));
    }
}
