/*
 * Runs a bookmark sync in the background when the service is started with ACTION_SYNC and ignores
 * any other action.
 */
package pl.k2.droidoaudioteka.domain.feature.sync

import android.content.Intent
import android.support.v4.app.JobIntentService
import java.util.concurrent.Executors
import pl.k2.droidoaudioteka.services.sync.VirtualBookmarkSync

class ServerSyncService : JobIntentService() {

    companion object {

        const val ACTION_SYNC = "pl.k2.droidoaudioteka.ACTION_SYNC"
    }

    /**
     * A single worker thread runs submitted syncs one after another, never at the same time.
     */
    private val autoBookmarkExec = Executors.newSingleThreadExecutor()


    override fun onHandleWork(intent: Intent) {

        when(intent.action){

            ACTION_SYNC -> {

                autoBookmarkExec.submit(VirtualBookmarkSync())
            }

        }

    }

    override fun onDestroy() {
        // Shutdown refuses new submissions, but tasks already queued still run.
        autoBookmarkExec.shutdown()
        super.onDestroy()
    }
}
