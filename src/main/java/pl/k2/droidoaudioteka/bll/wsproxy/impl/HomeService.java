/*
 * Fetches home-screen content from the home server: promoted collections, special offers and a
 * banner. Each call asks for a named JSON file through a query built by queryForFile with the
 * current web language prefix. It then parses the reply with GSONParser into model objects.
 * Requests carry the base headers plus five campaign-detail headers, read from a helper class when
 * each request is built.
 */
package pl.k2.droidoaudioteka.bll.wsproxy.impl;

import android.net.Uri;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.bll.wsproxy.IHomeService;
import pl.k2.droidoaudioteka.bll.wsproxy.base.BaseService;
import pl.k2.droidoaudioteka.bll.wsproxy.common.ExtendedHttpRequest;
import pl.k2.droidoaudioteka.common.JSONParsers.GSONParser;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.managers.IMainManager;
import pl.k2.droidoaudioteka.models.AudiotekaBanner;
import pl.k2.droidoaudioteka.models.PromotedCollectionsData;
import pl.k2.droidoaudioteka.models.simple.SpecialOfferItem;
import pl.k2.droidoaudioteka.utils.AppsFlyerHelper;
import pl.k2.droidoaudioteka.utils.LanguageHelper;

public class HomeService extends BaseService implements IHomeService
{
    public HomeService(IMainManager mngr)
    {
        super(mngr);
    }
    public String getBaseURIWithPrefix() {return ServersAddresses.HOME_SERVER_ADDRESS;}
    public String getMethodPrefix()
    {
        return "";
    }
    @Override
    protected void addHeaders(ExtendedHttpRequest httpReq)
    {
        // The base headers are added first, and the five extra headers are appended on top of them
        // for every request.
        super.addHeaders(httpReq);
        httpReq.config().header("afmediasource", AppsFlyerHelper.getMediaSource());
        httpReq.config().header("afcampaign", AppsFlyerHelper.getCampaign());
        httpReq.config().header("afadgroup", AppsFlyerHelper.getAdgroup());
        httpReq.config().header("afadset", AppsFlyerHelper.getAdset());
        httpReq.config().header("afid", AppsFlyerHelper.getUserId());
    }

    @Override
    public PromotedCollectionsData getPromotedCollections() throws AudiotekaException
    {
        // getQuery yields locale=<prefix>&file=android-collections.json with no leading question
        // mark; HOME_SERVER_ADDRESS already ends with one.
        String retVal = callGetMethod(queryForFile("android-collections.json"));
        return GSONParser.parse(retVal, PromotedCollectionsData.class);
    }

    @Override
    public ArrayList<SpecialOfferItem> getSpecialOffer() throws AudiotekaException
    {
        String retVal = callGetMethod(queryForFile("android-offers.json"));
        // The reply is parsed as a JSON array of offers and returned as an ArrayList.
        return GSONParser.parseArray(retVal, SpecialOfferItem[].class);
    }

    @Override
    public AudiotekaBanner getAudiotekaBanner() throws AudiotekaException
    {
        String retVal = callGetMethod(queryForFile("android-banner.json"));
        return GSONParser.parse(retVal, AudiotekaBanner.class);
    }

    /**
     * Uri.Builder encodes both parameter values, so a language prefix with special characters
     * still yields a valid query string.
     */
    private String queryForFile(String filename)
    {
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("locale", LanguageHelper.getCurrentPrefLanguagePrefixForWeb());
        builder.appendQueryParameter("file", filename);
        return builder.build().getQuery();
    }
}
