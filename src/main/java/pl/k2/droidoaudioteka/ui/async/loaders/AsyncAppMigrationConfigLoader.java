/*
 * Fetches the app migration config for the user's preferred web language from the static service.
 * When a config comes back, it is published on the event bus as a NewMigrationConfigEvent.
 * onProcess stores the result in a field that onResult reads, so an empty fetch leaves the field
 * null and no event is sent.
 */
package pl.k2.droidoaudioteka.ui.async.loaders;

import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.wsproxy.IStaticService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.models.AppMigrationConfig;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaEnqueuedAsyncTask;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.utils.LanguageHelper;

public class AsyncAppMigrationConfigLoader extends AudiotekaEnqueuedAsyncTask {

    private IStaticService staticService;
    private AppMigrationConfig migrationConfig;

    public AsyncAppMigrationConfigLoader(IBaseView view, IStaticService staticService) {
        super(view, false);
        this.staticService = staticService;
    }

    @Override
    public void onProcess() throws AudiotekaException {
        // The language prefix is read when the task processes, not when it is built, so the
        // request uses whatever language is current at that moment.
        migrationConfig = staticService.getMigrationConfig(
                LanguageHelper.getCurrentPrefLanguagePrefixForWeb());
    }

    @Override
    public void onResult() {
        // A null config means the service returned nothing, so subscribers are told only about an
        // actual config.
        if (migrationConfig != null) {
            BusProvider.sendEvent(new NewMigrationConfigEvent(migrationConfig));
        }
    }

    @Override
    public void onError(AudiotekaException e) {
        // empty - errors are ignored
    }

    @Override
    protected void showPreloader() {
        // empty
    }

    public static class NewMigrationConfigEvent {
        private AppMigrationConfig migrationConfig;

        public NewMigrationConfigEvent(AppMigrationConfig migrationConfig) {
            this.migrationConfig = migrationConfig;
        }

        public AppMigrationConfig getConfig() {
            return migrationConfig;
        }
    }

}
