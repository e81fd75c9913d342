/*
 * Declares cache operations: a stored promotion id for registration, a language-change hook, epub
 * directory lookup per id and a user-cache reset.
 */
package pl.k2.droidoaudioteka.managers;

import java.io.File;

import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;

public interface ICacheManager extends java.io.Serializable {

    int getMobilePromotionIdForRegistration();

    void languageChanged();

    File getEpubDirectoryFilePath(String id) throws AudiotekaException;

    void hardResetUserCache();

    void setMobilePromotionIdForRegistration(int promotionId);
}
