/*
 * Draws every home-screen widget from the current playback state. When there is none, it falls
 * back to the last known audiobook, or else to an empty placeholder. Each playback-state emission
 * triggers update, which visits every widget id and binds texts, cover and button intents. It then
 * hides the parts that do not fit the size AppWidgetManager reports. The shown audiobook's id is
 * kept between passes, so a cover is requested only when the audiobook changes.
 */
package pl.k2.droidoaudioteka.domain.feature.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.view.View
import android.widget.RemoteViews
import javax.inject.Inject
import pl.k2.droidoaudioteka.R
import pl.k2.droidoaudioteka.domain.feature.navigation.Intents
import pl.k2.droidoaudioteka.domain.feature.pics.PicsHelper
import pl.k2.droidoaudioteka.domain.feature.playback.PlayerController
import pl.k2.droidoaudioteka.domain.feature.playback.enums.PlayState
import pl.k2.droidoaudioteka.domain.feature.playback.internal.PendingIntentCompat
import pl.k2.droidoaudioteka.presentation.util.UiUtils
import pl.k2.droidoaudioteka.services.PlaybackState
import pl.k2.droidoaudioteka.services.PlaybackStateHolder
import pl.k2.droidoaudioteka.util.extensions.dp2px
import pl.k2.droidoaudioteka.util.extensions.runOnUiThread
import pl.k2.droidoaudioteka.util.extensions.setImageViewVectorResource

/**
 *
 * Dynamically sizes our widget template
 *  based on metrics given by [AppWidgetManager.getAppWidgetOptions] for each widget id.
 *
 */
@RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
class WidgetUpdaterImpl @Inject constructor(

    private val context: Context,
    private val playerController: PlayerController,
    private val picsHelper: PicsHelper,
    private val playbackStateHolder: PlaybackStateHolder,
    private val lastKnownAudiobookProvider: LastKnownAudiobookProvider

) : WidgetUpdater {

    /**
     * Product id shown after the last pass that had at least one widget. setData compares against
     * it to decide whether to load a new cover.
     */
    @Volatile
    private var recentAudiobookId: String? = null

    private val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(context)

    init {
        // Each playback-state emission redraws all widgets.
        playbackStateHolder.playbackStateObs()
                .subscribe { update() }
    }

    /**
     * Updates all widgets.
     */
    override fun update() {

        val componentName = ComponentName(context, WidgetProvider::class.java)
        // Empty when no widget is placed; then nothing is drawn and recentAudiobookId stays
        // unchanged, so a widget added later still counts as changed.
        val ids = appWidgetManager.getAppWidgetIds(componentName)

        val playbackState = playbackStateHolder.playbackState

        for (id in ids) {
            updateWidgetForId(id, playbackState)
        }

        // The id is stored after the pass, so every widget in it requests the new cover.
        if (ids.isNotEmpty()) {
            (playbackState ?: lastKnownAudiobookProvider.lastKnownAudiobookPlaybackState)
                    ?.let { recentAudiobookId = it.productId }
        }
    }


    private fun updateWidgetForId(widgetId: Int, playbackState: PlaybackState?) {

        // The update call returns Unit, never null, so the empty path runs only when playbackState
        // is null.
        playbackState
                ?.let { update(widgetId, it) }
                ?: updateAsEmpty(widgetId)
    }

    private fun update(widgetId: Int, playbackState: PlaybackState) {

        val remoteViews = RemoteViews(context.packageName, R.layout.view_widget)

        val widgetPortrait = UiUtils.isPortrait(context)

        // Options give sizes in dp. They are converted with dp2px so they can be compared with the
        // pixel sizes of the elements below.
        val options = appWidgetManager.getAppWidgetOptions(widgetId)
        var minHeight = this.context.dp2px(options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT).toFloat())
        var maxHeight = this.context.dp2px(options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT).toFloat())

        val minWidth = this.context.dp2px(options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH).toFloat())
        var maxWidth = this.context.dp2px(options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH).toFloat())

        // In portrait the widget's actual size is min width by max height. In landscape it is max
        // width by min height, which the untouched variables already hold.
        if (widgetPortrait) {
            maxWidth = minWidth
        }

        if (widgetPortrait) {
            minHeight = maxHeight
        }

        // The widget height is also the side of the square cover. For example, 110 dp at 2 px per
        // dp requests a 220×220 px bitmap.
        setData(widgetId, playbackState, remoteViews, minHeight)

        // Bundle.getInt gives 0 for a missing size, and then the layout's own visibility is left
        // untouched.
        if (maxWidth > 0 && minHeight > 0) {
            adjustWidthAndHeight(remoteViews, maxWidth, minHeight)
        }

        appWidgetManager.updateAppWidget(widgetId, remoteViews)
    }

    /**
     * Shows the last known audiobook, or an empty placeholder when none is stored.
     */
    private fun updateAsEmpty(widgetId: Int) {

        lastKnownAudiobookProvider.lastKnownAudiobookPlaybackState
                ?.let {
                    update(widgetId, it)
                    // This non-local return from the inline let skips the placeholder once the
                    // stored audiobook has been drawn.
                    return
                }

        val views = RemoteViews(context.packageName, R.layout.view_widget)

        val intent = Intents.Builder.with(context).app()
        // The request code is the current time truncated to Int, so each build usually gets its
        // own PendingIntent rather than matching an earlier one.
        views.setOnClickPendingIntent(R.id.root,
                PendingIntent.getActivity(context, System.currentTimeMillis().toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT))

        views.setImageViewResource(R.id.image, R.drawable.ic_launcher)
        views.setTextViewText(R.id.topText, context.getString(R.string.widget_empty))

        // INVISIBLE rather than GONE keeps the hidden views' space in the layout.
        views.setViewVisibility(R.id.bottomText, View.INVISIBLE)
        views.setViewVisibility(R.id.jumpBackButton, View.INVISIBLE)
        views.setViewVisibility(R.id.playPauseButton, View.INVISIBLE)
        views.setViewVisibility(R.id.jumpForwardButton, View.INVISIBLE)

        appWidgetManager.updateAppWidget(widgetId, views)
    }

    /**
     * Binds the playback state to the views.
     * The cover is requested only when the audiobook has changed.
     */
    private fun setData(widgetId: Int, playbackState: PlaybackState, remoteViews: RemoteViews, coverSizeInPx: Int) {

        // This is also true on the first pass, while recentAudiobookId is still null.
        val audioBookChanged = recentAudiobookId != playbackState.productId

        if (audioBookChanged) {

            // Going through the setter starts the provider's one-time subscription, which persists
            // later playback states.
            lastKnownAudiobookProvider.lastKnownAudiobookPlaybackState = playbackState
        }

        // Each button has its own request code (85, 90, 89), so its PendingIntent is not matched
        // to another button's.
        remoteViews.setOnClickPendingIntent(R.id.playPauseButton,
                PendingIntentCompat.getForegroundService(this.context, 85, this.playerController.playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT))
        remoteViews.setOnClickPendingIntent(R.id.jumpForwardButton,
                PendingIntentCompat.getForegroundService(this.context, 90, this.playerController.jumpForwardIntent, PendingIntent.FLAG_UPDATE_CURRENT))
        remoteViews.setOnClickPendingIntent(R.id.jumpBackButton,
                PendingIntentCompat.getForegroundService(this.context, 89, this.playerController.jumpBackIntent, PendingIntent.FLAG_UPDATE_CURRENT))

        remoteViews.setTextViewText(R.id.topText, playbackState.titleForOS)
        remoteViews.setTextViewText(R.id.bottomText, playbackState.subtitleForOS)

        remoteViews.setImageViewVectorResource(context, R.id.jumpBackButton, R.drawable.ic_undo_white_36dp)

        // Shows the pause icon only while playing. Every other state shows play, including the
        // STOPPED state restored from preferences.
        remoteViews.setImageViewResource(R.id.playPauseButton,
                if (playbackState.playState == PlayState.PLAYING) R.drawable.ic_pause_white_36dp else R.drawable.ic_play_arrow_white_36dp)

        remoteViews.setImageViewVectorResource(context, R.id.jumpForwardButton, R.drawable.ic_redo_white_36dp)

        val intent = Intents.Builder.with(this.context).app()
        val pendingIntent = PendingIntent.getActivity(this.context, System.currentTimeMillis().toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT)

        // load cover
        if (audioBookChanged && coverSizeInPx > 0) {

            runOnUiThread {

                picsHelper.requestBitmapForWidget(playbackState.imageUrlForOS, remoteViews, R.id.image, intArrayOf(widgetId), coverSizeInPx, coverSizeInPx)
            }
        }

        remoteViews.setOnClickPendingIntent(R.id.root, pendingIntent)
    }

    /**
     * Hides the views that don't fit into the widget's size in pixels.
     */
    private fun adjustWidthAndHeight(remoteViews: RemoteViews, width: Int, height: Int) {
        adjustWidth(remoteViews, width, height)
        adjustHeight(remoteViews, height)
    }


    /**
     * Fits one row of three 52 dp buttons plus the square cover, whose side is imageSizeInPx.
     * Views are hidden in this order: cover, jump forward, jump back; play/pause always stays. At
     * 2 px per dp with a 220 px cover, the row needs 3×104+220 = 532 px. At 400 px the cover goes
     * (312 fits); at 250 px jump forward also goes (208 fits); at 150 px jump back goes too.
     */
    private fun adjustWidth(remoteViews: RemoteViews, widgetWidthInPx: Int, imageSizeInPx: Int) {

        val buttonSizePx = context.dp2px(52f)
        val minimumImageSize = buttonSizePx * 3 + imageSizeInPx

        remoteViews.setViewVisibility(R.id.image, View.VISIBLE)
        remoteViews.setViewVisibility(R.id.playPauseButton, View.VISIBLE)
        remoteViews.setViewVisibility(R.id.jumpBackButton, View.VISIBLE)
        remoteViews.setViewVisibility(R.id.jumpForwardButton, View.VISIBLE)

        var calculatedSize = minimumImageSize

        if (calculatedSize > widgetWidthInPx) {

            remoteViews.setViewVisibility(R.id.image, View.GONE)
            calculatedSize -= imageSizeInPx
        }

        if (calculatedSize > widgetWidthInPx) {

            remoteViews.setViewVisibility(R.id.jumpForwardButton, View.GONE)
            calculatedSize -= buttonSizePx
        }

        if (calculatedSize > widgetWidthInPx) {

            remoteViews.setViewVisibility(R.id.jumpBackButton, View.GONE)
        }
    }

    /**
     * Needs two 14 dp text rows plus a 52 dp button, 80 dp in all. At 2 px per dp that is 160 px:
     * a 150 px widget loses the subtitle (132 fits), and a 120 px widget loses both texts.
     */
    private fun adjustHeight(remoteViews: RemoteViews, widgetHeight: Int) {

        val topRowSize = context.dp2px(14f)
        val bottomRowSize = context.dp2px(14f)
        val minimumImageSize = topRowSize + bottomRowSize + context.dp2px(52f)

        remoteViews.setViewVisibility(R.id.topText, View.VISIBLE)
        remoteViews.setViewVisibility(R.id.bottomText, View.VISIBLE)

        var calculatedSize = minimumImageSize

        if (calculatedSize > widgetHeight) {

            remoteViews.setViewVisibility(R.id.bottomText, View.GONE)
            calculatedSize -= bottomRowSize
        }

        if (calculatedSize > widgetHeight) {

            remoteViews.setViewVisibility(R.id.topText, View.GONE)
        }
    }


}
