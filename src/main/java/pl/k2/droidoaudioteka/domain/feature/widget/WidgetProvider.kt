package pl.k2.droidoaudioteka.domain.feature.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Bundle

import javax.inject.Inject

import pl.k2.droidoaudioteka.AudiotekaApplication

/**
 * Home-screen widget. Every widget is drawn by the [WidgetUpdater], which also redraws them on
 * each playback state change.
 */
class WidgetProvider : AppWidgetProvider() {

    @Inject lateinit var widgetUpdater: WidgetUpdater

    override fun onReceive(context: Context, intent: Intent) {
        // Injection must run before the callbacks below read the field.
        AudiotekaApplication.getInstance().component.inject(this)
        super.onReceive(context, intent)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        widgetUpdater.update()
    }

    /**
     * The layout depends on the widget's size, so a resize draws it again.
     */
    override fun onAppWidgetOptionsChanged(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle) {
        widgetUpdater.update()
    }
}
