/*
 * Adds a sleep timer whose end is an absolute whole-book position in _snoozeStopTime. getPosition
 * checks it on every progress update and, once it is reached, posts a pause to the main thread.
 * Within the last 15000 before the stop, an accelerometer shake detector is registered and audio
 * fades out. A shake restarts the timer with lastSnoozeTime.
 */
package pl.k2.droidoaudioteka.services.player

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager

import pl.k2.droidoaudioteka.AudiotekaApplication
import pl.k2.droidoaudioteka.bll.trackers.TrackerConsts
import pl.k2.droidoaudioteka.common.helpers.Lh
import pl.k2.droidoaudioteka.models.PlayProgress
import pl.k2.droidoaudioteka.services.IPlaybackStateHolder
import pl.k2.droidoaudioteka.services.player.utils.AudiobookPlayerHelper
import pl.k2.droidoaudioteka.services.player.utils.IExceptionHandler
import pl.k2.droidoaudioteka.services.player.wrapper.ITrackPlayerWrapper

open class PlayerSnooze(context: Context,
                        currentPlaybackStateProvider: IPlaybackStateHolder,
                        exceptionHandler: IExceptionHandler,
                        trackPlayerWrapper: ITrackPlayerWrapper)
    : PlayerBookmarks(context, currentPlaybackStateProvider, exceptionHandler, trackPlayerWrapper), IPlayerSnooze {

    private val _snoozeTimeLeft: Long = -1
    private var _snoozeStopTime: Long = 0
    private var _snoozeStartTime: Long = 0
    private var _snoozeEnabled = false

    /**
     * The duration last chosen or computed; -1 means none, so shakes are ignored.
     */
    private var lastSnoozeTime: Long = -1

    private val mainThreadHandler: Handler

    private var snoozeShakeDetector: SnoozeShakeDetector? = null
    private var isShakeDetectorEnabled: Boolean = false
    private var currentSnoozeTimeLeft: Long = 0

    private val isShakeDetectorAvailable: Boolean
        get() {
            val audioteka = AudiotekaApplication.getInstance()
            val packageManager = audioteka.packageManager
            return packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)
        }

    /**
     * Calls the superclass version directly because this class's override would run getPosition a
     * second time.
     */
    private val position: Long
        get() = getPosition(super@PlayerSnooze.getUpdatedPlayProgress(true))

    init {
        // The detector is built only with an accelerometer and the preference on.
        isShakeDetectorEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("PREF_SNOOZE_SHAKE_DETECTOR", false)
        mainThreadHandler = Handler(Looper.getMainLooper())
        if (isShakeDetectorAvailable && isShakeDetectorEnabled) {
            initShakeDetector()
        }
    }

    private fun initShakeDetector() {
        snoozeShakeDetector = SnoozeShakeDetector()
        snoozeShakeDetector!!.setOnShakeListener(object : SnoozeShakeDetector.OnShakeListener {

            override fun onShake(count: Int) {
                handleShakeEvent(count)
            }
        })
    }

    private fun handleShakeEvent(count: Int) {
        if (lastSnoozeTime != -1L) {
            setSnoozeTime(lastSnoozeTime)
        }
    }

    /**
     * Overridden just to run the snooze check in getPosition; the position it returns is
     * discarded.
     */
    override fun getUpdatedPlayProgress(saveToCache: Boolean): PlayProgress? {
        val updatedPlayProgress = super.getUpdatedPlayProgress(saveToCache)
        getPosition(updatedPlayProgress)
        return updatedPlayProgress
    }

    private fun getPosition(playProgress: PlayProgress?): Long {
        var updatedPlayProgress: PlayProgress? = playProgress
        updatedPlayProgress = updatedPlayProgress ?: PlayProgress.createDefault()

        val chapters = if (_playingBook != null) _playingBook!!.chapters else null

        val position = AudiobookPlayerHelper.calculateProgressInWholeBook(updatedPlayProgress, chapters).toLong()

        if (currentChapter != null && trackPlayerWrapper != null) {
            if (_snoozeStopTime > 0) {
                if (isShakeDetectorEnabled && snoozeShakeDetector != null) {
                    manageShakeDetectorState(_snoozeStopTime - position)
                }
                Lh.logPlayer("snooze > 0")
                // Reaching the stop clears both times to -1. The pause fires only if the timer was
                // enabled, and is posted to the main looper instead of being called here.
                if (_snoozeStopTime - position <= 0) {
                    Lh.logPlayer("snooze stop time: $_snoozeStopTime")
                    Lh.logPlayer("current time: $position")
                    _snoozeStopTime = -1
                    _snoozeStartTime = _snoozeStopTime
                    if (_snoozeEnabled) {
                        _audiotekaTracker!!.trackSystem(TrackerConsts.SystemEventAction.SleepFinish, "automatic")
                        mainThreadHandler.post { pause("snooze") }
                        _snoozeEnabled = false
                    }
                    Lh.logPlayer("pause - snooze")
                }
            }
        }
        return position
    }

    private fun manageShakeDetectorState(snoozeTime: Long) {
        currentSnoozeTimeLeft = snoozeTime
        // Outside the last 15000, or past the stop, the detector is unregistered and audio fades
        // in. Inside that window, fadeOut runs only if register() succeeds.
        if (snoozeTime <= 0 || snoozeTime > 15000) {
            snoozeShakeDetector!!.unregister()
            fadeIn()

        } else {
            if (snoozeShakeDetector!!.register()) {
                fadeOut()
            }
        }
    }

    override fun setSnoozeNextChapter() {
        // Starts from the end of the current chapter, then adds the next track's chapter length if
        // one exists.
        setSnoozeCurrentChapter()
        if (currentChapter != null) {
            val nextTrackChapter = _playingBook!!.getChapterByTrack(currentChapter!!.track + 1)
            if (nextTrackChapter != null)
                _snoozeStopTime += nextTrackChapter.length
        }
    }

    override fun setSnoozeCurrentChapter() {
        if (currentChapter != null) {
            // Example: a chapter starting at 300000 with length 120000 stops at 420000.
            _snoozeStopTime = currentChapter!!.timeFromBegining + currentChapter!!.length
            _snoozeStartTime = position
            _snoozeEnabled = true
        }
    }

    /**
     * Returns -1 when disabled or when either time is negative.
     */
    override fun getSnoozeTimeLeft(): Long = if (_snoozeStopTime >= 0 && _snoozeStartTime >= 0 && _snoozeEnabled) {
            _snoozeStopTime - position
        } else
            -1L


    override fun getLastSnoozeTime(): Long {
        return lastSnoozeTime
    }

    /**
     * A negative duration disables the timer and leaves the stop behind the position, so
     * getPosition clears it without pausing. Example: position 600000, snooze 900000 and length
     * 1200000 give a stop of 1500000, clamped to 1200000.
     */
    override fun setSnoozeTime(snooze: Long) {
        if (snooze > -1) {
            _snoozeEnabled = true
        } else {
            _snoozeStartTime = 0
            _snoozeEnabled = false
        }
        _snoozeStartTime = position
        _snoozeStopTime = _snoozeStartTime + snooze
        lastSnoozeTime = snooze
        if (_snoozeStopTime > playlistTotalLength) {
            _snoozeStopTime = playlistTotalLength
        }
    }

    // do konca rozdzialu
    override fun getSnoozeCurrentChapter(): Long {
            // Storing the result lets a later shake re-arm for this duration. Returns 0 without a
            // chapter.
            if (currentChapter != null) {
                lastSnoozeTime = currentChapter!!.timeFromBegining + currentChapter!!.length - position
                return lastSnoozeTime
            }
            return 0
        }

    // do konca nastepnego rozdzialu
    override fun getSnoozeNextChapter(): Long {
            // lastSnoozeTime keeps only the current-chapter part, not this sum.
            var timeToFullNextChapter = getSnoozeCurrentChapter()

            if (currentChapter != null) {
                val nextTrackChapter = _playingBook!!.getChapterByTrack(currentChapter!!.track + 1)
                if (nextTrackChapter != null)
                    timeToFullNextChapter += nextTrackChapter.length
            }

            return timeToFullNextChapter
        }


    override fun unregisterShakeDetector() {
        // Clearing the flag stops getPosition from managing the detector.
        isShakeDetectorEnabled = false
        if (snoozeShakeDetector != null) {
            snoozeShakeDetector!!.unregister()
        }
    }

    override fun registerShakeDetector() {
        // Sensor registration happens later, in manageShakeDetectorState.
        if (snoozeShakeDetector == null) {
            initShakeDetector()
        }
        isShakeDetectorEnabled = true
    }

}
