package pl.k2.droidoaudioteka.bll.wsproxy;

import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;

public interface IShelfService {

    /**
     * Gets user shelf
     *
     * @param authToken
     * @return
     * @throws AudiotekaException
     */
    String getUserShelf(String authToken) throws AudiotekaException;

    /**
     * Same as getUserShelf, but with an explicit language.
     */
    String getUserShelf(String authToken, String lang) throws AudiotekaException;

    /**
     * Checks if product is already on user's shelf
     *
     * @param productId
     * @param accountId
     * @return
     * @throws AudiotekaException
     */
    String getShelfItem(String productId, String accountId) throws AudiotekaException;

    /**
     * Pobiera liste rozdzialow/ tracklist
     *
     * @param accountId
     * @param productId
     * @param lang
     * @return
     * @throws AudiotekaException
     */
    String getChapters(String accountId, String productId, String lang) throws AudiotekaException;

    /**
     * Needs only a product id, unlike getChapters, which also takes an account id and a language.
     */
    String getAudiobookChapters(String productId) throws AudiotekaException;

}
