/*
 * Fetches the latest notifications for the app. The base address is chosen on every call from the
 * logged-in user held by the data manager. The path combines the current web language prefix with
 * a fixed firebase endpoint, and the JSON array reply is parsed into AudiotekaNotification
 * objects.
 */
package pl.k2.droidoaudioteka.bll.wsproxy.impl;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.wsproxy.INotificationsService;
import pl.k2.droidoaudioteka.bll.wsproxy.base.BaseService;
import pl.k2.droidoaudioteka.common.JSONParsers.GSONParser;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.managers.IMainManager;
import pl.k2.droidoaudioteka.models.AudiotekaNotification;
import pl.k2.droidoaudioteka.models.User;
import pl.k2.droidoaudioteka.utils.LanguageHelper;

public class NotificationsService extends BaseService implements INotificationsService
{
    public NotificationsService(IMainManager mngr)
    {
        super(mngr);
    }
    public String getBaseURIWithPrefix()
    {
        // Looked up on each call, so logging in or out switches the target server without
        // recreating this service. One specific login is sent to the tools server; every other
        // user, and a logged-out state, goes to the proxy server.
        User user = BLLFactory.getInstance().getDataManager().getUserData().account().getValue();
        if(user != null && user.getLogin().equals("tools@vendor.example"))
        {
            return ServersAddresses.TOOLS_SERVER_ADDRESS;
        }
        return ServersAddresses.PROXY_SERVER_ADDRESS;
    }
    private String getMethodPostfix()
    {
        // Includes the platform=android query, so the full method is the language prefix followed
        // by this string.
        return "/MobileService.svc/firebase/latest?platform=android";
    }
    public String getMethodPrefix()
    {
        return "";
    }
    
    @Override
    public ArrayList<AudiotekaNotification> getNotifications() throws AudiotekaException
    {
        Lh.logMS("get unreceived notyfications from: " + LanguageHelper.getCurrentPrefLanguagePrefixForWeb2() + getMethodPostfix());
        String response = callGetMethod(LanguageHelper.getCurrentPrefLanguagePrefixForWeb2() + getMethodPostfix());
        return GSONParser.parseArray(response,AudiotekaNotification[].class);
    }
}
