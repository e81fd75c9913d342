/*
 * Declares a price lookup and a URL request keyed by country and operator; only dimocoUrl declares
 * AudiotekaException.
 */
package pl.k2.droidoaudioteka.bll.wsproxy;

import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;

public interface IDimocoServiceProxy {
    String getDimocoPrice(String country, String operator);

    String dimocoUrl(String userId, String productId, String country, String operator) throws AudiotekaException;
}
