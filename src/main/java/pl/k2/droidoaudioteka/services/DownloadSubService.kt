/*
 * Runs a background download queue of audiobook chapters. A java.util.Timer task ticks every 2 s
 * and, when the download progress manager's queue is non-empty and no download is running, starts
 * a MainDownloadThread that works through the queue one head element at a time. For each element
 * the thread first skips chapters that are already complete, then checks the network against the
 * offline, GSM and per-item rules, resolves the book and chapter from the shelf, checks free
 * space, holds a Wi‑Fi lock when on Wi‑Fi, and hands the chapter to a file downloader chosen by
 * API level. The downloader reports back through this object's listener callbacks, which update
 * the shared progress and post bus events. Caught errors clear the whole queue, and most of them
 * also store an error code and post an ErrorEvent; when the loop ends, the book, chapter, Wi‑Fi
 * lock and notification are reset.
 */
package pl.k2.droidoaudioteka.services

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.preference.PreferenceManager
import com.squareup.otto.Subscribe
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject
import pl.k2.droidoaudioteka.AudiotekaApplication
import pl.k2.droidoaudioteka.bll.BLLFactory
import pl.k2.droidoaudioteka.bll.IShelfFacade
import pl.k2.droidoaudioteka.bll.observer.BusProvider
import pl.k2.droidoaudioteka.bll.observer.models.CommonDownloadEvents
import pl.k2.droidoaudioteka.bll.observer.models.ConnectivityEvent
import pl.k2.droidoaudioteka.bll.observer.models.DownloadProductEvents
import pl.k2.droidoaudioteka.bll.observer.models.UpdateEvents
import pl.k2.droidoaudioteka.bll.trackers.IAudiotekaTracker
import pl.k2.droidoaudioteka.bll.trackers.TrackerConsts
import pl.k2.droidoaudioteka.common.Consts
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException
import pl.k2.droidoaudioteka.common.exceptions.AuthorizationFailureException
import pl.k2.droidoaudioteka.common.exceptions.AuthorizedFileDownloadException
import pl.k2.droidoaudioteka.common.exceptions.ConnectionException
import pl.k2.droidoaudioteka.common.exceptions.FileException
import pl.k2.droidoaudioteka.common.exceptions.MobileServiceDataException
import pl.k2.droidoaudioteka.common.exceptions.NoFreeSpaceException
import pl.k2.droidoaudioteka.common.helpers.Lh
import pl.k2.droidoaudioteka.common.helpers.PhoneHelper
import pl.k2.droidoaudioteka.di.scope.AppScope
import pl.k2.droidoaudioteka.managers.IMainManager
import pl.k2.droidoaudioteka.models.Chapter
import pl.k2.droidoaudioteka.models.ProductTypeForShelf
import pl.k2.droidoaudioteka.services.download.ApacheFileDownloader
import pl.k2.droidoaudioteka.services.download.FileDownloadProgressListener
import pl.k2.droidoaudioteka.services.download.IFileDownloader
import pl.k2.droidoaudioteka.services.download.URLFileDownloader
import pl.k2.droidoaudioteka.services.player.utils.AudiobookPlayerHelper
import pl.k2.droidoaudioteka.utils.BugsenseHelper

/**
 * Serves callers through IDownloadSubService and acts as the FileDownloadProgressListener, because
 * each downloader it creates is given this instance as its listener.
 */
