/*
 * Contract for redrawing the app's home-screen widgets; WidgetUpdaterImpl implements it.
 */
package pl.k2.droidoaudioteka.domain.feature.widget

interface WidgetUpdater {

    fun update()
}
