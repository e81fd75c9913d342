/*
 * Gets banner HTML from the ad delivery server and resolves banner click links to their final
 * target. getBannerHtml goes through the inherited callGetMethod. Link resolution uses its own
 * Apache HttpClient with redirects turned off, so each 302 can be inspected and followed by hand
 * up to a fixed depth.
 */
package pl.k2.droidoaudioteka.bll.wsproxy.impl;

import java.io.IOException;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;

import pl.k2.droidoaudioteka.bll.wsproxy.IMobileBannerServiceProxy;
import pl.k2.droidoaudioteka.bll.wsproxy.base.BaseService;
import pl.k2.droidoaudioteka.bll.wsproxy.common.ExtendedHttpRequest;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.managers.IMainManager;

public class MobileBannerServiceProxy extends BaseService implements IMobileBannerServiceProxy
{
    public MobileBannerServiceProxy(IMainManager mngr)
    {
        super(mngr);
    }

    /**
     * Left empty without calling super, so requests from this class carry none of the headers that
     * the base class would add.
     */
    @Override
    protected void addHeaders(ExtendedHttpRequest httpReq)
    {

    }

    public String getBaseURIWithPrefix() {
        return ServersAddresses.ADDS_SERVER_ADDRESS;
    }

    public String getMethodPrefix()
    {
        return "";
    }
    @Override
    public String getBannerHtml(String zoneId) throws AudiotekaException
    {
        // A fresh random integer goes into the cb parameter, so repeated requests for the same
        // zone use differing URLs.
        return callGetMethod("afr.php?zoneid=" + zoneId + "&amp;cb=" + new Random().nextInt());
    }
    private String getLinkFromBannerLink(String link,int iter) throws AudiotekaException
    {
        int new_iter = iter + 1;
        HttpGet req = new HttpGet(link);
        BasicHttpParams httpParams = new BasicHttpParams();
        // Automatic redirects are disabled so that the 302 response and its Location header reach
        // the code below.
        HttpClientParams.setRedirecting(httpParams,false);
        HttpClient client = new DefaultHttpClient(httpParams);
        //limit the number of followed banner redirections
        if(new_iter>6)
        {
            return link;
        }
        try
        {
            HttpResponse response = client.execute(req);
            Lh.logMS("status code: " + response.getStatusLine().getStatusCode());
            if(response.getStatusLine().getStatusCode() == 302)
            {
                Header locationHeader = response.getFirstHeader("Location");
                if (locationHeader == null)
                {
                    throw new AudiotekaException(new Exception("Header location not found!"));
                }
                String locationHeaderValue = locationHeader.getValue();
                // A Location still under the delivery base, the same value as ADDS_SERVER_ADDRESS,
                // is followed again; any other target is returned as the final link.
                int index = locationHeaderValue.indexOf("http://media.vendor.example/delivery/");
                if(index>-1)
                {
                    return getLinkFromBannerLink(locationHeaderValue,new_iter);
                }
                else
                {
                    return locationHeaderValue;
                }
            }
            else
            {
                // Any status other than 302, including other redirect codes, ends the chain and
                // returns the link that was requested.
                return link;
            }
        }
        catch (IOException e)
        {
            throw new AudiotekaException(e);
        }
        finally
        {
            // Runs after the request on every path, including thrown exceptions, and releases the
            // connections of this one-shot client.
            client.getConnectionManager().shutdown();
        }
    }

    @Override
    public String getLinkFromBannerLink(String link) throws AudiotekaException
    {
        return getLinkFromBannerLink(link,0);
    }
}
