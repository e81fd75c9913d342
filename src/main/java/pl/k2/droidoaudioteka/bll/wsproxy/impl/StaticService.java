/*
 * Fetches configuration files from a fixed static-content host. Each method builds a path relative
 * to the base URI below and issues a GET through the inherited callGetMethod. It then either
 * returns the raw body or parses it into AppMigrationConfig with GSON.
 */
package pl.k2.droidoaudioteka.bll.wsproxy.impl;

import pl.k2.droidoaudioteka.bll.wsproxy.IStaticService;
import pl.k2.droidoaudioteka.bll.wsproxy.base.BaseService;
import pl.k2.droidoaudioteka.bll.wsproxy.common.ExtendedHttpRequest;
import pl.k2.droidoaudioteka.common.JSONParsers.GSONParser;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.managers.IMainManager;
import pl.k2.droidoaudioteka.models.AppMigrationConfig;

/**
 * Proxy methods for static info at the static content domain
 */
public class StaticService extends BaseService implements IStaticService {
    public StaticService(IMainManager mainManager) {
        super(mainManager);
    }

    /**
     * Adds nothing, so this service attaches no extra headers of its own to its requests.
     */
    @Override
    protected void addHeaders(ExtendedHttpRequest request) {
    }

	@Override
	public String getMethodPrefix() {
		return "";
	}

	@Override
	public String getBaseURIWithPrefix() {
		return "https://static.bookstore.example/";
	}

    @Override
    public String getRemoteConfig() throws AudiotekaException {
        String link = "xx/apps/android-config.json";
        String resp = callGetMethod(link);
        return resp;
    }

    @Override
    public AppMigrationConfig getMigrationConfig(String migrationApp) throws AudiotekaException {

        // The first path segment is the caller's migrationApp value, so the same fixed file name
        // is looked up under a different folder for each app.
        String link = migrationApp + "/apps/774357f5-589a-4eb2-b2ea-b271faeb735c.json";

        String resp = callGetMethod(link);
        AppMigrationConfig res = GSONParser.parse(resp, AppMigrationConfig.class);
        return res;
    }
}
