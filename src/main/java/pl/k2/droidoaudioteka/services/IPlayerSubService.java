/*
 * Exposes the audiobook player together with its speed-control, snooze and bookmark helpers;
 * RemoteControlReceiver reaches the player through it.
 */
package pl.k2.droidoaudioteka.services;

import pl.k2.droidoaudioteka.services.player.IAudiobookPlayer;
import pl.k2.droidoaudioteka.services.player.IPlayerBookmarks;
import pl.k2.droidoaudioteka.services.player.IPlayerSnooze;
import pl.k2.droidoaudioteka.services.player.IPlayerSpeedControl;

public interface IPlayerSubService {


    public IAudiobookPlayer getAudiobookPlayer();

    public IPlayerSpeedControl getPlayerSpeedControl();

    public IPlayerSnooze getPlayerSnooze();

    public IPlayerBookmarks getPlayerBookmarks();

}
