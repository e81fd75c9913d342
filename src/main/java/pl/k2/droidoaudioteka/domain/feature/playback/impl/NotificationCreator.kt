/*
 * Builds the media-control notification for playback and a separate progress notification for
 * downloads, both on the channel from notificationChannelCreator.allChannelId. For playback,
 * getNotification fills a new builder with track text and three actions, starts artwork loading,
 * then applies the media style and flags and returns the built Notification. Artwork state is kept
 * across calls in cachedImage and latestBuilder. A cache hit sets the large icon before build,
 * while a miss loads the bitmap later on the main looper and posts the notification again through
 * notificationManager. The action PendingIntents wrap the Intents exposed by PlayerController.
 */
package pl.k2.droidoaudioteka.domain.feature.playback.impl

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v4.media.app.NotificationCompat
import android.support.v4.app.NotificationCompat as OsNotificationCompat
import javax.inject.Inject
import pl.k2.droidoaudioteka.R
import pl.k2.droidoaudioteka.domain.feature.pics.PicsHelper
import pl.k2.droidoaudioteka.domain.feature.playback.INotificationCreator
import pl.k2.droidoaudioteka.domain.feature.playback.NotificationChannelCreator
import pl.k2.droidoaudioteka.domain.feature.playback.PlayerController
import pl.k2.droidoaudioteka.domain.feature.playback.enums.PlayState
import pl.k2.droidoaudioteka.domain.feature.playback.internal.PendingIntentCompat
import pl.k2.droidoaudioteka.presentation.util.PicsUtils
import pl.k2.droidoaudioteka.services.DownloadProgress
import pl.k2.droidoaudioteka.services.PlaybackState
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.MainScreenActivity
import pl.k2.droidoaudioteka.util.extensions.formatBytesToString

