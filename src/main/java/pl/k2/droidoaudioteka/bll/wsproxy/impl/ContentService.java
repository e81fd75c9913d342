/*
 * Reads and writes product opinions and fetches banners. The opinion calls post a JSON body built
 * from a HashMap of their arguments, while getBanner builds a GET path. Every method returns the
 * response string from the inherited call methods without parsing it.
 */
package pl.k2.droidoaudioteka.bll.wsproxy.impl;

import java.util.HashMap;

import org.json.JSONObject;

import pl.k2.droidoaudioteka.bll.wsproxy.IContentService;
import pl.k2.droidoaudioteka.bll.wsproxy.base.BaseService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.managers.IMainManager;

public class ContentService extends BaseService implements IContentService
{
    /**
     * Set to an empty string in the constructor and never changed afterwards.
     */
    private final String methodPrefix;
    public String getMethodPrefix()
    {
        return methodPrefix;
    }
    public ContentService(IMainManager mngr)
    {
        super(mngr);
        methodPrefix = "";
    }
    @Override
    public String getOpinions(String productId,String page,String count) throws AudiotekaException
    {
        // page and count are passed through as strings, so paging values are not checked or
        // converted here.
        HashMap<String,String> map = new HashMap<>(3);
        map.put("productId",productId);
        map.put("page",page);
        map.put("count",count);
        return callPostMethod("opinions",new JSONObject(map));
    }
    @Override
    public String addOpinionPost(String productId, String opinionText, String note, String category,
                                 String userLogin) throws AudiotekaException
    {
        // addOpinionPost and updateOpinion build the same five keys in the same way and differ
        // only in the endpoint name, so a change to the body of one belongs in the other too.
        HashMap<String,String> map = new HashMap<>(5);
        map.put("productId",productId);
        map.put("text",opinionText);
        map.put("sign",note);
        map.put("note",category);
        map.put("userLogin",userLogin);
        return callPostMethod("add_opinion",new JSONObject(map));
    }
    @Override
    public String updateOpinion(String productId, String opinionText, String note, String category,
                                String userLogin) throws AudiotekaException
    {
        HashMap<String,String> map = new HashMap<>(5);
        map.put("productId",productId);
        map.put("text",opinionText);
        map.put("sign",note);
        map.put("note",category);
        map.put("userLogin",userLogin);
        return callPostMethod("update_opinion",new JSONObject(map));
    }
    @Override
    public String getBanner(String bannerId,String size,String zoneId) throws AudiotekaException
    {
        // A null id or one shorter than five characters is replaced by five zero characters, so
        // the path always has a banner segment of at least five characters: ("123","300x250","7")
        // requests get_banner/00000/300x250/7.
        if( bannerId==null || bannerId.length()<5)
        {
            bannerId = "00000";
        }
        String method = "get_banner/" + bannerId + "/" +size + "/" + zoneId;
        HashMap<String,String> map = new HashMap<>(1);
        new JSONObject(map);
        return callGetMethod(method);
    }
    @Override
    public String getOpinion(String productId, String userLogin) throws AudiotekaException
    {
        // Only productId and userLogin are sent, unlike the add and update calls, which also carry
        // the opinion text and rating fields.
        HashMap<String,String> map = new HashMap<>(3);
        map.put("productId",productId);
        map.put("userLogin",userLogin);
        return callPostMethod("user_opinion",new JSONObject(map));
    }
}
