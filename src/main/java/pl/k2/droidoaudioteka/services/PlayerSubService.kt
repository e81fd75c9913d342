/*
 * Gives the rest of the app one player object: each getter returns the same injected
 * playerAutoback, seen through a different interface. On construction the class registers itself
 * for shared preference changes and subscribes the player to the app's remote events receiver. A
 * change to the shake-detector preference switches shake detection on or off on the player's
 * snooze part.
 */
package pl.k2.droidoaudioteka.services

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import javax.inject.Inject

import pl.k2.droidoaudioteka.AudiotekaApplication
import pl.k2.droidoaudioteka.di.scope.AppScope
import pl.k2.droidoaudioteka.services.player.IAudiobookPlayer
import pl.k2.droidoaudioteka.services.player.IPlayerAutoback
import pl.k2.droidoaudioteka.services.player.IPlayerBookmarks
import pl.k2.droidoaudioteka.services.player.IPlayerSnooze
import pl.k2.droidoaudioteka.services.player.IPlayerSpeedControl
import pl.k2.droidoaudioteka.services.player.utils.IExceptionHandler

@AppScope
class PlayerSubService @Inject constructor(
        val context: Context,
        val exceptionHandler: IExceptionHandler,
        val playerAutoback: IPlayerAutoback
) : SharedPreferences.OnSharedPreferenceChangeListener, IPlayerSubService {
    private var prefs: SharedPreferences? = null

    init {
        prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // Android keeps preference listeners weakly, so this registration lasts only while this
        // app-scoped instance stays referenced.
        prefs!!.registerOnSharedPreferenceChangeListener(this)

        AudiotekaApplication.getInstance().remoteEventsReceiver
                .subscribe(playerAutoback, true)
    }

    override fun getAudiobookPlayer(): IAudiobookPlayer = playerAutoback

    override fun getPlayerSpeedControl(): IPlayerSpeedControl = playerAutoback

    override fun getPlayerBookmarks(): IPlayerBookmarks = playerAutoback

    override fun getPlayerSnooze(): IPlayerSnooze = playerAutoback

    /**
     * Only the shake-detector key has an effect. For example, turning the setting on reads true
     * and registers the detector, while a missing value reads as false and unregisters it.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        if (key == "PREF_SNOOZE_SHAKE_DETECTOR") {
            if (!sharedPreferences.getBoolean("PREF_SNOOZE_SHAKE_DETECTOR", false)) {
                getPlayerSnooze().unregisterShakeDetector()
            } else {
                getPlayerSnooze().registerShakeDetector()
            }
        }
    }
}
