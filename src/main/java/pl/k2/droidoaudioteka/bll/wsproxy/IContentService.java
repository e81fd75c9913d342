/*
 * Declares opinion reads and writes for a product plus a banner lookup. All return String and may
 * throw AudiotekaException.
 */
package pl.k2.droidoaudioteka.bll.wsproxy;

import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;

public interface IContentService {
    String getOpinion(String productId, String language) throws AudiotekaException;

    String getOpinions(String productId, String page, String pageSize) throws AudiotekaException;

    String getBanner(String userId, String language, String mobileBannerTypePrefix) throws AudiotekaException;

    String addOpinionPost(String productId, String language, String rating, String title, String post) throws AudiotekaException;

    /**
     * Rating comes last here, while addOpinionPost takes it before title and post, so check
     * argument order at each call.
     */
    String updateOpinion(String productId, String reviewId, String title, String post, String rating) throws AudiotekaException;
}
