/*
 * Declares two banner lookups, HTML by banner id and a link derived from a banner link.
 */
package pl.k2.droidoaudioteka.bll.wsproxy;

import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;

public interface IMobileBannerServiceProxy {
    String getBannerHtml(String bannerId) throws AudiotekaException;

    String getLinkFromBannerLink(String link)throws AudiotekaException;
}
