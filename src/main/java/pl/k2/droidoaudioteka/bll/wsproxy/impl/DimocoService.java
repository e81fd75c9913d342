/*
 * Talks to a separate payment server instead of the base address. dimocoUrl posts user and product
 * details to obtain a URL. getDimocoPrice asks for a product's price by country code through a
 * query string. Both requests go through the inherited call methods.
 */
package pl.k2.droidoaudioteka.bll.wsproxy.impl;

import java.util.HashMap;

import org.json.JSONObject;

import pl.k2.droidoaudioteka.bll.wsproxy.IDimocoServiceProxy;
import pl.k2.droidoaudioteka.bll.wsproxy.base.BaseService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.managers.IMainManager;

public class DimocoService extends BaseService implements IDimocoServiceProxy
{
    public DimocoService(IMainManager mngr)
    {
        super(mngr);
    }
    /**
     * Overrides the base address so that every call of this class is sent to its own entry in
     * ServersAddresses.
     */
    public String getBaseURIWithPrefix() {
        return ServersAddresses.DIMOCO_SEVER_ADRESS;
    }
    public String getMethodPrefix()
    {
        return "";
    }
    @Override
    public String dimocoUrl(String userId,String productId,String userLogin,String  userLanguage) throws AudiotekaException {
        HashMap<String,String> map = new HashMap<>(4);
        map.put("userId",userId);
        // The login argument is sent under the key userEmail.
        map.put("userEmail",userLogin);
        map.put("productId",productId);
        map.put("languageCode",userLanguage);

        return callPostMethod("geturl.php",new JSONObject(map));
    }
    @Override
    public String getDimocoPrice(String productId,String countryCode)
    {
        String response = "";
        try {
            response = callGetMethod("dimoco_check.php" + "?" + "productId=" + productId + "&" + "languageCode=" + countryCode);
        } catch (AudiotekaException e)
        {
            e.printStackTrace();
            response = null;
        }
        Lh.logJC("getDimocoPrice response = " + response);
        return response;
    }
}
