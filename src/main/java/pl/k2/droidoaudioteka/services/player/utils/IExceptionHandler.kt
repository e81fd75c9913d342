/*
 * Declares a single callback that receives a Throwable to be handled.
 */
package pl.k2.droidoaudioteka.services.player.utils

interface IExceptionHandler {
    fun handleException(exception: Throwable)
}
