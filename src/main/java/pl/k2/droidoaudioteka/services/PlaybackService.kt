/*
 * Runs playback as an unbound Android service that stays in the foreground while audio is paused
 * or playing, and turns notification button intents into player commands. On creation it injects
 * its dependencies and then subscribes to the shared playback state stream. A PAUSED or PLAYING
 * state becomes a notification passed to startForeground, and any other state, null included,
 * drops foreground status. onStartCommand maps action strings onto calls on the injected player.
 * The subscription is released in onDestroy.
 */
package pl.k2.droidoaudioteka.services

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.IBinder
import rx.Subscription

import javax.inject.Inject

import pl.k2.droidoaudioteka.AudiotekaApplication
import pl.k2.droidoaudioteka.domain.feature.playback.INotificationCreator
import pl.k2.droidoaudioteka.domain.feature.playback.enums.PlayState

class PlaybackService : Service() {
    @Inject
    lateinit var notificationCreator: INotificationCreator
    @Inject
    lateinit var playbackStateHolder: IPlaybackStateHolder
    @Inject
    lateinit var playerSubService: PlayerSubService

    private var playbackStateSubscription: Subscription? = null



    override fun onCreate() {
        super.onCreate()
        // Injection has to run before the subscription below, because reading the lateinit fields
        // first would throw UninitializedPropertyAccessException.
        AudiotekaApplication.getInstance().component.inject(this)


        // The map turns each state into a notification or null, so the subscriber only has to
        // choose between showing and removing it.
        playbackStateSubscription = playbackStateHolder.playbackStateObs()
                .map {
                    playbackState ->
                    when (playbackState?.playState) {
                        PlayState.PAUSED -> notificationCreator.getNotification(playbackState)
                        PlayState.PLAYING -> notificationCreator.getNotification(playbackState)
                        else -> null
                    }
                }
                .subscribe {
                    notification: Notification? ->
                    if (notification == null) {
                        // Passing true also removes the notification, so a stopped player leaves
                        // nothing in the status bar.
                        stopForeground(true)
                    } else {
                        // Reusing the same id on each state change updates the one shown
                        // notification instead of adding another.
                        startForeground(1234, notification)
                    }
                }

    }

    override fun onDestroy() {
        // Unsubscribing keeps later relay emissions from calling startForeground on a destroyed
        // service.
        playbackStateSubscription?.unsubscribe()
        playbackStateSubscription = null
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // Intents with no action or an unknown one match no branch and run no command.
        when (intent.action) {
            "pl.k2.droidoaudioteka.ACTION_PLAY" -> {
                playerSubService.playerAutoback.play()
            }
            "pl.k2.droidoaudioteka.ACTION_STOP" -> {
                playerSubService.playerAutoback.stop()
            }
            "pl.k2.droidoaudioteka.ACTION_PLAY_PAUSE" -> {
                if (playerSubService.playerAutoback.isPlaying) {
                    playerSubService.playerAutoback.pause("notificationControl")
                } else {
                    playerSubService.playerAutoback.play()
                }
            }
            "pl.k2.droidoaudioteka.ACTION_JUMP_BACK" -> {
                playerSubService.playerAutoback.backward()
            }
            "pl.k2.droidoaudioteka.ACTION_JUMP_FORWARD" -> {
                playerSubService.playerAutoback.forward()
            }
        }
        // The system will not restart this service after killing it unless new intents are
        // pending.
        return Service.START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }


}
