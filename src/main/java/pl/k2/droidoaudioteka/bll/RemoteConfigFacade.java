/*
 * Serves the app's remote configuration from three sources in turn: the in-memory copy, the copy
 * stored through IRemoteConfigData, and an embedded android-config.json file. Every read checks
 * the expiration date, and an expired or undated config starts a background download from the
 * static service. The caller still gets the current config at once. A successful download replaces
 * both the in-memory and the stored copy.
 */
package pl.k2.droidoaudioteka.bll;

import android.os.AsyncTask;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import pl.k2.droidoaudioteka.bll.wsproxy.IStaticService;
import pl.k2.droidoaudioteka.common.JSONParsers.GSONParser;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.data.IRemoteConfigData;
import pl.k2.droidoaudioteka.models.remote.config.RemoteConfig;

public class RemoteConfigFacade implements IRemoteConfigFacade {

    private IRemoteConfigData remoteConfigData;
    /**
     * Filled lazily by getRemoteConfig and replaced on the main thread when a background reload
     * succeeds.
     */
    private RemoteConfig currentConfig;
    private IStaticService staticService;

    public RemoteConfigFacade(IRemoteConfigData remoteConfigData, IStaticService staticService){
        this.remoteConfigData = remoteConfigData;
        this.staticService = staticService;
    }

    @Override
    public RemoteConfig getRemoteConfig() {
        if(currentConfig == null){
            currentConfig = remoteConfigData.getRemoteConfig();
        }
        if(currentConfig == null){
            // Reached only when nothing is stored, so a fresh install still gets a config; its
            // max-age sets when the first reload is due.
            String newestConfig = new EmbeddedResolver().readFile("android-config.json");
            currentConfig = createFromJson(newestConfig);
        }

        // The reload is asynchronous, so this call returns the stale config, and each call made
        // while the config stays expired starts another download until one succeeds.
        if(currentConfig.getExpirationDate() == null || currentConfig.getExpirationDate().before(new Date())){
            reloadConfigFromServer();
        }

        return currentConfig;
    }

    @Override
    public void clearRemoteConfigCache() {
        Lh.logBK("clearRemoteConfigCache");
        // Only the stored copy is cleared; currentConfig stays in memory and getRemoteConfig keeps
        // returning it.
        remoteConfigData.clear();
    }

    protected void reloadConfigFromServer(){
        AsyncTask<Void, Void, RemoteConfig> task = new AsyncTask<Void, Void, RemoteConfig>() {
            @Override
            protected RemoteConfig doInBackground(Void... params) {
                try {
                    String newestConfig = staticService.getRemoteConfig();
                    return createFromJson(newestConfig);
                } catch (Exception e) {
                    // Any failure is swallowed and yields null, which onPostExecute treats as a
                    // signal to keep the old config.
                    return null;
                }

            }

            @Override
            protected void onPostExecute(RemoteConfig remoteConfig) {
                super.onPostExecute(remoteConfig);
                if(remoteConfig != null){
                    currentConfig = remoteConfig;
                    remoteConfigData.setRemoteConfig(currentConfig);
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private RemoteConfig createFromJson(String json){
        RemoteConfig config = GSONParser.parse(json, RemoteConfig.class);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // max-age is read as milliseconds and added to now, so 3600000 expires the config an
            // hour later; a missing key gives 0, which makes the config due for reload at once.
            long maxAge = jsonObject.optLong("max-age");
            config.setExpirationDate(new Date(System.currentTimeMillis() + maxAge));
        } catch (JSONException e) {
            // JSON that cannot be parsed gets an expiration of now, so the next read tries the
            // server again.
            config.setExpirationDate(new Date());
        }
        return config;
    }

}
