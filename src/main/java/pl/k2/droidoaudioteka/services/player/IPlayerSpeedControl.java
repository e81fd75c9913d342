/*
 * Adds reading and setting a float playback speed on top of the snooze and bookmark contracts.
 */
package pl.k2.droidoaudioteka.services.player;

public interface IPlayerSpeedControl extends IPlayerSnooze {
  float getPlaybackSpeed();

  void setPlaybackSpeed(float speed);
}
