/*
 * Contract for a chapter-aware audio player: load a file or chapter at an offset, play at a given
 * speed, pause, seek, report position and duration, and release.
 */
package pl.k2.droidoaudioteka.services.player.utils;

import java.io.IOException;

import pl.k2.droidoaudioteka.models.Chapter;

public interface IMediaPlayerWrapper {

    int getCurrentPosition();

    int getDuration();

    boolean isPlaying();

    void setListener(MediaPlayerListener listener);

    boolean seekTo(int offset);

    boolean play(float speed);

    void pause();

    void setPlaybackSpeed(float playbackSpeed);

    void reset();

    void release();

    boolean setDataSource(String path, int offset) throws Exception;

    void setDataSource(String path) throws IOException;

    void start();

    Chapter getCurrentLoadedChapter();

    boolean setChapter(Chapter chapter, int offset) throws Exception;

    enum State {UNINITIALIZED, INITIALIZED, PLAYING, PAUSED, CHANGING, RELEASED;
        /**
         * RELEASED and UNINITIALIZED are the two states without a data source; INITIALIZED,
         * PLAYING, PAUSED and CHANGING all return false.
         */
        boolean isDataSourceNotLoaded() {
            return this == RELEASED || this == UNINITIALIZED;
        }
    }
}
