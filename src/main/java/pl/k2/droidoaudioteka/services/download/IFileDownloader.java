package pl.k2.droidoaudioteka.services.download;

import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.models.Chapter;

public interface IFileDownloader {
    /**
     * Funkcja uruchamia proces pobierania pliku
     */
    public void downloadChapter(Chapter chapter) throws AudiotekaException;

    /**
     * Funkcja zatrzymuje proces pobierania pliku
     */
    public void stopDownload();
}
