/*
 * Reads the user's shelf of owned items and their chapters. Shelf and chapter-list calls post a
 * JSON body built from a HashMap, while getAudiobookChapters uses a GET path. Each call returns
 * the response string unparsed.
 */
package pl.k2.droidoaudioteka.bll.wsproxy.impl;

import java.util.HashMap;

import org.json.JSONObject;

import pl.k2.droidoaudioteka.bll.wsproxy.IShelfService;
import pl.k2.droidoaudioteka.bll.wsproxy.base.BaseService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.managers.IMainManager;
import pl.k2.droidoaudioteka.utils.StringHelper;

public class ShelfService extends BaseService implements IShelfService
{
    private final String	methodPrefix;
    public String getMethodPrefix()
    {
        return methodPrefix;
    }
    public ShelfService(IMainManager puremvcProxy)
    {
        super(puremvcProxy);
        methodPrefix = "";
    }
    @Override
    public String getUserShelf(String login) throws AudiotekaException
    {
        // Delegates with "false" as the second argument, which is posted under the key onlyPaid.
        return getUserShelf(login,"false");
    }
    @Override
    public String getUserShelf(String login,String getAllAudbooks) throws AudiotekaException
    {
        HashMap<String,String> shelfMap = new HashMap<String, String>(2);
        shelfMap.put("userLogin",login);
        // The second argument is sent as onlyPaid exactly as given, so it must already be the
        // string form of a boolean.
        shelfMap.put("onlyPaid",getAllAudbooks);
        return callPostMethod("get_shelf",new JSONObject(shelfMap));
    }
    @Override
    public String getAudiobookChapters(String productId) throws AudiotekaException
    {
        // The product id is appended to the path, e.g. "55" requests get_audiobook_chapters/55.
        return callGetMethod("get_audiobook_chapters/".concat(productId));
    }

    @Override
    public String getChapters(String goodId, String productId, String userLogin) throws AudiotekaException
    {
        HashMap<String,String> shelfMap = new HashMap<String,String>(2);
        shelfMap.put("trackingNumber",goodId);
        shelfMap.put("lineItemId",productId);
        // userLogin is sent only when StringHelper.isEmptyString reports it as non-empty;
        // otherwise the body holds just the two identifiers.
        if(!StringHelper.isEmptyString(userLogin))
        {
            shelfMap.put("userLogin",userLogin);
        }
        return callPostMethod("get_chapters",new JSONObject(shelfMap));
    }
    @Override
    public String getShelfItem(String productId, String userLogin) throws AudiotekaException
    {
        HashMap<String,String> map = new HashMap<>(2);
        map.put("productId",productId);
        map.put("userLogin",userLogin);
        // Posts productId and userLogin to shelf_item and returns the response string without
        // parsing it.
        return callPostMethod("shelf_item",new JSONObject(map));
    }


}
