/*
 * Operations a playback engine must supply: loading a file at an offset, play and pause at a given
 * speed, seeking, position and duration queries, fades, and a completion listener.
 */
package pl.k2.droidoaudioteka.services.player.wrapper;

import java.io.IOException;

import pl.k2.droidoaudioteka.services.player.utils.BassPlayer;

public interface IPlayerWrapper {

    int getCurrentPosition();

    void setListener(BassPlayer.OnCompletionListener listener);

    void reset();

    void release();

    boolean isPlaying();

    boolean seekTo(int i);

    void setDataSource(String filePath) throws IOException;

    int getDurationFromBytesInMs();

    boolean setDataSource(String path, int offset) throws Exception;

    boolean play(float playbackSpeed);

    void pause();

    void setPlaybackSpeed(float speed);

    void start();

    void fadeIn();

    void fadeOut();
}