class NotificationCreator @Inject constructor(
    private val context: Context,
    private val playerController: PlayerController,
    private val notificationChannelCreator: NotificationChannelCreator,
    private val picsHelper: PicsHelper,
    private val notificationManager: NotificationManager
) : INotificationCreator {

    override fun getNotification(playbackState: PlaybackState): Notification {
        // Only PLAYING counts as playing. Any other state shows Play and leaves the notification
        // non-ongoing, so the user can dismiss it, which fires stopPendingIntent as the delete
        // intent.
        val isPlaying = playbackState.playState == PlayState.PLAYING
        val contentPendingIntent = contentPendingIntent
        val stopPendingIntent = stopPendingIntent

        // Used only by the artwork loader, which checks for an active notification under this id
        // and posts the update under it.
        val notificationId = 1234

        // Indices 0, 1 and 2 refer to actions in the order they are added below: jump back,
        // play/pause, close. Reordering those calls changes what the compact view shows.
        val mediaStyle = NotificationCompat.MediaStyle()
            .setShowActionsInCompactView(0, 1, 2)
            .setCancelButtonIntent(stopPendingIntent)
            .setShowCancelButton(true)

        val builder = OsNotificationCompat.Builder(
            context,
            notificationChannelCreator.allChannelId
        )

        // The subtitle goes into content info and the title into content text; the title is also
        // set as content title further down.
        addTrackInfo(builder, playbackState.titleForOS, playbackState.subtitleForOS)
        addJumpBackAction(builder)
        addPlayPauseAction(builder, isPlaying)
        addCloseAction(builder)
        // Runs before build so a cached bitmap is already on the builder. On a cache miss the
        // returned Notification has no large icon yet, and this builder is changed later from the
        // callback.
        loadBitmapAsyncThenUpdate(builder, playbackState.imageUrlForOS, notificationId)

        builder.setStyle(mediaStyle)
            .setSmallIcon(R.drawable.ic_notification_icon)
            .setCategory(OsNotificationCompat.CATEGORY_TRANSPORT)
            .setVisibility(OsNotificationCompat.VISIBILITY_PUBLIC)
            .setShowWhen(false)
            .setOngoing(isPlaying)
            .setPriority(OsNotificationCompat.PRIORITY_HIGH)
            .setContentIntent(contentPendingIntent)
            .setContentTitle(playbackState.titleForOS)
            .setWhen(0)
            .setDeleteIntent(stopPendingIntent)
            .setAutoCancel(true)

        return builder.build()
    }

    /**
     * Uses the same channel, but with a download icon, default priority and no actions. The sub
     * text is the downloaded size, then " / ", then the total book size, each passed through
     * formatBytesToString.
     */
    override fun getNotification(downloadProgress: DownloadProgress): Notification {
        val contentPendingIntent = contentPendingIntent
        val progressTitle = context.getString(R.string.download_notification_prefix)
        val downloadedSize = downloadProgress.bookDownloadedSize.formatBytesToString()
        val bookSize = downloadProgress.bookSize.formatBytesToString()

        val builder = OsNotificationCompat.Builder(context, notificationChannelCreator.allChannelId)

        with(builder) {
            setSmallIcon(R.drawable.ic_notification_download_icon)
            setContentTitle(progressTitle)
            setSubText("$downloadedSize / $bookSize")
            setVisibility(OsNotificationCompat.VISIBILITY_PUBLIC)
            setPriority(OsNotificationCompat.PRIORITY_DEFAULT)
            setContentIntent(contentPendingIntent)
            setAutoCancel(true)
            setShowWhen(false)
        }

        return builder.build()
    }

    /**
     * Being a getter, it builds the PendingIntent again on every read. FLAG_UPDATE_CURRENT makes
     * an existing match for request code 86 take the current extras of stopIntent.
     */
    private val stopPendingIntent: PendingIntent
        get() = PendingIntent.getService(
            context,
            86,
            playerController.stopIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

    private val contentPendingIntent: PendingIntent
        get() {
            val intent = Intent(context, MainScreenActivity::class.java)
            intent.putExtra("pl.k2.droidoaudioteka.Consts.CHANGE_STORE", false)
            // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP
            // reuses an existing MainScreenActivity and finishes the activities above it.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

    /*
     * Uses the cached artwork when it belongs to the same url; otherwise the artwork is
     * requested after a short delay and the notification is posted again once it is loaded,
     * provided it is still the latest one and is still shown.
     */
    private var cachedImage: CachedImage? = null
    private var latestBuilder: OsNotificationCompat.Builder? = null

    /**
     * activeNotifications exists only from API 23 (M). Below that the check cannot be made, so the
     * notification is treated as shown.
     */
    private fun isNotificationShown(id: Int): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
            notificationManager.activeNotifications.any { it.id == id }

    private fun loadBitmapAsyncThenUpdate(
        builder: OsNotificationCompat.Builder,
        imageUrl: String,
        notificationId: Int
    ) {
        var bitmap: Bitmap? = null
        val loadDelayMs = 200L
        latestBuilder = builder
        // A miss means there is no cache yet or the cache holds a different url. An equal url
        // reuses the stored bitmap without a new request.
        if (cachedImage == null || cachedImage?.matches(imageUrl) == false) {
            val osHandler = Handler(Looper.getMainLooper())
            // The request starts 200 ms later on the main looper. px is the density-scaled value
            // of 200 and is used for both width and height.
            osHandler.postDelayed(object : Runnable {
                override fun run() {
                    val px = PicsUtils.sizeForDensity(context, 200)
                    picsHelper.requestBitmap(
                        imageUrl,
                        object : PicsHelper.BitmapListener {
                            override fun onBitmapLoaded(bm: Bitmap) {
                                // The cache is updated even when the result is then discarded, so
                                // a later call with this url gets a cache hit.
                                cachedImage = CachedImage(imageUrl, bm)
                                // Skips the update if getNotification has run again since then and
                                // replaced latestBuilder, or if the notification is no longer
                                // active, so a stale or dismissed notification is not posted
                                // again.
                                if (builder !== latestBuilder || !isNotificationShown(notificationId)) return
                                builder.setLargeIcon(bm)
                                notificationManager.notify(notificationId, builder.build())
                            }
                        },
                        px,
                        px
                    )
                }
            }, loadDelayMs)
        } else {
            bitmap = cachedImage!!.bitmap
            builder.setLargeIcon(bitmap)
        }
    }

    private fun addTrackInfo(builder: OsNotificationCompat.Builder, title: String, contentInfo: String): OsNotificationCompat.Builder {
        builder.setContentInfo(contentInfo)
        builder.setContentText(title)
        return builder
    }

    private fun addJumpBackAction(builder: OsNotificationCompat.Builder): OsNotificationCompat.Builder {
        val intent = PendingIntentCompat.getForegroundService(
            context,
            89,
            playerController.jumpBackIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        return builder.addAction(R.drawable.ic_undo_white_36dp, "Rewind", intent)
    }

    private fun addPlayPauseAction(builder: OsNotificationCompat.Builder, isPlaying: Boolean): OsNotificationCompat.Builder {
        val intent = PendingIntentCompat.getForegroundService(
            context,
            85,
            playerController.playPauseIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        // The same playPauseIntent is used in both branches; only the icon and label follow
        // isPlaying. For example, PLAYING shows Pause.
        return if (!isPlaying) {
            builder.addAction(R.drawable.ic_play_arrow_white_36dp, "Play", intent)
        } else {
            builder.addAction(R.drawable.ic_pause_white_36dp, "Pause", intent)
        }
    }

    /**
     * Uses the same request code 86 and stopIntent as stopPendingIntent, so the Close button, the
     * cancel button and dismissal all carry the stop action.
     */
    private fun addCloseAction(builder: OsNotificationCompat.Builder): OsNotificationCompat.Builder {
        val intent = PendingIntentCompat.getForegroundService(
            context,
            86,
            playerController.stopIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        return builder.addAction(R.drawable.ic_close_white_36dp, "Close", intent)
    }

    /**
     * matches compares urls by plain string equality, so urls that differ only in form count as
     * different images.
     */
    data class CachedImage(val url: String, val bitmap: Bitmap) {
        fun matches(url: String) = url == this.url
    }
}
