/*
 * Snooze contract built on IPlayerBookmarks. It arms a timer by milliseconds or by the end of the
 * current or next chapter, switches shake detection on and off, and reads back remaining and
 * last-used snooze values.
 */
package pl.k2.droidoaudioteka.services.player;

public interface IPlayerSnooze extends IPlayerBookmarks {
  void registerShakeDetector();

  void unregisterShakeDetector();

  void setSnoozeTime(long millisInFuture);

  void setSnoozeCurrentChapter();

  void setSnoozeNextChapter();

  long getSnoozeTimeLeft();

  long getSnoozeCurrentChapter();

  long getSnoozeNextChapter();

  long getLastSnoozeTime();
}
