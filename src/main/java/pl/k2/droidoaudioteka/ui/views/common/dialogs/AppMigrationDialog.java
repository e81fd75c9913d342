package pl.k2.droidoaudioteka.ui.views.common.dialogs;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.AppMigrationConfig;
import pl.k2.droidoaudioteka.ui.views.common.controls.ImageLoaderView;

/**
 * Asks the user to move to the new app: the configured banner, which opens the new app's link when
 * tapped. From level 3 on the migration is forced and the dialog cannot be closed.
 */
public class AppMigrationDialog {
    private static final int _FORCED_MIGRATION_LEVEL = 3;

    public AlertDialog show(final Context context, final AppMigrationConfig config) {
        ImageLoaderView banner = new ImageLoaderView(context);
        banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        banner.setAdjustViewBounds(true);
        banner.setScaleType(ImageView.ScaleType.FIT_CENTER);
        banner.loadBitmap(config.getBannerImageLink());
        banner.setOnClickListener(v -> {
            try {
                NavigationService.navigateToUrl(Uri.parse(config.getNewAppLink()), context);
            } catch (ActivityNotFoundException e) {
                Lh.logMS("no app for the migration link: " + config.getNewAppLink());
            }
        });

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(banner)
                .setCancelable(config.getForceMigrationLevel() < _FORCED_MIGRATION_LEVEL)
                .create();
        dialog.show();
        return dialog;
    }
}
