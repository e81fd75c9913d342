/*
 * Passes every log call to Timber's debug tree, adding the name of the thread that logged it.
 */
package pl.k2.droidoaudioteka.domain.feature.diagnostic

import timber.log.Timber

open class DebugTreeWithThreadName : Timber.DebugTree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        super.log(priority, tag, appendThreadName(message), t)
    }

    private fun appendThreadName(msg: String): String {

        val thread = Thread.currentThread()
        val name = thread.name
        // For example, "done" logged from thread "pool-1" becomes "done [pool-1]"; the thread
        // named main gets no suffix.
        return if ("main" != name) {
             "$msg [$name]"
        } else msg
    }
}
