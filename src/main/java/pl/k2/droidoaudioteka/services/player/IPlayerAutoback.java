/*
 * Redeclares the playback speed getter and setter inherited from IPlayerSpeedControl without
 * changing their signatures.
 */
package pl.k2.droidoaudioteka.services.player;

public interface IPlayerAutoback extends IPlayerSpeedControl {
  @Override
  float getPlaybackSpeed();

  @Override
  void setPlaybackSpeed(float speed);
}