@AppScope
class DownloadSubService @Inject constructor(var wifiManager: WifiManager,
                                             var connectivityManager: ConnectivityManager,
                                             var downloadNotificationHolder: DownloadNotificationHolder) : IDownloadSubService, FileDownloadProgressListener {

    var _mainManager: IMainManager
    /**
     * Queue element the download thread is working on, set at the top of each loop pass. The
     * progress callbacks read its product id, and it is not cleared when the loop ends.
     */
    private var _currentDownloadQueueItem: DownloadQueueManager.DownloadQueueElement? = null
    /**
     * Book of the current element, looked up again only when the product id changes and cleared by
     * finishAfterDownload.
     */
    private var _currentBook: ProductTypeForShelf? = null
    private var _currentChapter: Chapter? = null
    /**
     * Created on the first Wi‑Fi download and reused afterwards; released only when the whole loop
     * finishes.
     */
    private var _wifilock: WifiManager.WifiLock? = null
    /**
     * Written by the download thread and by callers, and read by the timer thread, so it is
     * volatile.
     */
    @Volatile
    private var _isDuringDownload: Boolean = false
    private var _mainDownloadThread: MainDownloadThread? = null
    @Volatile
    private var _downloadErrorCode: Consts.ERRORS.DownloadError? = null
    var _shelfFacde: IShelfFacade
    internal var _mainTimer: Timer?
    internal var _mainTask: TimerTask
    /**
     * Network state recorded by the last hasInternetConnection check. lockWiFi uses it, and
     * handleError compares it with the state at the time of the error.
     */
    internal var _startedDownloadNetworkState: Consts.Connection
    internal var _audiotekaTracker: IAudiotekaTracker

    init {
        // The !! makes construction fail with a NullPointerException if the factory has no manager
        // yet.
        _mainManager = BLLFactory.getInstance().mainManager!!
        _shelfFacde = BLLFactory.getInstance().shelfFacade!!
        _startedDownloadNetworkState = Consts.Connection.UNKNOWN
        _mainTimer = Timer()
        _audiotekaTracker = BLLFactory.getInstance().audiotekaTracker
        _mainTask = recreateMainTask()
        // Registration is needed for the @Subscribe handlers below to receive connectivity and
        // product-state events.
        BusProvider.register(this)
        // Starts polling at once, so a queue that is already filled is picked up on the first tick
        // without a further call.
        continueDownloading()
    }

    /**
     * Interrupts the running thread through MainDownloadThread.interrupt, which also stops the
     * active file downloader. It leaves the queue alone, so a later tick can start a new thread
     * while elements remain.
     */
    override fun pauseDownload() {
        if(_mainDownloadThread != null && _mainDownloadThread!!.isAlive) {
            _mainDownloadThread!!.interrupt()
        }

        Lh.logDownload("stop przerwania")
        _isDuringDownload = false
    }

    /**
     * Unlike pauseDownload, also stops polling: the task and timer are cancelled and the timer
     * nulled, so nothing starts again until continueDownloading is called.
     */
    @Synchronized fun stopDownloading() {
        Lh.logMS("download service stop download...")
        pauseDownload()
        _mainTask.cancel()

        if(_mainTimer!= null) {
            _mainTimer!!.cancel()
            _mainTimer!!.purge()
            _mainTimer = null
        }
    }

    @Synchronized override fun continueDownloading() {
        Lh.logMS("download service continue download...")
        // A java.util.TimerTask cannot be scheduled a second time, so each restart needs a fresh
        // task.
        _mainTask = recreateMainTask()
        if (_mainTimer != null) {
            _mainTimer!!.cancel()
            _mainTimer!!.purge()
        }

        // A cancelled Timer rejects new tasks, so a new one replaces it. The task runs immediately
        // (delay 0) and then every 2000 ms.
        _mainTimer = Timer()
        val mainTime = 2000
        _mainTimer!!.schedule(_mainTask, 0, mainTime.toLong())
    }

    override fun getDownloadingErrorCode(): Consts.ERRORS.DownloadError? {
        return _downloadErrorCode
    }

    override fun resetDownloadingErrorCode() {
        _downloadErrorCode = null
    }

    override fun downloadChapter(productTypeForShelf: ProductTypeForShelf, chapter: Chapter, allowGSM: Boolean) {
        downloadChapter(productTypeForShelf.productId, chapter.track, allowGSM)
    }

    override fun downloadBook(productTypeForShelf: ProductTypeForShelf, chapters: List<Chapter>, allowGSM: Boolean) {
        downloadBook(productTypeForShelf.productId, Chapter.chapterListToIntTable(chapters), allowGSM)
    }

    /**
     * The download thread's error handlers call this too. Clearing the queue makes the thread's
     * loop condition false, so the thread ends after the current pass.
     */
    override fun stopDownloadAll() {
        Lh.logMS("download service stop Download Alll...")
        _mainManager.downloadProgressManager.clearQueue()
        pauseDownload()
    }

    /**
     * Cancels the task first so no tick can start a thread while the book is being removed. If the
     * removed book is the one downloading, that download is interrupted.
     */
    override fun stopDownloadBook(productId: String) {
        _mainTask.cancel()
        Lh.logDownloadProgress("Zatrzymuje pobieranie")

        _mainManager.downloadProgressManager.removeBookFromQueue(productId)

        if (_currentBook != null && _currentBook!!.productId == productId) {
            pauseDownload()
            Lh.logDownloadProgress("pauseDowanload")
        }

        BusProvider.sendEvent(CommonDownloadEvents.DownloadStoppedEvent())
        // Polling restarts only if other books remain. Otherwise the task stays cancelled until
        // the next continueDownloading, for example from downloadBook or a Wi‑Fi event.
        if (_mainManager.downloadProgressManager.queueSize > 0) {
            continueDownloading()
            Lh.logDownloadProgress("continueDownloading")
        }

    }

    fun downloadChapter(productId: String, track: Int, allowGSM: Boolean) {
        Lh.logMS("downloading chapter: "+track)

        downloadBook(productId, intArrayOf(track), allowGSM)
    }

    @Synchronized fun downloadBook(productId: String, tracks: IntArray, allowGSM: Boolean) {
        Lh.logDownloadProgress("Download service | download book")
        // A tick starts its thread under this lock, so it never runs halfway through the enqueue,
        // and a download already going is left running.
        _mainManager.downloadProgressManager.addToQueue(productId, tracks, allowGSM)
        BLLFactory.getInstance().shelfKeeper.addedToDownloadQueue(productId)
        continueDownloading()
    }

    /**
     * Each tick does nothing while a download runs or the queue is empty. Otherwise it starts one
     * thread that works through the whole queue.
     */
    private fun recreateMainTask(): TimerTask {
        return object : TimerTask() {
            override fun run() {

                if (_isDuringDownload) {
                    return
                }

                if (_mainManager.downloadProgressManager.queueSize > 0) {

                    // no active download thread exists -> create new one
                    synchronized(this@DownloadSubService) {
                        // The alive check is repeated under the lock because _isDuringDownload is
                        // only set once the new thread actually runs.
                        if (_mainDownloadThread == null || !_mainDownloadThread!!.isAlive) {
                            _mainDownloadThread = MainDownloadThread()
                            _mainDownloadThread!!.start()
                        }
                    }
                }
            }
        }
    }

    private inner class MainDownloadThread : Thread() {

        /**
         * Kept so that interrupt() can stop a transfer that is blocked in the downloader rather
         * than in sleep.
         */
        private var fileDownloader: IFileDownloader? = null

        override fun run() {
            _isDuringDownload = true
            BusProvider.sendEvent(CommonDownloadEvents.DownloadStartedEvent())
            while (_mainManager.downloadProgressManager.queueSize > 0) {
                Lh.logDownloadProgress("Download service - początek pętli")
                // Reads the head without removing it. The head leaves the queue only through
                // removeCurrent, through the stop methods, or when the queue is cleared.
                _currentDownloadQueueItem = _mainManager.downloadProgressManager.first
                _mainManager.downloadProgressManager.setIsDownloading(_currentDownloadQueueItem!!.productId, _currentDownloadQueueItem!!.track!!, true)
                BusProvider.sendEvent(DownloadProductEvents.ChapterDownloadStartedEvent(_currentDownloadQueueItem!!.productId))
                try {
                    // A chapter finished in the previous pass is still at the head. This check
                    // recognises it through _currentChapter and removes it here.
                    if (isChapterAlreadyDownloaded()) {
                        _mainManager.downloadProgressManager.removeCurrent()
                        Lh.logDownloadProgress("Download service - już pobrany - usunięcie")
                        continue
                    }

                    if (hasInternetConnection()) {
                        _mainManager.downloadProgressManager.setLostConnection(_currentDownloadQueueItem!!.productId, false)
                        prepareDownloadData()
                        if (hasAvailableSpace()) {
                            // Only a WIFI state takes the lock; a MOBILE state downloads without
                            // one.
                            lockWiFi(_startedDownloadNetworkState)
                            download()
                            // If an error or a stop cleared the queue during the transfer, the
                            // flags and the finished event are skipped.
                            if (_mainManager.downloadProgressManager.queueSize > 0) {
                                _mainManager.downloadProgressManager.setIsDownloading(_currentDownloadQueueItem!!.productId, _currentDownloadQueueItem!!.track!!, false)
                                _mainManager.downloadProgressManager.setLostConnection(_currentDownloadQueueItem!!.productId, false)
                                BusProvider.sendEvent(DownloadProductEvents.ChapterDownloadFinishedEvent(_currentBook!!.productId))
                            }

                        } else {
                            throw NoFreeSpaceException()
                        }
                    } else {
                        _mainManager.downloadProgressManager.setLostConnection(_currentDownloadQueueItem!!.productId, true)
                        _mainManager.downloadProgressManager.setIsDownloading(_currentDownloadQueueItem!!.productId, _currentDownloadQueueItem!!.track!!, false)
                        BusProvider.sendEvent(CommonDownloadEvents.ErrorEvent())
                        sleep(5000)
                        Lh.logDownloadProgress("Download service - brak połaczenia z interentem")
                    }
                } catch (e: ConnectionException) {
                    Lh.logDownloadProgress("Download service - brak połaczenia z interentem ")
                    Lh.logPlayer("brak połaczenia z internetem " + e.message)
                    BugsenseHelper.throwException(e)
                    handleError(Consts.ERRORS.DownloadError.LOST_CONNECTION, _currentDownloadQueueItem!!)
                    stopDownloadAll()
                } catch (e: FileException) {
                    handleError(Consts.ERRORS.DownloadError.FILE_SYSTYEM_ERROR, _currentDownloadQueueItem!!)
                    e.printStackTrace()
                    stopDownloadAll()
                } catch (e: NoFreeSpaceException) {
                    stopDownloadAll()
                    handleError(Consts.ERRORS.DownloadError.LOW_STORAGE, _currentDownloadQueueItem!!)
                } catch (e: MobileServiceDataException) {
                    handleError(Consts.ERRORS.DownloadError.MOBILE_SERVICE_CONTENT_UNAVAIlABLE, _currentDownloadQueueItem!!)
                    stopDownloadAll()
                } catch (e: AuthorizationFailureException) {
                    handleError(Consts.ERRORS.DownloadError.MOBILE_SERVICE_UNAUTHORIZED, _currentDownloadQueueItem!!)
                    stopDownloadAll()
                } catch (e: AuthorizedFileDownloadException) {
                    stopDownloadAll()
                    refreshChapters(e)
                } catch (e: AudiotekaException) {
                    stopDownloadAll()
                    handleError(Consts.ERRORS.DownloadError.WEB_SERVICE_CONNECTION, _currentDownloadQueueItem!!)
                } catch (e: InterruptedException) {
                    stopDownloadAll()
                }

            }

            // Runs on both normal and error exits, because every handler clears the queue.
            BusProvider.sendEvent(CommonDownloadEvents.DownloadStoppedEvent())
            finishAfterDownload()
        }

        override fun interrupt() {
            if (fileDownloader != null) {
                fileDownloader!!.stopDownload()
            }
            Lh.logBK("interrupt")
            super.interrupt()

        }

        /**
         * Returns true either when the previous pass left a completed _currentChapter with the
         * same track, or when the stored progress marks the track complete. The notification is
         * refreshed only on the second path.
         */
        private fun isChapterAlreadyDownloaded(): Boolean {
            Lh.logDownloadProgress("Download service - sprawdzenie czy rozdział już pobrany")
            val downloadProgress = _mainManager.downloadProgressManager.getDownloadProgress(_currentDownloadQueueItem!!.productId)
            val info = downloadProgress.chaptersDownloadInfo[_currentDownloadQueueItem!!.track]!!

            // For example, track 3 finishes and stays at the head; on the next pass the track
            // matches, its progress is set to full size with speed 0, and the caller removes it.
            if (_currentChapter != null && _currentChapter!!.isCompleted && _currentDownloadQueueItem != null && _currentDownloadQueueItem!!.track == _currentChapter!!.track) {
                downloadProgress.updateDownloadChapterProgress(_currentChapter!!.track!!.toInt(), _currentChapter!!.size, _currentChapter!!.size, 0f)
                return true
            }

            downloadNotificationHolder.refreshDownloadNotification(downloadProgress)
            return info.isDownloadCompleted
        }

        private fun hasAvailableSpace(): Boolean {
            return PhoneHelper.isFreeSpace(_mainManager)
        }

        private fun hasInternetConnection(): Boolean {
            Lh.logDownloadProgress("Download service - sprawdzenie czy jest połacznie z internetem")
            val connectionState = getCurrentNetworkState(_currentDownloadQueueItem)
            _startedDownloadNetworkState = connectionState

            // MOBILE and WIFI both count as connected. NO_WIFI means a network exists but this
            // element may not use mobile data.
            return connectionState !== Consts.Connection.NO && connectionState !== Consts.Connection.NO_WIFI
        }

        private fun lockWiFi(connectionType: Consts.Connection?) {

            if (connectionType == Consts.Connection.WIFI) {
                if (_wifilock == null) {
                    _wifilock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "downloadService")
                }

                if (!_wifilock!!.isHeld) {
                    _wifilock!!.acquire()
                }
            }
        }

        /**
         * Linear search over the shelf chapters of the current book. An unknown track throws
         * AudiotekaException, which the loop's general handler catches.
         */
        private fun getChapter(track: Int): Chapter {
            for (chapter in _shelfFacde.getChapters(_currentBook)) {
                if (chapter.track == track) {
                    return chapter
                }
            }

            throw AudiotekaException(Exception("chapter not found"))
        }

        /**
         * Consecutive elements of the same book reuse the cached book without another shelf
         * lookup.
         */
        @Throws(AudiotekaException::class)
        private fun updateCurrentBook(productId: String) {
            if (_currentBook == null || _currentBook!!.productId != productId) {

                _currentBook = _shelfFacde.shelf.getBookByProductId(productId)
                if (_currentBook == null) {
                    throw AudiotekaException("can not update current book")
                }
            }
        }

        @Throws(AudiotekaException::class)
        private fun prepareDownloadData() {
            Lh.logDownloadProgress("Download service - przygotowanie danych")
            updateCurrentBook(_currentDownloadQueueItem!!.productId)
            _currentChapter = getChapter(_currentDownloadQueueItem!!.track!!)
        }

        @Throws(AudiotekaException::class, FileException::class, ConnectionException::class, MobileServiceDataException::class, AuthorizationFailureException::class)
        private fun download() {
            val shelf = _shelfFacde.shelf
            // KITKAT is API 19. Older devices get the Apache-based downloader and newer ones the
            // URL-based downloader.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                fileDownloader = ApacheFileDownloader(_currentBook, this@DownloadSubService, shelf)
            } else {
                fileDownloader = URLFileDownloader(_currentBook, this@DownloadSubService, shelf)
            }

            fileDownloader!!.downloadChapter(_currentChapter)
        }
    }

    /**
     * Runs on the download thread at loop exit. Clearing _isDuringDownload lets the next tick
     * start a new thread if elements were added meanwhile.
     */
    private fun finishAfterDownload() {
        Lh.logBK("finishAfterDownload")
        _isDuringDownload = false
        _currentBook = null
        _currentChapter = null
        unlockWiFi()
        downloadNotificationHolder.resetDownloadNotification()
    }

    private fun unlockWiFi() {

        if (_wifilock != null && _wifilock!!.isHeld) {
            _wifilock!!.release()
        }
    }

    /**
     * Resolves the network type in this order: offline preference, no active network, global GSM
     * preference, the element's own GSM permission, then Wi‑Fi only. For example, with both
     * preferences off and an element that cannot use GSM, a mobile network gives NO_WIFI and Wi‑Fi
     * gives WIFI. Another network type gives NO if the element allows GSM and NO_WIFI if it does
     * not.
     */
    private fun getCurrentNetworkState(dqe: DownloadQueueManager.DownloadQueueElement?): Consts.Connection {

        val preferencesManager = PreferenceManager.getDefaultSharedPreferences(AudiotekaApplication.getInstance() as Context)
        if (preferencesManager.getBoolean("PREF_OFF_LINE", false) == true) {
            return Consts.Connection.NO
        }

        val networkInfo = connectivityManager.activeNetworkInfo

        val hasUserPermission = preferencesManager.getBoolean("PREF_GSMDOWNLOAD", false)

        if (networkInfo != null && networkInfo.isAvailable) {

            if (hasUserPermission) {
                if (networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                    return Consts.Connection.MOBILE

                } else if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                    return Consts.Connection.WIFI
                }
            }

            // Reached only when a network is available and the global GSM preference did not
            // already return; a null element then throws.
            if (dqe == null) {
                throw NullPointerException()
            }

            if (dqe.canDownloadGSM()) {
                if (networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                    return Consts.Connection.MOBILE
                } else if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                    return Consts.Connection.WIFI
                } else {
                    return Consts.Connection.NO
                }
            }

            return if (networkInfo.type == ConnectivityManager.TYPE_WIFI)
                Consts.Connection.WIFI
            else
                Consts.Connection.NO_WIFI

        } else {
            return Consts.Connection.NO
        }
    }

    /**
     * Records the error on the download thread and posts an ErrorEvent. The network state is
     * checked again so that a dropped connection takes priority over the reported error.
     */
    private fun handleError(errorCode: Consts.ERRORS.DownloadError, dqe: DownloadQueueManager.DownloadQueueElement?) {
        _audiotekaTracker.trackSystem(TrackerConsts.SystemEventAction.DownloadStop, "error")

        val connectionState = getCurrentNetworkState(dqe)

        _downloadErrorCode = errorCode
        // For example, a download started on WIFI fails with WEB_SERVICE_CONNECTION while the
        // device is now offline (NO); the stored code becomes LOST_CONNECTION.
        if (_startedDownloadNetworkState != connectionState && connectionState === Consts.Connection.NO) {
            _downloadErrorCode = Consts.ERRORS.DownloadError.LOST_CONNECTION
        }

        Lh.logPlayer("Handle error! "+errorCode.toString())
        BusProvider.sendEvent(CommonDownloadEvents.ErrorEvent())
    }

    /**
     * Called by the active downloader on the download thread. A failed progress lookup is printed
     * and the update skipped; otherwise the chapter progress is updated and the watermarking flag
     * cleared, since bytes are arriving again.
     */
    override fun onProgress(track: Int, downloaded: Long, fileSize: Long, speed: Float) {

        var progress: DownloadProgress? = null

        try {
            progress = _mainManager.downloadProgressManager.getDownloadProgress(_currentDownloadQueueItem!!.productId)
        } catch (e: AudiotekaException) {
            e.printStackTrace()
        }

        if (progress != null) {
            Lh.logDownload("Progress: " + downloaded + " / " + fileSize + " "+ speed)
            progress.updateDownloadChapterProgress(track, downloaded, fileSize, speed)
            progress.setIsWatermarking(false)
            if (_currentBook != null) {
                BusProvider.sendEvent(DownloadProductEvents.DownloadProgressUpdateEvent(_currentBook!!.productId))
            }
        }
    }

    /**
     * Marks the current product's progress as watermarking so listeners of WatermarkingEvent can
     * show that state until the next progress update clears it.
     */
    override fun onWatermarking() {
        var progress: DownloadProgress? = null

        try {
            progress = _mainManager.downloadProgressManager.getDownloadProgress(_currentDownloadQueueItem!!.productId)
        } catch (e: AudiotekaException) {
            e.printStackTrace()
        }

        if (progress != null) {
            Lh.logDownloadProgress("on watermarking...")
            progress.setIsWatermarking(true)
            BusProvider.sendEvent(DownloadProductEvents.WatermarkingEvent(_currentBook!!.productId))
        }
    }

    /**
     * For a sample book with no bytes downloaded yet (progress missing or size 0), its chapter
     * list is refreshed from the shelf before the transfer continues.
     */
    override fun onDownloadStarted() {
        Lh.logOtto("PlayerFragmentPresenter - on download started event")

        try {
            val downloadProgress = BLLFactory.getInstance().mainManager.downloadProgressManager.getDownloadProgress(_currentBook!!.productId)
            if (_currentBook!!.isSample && (downloadProgress == null || downloadProgress!!.bookDownloadedSize == 0L)) {
                _shelfFacde.refreshChapters(_currentBook)
            }
        } catch (e: AudiotekaException) {
            e.printStackTrace()
        }
    }

    /**
     * Only a change to Wi‑Fi restarts polling. Other states leave the timer as it is.
     */
    @Subscribe
    fun onConnectivityChange(event: ConnectivityEvent) {
        if(event.connectionState == Consts.Connection.WIFI) {
            continueDownloading()
        }
    }

    /**
     * If the product can no longer be resolved for the shelf, its queued chapters are dropped and
     * any running download of it is stopped.
     */
    @Subscribe
    fun onUpdateEvent(event: UpdateEvents.ProductStateChangedEvent) {
        if(AudiobookPlayerHelper.getProductTypeForShelf(event.productId) == null) {
            stopDownloadBook(event.productId)
        }
    }


    /**
     * Handles AuthorizedFileDownloadException from the loop: the book's local files are cleared
     * and its chapters refreshed with the true flag. Failures are only printed, and the queue has
     * already been cleared by the caller.
     */
    private fun refreshChapters(e: AuthorizedFileDownloadException) {
        try {
            val book = _shelfFacde.shelf.getBookByProductId(e.productId)
            _shelfFacde.clearBookFiles(book)
            _shelfFacde.refreshChapters(book, true)

        } catch (e1: AudiotekaException) {
            e1.printStackTrace()
        }
    }
}
