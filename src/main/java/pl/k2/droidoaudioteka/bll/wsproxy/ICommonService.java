/*
 * Declares three parameterless server queries, each returning a String or throwing
 * AudiotekaException.
 */
package pl.k2.droidoaudioteka.bll.wsproxy;

import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;

public interface ICommonService {

    String getMediaServerStatus() throws AudiotekaException;

    String countryListForVat() throws AudiotekaException;

    String getTime() throws AudiotekaException;

}
