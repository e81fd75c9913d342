/*
 * Declares three loads that return typed models rather than Strings: promoted collections, one
 * banner, and a list of special offers. Each may throw AudiotekaException.
 */
package pl.k2.droidoaudioteka.bll.wsproxy;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.models.AudiotekaBanner;
import pl.k2.droidoaudioteka.models.PromotedCollectionsData;
import pl.k2.droidoaudioteka.models.simple.SpecialOfferItem;

public interface IHomeService {
    PromotedCollectionsData getPromotedCollections() throws AudiotekaException;
    AudiotekaBanner getAudiotekaBanner() throws AudiotekaException;
    ArrayList<SpecialOfferItem> getSpecialOffer() throws AudiotekaException;
}
