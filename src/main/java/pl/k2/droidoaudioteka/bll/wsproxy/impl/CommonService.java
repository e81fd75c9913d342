/*
 * Gives access to three service-wide lookups: server time, media server status and a country list.
 * Each is a parameterless GET through the inherited callGetMethod, and its response string is
 * returned as is.
 */
package pl.k2.droidoaudioteka.bll.wsproxy.impl;

import pl.k2.droidoaudioteka.bll.wsproxy.ICommonService;
import pl.k2.droidoaudioteka.bll.wsproxy.base.BaseService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.managers.IMainManager;

public class CommonService extends BaseService implements ICommonService
{
    /**
     * Always an empty string, fixed in the constructor.
     */
    private final String	methodPrefix;
    public String getMethodPrefix()
    {
        return methodPrefix;
    }
    public CommonService(IMainManager manager)
    {
        super(manager);
        methodPrefix = "";
    }
    @Override
    public String getTime() throws AudiotekaException
    {
        return callGetMethod("time");
    }
    @Override
    public String getMediaServerStatus() throws AudiotekaException
    {
        return callGetMethod("media_server_status");
    }
    @Override
    public String countryListForVat() throws AudiotekaException
    {
        return callGetMethod("country_list");
    }
}
